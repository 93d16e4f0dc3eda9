package intro.ui.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the intro slides that IntroActivityNova adds to its AppIntro pager.
 */
public abstract class BaseIntroFragment extends Fragment {
}
