/*
 * Robolectric tests that drive the sales and orders list through its buttons and menus, then check
 * the totals it shows and the files, intents and printer bytes it produces. salesOfTheMonth writes
 * sale and order rows straight into the database on top of the seeded data from VendasTest, so the
 * filter totals can be traced by hand. The other tests build their sale through the screens with
 * VendasTest.prazoSale and act on it from the row menu. Each test seeds first, because seeded()
 * opens the database that MainActivity.database points to and every later insert relies on it.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.pdfText;
import static com.prirazo.syncpos.VendasTest.listed;
import static com.prirazo.syncpos.VendasTest.prazoSale;
import static com.prirazo.syncpos.VendasTest.row;
import static com.prirazo.syncpos.VendasTest.rowMenu;
import static com.prirazo.syncpos.VendasTest.seeded;
import static com.prirazo.syncpos.VendasTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sales list and what it gives out: filters and totals, list PDF, receipt image, Bluetooth print, sale PDF and carnê. */
@RunWith(RobolectricTestRunner.class)
public class VendasConsTest {

    /** Rows as the sale screens leave them: sales, orders, their items, in this month and the last. */
    private static void salesOfTheMonth() {
        // Dates are written as yyyyMMdd text, the form the list's period filter compares against.
        // Moving the calendar back one month gives a row that only the last-month menu shows.
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyyMMdd");
        java.util.Calendar c = java.util.Calendar.getInstance();
        String hoje = iso.format(c.getTime());
        c.add(java.util.Calendar.MONTH, -1);
        String mesPassado = iso.format(c.getTime());
        // Bruno (_id 8) is a second seller, so the seller filter has a user other than Ana (7) to
        // pick.
        MainActivity.database.execSQL("insert into usuarios(_id,nome,senha,automatico) values (8,'Bruno','1','0')");
        // Each row holds _id, date, client, seller, payment code, payment name, status, origin and
        // amount. 101 to 104 are sales and 201 to 203 are orders. 103 and 203 are cancelled, 104
        // is dated last month, and client 5 is the seeded Maria Souza.
        Object[][] vendas = {
                {101, hoje, 5, 7, 1, "Dinheiro", "CONFIRMADA", "VENDA APLICATIVO", 10.0},
                {102, hoje, 1, 7, 2, "Prazo", "CONFIRMADA", "VENDA APLICATIVO", 20.0},
                {103, hoje, 5, 8, 1, "Dinheiro", "CANCELADA", "VENDA APLICATIVO", 5.0},
                {104, mesPassado, 5, 7, 1, "Dinheiro", "CONFIRMADA", "VENDA APLICATIVO", 7.0},
                {201, hoje, 5, 7, 0, "", "PEDIDO", "PEDIDO APLICATIVO", 3.0},
                {202, hoje, 1, 7, 0, "", "PEDIDO", "PEDIDO CATÁLOGO", 4.0},
                {203, hoje, 5, 7, 0, "", "PEDIDO CANCELADO", "PEDIDO APLICATIVO", 6.0}};
        // Each sale gets one item of 2 units of product 9 at half its amount, so the item subtotal
        // equals the sale amount. For example, row 102 gets 2 × 10.0 = 20.0.
        for (Object[] v : vendas) {
            // The amount fills both valor_final and valor_forma, with no payment discount.
            MainActivity.database.execSQL("insert into vendas(_id,data,cod_cliente,cod_usuario,cod_forma,nome_forma,status,origem,valor_final,valor_forma,desconto_forma,obs)"
                    + " values (?,?,?,?,?,?,?,?,?,?,0,'')", new Object[]{v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[8]});
            MainActivity.database.execSQL("insert into itens_venda(cod_venda,cod_produto,qtde,valor,desconto,subtotal,custo) values (?,9,2,?,0,?,1)",
                    new Object[]{v[0], (Double) v[8] / 2, v[8]});
        }
    }

