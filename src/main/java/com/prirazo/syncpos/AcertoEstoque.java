/*
 * Activity that records one manual stock adjustment for a product. The product comes from a
 * barcode scan, which onActivityResult looks up in produtos to fill the name, the product id as
 * the view tag, and the current stock. It can also come from the product search screen opened by
 * BuscarProdutos. The radio buttons choose whether the typed quantity is an entry or an exit. The
 * save menu item inserts one movprodutos row, recomputes the product's stock from all of its
 * movements, writes it back to produtos and closes the screen.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.format.BrUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AcertoEstoque extends AppCompatActivity {

    /**
     * Static, so the field is shared at class level and points at the view of the most recently
     * created instance. Its tag carries the chosen product _id as a string, and "" means no
     * product has been assigned yet.
     */
    public static AutoCompleteTextView productInput;
    public TextView stockInput;
    /**
     * Shows the scanned product's current stock with two decimals and a dot as separator; it is
     * display only and not read back on save.
     */
    public static TextView stockLabel;
    public RadioButton entryRadio;
    public RadioButton exitRadio;

    /**
     * Starts the ZXing scan using LeitorCodBarras as the capture screen only when camera
     * permission is already granted. Otherwise this call starts no scan: it shows a toast pointing
     * to the app settings when the system says a rationale is due, or asks for the permission.
     */
    public void QrScanner(View view) {
        try {
            Boolean permission = false;

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "É preciso sua permissão utilizar a camera. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            0x80);
                }
            } else {
                permission = true;
            }

            if (permission) {
                IntentIntegrator scanner = new IntentIntegrator(this);
                scanner.setPrompt("Posicione um código de barras");
                scanner.setBeepEnabled(true);
                scanner.setCaptureActivity(LeitorCodBarras.class);
                scanner.initiateScan();
            }
        } catch (Exception ex) {
            Toast.makeText(AcertoEstoque.this, "Erro ao ler código barras. Motivo:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

// Get the results:

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String contents = "";
            try {
                contents = scanResult.getContents();
                // A null content means the scan ended without a reading, and the fallback text is
                // shown in the toast below.
                if (contents == null) {
                    contents = "Leitura não realizada";
                } else {
                    // Cancelled products never match; if several products share a barcode, only
                    // the first row returned is used.
                    String sSql = "select _id,nome,estoque from produtos where cancelado is null and cod_barras = ?";
                    Cursor dataSet = MainActivity.database.rawQuery(sSql, new String[]{contents});
                    if (dataSet.moveToFirst()) {
                        // String.format follows the default locale, so a comma decimal is
                        // replaced. For example, 12.5 under a Brazilian locale formats as "12,50"
                        // and is shown as "12.50".
                        Double estoque = Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("estoque")));
                        stockLabel.setText(String.format("%.2f", estoque).replace(",", "."));
                        productInput.setText(dataSet.getString(dataSet.getColumnIndex("nome")));
                        productInput.setTag(dataSet.getString(dataSet.getColumnIndex("_id")));
                    } else {
                        Toast.makeText(AcertoEstoque.this, "Produto com o Cód: " + contents + " não cadastrado.", Toast.LENGTH_LONG).show();
                    }
                    dataSet.close();
                    // Returning here skips the final toast. That toast is reached only for an
                    // empty reading, or with the raw barcode as text when the lookup threw.
                    return;
                }
            } catch (Exception e) {
            }
            Toast.makeText(AcertoEstoque.this, contents, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen, but the method still goes on to the save check and to super.
        if (android.R.id.home == id) {
            finish();
        }
        if (id == R.id.nav_salvar) {
            try {
                BrUtils br = new BrUtils();

                // The "" tag set in onCreate is the no-product marker.
                if (productInput.getTag().toString().equals("")) {
                    Toast.makeText(AcertoEstoque.this, "Informe um produto válido!", Toast.LENGTH_SHORT).show();
                } else {
                    // Text that does not parse leaves the quantity at 0, so blank, invalid and
                    // zero input all lead to the "quantity" toast. A negative number passes and is
                    // stored as typed.
                    double stock = 0;
                    try {
                        stock = Double.parseDouble(stockInput.getText().toString());
                    } catch (Exception ex) {
                        //do nothing
                    }
                    if (stock != 0) {
                        double entry = 0;
                        double exit = 0;
                        // Only one of entry and exit is non-zero. For example, a quantity of 5
                        // with Saída checked stores entrada 0 and saida 5.
                        if (entryRadio.isChecked()) {
                            entry = stock;
                        } else {
                            exit = stock;
                        }

                        // The new movement id comes from MainActivity.generateUniqueId for the
                        // movprodutos table.
                        String _id = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
                        //Registra o movimento e recalcula o estoque do produto
                        String productId = productInput.getTag().toString();
                        // The date comes from BrUtils.currentDateCompact, the description is fixed
                        // and codempresa is left empty.
                        String sSql = "insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida,codempresa)values(" + _id + ",?,'" + br.currentDateCompact() + "','Acerto de Estoque'," + entry + "," + exit + ",'')";
                        MainActivity.database.execSQL(sSql, new Object[]{productId});
                        // Stock is rebuilt from the product's whole movement history instead of
                        // adjusting the old value. An aggregate without group by always yields one
                        // row, and coalesce turns a missing sum into 0. For example, entries 10
                        // and 5 with one exit of 3 give 12.
                        sSql = "select coalesce(sum(entrada), 0) as entrada, coalesce(sum(saida), 0) as saida,cod_produto from movprodutos where cod_produto = ?";
                        Cursor dataSet = MainActivity.database.rawQuery(sSql, new String[]{productId});
                        if (dataSet.moveToFirst()) {
                            Double estoque = Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("entrada"))) - Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("saida")));
                            // Writes the recomputed total and clears enviar on the product row
                            // matched by cod_produto.
                            sSql = "update produtos set estoque = " + estoque + ",enviar = null where _id = ?";
                            MainActivity.database.execSQL(sSql, new Object[]{dataSet.getString(dataSet.getColumnIndex("cod_produto"))});
                        }
                        dataSet.close();
                        Toast.makeText(AcertoEstoque.this, "Acerto realizado com sucesso!", Toast.LENGTH_SHORT).show();
                        // The screen closes only after a successful save. Any exception in this
                        // block is caught without a message and leaves the screen open.
                        this.finish();
                    } else {
                        Toast.makeText(AcertoEstoque.this, "Informe a quantidade do acerto!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the product search with acao BuscarAcertoCad. It is launched with startActivity, so no
     * result comes back through onActivityResult.
     */
    public void BuscarProdutos(View view) {
        Intent Intent = new Intent(this, ProdutosCons.class);
        Intent.putExtra("tipo", "Produtos");
        Intent.putExtra("acao", "BuscarAcertoCad");
        startActivity(Intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acerto_estoque);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productInput = (AutoCompleteTextView) findViewById(R.id.txtProduto);
        stockInput = (TextView) findViewById(R.id.txtEstoque);
        stockLabel = (TextView) findViewById(R.id.txtEstoqueAtual);
        entryRadio = (RadioButton) findViewById(R.id.opt_entrada);
        exitRadio = (RadioButton) findViewById(R.id.opt_saida);
        // Entrada is the default direction on open.
        entryRadio.setChecked(true);
        exitRadio.setChecked(false);
        // Sets the "" marker that the save check compares against; a null tag there would make
        // getTag().toString() throw.
        productInput.setTag("");

        getIntent().getStringExtra("acao");

        getSupportActionBar().setTitle("Acerto de Estoque");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        // The shared register menu is reused; only the delete item is hidden, and save is handled
        // in onOptionsItemSelected.
        menu.findItem(R.id.nav_excluir).setVisible(false);
        return true;

    }

}
