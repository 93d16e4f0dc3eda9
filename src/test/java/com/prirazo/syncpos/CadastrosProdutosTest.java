/*
 * Robolectric walks through the product and company registration screens as a user would, against
 * a server started for each test. Each step types, clicks or picks menu items, passes results
 * between screens with result(), and then checks toasts, titles, list order, database rows,
 * generated PDFs and the images the server stores. The helpers at the end grant permissions, start
 * the manifest's content providers, build gallery pictures, fetch stored images and wait for
 * images to load in the background.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.CadastrosTest.back;
import static com.prirazo.syncpos.CadastrosTest.cadastros;
import static com.prirazo.syncpos.CadastrosTest.go;
import static com.prirazo.syncpos.CadastrosTest.list;
import static com.prirazo.syncpos.CadastrosTest.names;
import static com.prirazo.syncpos.CadastrosTest.open;
import static com.prirazo.syncpos.CadastrosTest.row;
import static com.prirazo.syncpos.CadastrosTest.search;
import static com.prirazo.syncpos.Screens.pdfText;
import static com.prirazo.syncpos.Screens.select;
import static com.prirazo.syncpos.Screens.tap;
import static com.prirazo.syncpos.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import server.SyncServer;

/** The registrations whose pictures are cropped and uploaded: products and services, and the company. */
@RunWith(RobolectricTestRunner.class)
public class CadastrosProdutosTest {

    /**
     * Started at the beginning of each test and stopped in stopServer; it stays null when a test
     * fails before Screens.server() is reached.
     */
    private SyncServer server;

    @After
    public void stopServer() {
        CadastrosTest.screens.clear();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void productsAndServices() throws Exception {
        // The server is started first, so screens that reach the network during this test find it.
        server = Screens.server();
        Screens.tasksInline();
        // Camera and storage are granted before any screen asks for them, so no permission prompt
        // interrupts the flow.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The providers must exist before the crop screens read gallery Uris through them.
        startProviders();
        ProdutosCons cons = open(cadastros(), R.id.nav_produtos, ProdutosCons.class);
        assertEquals("Produtos", cons.getSupportActionBar().getTitle());

        // a new product is refused without a description
        Screens.click(cons, R.id.fab);
        // go returns the screen the click opened; the bar title tells a new product apart from an
        // edit.
        ProdutosCad cad = go(cons, ProdutosCad.class);
        assertEquals("Novo Produto", cad.getSupportActionBar().getTitle());
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Preencher descrição do item!", Screens.toast());

        // its barcode comes from a scan in LeitorCodBarras
        tap(cad, "Ler código de barras");
        LeitorCodBarras leitor = go(cad, LeitorCodBarras.class);
        // The scanner screen is answered as if an EAN-13 code had been read, using the intent
        // CaptureManager builds, and it finishes so result() can deliver that intent.
        leitor.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
                new BarcodeResult(new Result("7891000100103", null, null, BarcodeFormat.EAN_13), null), null));
        leitor.finish();
        result(cad, leitor);
        // result() hands the scan back to the form, which puts the code into txtCodBarras.
        assertEquals("7891000100103", text(cad, R.id.txtCodBarras));

        // its group is registered from the form
        tap(cad, "Cadastrar grupo");
        GruposCons grupos = go(cad, GruposCons.class);
        Screens.click(grupos, R.id.fab);
        GruposCad grupo = go(grupos, GruposCad.class);
        // The group is created in GruposCad and saved; closing the list with home then sends its
        // result back, which lets "Bebidas" be picked in the form's spinner.
        Screens.type(grupo, R.id.txtNome, "Bebidas");
        Screens.menu(grupo, R.id.nav_salvar);
        back(grupos);
        Screens.menu(grupos, android.R.id.home);
        result(cad, grupos);
        select(cad, R.id.txtGrupo, "Bebidas");

        // unit, cost and margin give the price; the initial stock is moved in
        Screens.type(cad, R.id.txtNome, "Suco de uva");
        Screens.type(cad, R.id.txtUnidade, "UN");
        Screens.type(cad, R.id.txtEstoque, "12");
        // The digits "400" are read as cents, and the stored custo of 4.0 below shows that.
        Screens.type(cad, R.id.txtCusto, "400");
        // leave() triggers the focus-out handling of each field, which is where the price is
        // recalculated.
        leave(cad, R.id.txtCusto);
        Screens.type(cad, R.id.txtMargem, "50");
        leave(cad, R.id.txtMargem);
        // A cost of 4.00 with a 50 % margin gives 4.00 + 2.00 = 6.00 as the price.
        assertEquals(6.0, new app.format.BrUtils().parseMoney(text(cad, R.id.txtPreco)), 0.001);

