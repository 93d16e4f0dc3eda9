package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ClientesCad;

/**
 * View click listener built with a ClientesCad; one onClick serves any view.
 */
public class ClientesCadButtonListener implements android.view.View.OnClickListener {

    public ClientesCadButtonListener(ClientesCad activity) {
    }

    //METODO QUE TRATA O CLICK DO BUTTON
    @Override
    public void onClick(View v) {
    }

}
