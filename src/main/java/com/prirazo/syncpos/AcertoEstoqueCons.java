/*
 * Activity that lists one product's stock movements between two dates and ends the list with the
 * product's current stock. The product comes from a barcode scan, from the cod_produto and produto
 * intent extras, or from typed text, which resolveProductId turns into an id. The date fields
 * start at today in dd/MM/yyyy form and change only through the two static nested DatePicker
 * fragments, which write into the static date views. loadMovements runs on every onStart and on
 * the Pesquisar button. It queries movprodutos joined with produtos and hands FiveStringHolder
 * rows to MovementAdapter. The floating button and Novo both open the adjustment screen, and the
 * list is reloaded when this screen becomes visible again.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;
import app.format.FiveStringHolder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Calendar;

public class AcertoEstoqueCons extends AppCompatActivity {

    /**
     * Static so the barcode result and the preset in onCreate can set its tag and text, and
     * loadMovements reads both back.
     */
    public static AutoCompleteTextView productInput;
    /**
     * The two date views are static because the static nested picker fragments have no reference
     * to the activity and write into them directly.
     */
    public static TextView endDateView;
    public static TextView startDateView;
    /**
     * Rebuilt at the start of every loadMovements call and shared with the adapter created from
     * it.
     */
    public ArrayList<FiveStringHolder> movements;
    public ListView movementList;
    public MovementAdapter movementAdapter;

    /**
     * Same permission gate as the adjustment screen: a scan starts only when camera permission is
     * already granted, otherwise a toast is shown or the permission is requested.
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
            Toast.makeText(AcertoEstoqueCons.this, "Erro ao ler código barras. Motivo:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

// Get the results:

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are not from the scanner give null here and go to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String contents = "";
            try {
                contents = scanResult.getContents();
                if (contents == null) {
                    contents = "Leitura não realizada";
                } else {
                    String sSql = "select _id,nome,estoque from produtos where cancelado is null and cod_barras = ?";
                    Cursor dataSet = MainActivity.database.rawQuery(sSql, new String[]{contents});
                    // Only the name and the id tag are filled here; the movement list is rebuilt
                    // by the next loadMovements run.
                    if (dataSet.moveToFirst()) {
                        productInput.setText(dataSet.getString(dataSet.getColumnIndex("nome")));
                        productInput.setTag(dataSet.getString(dataSet.getColumnIndex("_id")));
                    } else {
                        Toast.makeText(AcertoEstoqueCons.this, "Produto com o Cód: " + contents + " não cadastrado.", Toast.LENGTH_LONG).show();
                    }
                    dataSet.close();
                    return;
                }
            } catch (Exception e) {
            }
            // Reached only for an empty reading or when the lookup threw, showing the fallback
            // text or the raw barcode.
            Toast.makeText(AcertoEstoqueCons.this, contents, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acerto_estoque_cons);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productInput = (AutoCompleteTextView) findViewById(R.id.txtProduto);

        startDateView = (TextView) findViewById(R.id.txtDataIni);
        endDateView = (TextView) findViewById(R.id.txtDataFim);
        movementList = (ListView) findViewById(R.id.list);

        BrUtils br = new BrUtils();
        Calendar c = Calendar.getInstance();
        int yearI = c.get(Calendar.YEAR);
        // Each part is padded to two characters by BrUtils.padLeft before being joined as
        // day/month/year.
        int monthI = c.get(Calendar.MONTH) + 1; // Note: zero based!
        int dayI = c
                .get(Calendar.DAY_OF_MONTH);
        startDateView.setText(br.padLeft(Integer.toString(dayI), 2) + "/" +
                br.padLeft(Integer.toString(monthI), 2) + "/" +
                yearI);

        BrUtils br2 = new BrUtils();
        Calendar c2 = Calendar.getInstance();
        int yearI2 = c2.get(Calendar.YEAR);
        int monthI2 = c2.get(Calendar.MONTH) + 1; // Note: zero based!
        int dayI2 = c2
                .get(Calendar.DAY_OF_MONTH);
        // Both fields start on today's date, so the first load covers a single day.
        endDateView.setText(br2.padLeft(Integer.toString(dayI2), 2) + "/" +
                br2.padLeft(Integer.toString(monthI2), 2) + "/" +
                yearI2);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePickerDialogI();
            }
        });
        // Focus also opens the picker, so moving into the field without a tap still goes through
        // the dialog.
        startDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean temFoco) {
                if (temFoco) {
                    showDatePickerDialogI();
                }
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePickerDialogF();
            }
        });
        endDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean temFoco) {
                if (temFoco) {
                    showDatePickerDialogF();
                }
            }
        });
        //Desabilitando data sem imputsoft
        startDateView.setCursorVisible(false);
        // Without a key listener the text cannot be typed, so the date keeps the day/month/year
        // layout that onDateSet writes and brToIsoDate reads.
        startDateView.setKeyListener(null);

        //Desabilitando data sem imputsoft
        endDateView.setCursorVisible(false);
        endDateView.setKeyListener(null);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Opens the adjustment screen; on return onStart reloads the list, so a newly saved
        // movement appears.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Intent = new Intent(AcertoEstoqueCons.this, AcertoEstoque.class);
                startActivity(Intent);
            }
        });

        // Both extras must be present. The tag preset with the id is then accepted by
        // resolveProductId for as long as the text still equals the product name.
        if (getIntent().getStringExtra("cod_produto") != null && getIntent().getStringExtra("produto") != null) {
            productInput.setTag(getIntent().getStringExtra("cod_produto"));
            productInput.setText(getIntent().getStringExtra("produto"));
        }
    }

    /**
     * Both pickers use the same fragment tag, "datePicker".
     */
    private void showDatePickerDialogI() {
        androidx.fragment.app.DialogFragment newFragment = new StartDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void showDatePickerDialogF() {
        androidx.fragment.app.DialogFragment newFragment = new EndDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns false when the product text is empty or names no product. In that case the list keeps
     * its previous adapter, even though movements was already replaced. Errors end in a toast and
     * still return true.
     */
    public final boolean loadMovements() {
        try {
            BrUtils br = new BrUtils();

            movements = new ArrayList<FiveStringHolder>();
            if (productInput.getText().toString().length() == 0) return false;

            double estoque = 0;
            // The tag is read as the product id while it still matches the typed name, as at the
            // preset and the barcode lookup. Otherwise the id is looked up by the typed name.
            String productId = resolveProductId(productInput.getText().toString(), productInput.getTag());
            if (productId == null) {
                Toast.makeText(AcertoEstoqueCons.this, "Produto " + productInput.getText().toString() + " não cadastrado.", Toast.LENGTH_SHORT).show();
                return false;
            }
            // When no product row is found, the current stock shown stays 0.
            String sSql = "select estoque from produtos where _id = ?";
            Cursor dataSet = MainActivity.database.rawQuery(sSql, new String[]{productId});
            if (dataSet.moveToFirst()) {
                estoque = Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("estoque")));
            }
            dataSet.close();

            // Both bounds are inclusive, and the comparison is made on stored text, so it relies
            // on data and the converted bounds sharing one format.
            String startDate = br.brToIsoDate(startDateView.getText().toString());
            String endDate = br.brToIsoDate(endDateView.getText().toString());

            String sWhere = " and produtos._id = ?";
            sWhere += " and movprodutos.data >= ? and movprodutos.data <= ? ";

            // Movements are ordered by data; the order of rows on the same day is not fixed by the
            // query.
            sSql = "select movprodutos.*,produtos.nome,produtos.estoque from movprodutos,produtos where movprodutos.cod_produto=produtos._id "
                    + sWhere
                    + " order by movprodutos.data ";
            dataSet = MainActivity.database.rawQuery(sSql, new String[]{productId, startDate, endDate});
            if (dataSet.moveToFirst()) {
                do {
                    Double entrada = Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("entrada")));
                    Double saida = Double.parseDouble(dataSet.getString(dataSet.getColumnIndex("saida")));
                    // The stored date is converted back to the Brazilian form for display.
                    String Data = br.isoToBrDate(dataSet.getString(dataSet.getColumnIndex("data")));

                    FiveStringHolder adt = new FiveStringHolder();
                    dataSet.getString(dataSet.getColumnIndex("_id"));
                    adt.second = dataSet.getString(dataSet.getColumnIndex("descricao"));
                    // first holds the date, second the description, third and fourth the entry and
                    // exit amounts, and fifth is blank. getView maps them to the Data, Acerto,
                    // Entrada, Saida and Saldo views.
                    adt.first = "Data: " + Data;
                    adt.third = "Entrada: " + String.format("%.2f", entrada);
                    adt.fourth = "Saída: " + String.format("%.2f", saida);
                    adt.fifth = "";
                    movements.add(adt);
                } while (dataSet.moveToNext());
            }
            dataSet.close();

            // The summary row sets only first; the other fields are null, which TextView shows as
            // empty text.
            FiveStringHolder adt2 = new FiveStringHolder();
            adt2.first = "Estoque Atual: " + String.format("%.2f", estoque);
            movements.add(adt2);

            // A new adapter is built on every load, replacing whatever the list showed before.
            movementAdapter = new MovementAdapter(this, movements);
            movementList.setAdapter(movementAdapter);

            movementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    final FiveStringHolder adt = (FiveStringHolder) parent.getAdapter().getItem(position);
                }
            });

            // A cache color hint of 0 makes the list's scrolling cache background transparent.
            movementList.setCacheColorHint(0);
        } catch (Exception ex) {
            Toast.makeText(AcertoEstoqueCons.this, "Erro pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Returns true after a full load and also after an exception that was turned into a toast.
        return true;
    }

    /**
     * The tag check ignores cancelado, but the name fallback requires cancelado to be null and
     * takes the first match when names repeat. For example, tag "7" with the text edited to
     * another product's name fails the first query, and the name lookup returns the other
     * product's id. Null is returned when neither query matches.
     */
    private String resolveProductId(String name, Object tag) {
        if (tag != null) {
            Cursor check = MainActivity.database.rawQuery("select _id from produtos where _id = ? and nome = ?", new String[]{tag.toString(), name});
            boolean matches = check.moveToFirst();
            check.close();
            if (matches) return tag.toString();
        }
        Cursor byName = MainActivity.database.rawQuery("select _id from produtos where cancelado is null and nome = ?", new String[]{name});
        String id = byName.moveToFirst() ? byName.getString(0) : null;
        byName.close();
        return id;
    }

    /**
     * Opens the product search with acao BuscarAcerto, unlike the adjustment screen's
     * BuscarAcertoCad.
     */
    public void BuscarProdutos(View view) {
        Intent Intent = new Intent(this, ProdutosCons.class);
        Intent.putExtra("tipo", "Produtos");
        Intent.putExtra("acao", "BuscarAcerto");
        startActivity(Intent);
    }

    /**
     * Opens the adjustment screen with acao set to "Novo".
     */
    public void Novo(View view) {
        Intent Intent = new Intent(this, AcertoEstoque.class);
        Intent.putExtra("acao", "Novo");
        startActivity(Intent);
    }

    public void Pesquisar(View view) {
        loadMovements();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded each time the screen becomes visible, including after returning
        // from the adjustment screen or the product search.
        loadMovements();
    }

    /**
     * The dialog always opens on today's date, not on the field's current text.
     */
    static public class EndDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BrUtils br = new BrUtils();
            // DatePicker months are zero-based, so month 0 is written as "01" after adding one and
            // padding.
            String monthText = br.padLeft(Integer.toString(month + 1), 2);
            String dayText = br.padLeft(Integer.toString(day), 2);
            endDateView.setText(dayText + "/" + monthText + "/" + year);
        }
    }

    /**
     * Mirrors the end-date picker but writes into startDateView.
     */
    static public class StartDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BrUtils br = new BrUtils();
            String monthText = br.padLeft(Integer.toString(month + 1), 2);
            String dayText = br.padLeft(Integer.toString(day), 2);
            startDateView.setText(dayText + "/" + monthText + "/" + year);
        }
    }

    public class MovementAdapter extends BaseAdapter {
        public ArrayList<FiveStringHolder> items;
        public LayoutInflater inflater;

        public MovementAdapter(Context context, ArrayList<FiveStringHolder> results) {
            items = results;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FiveStringHolder content = items.get(position);

            // A new row view is inflated for every position instead of reusing convertView.
            convertView = inflater.inflate(R.layout.listview_estoque, null);
            ((TextView) convertView.findViewById(R.id.Acerto)).setText(content.second);
            ((TextView) convertView.findViewById(R.id.Data)).setText(content.first);
            ((TextView) convertView.findViewById(R.id.Entrada)).setText(content.third);
            ((TextView) convertView.findViewById(R.id.Saida)).setText(content.fourth);
            ((TextView) convertView.findViewById(R.id.Saldo)).setText(content.fifth);
            return convertView;
        }
    }
}
