/*
 * Shows a short Toast reporting a Bluetooth printer connection error, using the held VendasCons's
 * application context; because it is a Runnable, the message appears only when and on whichever
 * thread the caller runs it.
 */
package app.listeners;

import android.widget.Toast;

import com.prirazo.syncpos.VendasCons;

public class BluetoothPrinterErrorRunnable implements Runnable {
    private final VendasCons connectionTask;

    public BluetoothPrinterErrorRunnable(VendasCons connectionTask) {
        this.connectionTask = connectionTask;
    }

    @Override
    public void run() {
        Toast.makeText(
                connectionTask.getApplicationContext(), (
                        "Erro conexão com impressora Bluetooth."
                ), Toast.LENGTH_SHORT
        ).show();
    }
}
