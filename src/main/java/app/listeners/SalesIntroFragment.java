/*
 * Intro screen page that inflates the intro_vendas layout and sets its host activity's window to
 * fullscreen as the view is created.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prirazo.syncpos.R;

import intro.ui.base.BaseIntroFragment;

public class SalesIntroFragment extends BaseIntroFragment {
    /**
     * Static field, replaced by each onCreateView, so the latest page view can be reached without
     * a fragment reference.
     */
    public static View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.intro_vendas, container, false);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