        // a photo is chosen, cropped and uploaded
        tap(cad, "Foto");
        CropNovo crop = go(cad, CropNovo.class);
        assertEquals("Imagem", crop.getSupportActionBar().getTitle());
        // Opening CropNovo immediately starts a chooser for a result, which is answered on the
        // next line.
        Intent chooser = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser returns a 300×200 picture.
        shadowOf(crop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(300, 200)));
        // The crop rectangle runs from x 50 to 250 and from y 0 to 200, so the crop is 200×200,
        // the size the server is expected to hold below.
        crop.cropFragment.cropImageView.setCropRect(new Rect(50, 0, 250, 200));
        // The crop action itself uploads the image, so the first toast comes from CropNovo.
        Screens.menu(crop, R.id.main_action_crop);
        assertEquals("Imagem enviada com sucesso!", Screens.toast());
        Screens.menu(crop, android.R.id.home);
        // Once CropNovo is closed, its result reaches the form, which shows a second upload toast
        // and keeps the file name in the static ProdutosCad.uploadedImageName.
        result(cad, crop);
        assertEquals("Upload realizado com sucesso!", Screens.toast());
        String foto = ProdutosCad.uploadedImageName;
        assertTrue(foto, foto.endsWith(".jpg"));
        Bitmap stored = image("http://pos.example/app/upload/dono@loja.example/" + foto);
        // A 200×200 image from the server shows that the crop was applied before the upload.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Novo produto foi cadastrado.", Screens.toast());
        result(cons, cad);
        String id = Screens.value("select _id from produtos where nome = 'Suco de uva'");
        // The columns are joined with '|' and read in one query, so a single assertion checks
        // barcode, group, unit, cost, margin, price, stock and photo together.
        assertEquals("7891000100103|Bebidas|UN|4.0|50.0|6.0|12.0|" + foto, Screens.value(
                "select cod_barras||'|'||grupo||'|'||unidade||'|'||custo||'|'||margem||'|'||preco||'|'||estoque||'|'||foto from produtos where _id = ?", id));
        // The initial stock of 12 is also recorded as an incoming stock movement described as
        // "Saldo Inicial Produto".
        assertEquals(12.0, Double.parseDouble(Screens.value("select entrada from movprodutos where cod_produto = ? and descricao = 'Saldo Inicial Produto'", id)), 0.001);

        // a second product, then the first edited: its photo is shown again
        Screens.click(cons, R.id.fab);
        cad = go(cons, ProdutosCad.class);
        Screens.type(cad, R.id.txtNome, "Suco de laranja");
        Screens.type(cad, R.id.txtPreco, "500");
        Screens.menu(cad, R.id.nav_salvar);
        result(cons, cad);
        // The list is ordered by name and already holds Produto Padrão, so row 2 is Suco de uva.
        assertEquals("Produto Padrão\nSuco de laranja\nSuco de uva\n", names(cons, R.id.Nome));
        // performItemClick takes the row view, the position and the id, which here are all 2.
        list(cons).performItemClick(row(cons, 2), 2, 2);
        cad = go(cons, ProdutosCad.class);
        assertEquals("Suco de uva", cad.getSupportActionBar().getTitle());
        assertEquals("Bebidas", ((Spinner) cad.findViewById(R.id.txtGrupo)).getSelectedItem());
        // Editing the product loads the saved photo into the form again, and at the same 200×200
        // size.
        assertShows(cad.imageView, 200, 200);
        Screens.type(cad, R.id.txtNome, "Suco de uva integral");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Produto alterado com sucesso.", Screens.toast());
        result(cons, cad);
        // Renaming the product keeps its photo name unchanged.
        assertEquals(foto, Screens.value("select foto from produtos where _id = ?", id));

        // search, deactivate
        search(cons, "7891000100103");
        assertEquals("Suco de uva integral\n", names(cons, R.id.Nome));
        search(cons, "laranja");
        // Row 0 of the "laranja" search is Suco de laranja, the product deactivated next.
        list(cons).performItemClick(row(cons, 0), 0, 0);
        cad = go(cons, ProdutosCad.class);
        Screens.menu(cad, R.id.nav_excluir);
        // Confirming the dialog deactivates the product, and it then drops out of the list.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Produto desativado com sucesso.", Screens.toast());
        result(cons, cad);
        assertEquals("Produto Padrão\nSuco de uva integral\n", names(cons, R.id.Nome));

        // the list PDF
        Screens.menu(cons, R.id.nav_pdf);
        // The PDF is written to SyncPos/RELPRODUTOS.PDF under the app's files directory and leaves
        // out the deactivated product.
        String pdf = pdfText(new File(cons.getFilesDir(), "SyncPos/RELPRODUTOS.PDF"));
        assertTrue(pdf, pdf.contains("LISTAGEM DE PRODUTOS") && pdf.contains("Suco de uva integral") && !pdf.contains("laranja"));

        // services are listed apart, without stock
        Screens.menu(cons, R.id.filtrar);
        // The filter dialog switches the list to services, which also changes the bar title and
        // the title of the new-item form.
        select(cons, R.id.txttipo, "Serviços");
        tap(cons, "Buscar");
        assertEquals("Serviços", cons.getSupportActionBar().getTitle());
        Screens.click(cons, R.id.fab);
        cad = go(cons, ProdutosCad.class);
        assertEquals("Novo Serviço", cad.getSupportActionBar().getTitle());
        Screens.type(cad, R.id.txtNome, "Entrega");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Novo serviço foi cadastrado.", Screens.toast());
        result(cons, cad);
        assertEquals("Entrega\nServiço Padrão\n", names(cons, R.id.Nome));
        // A saved service creates no stock movement, so the join finds no rows for it.
        assertEquals(0, Screens.count("select * from movprodutos M join produtos P on P._id = M.cod_produto where P.nome = 'Entrega'"));
        Screens.menu(cons, R.id.nav_pdf);
        // Services get their own PDF file and report title, and no product appears in it.
        pdf = pdfText(new File(cons.getFilesDir(), "SyncPos/RELSERVICOS.PDF"));
        assertTrue(pdf, pdf.contains("LISTAGEM DE SERVIÇOS") && pdf.contains("Entrega") && !pdf.contains("Suco"));

        // labels marked and unmarked for the label report
        rel_etiquetas etiquetas = Screens.open(rel_etiquetas.class);
        tap(etiquetas, "Individual");
        ProdutosCons marcar = go(etiquetas, ProdutosCons.class);
        // Before marking, the list is Produto Padrão and then Suco de uva integral, so row 1 is
        // the product with this id.
        list(marcar).performItemClick(row(marcar, 1), 1, 1);
        ((TextView) ProdutosCons.etiquetaView.findViewById(R.id.txtQtde)).setText("3");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Produto adicionado para gerar etiqueta!", Screens.toast());
        assertEquals("3", Screens.value("select etiqueta from produtos where _id = ?", id));
        // After marking, that product is listed first, so row 0 reaches it for the removal below.
        assertEquals("Suco de uva integral\nProduto Padrão\n", names(marcar, R.id.Nome));
        list(marcar).performItemClick(row(marcar, 0), 0, 0);
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Produto removido da etiqueta!", Screens.toast());
        // The negative button removes the mark, and the etiqueta column goes back to null.
        assertEquals(null, Screens.value("select etiqueta from produtos where _id = ?", id));
    }

    @Test
    public void company() throws Exception {
        // The setup matches productsAndServices, because the logo goes through the same crop and
        // upload flow.
        server = Screens.server();
        Screens.tasksInline();
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startProviders();
        Cadastros cadastros = cadastros();
        EmpresaCad cad = open(cadastros, R.id.nav_empresa, EmpresaCad.class);
        // The name is cleared first, so that the required-name rule is checked before the phone
        // rule.
        Screens.type(cad, R.id.txtNome, "");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Preencher nome da empresa!", Screens.toast());
        Screens.type(cad, R.id.txtNome, "Loja da Esquina");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Preencher telefone da empresa!", Screens.toast());
        // The phone is typed as bare digits and stored formatted as "(11)98765-4321", as the row
        // check below shows.
        Screens.type(cad, R.id.txtFone, "11987654321");
        Screens.type(cad, R.id.txtCnpj, "11.222.333/0001-81");
        // The CNPJ field's focus-out handling runs here, as it would when the user moves on.
        leave(cad, R.id.txtCnpj);
        Screens.type(cad, R.id.txtCep, "01001000");
        // The lookup button fills the address from the server's answer, and the row check later
        // expects the city and state from that same answer.
        Screens.click(cad, R.id.btnConsultaCEP);
        assertEquals("Praça da Sé", text(cad, R.id.txtEndereco));
        Screens.type(cad, R.id.txtNr, "100");

        // the logo is cropped round, uploaded and shown
        tap(cad, "Alterar logotipo");
        CropNovo crop = go(cad, CropNovo.class);
        assertEquals("Novo logo", crop.getSupportActionBar().getTitle());
        Intent chooser = shadowOf(crop).getNextStartedActivityForResult().intent;
        // A 120×80 picture is chosen for the logo.
        shadowOf(crop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture(120, 80)));
        // The crop from x 20 to 100 and y 0 to 80 is 80×80, the size checked on the form, on the
        // server and in the drawer.
        crop.cropFragment.cropImageView.setCropRect(new Rect(20, 0, 100, 80));
        Screens.menu(crop, R.id.main_action_crop);
        assertEquals("Logotipo enviado com sucesso!", Screens.toast());
        Screens.menu(crop, android.R.id.home);
        result(cad, crop);
        assertEquals("Upload realizado com sucesso!", Screens.toast());
        assertShows(cad.logoView, 80, 80);
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Dados atualizados com sucesso!", Screens.toast());
        // The stored logo name is read back so the expected row and the image address can be built
        // from it.
        String logo = Screens.value("select logo from empresa where _id = 1");
        assertEquals("Loja da Esquina|(11)98765-4321|11.222.333/0001-81|Praça da Sé|100|São Paulo|SP|" + logo, Screens.value(
                "select nome||'|'||fone||'|'||cnpj||'|'||endereco||'|'||numero||'|'||cidade||'|'||estado||'|'||logo from empresa where _id = 1"));
        assertEquals(80, image("http://loja.example/vendas/upload/dono@loja.example/" + logo).getWidth());

        // the drawer's header shows the logo on the next start
        MainActivity main = Screens.launch();
        assertShows((ImageView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imglogo), 80, 80);
    }

    /** The results the closed screen set reach the screen that asked for them, as the system hands them. */
    private static void result(Activity from, Activity closed) {
        // The closed screen must have called finish; otherwise the message names its class.
        assertTrue(closed.getClass().getSimpleName() + " still open", closed.isFinishing());
        // closed.getIntent() is the intent that 'from' started for a result, and Robolectric
        // matches it to the pending request code before delivering the result.
        shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        // Idling lets 'from' finish handling the result before the next assertion.
        Screens.idle();
    }

    /** The content providers the manifest declares start with the app, as on a device (Robolectric leaves that to tests). */
    private static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        // A null providers array is treated as empty; each provider is built from its class name
        // and created with its own ProviderInfo.
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    private static void grant(String... permissions) {
        // All permissions are granted together on the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The field gets the focus, then the user moves on. */
    private static void leave(Activity a, int id) {
        View field = a.findViewById(id);
        // The field must have a focus listener, because a null one would throw on the next line.
        View.OnFocusChangeListener l = field.getOnFocusChangeListener();
        // Gaining and then losing focus reproduces a user moving away from the field; idling lets
        // the work this starts run to the end.
        l.onFocusChange(field, true);
        l.onFocusChange(field, false);
        Screens.idle();
    }

    /** A picture the gallery offers: a content Uri that reads as a JPEG of that size. */
    private static Uri picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue fill gives a valid JPEG of exactly the requested size, compressed at
        // quality 90.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The width and height are joined as text, so 300 and 200 give ".../300200" and 120 and 80
        // give ".../12080"; the two sizes used here produce different Uris.
        Uri uri = Uri.parse("content://media/external/images/media/" + width + height);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /** The image the server answers at url. */
    private static Bitmap image(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test, and the url appears in the failure message.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The image view comes to show a picture of that size (images load in the background). */
    private static void assertShows(ImageView view, int width, int height) throws InterruptedException {
        // The check allows up to 100 rounds; each advances the main looper by 100 ms and sleeps 50
        // ms of real time for background loaders, about 5 s of real waiting in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height) {
                return;
            }
            Thread.sleep(50);
        }
        // The failure message names the drawable and, when it is a bitmap, its actual
        // width×height, for comparison with the size expected.
        throw new AssertionError("image not shown: " + view.getDrawable() + (view.getDrawable() instanceof BitmapDrawable
                ? " " + ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() + "x" + ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() : ""));
    }
}