    @Test
    public void salesListFiltersByClientSellerPaymentStatusAndPeriodWithTotalsAndPdf() throws Exception {
        MainActivity main = seeded();
        salesOfTheMonth();
        // The dashboard is launched again after the inserts, so the sales card opens a list built
        // from the new rows.
        main = Screens.launch();
        tap(main, "CliqueCardVendas");
        VendasCons cons = Screens.next(main, VendasCons.class);
        String all = listed(cons.salesList);
        // The default list shows this month's sales only. Cancelled 103 is shown with its label,
        // last month's 104 is absent, and the orders are absent.
        assertTrue(all, all.contains("Venda: 00101") && all.contains("Venda: 00102") && all.contains("VENDA CANCELADA") && !all.contains("00104") && !all.contains("00201"));
        // Confirmed 101 + 102 gives 10 + 20 = $30.00, and cancelled 103 gives $5.00.
        assertEquals("$30.00|$5.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        Screens.menu(cons, R.id.pesq);
        tap(cons, "BuscarClientes");
        // Picking Maria Souza (client 5) leaves 101 ($10) and cancelled 103 ($5). Client 1's sale
        // 102 drops out.
        row(Screens.next(cons, ClientesCons.class).findViewById(R.id.list), "Maria Souza");
        tap(cons, "Pesquisar");
        assertEquals("$10.00|$5.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        // The filter field is static on VendasCons, so it has to be cleared before the next filter
        // is applied.
        VendasCons.clientFilter.setText("");
        tap(cons, "BuscarVendedor");
        row(Screens.next(cons, UsuariosCons.class).findViewById(R.id.list), "Bruno");
        tap(cons, "Pesquisar");
        // Bruno made only the cancelled sale 103, so nothing counts as confirmed.
        assertEquals("$0.00|$5.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        VendasCons.employeeFilter.setText("");
        // Spinner position 2 selects only Prazo sale 102, $20.00.
        cons.paymentSpinner.setSelection(2);
        tap(cons, "Pesquisar");
        assertEquals("$20.00|$0.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        cons.paymentSpinner.setSelection(0);
        Screens.click(cons, R.id.opt_canceladas);
        tap(cons, "Pesquisar");
        // The cancelled-only option keeps 103 alone.
        assertEquals("$0.00|$5.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        Screens.click(cons, R.id.opt_todas);
        // The month menu applies at once, with no Pesquisar tap needed. Last month holds only 104,
        // $7.00, and the bar subtitle names the period.
        Screens.menu(cons, R.id.nav_ult_mes);
        assertEquals("(último mês)", cons.getSupportActionBar().getSubtitle());
        assertEquals("$7.00|$0.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        Screens.menu(cons, R.id.nav_este_mes);
        // Storage permission is granted first, so the PDF menu writes the file without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.menu(cons, R.id.nav_pdf);
        String pdf = pdfText(new java.io.File(cons.getFilesDir(), "SyncPos/REL_VENDAS.PDF"));
        // The PDF lists this month's three sales, and its total includes the cancelled one: 10 +
        // 20 + 5 = $35.00.
        assertTrue(pdf, pdf.contains("LISTAGEM DE VENDAS") && pdf.contains("Número de vendas: 3") && pdf.contains("Valor Total: $35.00")
                && pdf.contains("Dinheiro") && pdf.contains("CANCELADA") && pdf.contains("Maria Souza"));
        // After writing, the screen offers a dialog for viewing the PDF.
        assertTrue(Screens.shown(Screens.dialog()).contains("Visualizar"));
    }

    @Test
    public void ordersListFiltersByStatusAndOrigin() throws Exception {
        MainActivity main = seeded();
        salesOfTheMonth();
        // Opening the Pedidos item of the drawer puts the same activity in orders mode.
        VendasCons cons = drawer(main, R.id.nav_pedidos, VendasCons.class);
        assertEquals("Pedidos", cons.getSupportActionBar().getTitle());
        // Open orders 201 + 202 give 3 + 4 = $7.00, and cancelled order 203 gives $6.00.
        assertEquals("$7.00|$6.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        Screens.menu(cons, R.id.pesq);
        // The catálogo box starts checked, so this click unchecks it and leaves app orders 201 and
        // 203: $3.00 and $6.00.
        Screens.click(cons, R.id.chk_catalogo);
        tap(cons, "Pesquisar");
        String shown = listed(cons.salesList);
        assertTrue(shown, shown.contains("Pedido: 00201") && !shown.contains("00202"));
        assertEquals("$3.00|$6.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        // The confirmed option drops cancelled 203, so the cancelled total falls to $0.00.
        Screens.click(cons, R.id.opt_confirmadas);
        tap(cons, "Pesquisar");
        assertEquals("$3.00|$0.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
        // These two clicks toggle the boxes, app off and catálogo back on, which leaves only 202,
        // $4.00.
        Screens.click(cons, R.id.chk_app);
        Screens.click(cons, R.id.chk_catalogo);
        tap(cons, "Pesquisar");
        assertEquals("$4.00|$0.00", cons.totalSalesView.getText() + "|" + cons.totalCancelledView.getText());
    }

    @Test
    public void receiptImageIsWrittenAndSharedThroughTheFileProvider() throws Exception {
        MainActivity main = seeded();
        // The seeded Prazo sale is 4 pens at 2.50 in two installments, and as the only sale it is
        // row 0 of the list.
        prazoSale(main);
        VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        rowMenu(cons, 0, "Compartilhar");
        VendasComprovante comp = Screens.next(cons, VendasComprovante.class);
        String shown = Screens.shown(comp);
        // "1/2 - Prazo" is the first of the two installments, and $10.00 is the sale total.
        assertTrue(shown, shown.contains("Maria Souza") && shown.contains("Caneta Azul") && shown.contains("1/2 - Prazo") && shown.contains("$10.00"));
        tap(comp, "compartilhar_comprovante");
        // Sharing writes the image into the cache directory before it builds the intent.
        java.io.File png = new java.io.File(comp.getCacheDir(), "imageview/comprovante.png");
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(comp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI has to resolve through the FileProvider to the same file. The next
        // assertion checks this by comparing the byte counts read back through the resolver.
        assertEquals("content://com.prirazo.syncpos/cache/imageview/comprovante.png", uri.toString());
        assertEquals(png.length(), comp.getContentResolver().openInputStream(uri).readAllBytes().length);
        // The receipt screen closes once the share chooser is started.
        assertTrue(comp.isFinishing());
    }

    /** The printer named in settings, bonded to the phone; returns its socket. */
    private static android.bluetooth.BluetoothSocket bondedPrinter(String name) throws Exception {
        // The adapter has to report STATE_ON and list the device as bonded before the app will
        // look up a printer by name.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        android.bluetooth.BluetoothDevice device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(device)));
        // The socket is created from the same device object that the app finds among the bonded
        // devices. Its shadow therefore carries whatever the app writes, and closing it lets a
        // test force a connection failure.
        return device.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /**
     * These are the default shared preferences, the store where the tests put the printer flag and
     * the printer name.
     */
    private static android.content.SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bluetoothPrintSendsTheReceiptToTheBondedPrinter() throws Exception {
        MainActivity main = seeded();
        // Both the non-fiscal print flag and a printer name that matches the bonded device are
        // needed for printing to reach the socket.
        prefs().edit().putBoolean("imprimir_nao_fiscal", true).putString("impressora", "MPT-II").commit();
        android.bluetooth.BluetoothSocket socket = bondedPrinter("MPT-II");
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // The sink yields the bytes the app writes to the socket. transferTo blocks until the
        // stream ends, so it runs on its own thread and the test never waits on it directly.
        java.io.InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            try {
                sink.transferTo(printed);
            } catch (java.io.IOException ignored) {
            }
        });
        reader.start();
        // Screens.tasksInline() is set here, before the screens that print are opened.
        Screens.tasksInline();
        VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        VendasNovo novo = prazoSale(cons);
        // an item cancelled in the sale is not printed
        MainActivity.database.execSQL("insert into itens_venda(cod_venda,cod_produto,qtde,valor,desconto,subtotal,custo,cancelado) values (?,9,3,2.5,0,7.5,1,1)",
                new Object[]{VendasNovo.codVendaTextView.getText().toString()});
        // The print button is in the dialog that remains after saving.
        Screens.dialog().findViewById(R.id.btnimprimir).performClick();
        assertTrue(novo.isFinishing());
        // The sale screen's result is handed back to the list as a real return would do, and the
        // list's own handling of that result continues from there.
        shadowOf(cons).receiveResult(novo.getIntent(), shadowOf(novo).getResultCode(), shadowOf(novo).getResultIntent());
        Screens.idle();
        // The join is bounded at five seconds so that a sink that never closes cannot hang the
        // test. The text is then read from whatever arrived by that point.
        reader.join(5000);
        // ISO-8859-1 maps each printed byte to one character, so decoding never fails on the
        // printer's control bytes.
        String text = printed.toString("ISO-8859-1");
        assertTrue(text, text.contains("DOCUMENTO AUXILIAR DE VENDAS") && text.contains("Cliente: Maria Souza")
                && text.contains("Caneta Azul") && text.contains("Qtde de Itens: 1") && text.contains("Parcela  Vencimento"));
    }

    @Test
    public void bluetoothPrintWithoutThePrinterTellsWhy() throws Exception {
        MainActivity main = seeded();
        prazoSale(main);
        // The printer flag is on but no printer name is stored yet, which is the first error case.
        prefs().edit().putBoolean("imprimir_nao_fiscal", true).commit();
        android.bluetooth.BluetoothSocket socket = bondedPrinter("Outra");
        Screens.tasksInline();
        VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        rowMenu(cons, 0, "Imprimir Bluetooth");
        // With no name stored, the app stops before looking at bonded devices.
        assertEquals("Impressora não configurada!", Screens.toast());
        prefs().edit().putString("impressora", "MPT-II").commit();
        rowMenu(cons, 0, "Imprimir Bluetooth");
        // The stored name has to match a bonded device's name; only "Outra" is bonded.
        assertEquals("Impressora MPT-II não encontrada!", Screens.toast());
        prefs().edit().putString("impressora", "Outra").commit();
        // With the name now matching, closing the shadow socket first makes the connection attempt
        // fail.
        socket.close();
        rowMenu(cons, 0, "Imprimir Bluetooth");
        assertEquals("Erro conexão com impressora Bluetooth.", Screens.toast());
    }

    @Test
    public void salePdfAndCarneWithTheLogoFromTheServer() throws Exception {
        MainActivity main = seeded();
        String venda = prazoSale(main);
        server.SyncServer server = Screens.server();
        try {
            // A blank 40×20 PNG serves as the logo image.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            String email = Screens.value("select email from config");
            // The logo is posted as form fields: the account e-mail from config, the file name,
            // and the image as base64. Each field is URL-encoded because base64 can contain '+'
            // and '/'.
            java.net.HttpURLConnection up = (java.net.HttpURLConnection) new java.net.URL("http://loja.example/vendas/upload/upload.php").openConnection();
            up.setDoOutput(true);
            up.getOutputStream().write(("conta=" + java.net.URLEncoder.encode(email, "UTF-8") + "&ImageName=logo.png&base64="
                    + java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8")).getBytes("UTF-8"));
            assertEquals("ok", new String(up.getInputStream().readAllBytes(), "UTF-8"));
            // empresa.logo names the uploaded file, and empresa.nome is the text that appears on
            // the carnê header.
            MainActivity.database.execSQL("update empresa set logo = 'logo.png', nome = 'Papelaria Boa'");
            Screens.tasksInline();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
            rowMenu(cons, 0, "Relatório");
            // The sale PDF's file name carries the sale number.
            String pdf = pdfText(new java.io.File(cons.getFilesDir(), "SyncPos/REL_VENDAS_" + venda + ".PDF"));
            assertTrue(pdf, pdf.contains("DOCUMENTO AUXILIAR DE VENDAS") && pdf.contains("Venda Nº: " + venda) && pdf.contains("Caneta Azul")
                    && pdf.contains("Maria Souza") && pdf.contains("TOTAL: $10.00"));
            rowMenu(cons, 0, "Imprimir Carnê");
            java.io.File carne = new java.io.File(cons.getFilesDir(), "SyncPos/carne_" + venda + ".PDF");
            String text = pdfText(carne);
            // The carnê holds one slip per installment: 10.00 over 2 gives $5.00 each. The client
            // line is checked to be absent.
            assertTrue(text, text.contains("CARNÊ DE PAGAMENTO") && text.contains("Papelaria Boa") && text.contains("Documento\n1/2") && text.contains("2/2")
                    && text.contains("$5.00") && !text.contains("CLIENTE: Maria Souza"));
            com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(carne.getPath());
            // A page with an embedded image has an XObject dictionary in its resources. A missing
            // dictionary means the logo downloaded from the server was not drawn.
            com.itextpdf.text.pdf.PdfDictionary xobjects = reader.getPageN(1).getAsDict(com.itextpdf.text.pdf.PdfName.RESOURCES)
                    .getAsDict(com.itextpdf.text.pdf.PdfName.XOBJECT);
            assertNotNull("no logo image in the carnê", xobjects);
            reader.close();
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            server.stop();
        }
    }
}
