/*
 * Intro page that inflates the intro_caixa layout and switches the host window to fullscreen each
 * time its view is created.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prirazo.syncpos.R;

import intro.ui.base.BaseIntroFragment;

public class IntroCaixaFragment extends BaseIntroFragment {

    /**
     * Static and shared by all instances; each onCreateView replaces it with the newest view.
     */
    public static View introView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        introView = inflater.inflate(R.layout.intro_caixa, container, false);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return introView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
