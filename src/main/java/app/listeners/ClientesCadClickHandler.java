/*
 * View click listener built with a ClientesCad activity; it keeps no reference to it, and a click
 * runs no code.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ClientesCad;

public class ClientesCadClickHandler implements android.view.View.OnClickListener {

    public ClientesCadClickHandler(ClientesCad activity) {
    }

    @Override
    public void onClick(View v) {
    }

}
