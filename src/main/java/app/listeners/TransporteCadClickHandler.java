/*
 * View click listener built with a TransporteCad activity; it keeps no reference to it, and a
 * click runs no code.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.TransporteCad;

public class TransporteCadClickHandler implements android.view.View.OnClickListener {

    public TransporteCadClickHandler(TransporteCad activity) {
    }

    @Override
    public void onClick(View v) {
    }

}
