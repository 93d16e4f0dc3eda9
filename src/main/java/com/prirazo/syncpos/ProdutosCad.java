/*
 * Edits one product or service record in the local SQLite database reached through
 * MainActivity.database. onCreate reads the acao, tipo and cod extras and fills the supplier and
 * group spinners. For an existing record it then copies the row into the fields and shows its
 * photo. Cost, margin and price are kept in step by recalculate whenever one of those fields loses
 * focus, and the save menu item either inserts a new produtos row (plus an opening-stock
 * movprodutos row for products) or updates the existing one before finishing. Photos pass from
 * request 3 through the static pendingImageBase64 to UploadImageTask, which records a generated
 * file name in the static uploadedImageName that loadImage and the save step then use; onCreate
 * clears both statics so an earlier screen's image is not carried over.
 */
package com.prirazo.syncpos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import app.format.BrUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;
import app.listeners.MoedaTextWatcher;
import app.listeners.ProdutoDesativarClick;
import app.listeners.ProdutosCadNoOpListener;
import app.listeners.ProdutoExcluiFotoClick;
import app.listeners.ProdutosCadCancelaClick;
import app.listeners.ProdutosCadDismissListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ProdutosCad extends AppCompatActivity {

    /**
     * Read only in onActivityResult for request 3 and cleared in onCreate; being static, it
     * outlives any single instance of the screen.
     */
    public static String pendingImageBase64 = "";
    /**
     * Current photo file name: taken from the foto column on load, replaced by UploadImageTask (or
     * reset to empty when the upload throws), and written to the foto column by both save paths
     * and by the upload of an existing record.
     */
    public static String uploadedImageName = "";

    public android.widget.ImageView imageView;
    public android.widget.TextView codBarrasView;
    public android.widget.TextView nomeView;
    public android.widget.TextView unidadeView;
    public android.widget.TextView estoqueView;
    public android.widget.TextView margemView;
    public android.widget.EditText custoField;
    public android.widget.EditText precoField;
    public android.widget.TextView obsView;
    public android.widget.Spinner grupoSpinner;
    public android.widget.Spinner fornecedorSpinner;
    public android.widget.ArrayAdapter<String> grupoAdapter;
    public android.widget.ArrayAdapter<String> fornecedorAdapter;
    public AlertDialog currentDialog;
    /**
     * Supplies parseMoney, padLeft and scaleBitmap; money text shown in custo and preco is
     * produced by the static BrUtils.currencyFormat instead.
     */
    public BrUtils calculator = new BrUtils();
    public ImageButton estoqueButton;
    public ImageButton fornecedorButton;
    public ImageButton grupoButton;
    public android.widget.TextView pesoLiquidoView;
    public android.widget.TextView pesoBrutoView;
    public android.widget.TextView descontoView;
    public TextView marcaView;
    public TextView tamanhoView;
    /**
     * Compared with "Novo" to choose between insert and update and to hide the deactivate menu
     * item; any other value is treated as editing.
     */
    public String action;
    /**
     * Empty for a new record; otherwise the _id used to load the row, update it, check for an
     * existing photo and store the uploaded photo name.
     */
    public String productId;
    /**
     * "Produtos" unless the tipo extra says otherwise; "Serviços" hides the product-only fields,
     * and only "Produtos" gets an opening stock movement on insert. The value is stored in the
     * tipo column.
     */
    public String tipoCadastro;
    /**
     * JPEG bytes of the scaled photo in text form, set in onActivityResult request 3 immediately
     * before UploadImageTask starts and posted by it.
     */
    public String imageBase64;
    public LinearLayout codBarrasLayout;
    public LinearLayout pesoLayout;
    public LinearLayout imageLayout;
    public LinearLayout marcaLayout;
    public CheckBox catalogoCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.produtos_cad);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.imageView = findViewById(R.id.ivImage);
        this.codBarrasView = findViewById(R.id.txtCodBarras);
        this.nomeView = findViewById(R.id.txtNome);
        this.descontoView = findViewById(R.id.txtDesconto);
        this.grupoSpinner = findViewById(R.id.txtGrupo);
        this.fornecedorSpinner = findViewById(R.id.txtFornecedor);
        this.unidadeView = findViewById(R.id.txtUnidade);
        this.estoqueView = findViewById(R.id.txtEstoque);
        this.custoField = findViewById(R.id.txtCusto);
        this.margemView = findViewById(R.id.txtMargem);
        this.precoField = findViewById(R.id.txtPreco);
        this.obsView = findViewById(R.id.txtObs);
        this.pesoLiquidoView = findViewById(R.id.txtPesoLiquido);
        this.pesoBrutoView = findViewById(R.id.txtPesoBruto);
        this.grupoButton = findViewById(R.id.btnCadastrarGrupo);
        this.fornecedorButton = findViewById(R.id.btnCadastrarForn);
        this.estoqueButton = findViewById(R.id.btnEstoque);
        this.marcaView = findViewById(R.id.txtMarca);
        this.tamanhoView = findViewById(R.id.txtTamanho);
        this.codBarrasLayout = findViewById(R.id.pCodBarras);
        this.imageLayout = findViewById(R.id.PImagem);
        this.marcaLayout = findViewById(R.id.pMarca);
        this.pesoLayout = findViewById(R.id.pPeso);
        this.catalogoCheckBox = findViewById(R.id.opt_exibir_catalogo);

        // The image panel starts visible and the stock button hidden; only a successfully loaded
        // existing record brings the stock button back.
        this.imageLayout.setVisibility(View.VISIBLE);
        this.estoqueButton.setVisibility(View.GONE);

        this.action = this.getIntent().getStringExtra("acao");

        if (this.getIntent().getStringExtra("tipo") == null) {
            this.tipoCadastro = "Produtos";
        }
        else {
            this.tipoCadastro = this.getIntent().getStringExtra("tipo");
        }

        if (this.getIntent().getStringExtra("cod") == null) {
            this.productId = "";
        }
        else {
            this.productId = this.getIntent().getStringExtra("cod");
        }

        // Clearing the shared statics here keeps a photo name or pending image from an earlier
        // screen out of this record's save and upload.
        ProdutosCad.pendingImageBase64 = "";
        ProdutosCad.uploadedImageName = "";
        this.imageView.setImageResource(R.drawable.photo);

        // Services keep only name, prices, margin, discount, size, notes and the catalogue option;
        // the hidden fields still take part in save with their default or loaded values.
        if (this.tipoCadastro.equals("Serviços")) {
            this.grupoSpinner.setVisibility(View.GONE);
            this.fornecedorSpinner.setVisibility(View.GONE);
            this.grupoButton.setVisibility(View.GONE);
            this.fornecedorButton.setVisibility(View.GONE);
            this.unidadeView.setVisibility(View.GONE);
            this.estoqueView.setVisibility(View.GONE);
            this.estoqueButton.setVisibility(View.GONE);
            this.imageLayout.setVisibility(View.GONE);
            this.codBarrasLayout.setVisibility(View.GONE);
            this.marcaLayout.setVisibility(View.GONE);
            this.pesoLayout.setVisibility(View.GONE);
        }

        // The watchers are attached before the zero defaults are written, so those setText calls
        // also pass through them.
        this.precoField.addTextChangedListener(new MoedaTextWatcher(this.precoField));
        this.custoField.addTextChangedListener(new MoedaTextWatcher(this.custoField));

        this.precoField.setText(BrUtils.currencyFormat.format(0));
        this.custoField.setText(BrUtils.currencyFormat.format(0));
        this.margemView.setText("0.00");

        // Both adapters must exist before the record is loaded, because the saved supplier name
        // and group are matched to spinner positions by their text further down.
        this.loadSuppliers();
        this.loadGroups();

        if (this.action.equals("Novo")) {
            if (this.tipoCadastro.equals("Produtos")) {
                this.getSupportActionBar().setTitle("Novo Produto");
            }
            else {
                this.getSupportActionBar().setTitle("Novo Serviço");
            }
        }
        else {
            String id = this.productId;

            try {
                // The left join keeps products without a supplier; for them nome_forn is null and
                // the supplier spinner is left alone.
                String query = "select P.*,C.Nome as nome_forn from produtos P left join clientes C on P.cod_fornecedor=C._id where P._id = ?";
                Cursor cursor = MainActivity.database.rawQuery(query, new String[]{id});

                if (cursor.moveToFirst()) {
                    this.codBarrasView.setText(cursor.getString(cursor.getColumnIndex("cod_barras")));
                    this.nomeView.setText(cursor.getString(cursor.getColumnIndex("nome")));
                    this.unidadeView.setText(cursor.getString(cursor.getColumnIndex("unidade")));

                    // A null in estoque, custo, margem or preco makes parseDouble throw, which
                    // lands in the outer catch and shows the error toast; the optional columns
                    // below default to 0 when null.
                    Double estoque = Double.parseDouble(cursor.getString(cursor.getColumnIndex("estoque")));
                    Double custo = Double.parseDouble(cursor.getString(cursor.getColumnIndex("custo")));
                    Double margem = Double.parseDouble(cursor.getString(cursor.getColumnIndex("margem")));
                    Double preco = Double.parseDouble(cursor.getString(cursor.getColumnIndex("preco")));

                    Double pesoLiquido = 0.00;
                    if (cursor.getString(cursor.getColumnIndex("peso_liquido")) != null) {
                        pesoLiquido = Double.parseDouble(cursor.getString(cursor.getColumnIndex("peso_liquido")));
                    }

                    Double pesoBruto = 0.00;
                    if (cursor.getString(cursor.getColumnIndex("peso_bruto")) != null) {
                        pesoBruto = Double.parseDouble(cursor.getString(cursor.getColumnIndex("peso_bruto")));
                    }

                    Double desconto = 0.00;
                    if (cursor.getString(cursor.getColumnIndex("desconto")) != null) {
                        desconto = Double.parseDouble(cursor.getString(cursor.getColumnIndex("desconto")));
                    }

                    // A foto value shorter than 5 characters is treated as no photo, the same
                    // threshold pegarImg uses to decide whether a photo exists.
                    String imageName = "";
                    if (cursor.getString(cursor.getColumnIndex("foto")) != null) {
                        if (cursor.getString(cursor.getColumnIndex("foto")).length() >= 5) {
                            imageName = cursor.getString(cursor.getColumnIndex("foto"));
                        }
                    }

                    ProdutosCad.uploadedImageName = imageName;
                    this.loadImage(ProdutosCad.uploadedImageName);

                    // "%.2f" follows the default locale and may produce "12,50"; replacing the
                    // comma gives "12.50", which Double.parseDouble in save and recalculate can
                    // read back.
                    String estoqueText = String.format("%.2f", estoque).replace(",", ".");
                    String margemText = String.format("%.2f", margem).replace(",", ".");
                    String pesoLiquidoText = String.format("%.2f", pesoLiquido).replace(",", ".");
                    String pesoBrutoText = String.format("%.2f", pesoBruto).replace(",", ".");
                    String descontoText = String.format("%.2f", desconto).replace(",", ".");

                    this.estoqueView.setText(estoqueText);
                    this.margemView.setText(margemText);
                    this.custoField.setText(BrUtils.currencyFormat.format(custo));
                    this.precoField.setText(BrUtils.currencyFormat.format(preco));
                    this.pesoLiquidoView.setText(pesoLiquidoText);
                    this.pesoBrutoView.setText(pesoBrutoText);
                    this.descontoView.setText(descontoText);
                    this.obsView.setText(cursor.getString(cursor.getColumnIndex("obs")));

                    if (cursor.getString(cursor.getColumnIndex("marca")) != null) {
                        this.marcaView.setText(cursor.getString(cursor.getColumnIndex("marca")));
                    }
                    if (cursor.getString(cursor.getColumnIndex("tamanho")) != null) {
                        this.tamanhoView.setText(cursor.getString(cursor.getColumnIndex("tamanho")));
                    }

                    // The catalogue option defaults to checked; only a stored "N" clears it, so
                    // null or any other value means shown.
                    this.catalogoCheckBox.setChecked(true);

                    if (cursor.getString(cursor.getColumnIndex("exibir_catalogo")) != null) {
                        if (cursor.getString(cursor.getColumnIndex("exibir_catalogo")).equals("N")) {
                            this.catalogoCheckBox.setChecked(false);
                        }
                    }

                    // Stock cannot be typed while editing; the update statement never writes
                    // estoque, and changes go through the stock screen opened by ver_estoque.
                    this.estoqueView.setEnabled(false);
                    this.estoqueButton.setVisibility(View.VISIBLE);

                    // Failures while matching the supplier or group text to a spinner position are
                    // ignored so the rest of the record still shows.
                    try {
                        if (cursor.getString(cursor.getColumnIndex("nome_forn")) != null) {
                            int spinnerPosition = this.fornecedorAdapter.getPosition(cursor.getString(cursor.getColumnIndex("nome_forn")));
                            this.fornecedorSpinner.setSelection(spinnerPosition);
                        }
                    }
                    catch (Exception aw) {
                    }

                    try {
                        int spinnerPosition = this.grupoAdapter.getPosition(cursor.getString(cursor.getColumnIndex("grupo")));
                        this.grupoSpinner.setSelection(spinnerPosition);
                    }
                    catch (Exception ex) {
                    }
                }
                cursor.close();
                // Runs even when no row matched, in which case the title becomes the empty name.
                getSupportActionBar().setTitle(nomeView.getText().toString());
            }
            catch (Exception ex) {
                Toast.makeText(this, "Erro carregar produto. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Each field triggers recalculate with its own mode when it loses focus, so the value just
        // edited drives the other two.
        this.custoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ProdutosCad.recalculate(ProdutosCad.this, "CUSTO");
                }
            }
        });

        this.margemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ProdutosCad.recalculate(ProdutosCad.this, "MARGEM");
                }
            }
        });

        this.precoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ProdutosCad.recalculate(ProdutosCad.this, "PREÇO");
                }
            }
        });

        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        // Request 1 returns from supplier registration, 2 from the groups screen or the stock
        // screen, 3 from the crop screen; anything else is offered to the barcode scanner parser.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A missing extra makes equals throw and is ignored; otherwise suppliers
                        // are reloaded first so the new name is in the adapter before it is
                        // selected.
                        String newData = imageReturnedIntent.getStringExtra("novo_cadastro");
                        if (!newData.equals("")) {
                            this.loadSuppliers();
                            int spinnerPosition = this.fornecedorAdapter.getPosition(newData);
                            this.fornecedorSpinner.setSelection(spinnerPosition);
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                break;

            case 2:
                // loadGroups reselects the group that was chosen before, if it still exists.
                this.loadGroups();
                break;

            case 3:
                try {
                    if (ProdutosCad.pendingImageBase64 != "") {
                        // The image is decoded, scaled with scaleBitmap and the value 400,
                        // recompressed as JPEG at quality 25 and turned into imageBase64; when
                        // scaling returns null no upload starts.
                        byte[] decodeBase642 = Base64.decode(ProdutosCad.pendingImageBase64, Base64.DEFAULT);
                        Bitmap capturedImage = BitmapFactory.decodeByteArray(decodeBase642, 0, decodeBase642.length);
                        Bitmap scaledImage = this.calculator.scaleBitmap(capturedImage, 400);

                        if (scaledImage != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            scaledImage.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                            byte[] b = baos.toByteArray();
                            this.imageBase64 = e.i.b.x0.n3.a_2.c(b);
                            new UploadImageTask().execute();
                        }
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(this, "Ocorreu um erro. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                try {
                    // parseActivityResult returns null for results that are not scanner results,
                    // and null contents mean the scan ended without reading a code.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, imageReturnedIntent);

                    if (scanResult != null) {
                        if (scanResult.getContents() == null) {
                            Toast.makeText(this, "Leitura não realizada!", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                this.codBarrasView.setText(scanResult.getContents());
                            } catch (Exception ex) {
                                Toast.makeText(this, scanResult.getContents(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                break;
        }
        // Called for every request code after this class has handled its own.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_cadastro, menu);
        // A new record has nothing to deactivate, so that menu item is hidden.
        if (this.action.equals("Novo")) {
            MenuItem menuItem = menu.findItem(R.id.nav_excluir);
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow closes the screen without saving.
        if (android.R.id.home == id) {
            this.finish();
        }
        else if (id == R.id.nav_salvar) {
            try {
                // Every "%" is removed from the name before it is checked and stored.
                String nome = this.nomeView.getText().toString().replace("%", "");;
                String grupo = "";
                String fornecedor = "";
                // With no adapter or no selection, getSelectedItem yields null and toString
                // throws; the catch leaves the empty string. Otherwise the placeholder text itself
                // is saved as the group.
                try {
                    grupo = this.grupoSpinner.getSelectedItem().toString();
                } catch (Exception ex) { }
                try {
                    fornecedor = this.fornecedorSpinner.getSelectedItem().toString();
                } catch (Exception ex) { }

                if (nome.equals("")) {
                    Toast.makeText(this, "Preencher descrição do item!", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Services store the fixed text "Serviço" in cod_barras.
                    if (!this.tipoCadastro.equals("Produtos")) {
                        this.codBarrasView.setText("Serviço");
                    }

                    String toastData = "";

                    // Blank or a lone "." in the numeric fields becomes "0" so the parseDouble
                    // calls below succeed; any other unreadable text still throws and reaches the
                    // outer catch, which shows the error and saves nothing.
                    if (this.estoqueView.getText().toString().equals("") || this.estoqueView.getText().toString().equals(".")) {
                        this.estoqueView.setText("0");
                    }

                    if (this.margemView.getText().toString().equals("") || this.margemView.getText().toString().equals(".")) {
                        this.margemView.setText("0");
                    }

                    if (this.pesoLiquidoView.getText().toString().equals("") || this.pesoLiquidoView.getText().toString().equals(".")) {
                        this.pesoLiquidoView.setText("0");
                    }

                    if (this.pesoBrutoView.getText().toString().equals("") || this.pesoBrutoView.getText().toString().equals(".")) {
                        this.pesoBrutoView.setText("0");
                    }

                    if (this.descontoView.getText().toString().equals("") || this.descontoView.getText().toString().equals(".")) {
                        this.descontoView.setText("0");
                    }

                    String exibir_catamogo = "S";
                    if (!this.catalogoCheckBox.isChecked()) {
                        exibir_catamogo = "N";
                    }

                    double custo = this.calculator.parseMoney(this.custoField.getText().toString());
                    double preco = this.calculator.parseMoney(this.precoField.getText().toString());
                    // The placeholder or an unknown name yields the text "null", which is spliced
                    // unquoted into the SQL so cod_fornecedor is stored as SQL NULL.
                    String cod_fornecedor = this.findSupplierId(fornecedor);
                    double estoque = Double.parseDouble(this.estoqueView.getText().toString());
                    double margem = Double.parseDouble(this.margemView.getText().toString());
                    double pesoLiquido = Double.parseDouble(this.pesoLiquidoView.getText().toString());
                    double pesoBruto = Double.parseDouble(this.pesoBrutoView.getText().toString());
                    double desconto = Double.parseDouble(this.descontoView.getText().toString());

                    if (this.action.equals("Novo")) {
                        // custo, preco, the new id and the supplier id are concatenated into the
                        // statement text; the remaining values are bound to the "?" markers in
                        // order. Tax-related columns are filled with empty strings or zeros, and
                        // foto_base64 with an empty string.
                        String newId = MainActivity.generateUniqueId(MainActivity.database, "produtos");
                        String query = "insert into produtos(_id,cod_fornecedor,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,ncm,cest,peso_liquido,peso_bruto,tipo,origem,cfop,cst,modBC,aliquota_icms,reducao_icms,modBCST,MVA,reducao_st,aliquota_st,cst_ipi,aliquota_ipi,cst_pis,aliquota_pis,cst_cofins,aliquota_cofins,desconto,marca,tamanho,foto,foto_base64,exibir_catalogo)values(" + newId + "," + cod_fornecedor + ",?,?,?,?,?," + custo + ",?," + preco + ",?,'','',?,?,?,'','','','',"+ "0,0,'',0,0,0,'',0,'',0,'',0,?,?,?,?,'',?)";
                        MainActivity.database.execSQL(query, new Object[]{this.codBarrasView.getText().toString(), nome, grupo, this.unidadeView.getText().toString(), estoque, margem, this.obsView.getText().toString(), pesoLiquido, pesoBruto, this.tipoCadastro, desconto, this.marcaView.getText().toString(), this.tamanhoView.getText().toString(), ProdutosCad.uploadedImageName, exibir_catamogo});

                        GregorianCalendar calendar = new GregorianCalendar();
                        // Calendar.MONTH counts from 0, so 1 is added; the padded year (4), month
                        // (2) and day (2) are joined into a yyyyMMdd string, for example month
                        // index 0 becomes "01".
                        int day = calendar.get(Calendar.DAY_OF_MONTH), month = calendar.get(Calendar.MONTH), year = calendar.get(Calendar.YEAR);
                        String data = this.calculator.padLeft(Integer.toString(year), 4) + this.calculator.padLeft(Integer.toString(month + 1), 2) + this.calculator.padLeft(Integer.toString(day), 2);

                        // Only products get the opening stock movement: entrada holds the typed
                        // stock and saida is 0, linked to the new product id.
                        if (this.tipoCadastro.equals("Produtos")) {
                            String id_mov_prod = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
                            String query2 = "insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + id_mov_prod + "," + newId + ",'" + data + "','Saldo Inicial Produto',?,0)";
                            MainActivity.database.execSQL(query2, new Object[]{estoque});

                            toastData = "Novo produto foi cadastrado.";
                        }
                        else {
                            toastData = "Novo serviço foi cadastrado.";
                        }
                    }
                    else {
                        // The update also clears enviar and cancelado, blanks the same tax columns
                        // as the insert, and writes the current uploadedImageName into foto;
                        // estoque is left out, so stock changes only through movements.
                        MainActivity.database.execSQL("update produtos set enviar = null, cancelado = null, cod_barras = ?, nome = ?, grupo = ?, unidade = ?, custo = " + custo + ", margem = ?, preco = " + preco + ", obs = ?, ncm = '', cest = '', peso_liquido = ?, peso_bruto = ?, origem = '', cfop = '', cst = '', modBC = '', aliquota_icms = 0, reducao_icms = 0, modBCST = '', MVA = 0, reducao_st = 0, aliquota_st = 0, cst_ipi = '', aliquota_ipi = 0, cst_pis = '', aliquota_pis = 0, cst_cofins = '', aliquota_cofins = 0, desconto = ?, marca = ?, tamanho = ?, foto = ?, cod_fornecedor = " + cod_fornecedor + ", foto_base64 = '', exibir_catalogo = ? where _id = ?", new Object[]{this.codBarrasView.getText().toString(), nome, grupo, this.unidadeView.getText().toString(), margem, this.obsView.getText().toString(), pesoLiquido, pesoBruto, desconto, this.marcaView.getText().toString(), this.tamanhoView.getText().toString(), ProdutosCad.uploadedImageName, exibir_catamogo, this.productId});
                        if (this.tipoCadastro.equals("Produtos")) {
                            toastData = "Produto alterado com sucesso.";
                        }
                        else {
                            toastData = "Serviço alterado com sucesso.";
                        }
                    }

                    Toast.makeText(this, toastData, Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful save; any exception above keeps it
                    // open with the error toast.
                    this.finish();
                }
            }
            catch (Exception ex) {
                Toast.makeText(this, "Ocorreu um erro. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_excluir) {
            // The positive button hands this activity to ProdutoDesativarClick, which is what acts
            // on the record.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Desativar");
            builder.setMessage("Deseja desativar este registro?");
            builder.setPositiveButton("SIM", new ProdutoDesativarClick(this));
            builder.setNegativeButton("NÃO", new ProdutosCadNoOpListener(this));
            this.currentDialog = builder.create();
            this.currentDialog.show();
        }

        // super is called for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void pegarImg(View view) {
        // Storage permission is checked first and camera permission second; when either is missing
        // the request or explanation is shown and the method returns, so the user must tap again
        // after granting.
        Boolean pode_salvar = true;

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> LojaApp.", Toast.LENGTH_SHORT).show();
            }
            else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 128);
            }

            pode_salvar = false;
        }

        if (pode_salvar) {
            if (checkCameraPermission()) {
                boolean hasImage = false;

                try {
                    // Whether a photo exists is read from the database, not from
                    // uploadedImageName, so a record without a saved _id always goes straight to
                    // the crop screen.
                    if (!this.productId.equals("")) {
                        String query = "select coalesce(foto, '')as foto from produtos where _id = ?";
                        Cursor cursor = MainActivity.database.rawQuery(query, new String[]{this.productId});
                        if (cursor.moveToFirst()) {
                            if (cursor.getString(cursor.getColumnIndex("foto")).length() >= 5) {
                                hasImage = true;
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "Erro imagem. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show();
                }

                if (hasImage == true) {
                    try {
                        // The chosen index is mapped back to its label, and the label decides the
                        // action.
                        final String[] options = {"Visualizar foto", "Excluir foto", "Cancelar"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        DialogInterface.OnClickListener optionsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int escolha) {
                                if (options[escolha].equals("Visualizar foto")) {
                                    AlertDialog.Builder photoBuilder = new AlertDialog.Builder(ProdutosCad.this);

                                    LayoutInflater inflater = LayoutInflater.from(ProdutosCad.this);
                                    View dialogLayout = inflater.inflate(R.layout.ver_foto_prod, null);
                                    // The preview reuses the bitmap currently shown in imageView
                                    // and the price parsed from the price field.
                                    BitmapDrawable drawable = (BitmapDrawable) ProdutosCad.this.imageView.getDrawable();
                                    Bitmap bitmap = drawable.getBitmap();

                                    ((ImageView) dialogLayout.findViewById(R.id.img_prod)).setImageBitmap(bitmap);
                                    ((TextView) dialogLayout.findViewById(R.id.txtproduto)).setText(ProdutosCad.this.nomeView.getText().toString());

                                    Double preco = ProdutosCad.this.calculator.parseMoney(ProdutosCad.this.precoField.getText().toString());
                                    ((TextView) dialogLayout.findViewById(R.id.txtpreco)).setText(BrUtils.currencyFormat.format(preco));

                                    photoBuilder.setView(dialogLayout);
                                    photoBuilder.setNeutralButton("Fechar", new ProdutosCadDismissListener(ProdutosCad.this));
                                    photoBuilder.show();
                                }
                                else if (options[escolha].equals("Excluir foto")) {
                                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(ProdutosCad.this);
                                    deleteBuilder.setTitle("Excluir");
                                    deleteBuilder.setMessage("Deseja excluir esta foto?");
                                    deleteBuilder.setPositiveButton("SIM", new ProdutoExcluiFotoClick(ProdutosCad.this));
                                    deleteBuilder.setNegativeButton("NÃO", new ProdutosCadCancelaClick(ProdutosCad.this));
                                    ProdutosCad.this.currentDialog = deleteBuilder.create();
                                    ProdutosCad.this.currentDialog.show();
                                }
                                else if (options[escolha].equals("Cancelar")) {
                                    dialog.dismiss();
                                }
                            }
                        };
                        builder.setItems(options, optionsListener);
                        builder.show();
                    }
                    catch (Exception aw) {
                    }
                }
                else {
                    // With no stored photo, the crop screen is opened with destino "produto"; its
                    // result arrives as request 3 in onActivityResult.
                    Intent intent1 = new Intent(this, CropNovo.class);
                    intent1.putExtra("destino", "produto");
                    this.startActivityForResult(intent1, 3);
                }
            }
        }
    }

    /**
     * After the camera permission check, the scan runs in LeitorCodBarras, and its result reaches
     * the default branch of onActivityResult, which writes it into the barcode field.
     */
    public void QrScanner(final View view) {
        try {
            if (this.checkCameraPermission()) {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setPrompt("Posicione um código de barras");
                integrator.setBeepEnabled(true);
                integrator.setCaptureActivity(LeitorCodBarras.class);
                integrator.initiateScan();
            }
        }
        catch (Exception ex) {
            Toast.makeText(this, "Erro ao ler código barras. Motivo:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens supplier registration with request 1; the returned novo_cadastro extra is selected in
     * the supplier spinner.
     */
    public void CadastrarFornecedor(final View view) {
        Intent intent1 = new Intent(this, ClientesCad.class);
        intent1.putExtra("acao", "Novo");
        intent1.putExtra("tipo", "Fornecedores");
        this.startActivityForResult(intent1, 1);
    }

    public void CadastrarGrupo(final View view) {
        this.startActivityForResult(new Intent(this, GruposCons.class), 2);
    }

    /**
     * Rebuilds the group list with a placeholder at index 0 followed by the names of groups whose
     * cancelado is null in alphabetical order, then reselects the previously selected text. Any
     * failure is ignored, leaving the spinner as it was.
     */
    public final void loadGroups() {
        try {
            String currentSelection = "";

            try {
                currentSelection = this.grupoSpinner.getSelectedItem().toString();
            } catch (Exception ex) { }

            List<String> groups = new ArrayList();
            groups.add("Selecione um grupo");
            Cursor cursor = MainActivity.database.rawQuery("select nome from grupos where cancelado is null order by nome", null);
            if (cursor.moveToFirst()) {
                do {
                    groups.add(cursor.getString(cursor.getColumnIndex("nome")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            this.grupoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, groups);
            this.grupoSpinner.setAdapter(this.grupoAdapter);
            int spinnerPosition = this.grupoAdapter.getPosition(currentSelection);
            this.grupoSpinner.setSelection(spinnerPosition);
        }
        catch (Exception aw) {
        }
    }

    /**
     * Rebuilds the supplier list from clientes rows of tipo "Fornecedores" that are not cancelled,
     * with a placeholder first; unlike loadGroups it keeps no selection, so callers reselect
     * afterwards.
     */
    public final void loadSuppliers() {
        try {
            List<String> suppliers = new ArrayList();
            suppliers.add("Selecione um fornecedor");

            Cursor cursor = MainActivity.database.rawQuery("select _id,Nome from clientes where cancelado is null and tipo = 'Fornecedores' order by Nome", null);
            if (cursor.moveToFirst()) {
                do {
                    suppliers.add(cursor.getString(cursor.getColumnIndex("Nome")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            this.fornecedorAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, suppliers);
            this.fornecedorSpinner.setAdapter(this.fornecedorAdapter);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Opens the stock screen for this product with request 2; on return only the groups are
     * reloaded, and the stock field keeps the value it had.
     */
    public void ver_estoque(final View view) {
        Intent intent1 = new Intent(this, AcertoEstoqueCons.class);
        intent1.putExtra("cod_produto", this.productId);
        intent1.putExtra("produto", this.nomeView.getText().toString());
        this.startActivityForResult(intent1, 2);
    }

    /**
     * Returns true only when the camera permission is already granted; otherwise it shows the
     * explanation toast or starts a request and returns false.
     */
    public Boolean checkCameraPermission() {
        Boolean camera_cliente = false;

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                Toast.makeText(this, "É preciso sua permissão utilizar a camera. Configurações -> Aplicativos -> LojaApp.", Toast.LENGTH_SHORT).show();
            }
            else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 128);
            }
        } else {
            camera_cliente = true;
        }

        return camera_cliente;
    }

    /**
     * Runs with the outer activity's imageBase64 and productId. The progress dialog blocks the
     * screen from onPreExecute until onPostExecute.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        public UploadImageTask() {
            progressDialog = new ProgressDialog(ProdutosCad.this);;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Aguarde upload da imagem!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            String mensagem = "";
            // An empty account email stops the upload before any name is generated, so
            // uploadedImageName keeps its previous value.
            String conta = getAccountEmail();

            if (conta.equals("")) {
                mensagem = "Conectar em sua conta para upload!";
            }
            else {
                // The name is the current millisecond clock value plus ".jpg", and it is also used
                // by loadImage to build the display URL.
                ProdutosCad.uploadedImageName = System.currentTimeMillis() + ".jpg";

                String urlString = "http://pos.example/app/upload/upload.php";
                ArrayList dataToSend = new ArrayList();
                dataToSend.add(new BasicNameValuePair("base64", imageBase64));
                dataToSend.add(new BasicNameValuePair("ImageName", ProdutosCad.uploadedImageName));
                dataToSend.add(new BasicNameValuePair("conta", conta));
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(urlString);
                    // The image, the generated name and the account email are sent as URL-encoded
                    // form fields.
                    httpPost.setEntity(new UrlEncodedFormEntity(dataToSend));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();

                    // The body is read and discarded; only an exception counts as failure, and it
                    // clears the generated name.
                    EntityUtils.toString(httpEntity);
                }
                catch (Exception ex) {
                    ProdutosCad.uploadedImageName = "";
                    return ("Erro upload. Motivo: " + ex.toString());
                }
                // An existing record gets its foto column updated at once; a new record keeps the
                // name in uploadedImageName until the save inserts it.
                if (!ProdutosCad.this.productId.equals("")) {
                    MainActivity.database.execSQL("update produtos set foto = ? where _id = ?", new Object[]{ProdutosCad.uploadedImageName, ProdutosCad.this.productId});
                }

                mensagem = "Upload realizado com sucesso!";
            }

            return mensagem;
        }

        @Override
        public void onPostExecute(String params) {
            super.onPostExecute(params);
            this.progressDialog.hide();
            this.progressDialog.dismiss();

            // After a failed upload the name is empty, so loadImage does nothing and the previous
            // image stays.
            loadImage(ProdutosCad.uploadedImageName);
            Toast.makeText(ProdutosCad.this.getApplicationContext(), params, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The URL is built from the upload folder, the account email and the file name, and nothing
     * loads if either is empty. Picasso fetches the image asynchronously into imageView, and
     * errors while starting the load are ignored.
     */
    public final void loadImage(String imageName) {
        try {
            if (!imageName.equals("")) {
                String conta = this.getAccountEmail();
                if (!conta.equals("")) {
                    String url = "http://pos.example/app/upload/" + conta + "/" + imageName;
                    Picasso.get().load(url).into(this.imageView, null);
                }
            }
        }
        catch (Exception ex) {
        }
    }

    // Returns the supplier id, or the SQL literal "null" when no supplier matches
    public final String findSupplierId(String supplierName) {
        // The text "null" is also returned when the query throws or the name matches no clientes
        // row of any tipo.
        String id = "null";

        try {
            String query = "select _id from clientes where Nome = ?";
            Cursor cursor = MainActivity.database.rawQuery(query, new String[]{supplierName});
            if (cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        catch (Exception ex) {
        }

        return id;
    }

    /**
     * Reads email from the first config row, returning "" when there is no row or the value is
     * null.
     */
    public final String getAccountEmail() {
        String conta = "";

        try {
            String query = "select email from config";
            Cursor cursor = MainActivity.database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                if (cursor.getString(cursor.getColumnIndex("email")) != null) {
                    conta = cursor.getString(cursor.getColumnIndex("email"));
                }
            }

            cursor.close();
        }
        catch (Exception ex) {
            Toast.makeText(this, "Erro buscar e-mail. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }

        return conta;
    }

    // Keeps price and margin consistent when cost, margin or price loses focus
    public static void recalculate(ProdutosCad cad, String type) {
        // Blank or "." margin text is reset to "0.00" and treated as 0; any other unreadable
        // margin makes parseDouble throw, and the outer catch ignores it, leaving all fields
        // unchanged.
        try {
            double custo = cad.calculator.parseMoney(cad.custoField.getText().toString());
            double preco = cad.calculator.parseMoney(cad.precoField.getText().toString());
            double margem;

            if (cad.margemView.getText().toString().equals("") || cad.margemView.getText().toString().equals(".")) {
                cad.margemView.setText("0.00");
                margem = 0;
            }
            else {
                margem = Double.parseDouble(cad.margemView.getText().toString());
            }

            // CUSTO with cost 10.00 and margin 25 gives 10 + 25 * 10 / 100 = 12.50; a zero margin
            // copies the cost into price, and a negative margin or zero cost leaves price
            // unchanged.
            if (type.equals("CUSTO") && custo > 0) {
                if (margem > 0) {
                    double aux = (margem * custo) / 100.00;
                    preco = custo + aux;
                    cad.precoField.setText(BrUtils.currencyFormat.format(preco));
                }
                else if (margem == 0) {
                    cad.precoField.setText(BrUtils.currencyFormat.format(custo));
                }
            }
            else if (type.equals("MARGEM")) {
                if (custo <= 0) {
                    cad.precoField.setText(BrUtils.currencyFormat.format(0));
                }
                else if (custo > 0) {
                    double aux = (margem * custo) / 100.00;
                    preco = custo + aux;
                    cad.precoField.setText(BrUtils.currencyFormat.format(preco));
                }
            }
            else if (type.equals("PREÇO") && preco >= 0 && custo > 0) {
                double aux = preco / custo * 100.00 - 100;
                String d = String.format("%.2f", aux).replace(",", ".");
                cad.margemView.setText(d);
            }
        }
        catch (Exception aw) {
        }
    }
}
