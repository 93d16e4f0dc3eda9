/*
 * Sends raw ESC/POS bytes to a Bluetooth printer. A ConnectTask opens an RFCOMM socket in the
 * background and gives it to a PrintConnectHandler, which fills socket and outputStream on this
 * object and then notifies the caller's listener. Only after that may the print methods run; each
 * one writes and flushes right away. A failed write is logged and otherwise ignored. Closing the
 * stream and socket is left to the caller.
 */
package util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * ESC/POS receipt printer reached over Bluetooth RFCOMM (serial port profile). ConnectTask opens
 * the socket of the bonded device; the print methods then write to its output stream, and the
 * caller closes outputStream and socket when done.
 */
public class BluetoothPrinter {

    /**
     * The well-known UUID of the serial port profile that these printers offer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The printer to connect to, as given to the constructor; ConnectTask receives its device
     * separately through execute.
     */
    public BluetoothDevice device;
    /**
     * Null until PrintConnectHandler.onConnected assigns it after a successful connection.
     */
    public BluetoothSocket socket;
    /**
     * Also set by PrintConnectHandler; a print call made before that reaches write with a null
     * stream, and the IOException catch there does not cover that.
     */
    public OutputStream outputStream;

    public BluetoothPrinter(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Told on the main thread whether the connection was made.
     */
    public interface ConnectionListener {
        void onConnected();

        void onFailed();
    }

    /**
     * ESC ! n: selects the character font and size bits for the text that follows.
     */
    public void setPrintMode(int mode) {
        // Only the low eight bits of mode are sent, so 0x108 sends the same byte as 0x08.
        write(new byte[]{0x1B, 0x21, (byte) mode});
    }

    /**
     * ESC E n: emphasized text on or off.
     */
    public void setBold(boolean bold) {
        // true sends n = 1 and false sends n = 0.
        write(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)});
    }

    public void printText(String text) {
        // Characters outside Latin-1 cannot be encoded, and getBytes replaces each of them with
        // '?'; Portuguese accented letters fit in Latin-1.
        write(text.getBytes(Charset.forName("ISO-8859-1")));
    }

    public void newLine() {
        // A line feed ends the current line.
        write(new byte[]{0x0A});
    }

    /**
     * A dashed line across 80 mm paper (48 columns), ending the line.
     */
    public void printLineLarge() {
        printLine(48);
    }

    /**
     * A dashed line across 58 mm paper (32 columns), ending the line.
     */
    public void printLineSmall() {
        printLine(32);
    }

    private void printLine(int columns) {
        // For example, printLine(32) sends 32 '-' bytes followed by one line feed.
        char[] dashes = new char[columns];
        Arrays.fill(dashes, '-');
        printText(new String(dashes));
        newLine();
    }

    /**
     * A failed write is logged; the receipt goes on so the caller still closes the socket.
     */
    private void write(byte[] bytes) {
        try {
            outputStream.write(bytes);
            // Flushing after every command pushes each small write to the socket at once instead
            // of holding it in a buffer.
            outputStream.flush();
        } catch (IOException e) {
            // The print sequence goes on after a failure, so the later commands are attempted as
            // well and may fail the same way.
            Log.e("BluetoothPrinter", "write failed", e);
        }
    }

    /**
     * Connects to the device given to execute, off the main thread, with the given service UUID
     * (null: the serial port profile), then hands the socket or the failure to the handler.
     */
    public static class ConnectTask extends AsyncTask<BluetoothDevice, Void, BluetoothSocket> {
        private final PrintConnectHandler handler;
        private final UUID uuid;

        public ConnectTask(PrintConnectHandler handler, UUID uuid) {
            this.handler = handler;
            // Passing null selects the serial port profile UUID.
            this.uuid = uuid == null ? SPP_UUID : uuid;
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
            BluetoothSocket socket = null;
            try {
                // Only the first device passed to execute is used; calling execute with no devices
                // throws ArrayIndexOutOfBoundsException.
                socket = devices[0].createRfcommSocketToServiceRecord(uuid);
                // connect blocks until the link is made or fails, which is why it runs in
                // doInBackground.
                socket.connect();
                return socket;
            } catch (IOException e) {
                Log.e("BluetoothPrinter", "connect failed", e);
                // A socket that was created but failed to connect is closed here, so the failure
                // path returns nothing still open.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(BluetoothSocket socket) {
            // onPostExecute runs on the main thread, and a null socket is how doInBackground
            // signals failure.
            if (socket == null) {
                handler.onFailed();
            } else {
                handler.onConnected(socket);
            }
        }
    }
}
