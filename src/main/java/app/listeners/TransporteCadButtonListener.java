package app.listeners;

import android.view.View;

import com.prirazo.syncpos.TransporteCad;

/**
 * View click listener built with a TransporteCad; one onClick serves any view.
 */
public class TransporteCadButtonListener implements android.view.View.OnClickListener {

    public TransporteCadButtonListener(TransporteCad activity) {
    }

    //METODO QUE TRATA O CLICK DO BUTTON
    @Override
    public void onClick(View v) {
    }

}
