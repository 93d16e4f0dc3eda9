/*
 * Connects a ConnectTask result to a BluetoothPrinter and its listener. On success it gets the
 * socket's output stream first, and only then stores the socket and notifies the listener. If
 * getting the stream fails, it closes the socket and reports failure instead. onFailed passes the
 * failure straight on.
 */
package util;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Receives the outcome of BluetoothPrinter.ConnectTask: on success it gives the printer its
 * socket and output stream before telling the listener.
 */
public class PrintConnectHandler {
    private final BluetoothPrinter printer;
    private final BluetoothPrinter.ConnectionListener listener;

    public PrintConnectHandler(BluetoothPrinter printer, BluetoothPrinter.ConnectionListener listener) {
        this.printer = printer;
        this.listener = listener;
    }

    public void onConnected(BluetoothSocket socket) {
        try {
            // The stream is taken before the socket is stored, so a failure here leaves
            // printer.socket unchanged and the socket already closed.
            printer.outputStream = socket.getOutputStream();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            listener.onFailed();
            return;
        }
        printer.socket = socket;
        // By this point both fields are set, so the listener may start printing straight away.
        listener.onConnected();
    }

    public void onFailed() {
        listener.onFailed();
    }
}
