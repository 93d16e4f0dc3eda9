/*
 * Shows the customer or supplier records of the local database as a searchable list, filtered by
 * name, active/inactive status and an optional route, and either opens a record for editing or, in
 * a picker mode, hands the chosen name and id back to another screen. The intent extras "tipo" and
 * "acao" read in onCreate drive everything: tipo selects the record kind in every query and title,
 * while acao decides which menu items, row icons and click outcome apply. pesquisar rebuilds the
 * item list and adapter on every start, search keystroke, menu filter and route filter, and always
 * appends one empty placeholder row. The PDF menu option runs gerarPdf, which writes a report file
 * kept in the static pdfFile, and then showPdfOptions, which shares or previews that same file.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.RelEtiquetasItem;

import app.listeners.ClientesMapListener;
import app.listeners.ClientesPhoneListener;

import e.i.b.e_2;
import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.k;
import e.i.b.n;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.o3.b_2;
import e.i.b.x0.z1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Listagem de clientes/fornecedores
 */
public class ClientesCons extends AppCompatActivity {

    /**
     * Receives a new ClientesAdapter on every pesquisar call; the row icon listeners use it to map
     * a tapped view back to a list position.
     */
    public ListView listView;
    /**
     * The same list instance is handed to the adapter, so a position from
     * listView.getPositionForView is also an index here; pesquisar replaces it on every query, and
     * its last element is always the empty placeholder.
     */
    public ArrayList<RelEtiquetasItem> items;
    public ClientesAdapter adapter;
    public LinearLayout searchPanel;
    /**
     * Being static, other classes can reach it without a reference to this activity; pesquisar
     * reads its text to decide whether a route filter applies and its tag as the route id placed
     * in the SQL.
     */
    public static AutoCompleteTextView routeInput;
    /**
     * Set by gerarPdf and read later by the dialog callbacks in showPdfOptions, so share and
     * preview always act on the most recently generated report.
     */
    public static File pdfFile;
    /**
     * Both defaults are overwritten in onCreate from the intent extras; tipo is the value compared
     * with the tipo column, such as "Clientes" or "Fornecedores", and an empty acao means plain
     * browsing.
     */
    public String tipo = "Clientes", acao = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientes_cons);
        // new customer
        FloatingActionButton fab = findViewById(R.id.fab);
        // tipo is read when the button is tapped, not when the listener is built, so it sees the
        // value loaded from the intent below; suppliers map to the "fornecedores" permission and
        // every other kind to "clientes".
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String function = tipo.equals("Fornecedores") ? "fornecedores" : "clientes";
                if (MainActivity.hasPermission(function)) {
                    Intent newEntry = new Intent(ClientesCons.this, ClientesCad.class);
                    newEntry.putExtra("acao", "Novo");
                    newEntry.putExtra("tipo", tipo);
                    startActivity((newEntry));
                } else {
                    Toast.makeText(ClientesCons.this,
                            "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView = findViewById(R.id.list);
        searchPanel = findViewById(R.id.llPesquisa);
        routeInput = findViewById(R.id.txtRota);
        searchPanel.setVisibility(View.GONE);
        // Must run before any query or menu creation, since onStart and onCreateOptionsMenu both
        // read tipo and acao.
        tipo = getIntent().getStringExtra("tipo");
        acao = getIntent().getStringExtra("acao");
        getSupportActionBar().setTitle(tipo);
    }

    @Override
    public void onStart() {

        // Runs each time the activity becomes visible, including on return from the edit screen or
        // the route picker, so the list reloads with the "Ativos" condition, no name text and
        // whatever route routeInput holds at that moment.
        super.onStart();
        pesquisar("", "Ativos");
    }

    // menu options and text search
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // The status items are switched on only in browsing mode; with a picker acao they keep
        // whatever visibility the menu resource gives them.
        if (acao.equals("")) {
            menu.findItem(R.id.nav_todos).setVisible(true);
            menu.findItem(R.id.nav_ativos).setVisible(true);
            menu.findItem(R.id.nav_inativos).setVisible(true);
        }
        // The route filter item is made visible only for customers, while the PDF item is made
        // visible for both kinds.
        if (tipo.equals("Clientes"))
            menu.findItem(R.id.nav_filtrar).setVisible(true);
        menu.findItem(R.id.nav_pdf).setVisible(true);
        // associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.pesq);
        SearchView searchView = null;
        if (searchMenuItem != null)
            searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // listening to search query text change
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    pesquisar(query, "Ativos");
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    pesquisar(query, "Ativos");
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // perform action for menu option selected
        int id = item.getItemId();
        // The home arrow closes this screen and returns to whichever screen started it.
        if (android.R.id.home == id) {
            finish();
        } else if (R.id.nav_filtrar == id)
            searchPanel.setVisibility(View.VISIBLE);
        else if (R.id.nav_pdf == id || id == R.id.nav_pdf) {
            // grant access to external storage if needed
            boolean haveWriteFileAccess = true;
            // Before Android 10, if the permission is missing, this tap never produces a PDF. It
            // either explains where to grant it or asks for it, and the user has to tap the
            // option again afterwards.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                haveWriteFileAccess = false;
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this,
                            "É preciso sua permissão para salvar arquivos PDF." +
                                    " Configurações -> Aplicativos -> SyncPos.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 128 is the value onRequestPermissionsResult switches on;
                    // nothing there restarts the export when the answer arrives.
                    androidx.core.app.ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            128);
                }
            }
            // From Android 10 on the check above is skipped and the flag stays true; the report
            // goes to the app's internal files directory in every case.
            if (haveWriteFileAccess) {
                try {
                    // The report name becomes the file name, so customers and suppliers get
                    // separate files, each replaced by the next export of the same kind.
                    gerarPdf((tipo.equals("Clientes") ? "RELCLIENTES" : "RELFORNECEDORES"));
                    showPdfOptions();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ClientesCons.this, "Erro arquivo pdf. Motivo: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (k e) {
                    e.printStackTrace();
                    Toast.makeText(ClientesCons.this, "Erro pdf. Motivo: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // condicao only matters for the three status items; any other menu id leaves it unused
            // and runs no new query.
            String condicao = "Todos";
            if (R.id.nav_todos == id)
                pesquisar("", condicao);
            else if (id == R.id.nav_ativos) {
                condicao = "Ativos";
                pesquisar("", condicao);
            } else if (id == R.id.nav_inativos) {
                condicao = "Inativos";
                pesquisar("", condicao);
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Receives the answer to request code 128 from the PDF option, walks the permission names and
     * results in parallel by index, then passes everything on to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 128: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    } else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    } else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Attached to a row's map icon only in browsing mode. The icon's parent is taken as the row
     * view, whose list position indexes items; a non-empty address opens a two-option dialog, and
     * ClientesMapListener receives the options and address to act on the choice.
     */
    public View.OnClickListener mapsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            View vwParentRow = (View) v.getParent();
            final int position = listView.getPositionForView(vwParentRow);
            String address = items.get(position).endereco;
            if (!address.equals("")) {
                String[] opcao = {"BUSCAR", "VOLTAR"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ClientesCons.this);
                builder.setTitle("Buscar endereço do cliente no Google Maps?");
                builder.setItems(opcao, new ClientesMapListener(ClientesCons.this, opcao, address));
                builder.show();
            }
        }
    };

    /**
     * Works the same way as mapsClickListener but reads the mobile number and hands it to
     * ClientesPhoneListener.
     */
    public View.OnClickListener callClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            View vwParentRow = (View) v.getParent();
            final int position = listView.getPositionForView(vwParentRow);
            String phone = items.get(position).celular;
            if (!phone.equals("")) {
                String[] opcao = {"LIGAR", "VOLTAR"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ClientesCons.this);
                builder.setTitle("Ligar para este cliente?");
                builder.setItems(opcao, new ClientesPhoneListener(ClientesCons.this, opcao, phone));
                builder.show();
            }
        }
    };

    public final void pesquisar(String nome, String condicao) {

        try {
            items = new ArrayList<>();
            // apply filters
            String filtro = " where C.tipo = ? ";
            String[] args = new String[]{tipo};
            // Example: tipo "Clientes", nome "ana", condicao "Inativos" gives " where C.tipo = ?
            // and C.nome like ?  and C.cancelado = 1 " with args {"Clientes", "%ana%"} and the
            // subtitle "Inativos"; the args array is rebuilt so the values stay in placeholder
            // order.
            if (!nome.equals("")) {
                filtro += " and C.nome like ? ";
                args = new String[]{tipo, "%" + nome + "%"};
            }
            getSupportActionBar().setSubtitle("");
            if (condicao.equals("Ativos")) {
                filtro += " and C.cancelado is null ";
            } else if (condicao.equals("Todos")) {
                getSupportActionBar().setSubtitle("Todos");
            } else if (condicao.equals("Inativos")) {
                filtro += " and C.cancelado = 1 ";
                getSupportActionBar().setSubtitle("Inativos");
            }
            String sql = "select C._id,C.Nome,C.CPF_CNPJ,C.Cidade,C.Estado,C.Celular,C.Endereco,C.Nr,C.Bairro," +
                    "C.Cidade,coalesce(C.cancelado, '')as cancelado,coalesce(RC.nome, '') as nome_rota " +
                    "from clientes C left join rota_cliente RC on C.cod_rota=RC._id ";
            // use route filter if exists
            filtro = !routeInput.getText().toString().equals(""
            ) ? filtro + " and C.cod_rota = " + routeInput.getTag().toString() + " " : filtro;
            // The route clause has already been added after the status clause; the name ordering
            // goes last so it follows every filter.
            sql += filtro + " order by C.Nome ";
            Cursor c = MainActivity.database.rawQuery(sql, args);
            if (c.moveToFirst()) {
                // display query results
                do {
                    RelEtiquetasItem rec = new RelEtiquetasItem();
                    rec.id = c.getString(c.getColumnIndex("_id"));
                    rec.nome = c.getString(c.getColumnIndex("Nome"));
                    rec.documento = "CPF/CNPJ: " + c.getString(c.getColumnIndex("CPF_CNPJ"));
                    // An empty city is stored as "-", which getView later uses to hide that row's
                    // address panel.
                    rec.cidade = c.getString(c.getColumnIndex("Cidade")).equals("") ? "-" :
                            c.getString(c.getColumnIndex("Cidade")) + " " + c.getString(c.getColumnIndex("Estado"));
                    rec.celular = c.getString(c.getColumnIndex("Celular"));
                    // Street, number, district and city are joined into the single address string
                    // the map dialog receives.
                    rec.endereco = (c.getString(c.getColumnIndex("Endereco")) + ", " + c.getString(c.getColumnIndex("Nr")) + " " +
                            c.getString(c.getColumnIndex("Bairro")) + " " + c.getString(c.getColumnIndex("Cidade")));
                    // The query coalesces a null cancelado to '', so this is "" for active rows
                    // and the stored value, such as "1", otherwise; getView draws the name in red
                    // for "1".
                    rec.cancelado = c.getString(c.getColumnIndex("cancelado"));
                    rec.rota = c.getString(c.getColumnIndex("nome_rota"));
                    items.add(rec);
                } while (c.moveToNext());
            }
            c.close();
            // A blank placeholder row is always appended, even when the query returned nothing;
            // its empty id makes getView hide its contents and the item click listener ignore it.
            // Its rota field is left unset, so code reading a row must test id before rota, as
            // getView does.
            RelEtiquetasItem rec = new RelEtiquetasItem();
            rec.id = "";
            rec.nome = "";
            rec.documento = "";
            rec.cidade = "";
            rec.celular = "";
            rec.endereco = "";
            rec.cancelado = "";
            items.add(rec);
            // A new adapter is built on every query rather than updating the old one, so the list
            // always shows the current items instance.
            adapter = new ClientesAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    RelEtiquetasItem vo = (RelEtiquetasItem) a.getAdapter().getItem(position);

                    // Skips the placeholder row. In a picker mode the chosen name goes into the
                    // text and the id into the tag of a static field of the calling screen, and
                    // this screen then finishes; with no recognised acao the record opens for
                    // editing instead.
                    if (!vo.id.equals("")) {
                        if (acao.equals("Buscar")) {
                            VendasNovo.clienteInput.setText(vo.nome);
                            VendasNovo.clienteInput.setTag(vo.id);
                        } else if (acao.equals("BuscarCons")) {
                            VendasCons.clientFilter.setText(vo.nome);
                            VendasCons.clientFilter.setTag(vo.id);
                        } else if (acao.equals("ExtratoVendas")) {
                            rel_extrato.clientField.setText(vo.nome);
                            rel_extrato.clientField.setTag(vo.id);
                        } else if (acao.equals("BuscarFornecedor")) {
                            EntradaNovo.acFornecedor.setText(vo.nome);
                            EntradaNovo.acFornecedor.setTag(vo.id);
                        } else if (acao.equals("BuscarFornecedorCons")) {
                            EntradaCons.supplierInput.setText(vo.nome);
                            EntradaCons.supplierInput.setTag(vo.id);
                        } else if (acao.equals("BuscarClientesReceber")) {
                            ContasReceberCad.fornecedor.setText(vo.nome);
                            ContasReceberCad.fornecedor.setTag(vo.id);
                        } else if (acao.equals("BuscarClientesReceberCons")) {
                            ContasReceberCons.supplierSearch.setText(vo.nome);
                            ContasReceberCons.supplierSearch.setTag(vo.id);
                        } else if (acao.equals("BuscarFornecedorPagar")) {
                            ContasPagarCad.campoFornecedor.setText(vo.nome);
                            ContasPagarCad.campoFornecedor.setTag(vo.id);
                        } else if (acao.equals("BuscarFornecedorEstoque")) {
                            rel_estoque.supplierSearch.setText(vo.nome);
                            rel_estoque.supplierSearch.setTag(vo.id);
                        } else if (acao.equals("BuscarFornecedorPagarCons")) {
                            ContasPagarCons.supplierSearch.setText(vo.nome);
                            ContasPagarCons.supplierSearch.setTag(vo.id);
                        } else {
                            // Editing path: ClientesCad gets "Alterar", the record id as "cod" and
                            // the kind; the return keeps this screen open, so onStart reloads the
                            // list when the user comes back.
                            Intent it = new Intent(getApplicationContext(), ClientesCad.class);
                            it.putExtra("acao", "Alterar");
                            it.putExtra("cod", vo.id);
                            it.putExtra("tipo", tipo);
                            startActivity((it));
                            return;
                        }
                        // Reached only by the picker branches, returning the user to the screen
                        // that asked for a selection.
                        finish();
                    }
                }
            });
            listView.setCacheColorHint(0);
        } catch (Exception e) {
            Toast.makeText(ClientesCons.this, "Erro ao pesquisar. Motivo: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the route panel and re-runs the query, which picks up the route now held by
     * routeInput; the name text is reset to none and the status to "Ativos".
     */
    public void Filtrar(View v) {

        searchPanel.setVisibility(View.GONE);
        pesquisar("", "Ativos");

    }

    /**
     * Clears any previous route before opening RotaClienteCons with acao "BuscarClientesCons", so
     * if no route is filled in meanwhile, the query run by onStart on return has no route filter.
     */
    public void BuscarRotas(View v) {

        routeInput.setText("");
        routeInput.setTag("");
        Intent it = new Intent(this, RotaClienteCons.class);
        it.putExtra("acao", "BuscarClientesCons");
        startActivity((it));

    }

    // convert contact list from database into pdf file
    public void gerarPdf(String nome) throws IOException, k {

        // Writes the report for the current tipo under the internal files directory and keeps the
        // file in pdfFile; failures inside the body are shown as a toast and not passed to the
        // caller.
        try {
            // Creating Document
            File myDir = new File(getFilesDir(), "SyncPos");
            if (!myDir.exists())
                myDir.mkdir();
            // Example: nome "RELCLIENTES" gives SyncPos/RELCLIENTES.PDF; the same name is reused,
            // so each export overwrites the previous one of that kind.
            pdfFile = new File(myDir, nome + ".PDF");
            FileOutputStream fOut = new FileOutputStream(pdfFile);
            e.i.b.j_2 document = new e.i.b.j_2(g0.a);
            Date d = new Date();
            String data = new SimpleDateFormat("dd/MM/yyyy").format(d);
            // Location to save
            b3.E(document, fOut);
            // Open to write
            document.d();
            // Document Settings
            n f = new n(3, 20.0f, 1, null);
            n f2 = new n(3, 18.0f, 1, null);
            n f3 = new n(3, 12.0f, 1, null);
            n f4 = new n(3, 12.0f, -1, null);
            String nomeEmpresa = "Minha Empresa";
            // Only the first row of empresa is read; with no row the heading keeps "Minha
            // Empresa".
            Cursor cur = MainActivity.database.rawQuery("select * from empresa", null);
            if(cur.moveToFirst())
                nomeEmpresa = cur.getString(cur.getColumnIndex("nome"));
            cur.close();
            // paragraph title
            h0 paragrafoCabecalho = new h0();
            paragrafoCabecalho.setAlignment(1);
            i0 cabecalho = tipo.equals("Clientes") ?
                    new i0(Float.NaN, "LISTAGEM DE CLIENTES", f) :
                    new i0(Float.NaN, "LISTAGEM DE FORNECEDORES", f);
            paragrafoCabecalho.add(cabecalho);
            // paragraph "NOME EMPRESA"
            h0 paragrafoEmpresa = new h0();
            paragrafoEmpresa.setAlignment(1);
            i0 nEmpresa = new i0(Float.NaN, nomeEmpresa, f2);
            paragrafoEmpresa.add(nEmpresa);
            // paragraph "Emissão: DATA"
            h0 paragrafoData = new h0();
            paragrafoData.setAlignment(0);
            paragrafoData.setIndentationLeft(10.0f);
            paragrafoData.add(new i0(Float.NaN, "Emissão: " + data, f4));
            // paragraph "(space)"
            h0 paragrafoBranco = new h0();
            paragrafoBranco.setAlignment(1);
            paragrafoBranco.setIndentationLeft(10.0f);
            paragrafoBranco.add(new i0(Float.NaN, " ", f4));
            // line separator
            b_2 divisoria1 = new b_2();
            divisoria1.setLineColor(new e_2(0, 0, 0, 68));
            // ------------- start printing header data -----------
            // define text column size
            float[] columnWidths = new float[]{27f, 30f, 12f, 15f, 16f};
            // Creating a table
            d2 table = new d2(5);
            // setting table full page width
            table.setWidthPercentage(100);
            // setting table cell widths
            table.O(columnWidths);
            // set a cell to add text
            z1 c1 = new z1(new i0(Float.NaN, "Nome", f3));
            z1 c2 = new z1(new i0(Float.NaN, "Endereço", f3));
            z1 c3 = new z1(new i0(Float.NaN, "Cidade", f3));
            z1 c4 = new z1(new i0(Float.NaN, "Celular", f3));
            z1 c5 = new z1(new i0(Float.NaN, "CPF/CNPJ", f3));
            // table cells ( column )
            c1.setBorder(2);
            c2.setBorder(2);
            c3.setBorder(2);
            c4.setBorder(2);
            c5.setBorder(2);
            // Adding cells to table
            table.a(c1);
            table.a(c2);
            table.a(c3);
            table.a(c4);
            table.a(c5);
            // ------------- stop printing header data -----------
            // ------------- start printing top -----------
            // adding items to the document
            document.b(paragrafoCabecalho);
            document.b(paragrafoEmpresa);
            document.b(paragrafoData);
            document.b(paragrafoBranco);
            document.b(divisoria1);
            document.b(table);
            // ------------- stop printing top -----------
            // ------------- start printing clients -----------
            Integer qtde = 0;
            // The report ignores the on-screen search, status and route filters: it always lists
            // every record of the current tipo whose cancelled flag is null, sorted by name.
            String vSql = "select * from clientes where cancelado is null and tipo = ? order by Nome";
            Cursor c = MainActivity.database.rawQuery(vSql, new String[]{tipo});
            if (c.moveToFirst()) {
                // one table row for each record
                do {
                    // Each record gets its own five-column block, built with the same columnWidths
                    // as the caption row and added to the document right after it is filled.
                    d2 table2 = new d2(5);
                    table2.setWidthPercentage(100);
                    table2.O(columnWidths);
                    table2.setSpacingAfter(5f);
                    // qtde counts the records written and feeds the "Registros:" total after the
                    // list; with no active records it stays 0.
                    qtde += 1;
                    // creating a cell to print out text
                    z1 cell1 = new z1(new i0(Float.NaN, c.getString(c.getColumnIndex("Nome")), f4));
                    z1 cell2 = new z1(new i0(Float.NaN, c.getString(c.getColumnIndex("Endereco")) +
                            "  " + c.getString(c.getColumnIndex("Nr")) + "  " +
                            c.getString(c.getColumnIndex("Bairro")) + "  " +
                            c.getString(c.getColumnIndex("CEP")), f4));
                    z1 cell3 = new z1(new i0(Float.NaN, c.getString(c.getColumnIndex("Cidade")), f4));
                    z1 cell4 = new z1(new i0(Float.NaN, c.getString(c.getColumnIndex("Celular")), f4));
                    z1 cell5 = new z1(new i0(Float.NaN, c.getString(c.getColumnIndex("CPF_CNPJ")), f4));
                    // setting table cell borders
                    cell1.setBorder(0);
                    cell2.setBorder(0);
                    cell3.setBorder(0);
                    cell4.setBorder(0);
                    cell5.setBorder(0);
                    // adding tables to the document
                    table2.a(cell1);
                    table2.a(cell2);
                    table2.a(cell3);
                    table2.a(cell4);
                    table2.a(cell5);
                    document.b(table2);
                } while (c.moveToNext());
            }
            c.close();
            // ------------- start printing end calc -----------
            // adding items to the document
            b_2 divisoria = new b_2();
            divisoria.setLineColor(new e_2(0, 0, 0, 68));
            document.b(divisoria);
            // creating a table to separate lines
            d2 table5 = new d2(1);
            // setting table cell ( line ) full page width
            table5.setWidthPercentage(100);
            table5.setSpacingAfter(8.0f);
            table5.setSpacingBefore(8.0f);
            // new cell to print out text
            z1 cell5 = new z1(new i0(Float.NaN, "Registros: " + qtde, f3));
            // setting table cell borders
            cell5.setBorder(0);
            // adding tables to the document
            table5.a(cell5);
            document.b(table5);
            // ------------- stop printing end calc -----------
            // ------------- start printing bottom -----------
            // adding items to the document
            b_2 divisoria2 = new b_2();
            divisoria2.setLineColor(new e_2(0, 0, 0, 68));
            document.b(divisoria2);
            // ------------- stop printing bottom -----------
            document.close();
        } catch (Exception e) {
            Toast.makeText(ClientesCons.this,
                    "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    // display options for the generated pdf file
    public void showPdfOptions() {

        // Offers share, preview or cancel for the file in pdfFile. The local array named items
        // hides the list field of the same name here, and a choice is matched by comparing the
        // tapped label with the string resources.
        try {
            final String[] items = new String[]{getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            AlertDialog.Builder b = new AlertDialog.Builder(ClientesCons.this);
            b.setTitle("PDF gerado, o que deseja fazer?");
            b.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals(getString(R.string.label_email))) {
                        // share the pdf file
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setType("application/pdf");
                            // The URI uses the package name as the FileProvider authority, and the
                            // read-grant flag lets the receiving app open it; the intent is
                            // started only when some app resolves it, otherwise the tap does
                            // nothing.
                            Uri uri = FileProvider.getUriForFile(ClientesCons.this, getPackageName(), pdfFile);
                            intent.setDataAndType(uri, getContentResolver().getType(uri));
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (intent.resolveActivity(getPackageManager()) != null)
                                startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ClientesCons.this,
                                    "Erro ao compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (items[item].equals(getString(R.string.label_preview))) {
                        // open the pdf file in a viewer
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // Unlike sharing, no resolve check is made; if no viewer exists,
                            // startActivity throws and the catch shows a toast.
                            intent.setDataAndType(FileProvider.getUriForFile(ClientesCons.this, getPackageName(), pdfFile),
                                    "application/pdf");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ClientesCons.this,
                                    "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (items[item].equals(getString(R.string.label_cancel)))
                        dialog.dismiss();
                }
            });
            b.show();
        } catch (Exception e) {
            Toast.makeText(ClientesCons.this,
                    "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    // list adapter for clients/suppliers
    public class ClientesAdapter extends BaseAdapter {
        /**
         * Holds the list passed in by pesquisar, the same instance as the activity's items field.
         */
        public LayoutInflater inflater;
        public ArrayList<RelEtiquetasItem> items;

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id; the item click listener fetches the record through
            // getItem instead.
            return position;
        }

        public ClientesAdapter(Context context, ArrayList<RelEtiquetasItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            RelEtiquetasItem vo = items.get(position);
            // A new row is inflated on every call and convertView is never reused, so each row
            // starts from the layout defaults and nothing set for an earlier record carries over.
            convertView = inflater.inflate(R.layout.listview_clientes, null);
            LinearLayout pRota = convertView.findViewById(R.id.p_rota);
            // The route panel starts hidden and is shown below only when the record has a route
            // name.
            pRota.setVisibility(View.GONE);
            // The placeholder row keeps its height but shows nothing, because its views are made
            // invisible rather than removed.
            if (vo.id.equals("")) {
                ((TextView) convertView.findViewById(R.id.txtNome)).setVisibility(View.INVISIBLE);
                ((TextView) convertView.findViewById(R.id.txtCidade)).setVisibility(View.INVISIBLE);
                ((TextView) convertView.findViewById(R.id.txtContato)).setVisibility(View.INVISIBLE);
                ((LinearLayout) convertView.findViewById(R.id.p_endereco)).setVisibility(View.INVISIBLE);
                ((LinearLayout) convertView.findViewById(R.id.p_fone)).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) convertView.findViewById(R.id.txtNome)).setText(vo.nome);
                ((TextView) convertView.findViewById(R.id.txtCidade)).setText(vo.cidade);
                ((TextView) convertView.findViewById(R.id.txtContato)).setText(vo.celular);
                // A "-" city means the record has no city, so the address panel is removed; icon
                // listeners are attached only in browsing mode, so in a picker mode the icons get
                // no click listener.
                if (!vo.cidade.trim().equals("-")) {
                    if (acao.equals(""))
                        ((ImageView) convertView.findViewById(R.id.imgMaps)).setOnClickListener(mapsClickListener);
                } else
                    ((LinearLayout) convertView.findViewById(R.id.p_endereco)).setVisibility(View.GONE);
                if (!vo.celular.trim().equals("")) {
                    if (acao.equals(""))
                        ((ImageView) convertView.findViewById(R.id.imgLigar)).setOnClickListener(callClickListener);
                } else
                    ((LinearLayout) convertView.findViewById(R.id.p_fone)).setVisibility(View.GONE);
                // rota is read only here, after the id test, since the placeholder row never has
                // it set.
                if (!vo.rota.equals("")) {
                    LinearLayout pRotaV = convertView.findViewById(R.id.p_rota);
                    pRotaV.setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.txtRota)).setText(vo.rota);
                }
            }
            // Also runs for the placeholder, whose cancelado is "", so only records flagged "1"
            // get a red name.
            if (vo.cancelado.equals("1"))
                ((TextView) convertView.findViewById(R.id.txtNome)).setTextColor(
                        androidx.core.content.ContextCompat.getColor(ClientesCons.this.getApplicationContext(), R.color.vermelho));
            return convertView;
        }
    }

}
