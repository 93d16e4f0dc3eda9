/*
 * Runs the app's home screen, a one-card dashboard of the chosen month's sales, orders, purchases,
 * receivables, payables and cash flow, read from the local SQLite store, plus the drawer and
 * toolbar menu that open other screens behind per-user permission and plan checks. onCreate seeds
 * default rows on a fresh install, decides whether a login is needed and loads the current month;
 * onStart rebuilds the header, logo, totals and plan state on every return and may start a sync.
 * Syncing runs in SyncTask: it uploads every row whose enviar is null, downloads server changes
 * since the last sync, upserts them with enviar '1', recomputes stock and then marks the uploaded
 * rows as sent. Static fields such as database, formatter, idConta and dialogView are shared with
 * the helpers, listeners and fragments that reach back into this activity.
 */
package com.prirazo.syncpos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.format.MonthSummary;
import app.format.BrUtils;
import app.format.SalesDbHelper;

import app.listeners.MainActivityDateClickListener;
import app.listeners.MainActivityDateFocusListener;
import app.listeners.MainActivityMenuClickListener;
import app.listeners.MenuAcaoFragment;
import app.listeners.DatePickerFocusListener;
import app.listeners.ClearSyncFlagsListener;
import app.listeners.MainNoOpClickListener;
import app.listeners.SaveTokenCallback;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the drawer item listener and the chart selection listener so that drawer taps and
 * pie-slice taps both come back into this activity's methods.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnChartValueSelectedListener{
    /**
     * Account email copied from config.email by startSync just before each sync; SyncTask reads it
     * back through getConta and sends it as the conta field and query parameter.
     */
    public static String conta = "";
    /**
     * Names the sync step in progress; syncRemote overwrites it before each table, so the failure
     * toast in onPostExecute reports the step that was running when the sync stopped.
     */
    public static String statusMessage = "";
    /**
     * Server timestamp taken from the downloaded empresa rows. syncRemote clears it before
     * downloading, and saveLastSync parses it as yyyy-MM-dd HH:mm, so when no empresa row arrives
     * it stays empty and no sync time is saved.
     */
    public static String serverDate = "";
    /**
     * Dialog content currently inflated, shared with the static date picker fragments. It holds
     * the sincronizar layout for the sync dialog or, once onStart opens the validation prompt, the
     * alert_validar_dados layout whose txtdataini and txtdatafim fields those fragments write
     * into.
     */
    public static View dialogView;
    /**
     * True between onStart and onStop; showCompanyUpdateDialog builds its dialog only while this
     * is set.
     */
    public static boolean active;
    /**
     * Prefix placed in front of every id built by generateUniqueId. onCreate replaces this default
     * with config.id_conta, first storing a random four-digit value when that column is null.
     */
    public static String idConta = "1000";
    public static String croppedImageBase64 = "";
    /**
     * Single writable database handle shared statically by this activity, SyncTask and static
     * helpers such as hasPermission; it is assigned in onCreate and assigned again in onStart.
     */
    public static SQLiteDatabase database;
    public static SalesDbHelper dbHelper;
    public static LinearLayout principalLayout;
    /**
     * Shared formatter for currency, month names, dates and zero padding; its currency locale is
     * set from the moeda preference on every onCreate and onStart.
     */
    public static BrUtils formatter = new BrUtils();
    public SummaryAdapter summaryAdapter;
    /**
     * Backing list for listView; loadSummaries rebuilds it on every call with exactly one
     * MonthSummary for the month shown in txtMes.
     */
    public ArrayList<MonthSummary> summaries;
    public LinearLayout footerLayout;
    public TextView txtUsuario;
    public TextView txtEmpresa;
    public LinearLayout avaliacaoLayout;
    public Button btnComprar;
    public SwipeRefreshLayout refreshLayout;
    public ImageView imgLogo;
    public TextView txtMes;
    public androidx.appcompat.app.AlertDialog alertDialog;
    public ListView listView;
    /**
     * Zero-based month as Calendar returns it, so 0 is January and 11 is December; -1 means no
     * month chosen yet, and BindMonth then fills mes and ano with today's month and year.
     */
    public int mes = -1;
    public int ano = 0;
    /**
     * atualizar_pendente is raised after first-run seeding or when a sync starts with no saved
     * sync time; redirecionar_pendente is raised by restartIntro. redirectToLoginIfNeeded reads
     * and clears both after a successful sync to decide whether Login must open.
     */
    public boolean atualizar_pendente = false, redirecionar_pendente = false;

    /**
     * Builds the screen and then prepares data in a fixed order: seed defaults when config is
     * empty, decide whether Login must open, make sure an account id exists, and only then bind
     * the month, because loadSummaries queries tables that the seeding step may have just filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        //obter configuração de uso
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string comes back when the moeda preference was never set; it is passed to
        // setCurrencyLocale unchanged.
        String moeda = prefs.getString("moeda", "");
        //ajustar formato
        formatter.setCurrencyLocale(moeda);
        //iniciar analytics
        FirebaseAnalytics.getInstance(this);
        // The toolbar becomes the action bar below, so onCreateOptionsMenu inflates its menu into
        // it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        Context context = getApplicationContext();
        //estilo do título da toolbar
        toolbar.setTitleTextAppearance(context, R.style.text_action_bar_main);
        setSupportActionBar(toolbar);
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; it must be registered as the
        // drawer listener before syncState so the icon matches the drawer's initial open or closed
        // state.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        //sincronizar indicador do menu lateral com o estado do drawer
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are delivered to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);
        // The user label, company label and logo live in the drawer header, not in the main
        // layout, so they are looked up through the header view rather than through findViewById
        // on the activity.
        View header = navigationView.getHeaderView(0);

        txtUsuario = (TextView) header.findViewById(R.id.txtUsuarioInicio);
        txtEmpresa = (TextView) header.findViewById(R.id.txtEmpresaInicio);
        imgLogo = (ImageView) header.findViewById(R.id.imglogo);
        avaliacaoLayout = (LinearLayout) findViewById(R.id.PAvaliar);
        principalLayout = (LinearLayout) findViewById(R.id.PPrincipal);
        btnComprar = (Button) findViewById(R.id.btnComprar);
        txtMes = findViewById(R.id.Mes);
        refreshLayout =  findViewById(R.id.sync_RefreshLayout);
        listView =  findViewById(R.id.list);
        footerLayout = (LinearLayout) findViewById(R.id.PFooter);
        // The header user name starts blank; onStart fills it from the automatic user or from
        // config.login.
        txtUsuario.setText("");
        // The trial banner and footer stay hidden until checkPlan decides the plan state in
        // onStart.
        avaliacaoLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);


        //criar banco
        dbHelper = new SalesDbHelper(this);
        // getWritableDatabase opens the store and lets SalesDbHelper create or upgrade the schema
        // before any query below runs.
        database = dbHelper.getWritableDatabase();
        //primeiro acesso, criar empresa, clientes e produtos padrão
        try{
            boolean existeEmpresa = false;
            // An empty config table marks a fresh install; if any config row exists, the whole
            // seeding block is skipped.
            String sql = "select * from config";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                existeEmpresa = true;
            }
            c.close();
            if (!existeEmpresa) {
                // Each seed insert sits in its own try, so a failure such as an _id that already
                // exists only skips that insert and the remaining defaults are still written.
                try {
                    //inserir empresa
                    String sql_empresa = "insert into empresa" +
                            "(nome,razao,fone,cnpj,ie,im,cnae,cep,endereco,numero,bairro,cidade,estado,codIBGE,CRT,_id,enviar)" +
                            "values" +
                            "('','','','','','','','','','','','','','','',1,0)";
                    // Seeded rows carry enviar = 0, which sync treats as already sent, so these
                    // local defaults are never uploaded; only rows whose enviar is null are
                    // collected by syncRemote.
                    database.execSQL(sql_empresa);
                } catch (Exception ex) {
                }
                //inserir configuração inicial
                insertDefaultConfig();
                // The cash method gets an explicit _id of 1; the term method below is inserted
                // without an _id, leaving the table to assign it.
                try {
                    //inserir forma pagamento
                    String sql_forma = "insert into forma_pagamento " +
                            "(_id,descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa)" +
                            "values" +
                            "(1,'Dinheiro','Dinheiro','0','0','','','','')";
                    database.execSQL(sql_forma);
                    // forma_padrao is '1' on the term method and '0' on cash, so the term method
                    // is the one flagged as default.
                    sql_forma = "insert into forma_pagamento " +
                            "(descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa)" +
                            "values" +
                            "('Prazo','Prazo','1','0','','','','')";
                    database.execSQL(sql_forma);
                } catch (Exception ex) {
                }
                // The default customer and the default supplier share the clientes table, told
                // apart by tipo ('Clientes' or 'Fornecedores'), with fixed ids 1 and 2.
                try {
                    //inserir cliente
                    String sql_clientes = "insert into " +
                            "clientes " +
                            "(_id,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,CodEmpresa,tipo,enviar)" +
                            "values" +
                            "(1,'Cliente Padrão','Cliente Padrão','','','','','','','','','','','','','','','','Clientes',0)";
                    database.execSQL(sql_clientes);
                } catch (Exception ex) {
                }
                // The supplier uses _id 2 so it cannot clash with the default customer inserted
                // just above.
                try {
                    //inserir fornecedor
                    String sql_clientes = "insert into " +
                            "clientes " +
                            "(_id,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,CodEmpresa,tipo,enviar)" +
                            "values" +
                            "(2,'Fornecedor Padrão','Fornecedor Padrão','','','','','','','','','','','','','','','','Fornecedores',0)";
                    database.execSQL(sql_clientes);
                } catch (Exception ex) {
                }

                // Default product and default service share the produtos table, told apart by
                // tipo, with ids 1 and 2; both start at zero stock, cost 1 and price 1.
                try {
                    //inserir produto
                    String sql_produto = "insert into " +
                            "produtos" +
                            "(_id,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,ncm,cest,peso_liquido,peso_bruto,tipo,codempresa,origem,cfop,cst,modBC,aliquota_icms,reducao_icms,modBCST,MVA,reducao_st,aliquota_st,cst_ipi,aliquota_ipi,cst_pis,aliquota_pis,cst_cofins,aliquota_cofins,enviar)" +
                            "values" +
                            "(1,'1','Produto Padrão','Selecione um grupo','Un',0,1,0,1,'','','',0,0,'Produtos','','','','','0',0,0,'0',0,0,0,'0',0,'0',0,'',0,0)";
                    database.execSQL(sql_produto);
                } catch (Exception ex) {
                }

                try {
                    //inserir serviço
                    String sql_produto = "insert into " +
                            "produtos" +
                            "(_id,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,ncm,cest,peso_liquido,peso_bruto,tipo,codempresa,origem,cfop,cst,modBC,aliquota_icms,reducao_icms,modBCST,MVA,reducao_st,aliquota_st,cst_ipi,aliquota_ipi,cst_pis,aliquota_pis,cst_cofins,aliquota_cofins,enviar)" +
                            "values" +
                            "(2,'2','Serviço Padrão','Selecione um grupo','Un',0,1,0,1,'','','',0,0,'Serviços','','','','','0',0,0,'0',0,0,0,'0',0,'0',0,'',0,0)";
                    database.execSQL(sql_produto);
                } catch (Exception ex) {
                }
                // Cash desk and bank are inserted in one try, so if the first insert fails the
                // bank row is not written either.
                try {
                    //inserir caixa
                    String sql_caixa = "insert into " +
                            "banco_caixa " +
                            "(_id, descricao, ativo, enviar) " +
                            "values " +
                            "(1, 'Caixa de Vendas', '1', 0)";
                    database.execSQL(sql_caixa);
                    //inserir banco
                    sql_caixa = "insert into " +
                            "banco_caixa " +
                            "(_id, descricao, ativo, enviar) " +
                            "values " +
                            "(2, 'Banco Padrão', '1', 0)";
                    database.execSQL(sql_caixa);
                } catch (Exception ex) {
                }
                //inserir tipos de contas
                insertAccountTypes();

                // The default carrier starts with an empty phone and the placeholder 'Estado' as
                // its plate state.
                try {
                    //inserir transporte
                    String sql_transporte = "insert into " +
                            "transporte " +
                            "(_id,nome,cnpj,ie,cep,endereco,nr,bairro,cidade,estado,telefone,placa,uf_placa,CodEmpresa,enviar)" +
                            "values" +
                            "(1,'Transporte Padrão','','','','','','','','','','','Estado','',0)";
                    database.execSQL(sql_transporte);
                } catch (Exception ex) {
                }
                // Raised so that the first successful sync calls redirectToLoginIfNeeded, which
                // opens Login once synced users exist and none is automatic.
                atualizar_pendente = true;
            }
        }catch (Exception ex){

        }

        //exigir login quando não houver usuário logado
        if(Login.loggedIn.equals("")) {
            // Runs only while Login.loggedIn is empty. With biometrics enabled Login always opens;
            // otherwise Login opens only when active users exist and none is flagged automatic;
            // with no active users at all the home screen stays open.
            try {
                //permitir auto login
                SharedPreferences prefs_biometria = PreferenceManager.getDefaultSharedPreferences(this);
                // Read from the default shared preferences, unlike the plan flags that checkPlan
                // reads from this activity's private preferences.
                Boolean biometria = prefs_biometria.getBoolean("biometria", false);
                if (biometria) {
                    //permitir biometria
                    Intent i = new Intent(this, Login.class);
                    startActivity(i);
                    // finish closes this instance, so pressing back in Login does not return to a
                    // home screen that skipped the login.
                    finish();
                }else {
                    boolean existe = false;
                    // Users with a non-null cancelado do not count, so an install whose users were
                    // all cancelled behaves as if it had none.
                    String sql = "select nome from usuarios where cancelado is null";
                    Cursor c = database.rawQuery(sql, null);
                    if (c.moveToFirst()) {
                        existe = true;
                    }
                    c.close();
                    if (existe) {
                        // An automatic user stands for a device that opens without asking for
                        // credentials.
                        String sql_automatico = "select nome from usuarios where automatico = '1' and cancelado is null";
                        Cursor c2 = database.rawQuery(sql_automatico, null);
                        // An automatic user exists, so no login is asked for; onStart later writes
                        // that user's name into config.login.
                        if (c2.moveToFirst()) {
                            c2.close();
                        } else {
                            Intent i = new Intent(this, Login.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Ensures an account id exists before anything builds record ids; a config row whose
        // id_conta is null gets a random value here.
        try {
            String sql_id_conta = "select id_conta from config";
            Cursor c = database.rawQuery(sql_id_conta, null);
            if (c.moveToFirst()) {
                // Only a null id_conta triggers generation; an empty string is kept as it is.
                if (c.getString(c.getColumnIndex("id_conta")) == null) {
                    Random rand = new Random();
                    // nextInt(8001) returns 0 to 8000, so n ranges over 1000 to 9000 and always
                    // has four digits; a draw of 0 gives 1000 and a draw of 8000 gives 9000.
                    int n = rand.nextInt(8001) + 1000;
                    // The update has no where clause, so every config row receives the value; the
                    // rest of the file treats config as a single-row table.
                    String sql = "update config set id_conta = '" + n + "'";
                    database.execSQL(sql);
                }
            }
            c.close();
        } catch (Exception ex) {
        }
        //verificar id da conta
        String contaId;
        try {
            // coalesce turns a null id_conta into an empty string, so the read itself never
            // returns null.
            String sql = "select coalesce(id_conta, '')as id_conta from config";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                contaId = c.getString(c.getColumnIndex("id_conta"));
            } else {
                // No config row at all falls back to the default prefix 1000.
                c.close();
                contaId = "1000";
            }
        } catch (Exception ex) {
            Context context2 = getApplicationContext();
            Toast.makeText(context2, "Erro ao buscar id da conta. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            contaId = "1000";
        }
        // Every id that generateUniqueId builds from here on starts with this value.
        idConta = contaId;


        //carregar mês atual ao iniciar programa
        BindMonth();

        // Inflated early so dialogView is never null before showBackupDialog or the validation
        // prompt replaces it.
        dialogView = getLayoutInflater().inflate(R.layout.sincronizar, null);
        // Writes plano_site from the empresa subscription fields before onStart's checkPlan reads
        // that preference.
        checkSubscription();
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.btnAcao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the action menu sheet under the tag botao_acao.
                new MenuAcaoFragment().show(getSupportFragmentManager(), "botao_acao");
            }
        });
        //arrastar para sincronizar
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // startSync returns false when there is no account email or no network; the
                // spinner that the swipe gesture already showed is switched off here, while a
                // started sync is stopped later by onPostExecute.
                if (!startSync()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Request code 200 is used for every launch of the premiumNovo plan screen; coming back from
     * it starts a sync so a new subscription state is pulled from the server, unless a sync is
     * already running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts, so even leaving the plan screen without buying triggers a sync.
        if (requestCode == 200) {
            //sincronizar ao retornar da tela premium
            if (!refreshLayout.isRefreshing() && !startSync()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // Other request codes get the framework's default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates the toolbar menu and hides or shows items from the logged user's rights and from
     * whether an automatic user exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //carregar menu
        getMenuInflater().inflate(R.menu.main, menu);

        //ocultar menus que não podem ser acessados
        if (hasPermission("config")==false) menu.findItem(R.id.config).setVisible(false);
        //exibir opção usuário quando não houver usuário automático
        boolean semAutomatico = false;
        // The usuario item is made visible only when no active user is flagged automatic; with an
        // automatic user, or if the query fails, it keeps the visibility declared in the menu
        // resource.
        try {
            String sql = "select nome from usuarios where automatico = '1' and cancelado is null";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                c.close();
            } else {
                semAutomatico = true;
            }
        } catch (Exception ex) {

        }
        // Returning true makes the menu show.
        if (semAutomatico) menu.findItem(R.id.usuario).setVisible(true);
        return true;
    }

    /**
     * Returns whether premium-only screens may open. It reads plano_site, written by
     * checkSubscription, and avaliacao, written by updateTrialButton, both defaulting to true when
     * never written. Premium returns true; non-premium during the trial shows the buy banner and
     * returns true; otherwise it shows the banner, adds a snackbar when showMsg is set, and
     * returns false.
     */
    public boolean checkPlan(boolean showMsg) {
        //ocultar avaliação
        avaliacaoLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        //verificar assinatura
        boolean bolPremium = getPreferences(Context.MODE_PRIVATE).getBoolean("plano_site", true);
        boolean bolAvaliacao = getPreferences(Context.MODE_PRIVATE).getBoolean("avaliacao", true);


        //inscrever para assinantes
        unsubscribeTopic("usuario_premium");
        unsubscribeTopic("usuario_nao_premium");
        // Premium leaves the banner and footer hidden, since they were reset to gone at the top of
        // this method.
        if (bolPremium) {
            //premium
            subscribeTopic("usuario_premium");
            return true;
        } else {
            //não premium
            subscribeTopic("usuario_nao_premium");
            //definir avaliação
            if (bolAvaliacao) {
                //período de avaliação: exibir comprar e permitir acesso
                avaliacaoLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                // During the trial, access is allowed but the buy footer stays visible as a
                // reminder.
                return true;
            } else {
                //exibir comprar
                avaliacaoLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                if (showMsg) {
                    // The snackbar action opens the plan screen with request code 200, so coming
                    // back from it runs a sync through onActivityResult.
                    Snackbar snackbar = Snackbar.make(principalLayout, "O período de avaliação acabou...", Snackbar.LENGTH_LONG);

                    snackbar.setAction("Conferir Planos", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), premiumNovo.class);
                            startActivityForResult(i, 200);
                        }
                    });
                    snackbar.show();
                }
                // False tells callers such as the card and drawer handlers to open nothing.
                return false;
            }
        }
    }
    //Comprar - abrir tela de assinatura
    public void Comprar(View view) {
        // Bound to the layout's buy button and also called with a null view from the drawer; the
        // view is not used, and request code 200 makes onActivityResult sync on return.
        Intent i = new Intent(this, premiumNovo.class);
        startActivityForResult(i, 200);
    }

    // utilizando parâmetros personalizados no layout inicial
    public class SummaryAdapter extends BaseAdapter {

        /**
         * Rows shown by listView; loadSummaries always passes a list holding one MonthSummary, so
         * the list shows a single card.
         */
        public ArrayList<MonthSummary> items;
        public LayoutInflater inflater;

        //construtor
        public SummaryAdapter(Context context, ArrayList<MonthSummary> results) {
            items = results;
            // The inflater is taken from the context given at construction, which is this
            // activity.
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id because the rows have no database key.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, which costs little with a
         * single row. Figures are shown only when the logged user holds opcoes_fiscais; otherwise
         * every field shows a dash with a hidden-eye icon and the chart receives zeros, which
         * hides its card.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthSummary current = items.get(position);

            // Inflating with a null parent means the row's root layout parameters from the XML are
            // not applied by a parent.
            convertView = inflater.inflate(R.layout.listview_main, null);

            //exibir totais somente com permissão de opções fiscais
            boolean permissao = false;
            // hasPermission queries the database, so the check is repeated each time the row is
            // redrawn.
            permissao = hasPermission("opcoes_fiscais");

            //exibir totais
            if (permissao) {
                ((TextView) convertView.findViewById(R.id.txtQtdeVendas)).setText(current.qtdeVendas);
                ((TextView) convertView.findViewById(R.id.txtQtdePedidos)).setText(current.qtdePedidos);
                ((TextView) convertView.findViewById(R.id.txtValorVendas)).setText(current.valorVendas);
                ((TextView) convertView.findViewById(R.id.txtValorPedidos)).setText(current.valorPedidos);
                //compras
                ((TextView) convertView.findViewById(R.id.txtQtdeCompras)).setText(current.qtdeEntradas);
                ((TextView) convertView.findViewById(R.id.txtValorCompras)).setText(current.valorEntradas);
                //a-receber
                ((TextView) convertView.findViewById(R.id.txtReceber)).setText(current.aReceber);
                ((TextView) convertView.findViewById(R.id.txtReceberQuitado)).setText(current.receberQuitado);
                //a-pagar
                ((TextView) convertView.findViewById(R.id.txtPagar)).setText(current.aPagar);
                ((TextView) convertView.findViewById(R.id.txtPagarQuitado)).setText(current.pagarQuitado);

                ((TextView) convertView.findViewById(R.id.txtSaldo)).setText(current.saldo);

                // Passes the formatted paid-in and paid-out strings; populateChart parses them
                // back into numbers with formatter.parseMoney.
                populateChart(convertView, current.receberQuitado, current.pagarQuitado);
            } else {
                ((TextView) convertView.findViewById(R.id.txtQtdeVendas)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtQtdeVendas)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtQtdePedidos)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtQtdePedidos)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtValorVendas)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtValorVendas)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtValorPedidos)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtValorPedidos)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                //compras
                ((TextView) convertView.findViewById(R.id.txtQtdeCompras)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtQtdeCompras)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtValorCompras)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtValorCompras)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                //a-receber
                ((TextView) convertView.findViewById(R.id.txtReceber)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtReceber)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtReceberQuitado)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtReceberQuitado)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                //a-pagar
                ((TextView) convertView.findViewById(R.id.txtPagar)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtPagar)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                ((TextView) convertView.findViewById(R.id.txtPagarQuitado)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtPagarQuitado)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);
                //saldo
                ((TextView) convertView.findViewById(R.id.txtSaldo)).setText("-");
                ((TextView) convertView.findViewById(R.id.txtSaldo)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.baseline_visibility_off_black_18);

                // Zero for both amounts makes populateChart hide the chart card, so no figures
                // appear through the chart either.
                populateChart(convertView, "0", "0");
            }

            return convertView;
        }

    }
    //exibir mês selecionado (ou atual) e carregar resumo
    public final void BindMonth() {
        // The label set here is the source that loadSummaries and the card handlers parse month
        // and year back from, so it must keep the shape month name, one space, four-digit year.
        try {
            // Only the first call sees -1; IncMes and DecMes always leave a real month.
            if (mes == -1) {
                GregorianCalendar cal = new GregorianCalendar();
                mes = cal.get(Calendar.MONTH);
                ano = cal.get(Calendar.YEAR);
            }
            // mes is zero-based while monthNameLong is given mes + 1, so January (0) is passed as
            // 1.
            txtMes.setText(formatter.monthNameLong(mes + 1) + " " + ano);
            // Totals are reloaded after the label changes because loadSummaries reads the month
            // from txtMes, not from mes and ano.
            loadSummaries();
        } catch (Exception ex) {
            Toast.makeText(this, "Erro consultar mês: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    //carregar totais do mês selecionado
    public final void loadSummaries() {
        // Builds one MonthSummary from eight aggregate queries bounded to the month in txtMes.
        // Dates are compared as text in yyyyMMdd form, from year + MM + '01' to year + MM + '31',
        // so for a label with 'Março' MM is '03'. Day 31 serves as the upper bound for every
        // month, since under text order it is at or above every yyyyMMdd day of that month.
        String sql;
        try {
            // A new list replaces the old one, so the adapter built at the end holds only this
            // month.
            summaries = new ArrayList<MonthSummary>();
            MonthSummary summary;
            //reset value
            summary = new MonthSummary();
            String month_label = txtMes.getText().toString();
            // The year is the last four characters and the month name is everything before the
            // space that precedes it, hence length - 5; for 'Março', a space and a four-digit
            // year, dropping five characters leaves 'Março'.
            String year = month_label.substring(month_label.length() - 4, month_label.length());
            // Sales count only rows whose status is CONFIRMADA; the next query reads the same
            // table with status PEDIDO to count orders.
            sql = "select count(vendas._id)as qtde_vendas, sum(vendas.valor_final)as valor_vendas from vendas" +
                    " where vendas.data >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and vendas.data <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'" +
                    " and vendas.status = 'CONFIRMADA'";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                String qtde_vendas;
                // count never returns null, but sum does when no row matches, so a null total
                // becomes "0" before formatting; the count is kept as text.
                qtde_vendas = (c.getString(c.getColumnIndex("qtde_vendas")) != null) ? c.getString(c.getColumnIndex("qtde_vendas")) : "0";
                // The sum is read as text and parsed to Double so currencyFormat can format it in
                // the configured locale.
                Double valor_vendas = Double.parseDouble((c.getString(c.getColumnIndex("valor_vendas")) != null) ? c.getString(c.getColumnIndex("valor_vendas")) : "0");
                summary.qtdeVendas = qtde_vendas;
                summary.valorVendas = BrUtils.currencyFormat.format(valor_vendas);
            }
            c.close();

            //pedidos
            sql = "select count(vendas._id)as qtde_vendas, sum(vendas.valor_final)as valor_vendas from vendas" +
                    " where vendas.data >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and vendas.data <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'" +
                    " and vendas.status = 'PEDIDO'";
            // Orders live in vendas and differ from sales only by status PEDIDO.
            c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                String qtde_vendas;
                qtde_vendas = (c.getString(c.getColumnIndex("qtde_vendas")) != null) ? c.getString(c.getColumnIndex("qtde_vendas")) : "0";
                Double valor_vendas = Double.parseDouble((c.getString(c.getColumnIndex("valor_vendas")) != null) ? c.getString(c.getColumnIndex("valor_vendas")) : "0");
                summary.qtdePedidos = qtde_vendas;
                summary.valorPedidos = BrUtils.currencyFormat.format(valor_vendas);
            }
            c.close();
            //compras
            sql = "select count(entrada._id)as qtde_entradas, sum(entrada.valor_final)as valor_entradas from entrada" +
                    " where entrada.data >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and entrada.data <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'" +
                    " and entrada.status = 'CONFIRMADA'";
            // Purchases come from the entrada table, again counting only status CONFIRMADA.
            c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                String qtde_entradas;
                qtde_entradas = (c.getString(c.getColumnIndex("qtde_entradas")) != null) ? c.getString(c.getColumnIndex("qtde_entradas")) : "0";
                Double valor_entradas = Double.parseDouble((c.getString(c.getColumnIndex("valor_entradas")) != null) ? c.getString(c.getColumnIndex("valor_entradas")) : "0");
                summary.qtdeEntradas = qtde_entradas;
                summary.valorEntradas = BrUtils.currencyFormat.format(valor_entradas);
            }
            c.close();

            //Contas a Receber (em aberto)
            String sql_receber = "select coalesce(sum(receber.valor), 0) - coalesce(sum(receber.valor_pago), 0) as a_receber from receber" +
                    " where receber.cancelado is null" +
                    " and receber.vencimento >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and receber.vencimento <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'" +
                    " and receber.pagamento = ''";

            // Open receivables: amount minus amount paid over non-cancelled titles due this month
            // whose pagamento is an empty string, so only titles without a payment date are
            // included.
            c = database.rawQuery(sql_receber, null);
            if (c.moveToFirst()) {
                Double a_receber;
                // A negative open balance, for example 100 due and 120 paid giving -20, is
                // displayed as 0.
                a_receber = Double.parseDouble((c.getString(c.getColumnIndex("a_receber")) != null) && (Double.parseDouble(c.getString(c.getColumnIndex("a_receber"))) >= 0) ? c.getString(c.getColumnIndex("a_receber")) : "0");
                summary.aReceber = BrUtils.currencyFormat.format(a_receber);
            }
            c.close();

            //Contas a Receber (quitado)
            sql_receber = "select sum(R.valor_pago)as pago from receber_aux R" +
                    " where R.cancelado is null" +
                    " and R.pagamento >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and R.pagamento <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'";
            // Settled receivables are read from receber_aux and bounded by payment date rather
            // than due date, so a title due in another month counts in the month it was paid.
            c = database.rawQuery(sql_receber, null);
            if (c.moveToFirst()) {
                Double pago;
                pago = Double.parseDouble((c.getString(c.getColumnIndex("pago")) != null) ? c.getString(c.getColumnIndex("pago")) : "0");
                summary.receberQuitado = BrUtils.currencyFormat.format(pago);
            }
            c.close();

            //Contas a Pagar (em aberto)
            String sql_pagar = "select coalesce(sum(pagar.valor), 0) - coalesce(sum(pagar.valor_pago), 0) as a_pagar from pagar" +
                    " where pagar.cancelado is null" +
                    " and pagar.vencimento >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and pagar.vencimento <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'" +
                    " and pagar.pagamento = ''";
            // Open payables mirror the receivables query over pagar, with the same empty-pagamento
            // rule and negative results shown as 0.
            c = database.rawQuery(sql_pagar, null);
            if (c.moveToFirst()) {
                Double a_pagar;
                a_pagar = Double.parseDouble((c.getString(c.getColumnIndex("a_pagar")) != null) && (Double.parseDouble(c.getString(c.getColumnIndex("a_pagar"))) >= 0) ? c.getString(c.getColumnIndex("a_pagar")) : "0");
                summary.aPagar = BrUtils.currencyFormat.format(a_pagar);
            }
            c.close();

            //Contas a Pagar (quitado)
            sql_pagar = "select sum(P.valor_pago)as pago from pagar_aux P" +
                    " where P.cancelado is null" +
                    " and P.pagamento >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and P.pagamento <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'";
            // Settled payables come from pagar_aux, bounded by payment date like the receivables
            // above.
            c = database.rawQuery(sql_pagar, null);
            if (c.moveToFirst()) {
                Double pago;
                pago = Double.parseDouble((c.getString(c.getColumnIndex("pago")) != null) ? c.getString(c.getColumnIndex("pago")) : "0");
                summary.pagarQuitado = BrUtils.currencyFormat.format(pago);
            }
            c.close();

            //Saldo (caixa/banco)
            String sql_saldo = " and mov_caixa.data >= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "01" + "'" +
                    " and mov_caixa.data <= '" + year + monthToNumber(month_label.substring(0, month_label.length() - 5)) + "31" + "'";
            // The appended space keeps the query text separated if more conditions are added after
            // the date filter.
            sql_saldo += " ";
            // The join with tipo_conta and banco_caixa keeps only movements whose account type and
            // cash or bank account exist; cancelled movements are left out.
            String sql_movcaixa = "select sum(mov_caixa.entrada)as entrada, sum(mov_caixa.saida)as saida from mov_caixa,tipo_conta,banco_caixa" +
                    " where mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id " + sql_saldo;

            c = database.rawQuery(sql_movcaixa, null);
            if (c.moveToFirst()) {
                Double entrada, saida;
                entrada = (c.getString(c.getColumnIndex("entrada")) != null) ? Double.parseDouble(c.getString(c.getColumnIndex("entrada"))) : 0.00;
                saida = (c.getString(c.getColumnIndex("saida")) != null) ? Double.parseDouble(c.getString(c.getColumnIndex("saida"))) : 0.00;

                // The balance is the month's net cash flow, not a running account balance: 500 in
                // and 320 out gives 180.
                Double saldo = entrada - saida;

                summary.saldo = BrUtils.currencyFormat.format(saldo);

            }
            c.close();

            // A new adapter is created on each call and set on the list, which redraws the card
            // and re-checks the opcoes_fiscais permission.
            summaries.add(summary);
            summaryAdapter = new SummaryAdapter(this, summaries);
            listView.setAdapter(summaryAdapter);
        } catch (Exception ex) {
            Toast.makeText(this, "Erro bloco inicial: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a full Portuguese month name to its two-digit number. Matching is exact and
     * case-sensitive, so it relies on the names that formatter.monthNameLong writes into txtMes;
     * an unknown name returns an empty string, which leaves the MM part out of the date bounds
     * callers build.
     */
    public final String monthToNumber(String month) {
        String retorno = "";
        if (month.equals("Janeiro")) {
            retorno = "01";
        } else if (month.equals("Fevereiro")) {
            retorno = "02";
        } else if (month.equals("Março")) {
            retorno = "03";
        } else if (month.equals("Abril")) {
            retorno = "04";
        } else if (month.equals("Maio")) {
            retorno = "05";
        } else if (month.equals("Junho")) {
            retorno = "06";
        } else if (month.equals("Julho")) {
            retorno = "07";
        } else if (month.equals("Agosto")) {
            retorno = "08";
        } else if (month.equals("Setembro")) {
            retorno = "09";
        } else if (month.equals("Outubro")) {
            retorno = "10";
        } else if (month.equals("Novembro")) {
            retorno = "11";
        } else if (month.equals("Dezembro")) {
            retorno = "12";
        }

        return retorno;
    }

    //Permitir clique individual nos cards, vendas
    public void CliqueCardVendas(View view) {
        // Card taps pass the shown month as a two-digit string extra mes and a four-digit string
        // extra ano, both parsed back from txtMes.
        if (hasPermission("vendas")) {
            Intent i = new Intent(this, VendasCons.class);
            //enviar mês e ano selecionado
            String month_label = txtMes.getText().toString();
            // This local mes is the text month and shadows the activity's zero-based int field of
            // the same name.
            String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
            String ano = month_label.substring(month_label.length() - 4, month_label.length());
            i.putExtra("mes", mes);
            i.putExtra("ano", ano);
            startActivity(i);
        } else {
            Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
        }
    }

    //Permitir clique individual nos cards, compras
    public void CliqueCardCompras(View view) {
        // The purchases card opens EntradaCons for the shown month when the user holds compras; no
        // plan check applies.
        if (hasPermission("compras")) {
            Intent i = new Intent(this, EntradaCons.class);
            //enviar mês e ano selecionado
            String month_label = txtMes.getText().toString();
            String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
            String ano = month_label.substring(month_label.length() - 4, month_label.length());
            i.putExtra("mes", mes);
            i.putExtra("ano", ano);
            startActivity(i);
        } else {
            Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
        }
    }

    //Permitir clique individual nos cards, pedidos
    public void CliqueCardPedidos(View view) {
        // Orders reuse VendasCons; the extra pedidos=SIM is what makes it list sales with status
        // PEDIDO.
        if (hasPermission("pedidos")) {
            Intent i = new Intent(this, VendasCons.class);
            //enviar mês e ano selecionado
            String month_label = txtMes.getText().toString();
            String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
            String ano = month_label.substring(month_label.length() - 4, month_label.length());
            i.putExtra("mes", mes);
            i.putExtra("ano", ano);
            //listar vendas com status igual a pedido
            i.putExtra("pedidos", "SIM");
            startActivity(i);
        } else {
            Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
        }
    }

    //Permitir clique individual nos cards, banco/caixa
    public void CliqueCardBancoCaixa(View view) {
        //caixa/banco - requer assinatura premium
        if (checkPlan(true)) {
            // The plan is checked before the permission, so once the trial is over the plans
            // snackbar appears even for users without mov_contas, and nothing opens.
            if (hasPermission("mov_contas")) {
                Intent i = new Intent(this, MovCaixaCons.class);
                //enviar mês e ano selecionado
                String month_label = txtMes.getText().toString();
                String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
                String ano = month_label.substring(month_label.length() - 4, month_label.length());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                startActivity(i);
            } else {
                Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Opção premium, Conta a Pagar (Aberto)
    public void card_pagar(View view) {
        // The four account cards open one screen per side and differ only in filtro_card: pagar or
        // pagar_quitado for ContasPagarCons, receber or receber_quitado for ContasReceberCons.
        if (checkPlan(true)) {
            //apenas usuários autorizados
            if (hasPermission("pagar")) {
                Intent i = new Intent(this, ContasPagarCons.class);
                //enviar mês e ano selecionado
                String month_label = txtMes.getText().toString();
                String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
                String ano = month_label.substring(month_label.length() - 4, month_label.length());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                //filtro de listagem
                i.putExtra("filtro_card", "pagar");
                startActivity(i);
            } else {
                Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Opção premium, Conta a Pagar (Quitado)
    public void card_pagar_quitado(View view) {
        // Same checks as card_pagar; filtro_card pagar_quitado asks for settled payables.
        if (checkPlan(true)) {
            //apenas usuários autorizados
            if (hasPermission("pagar")) {
                Intent i = new Intent(this, ContasPagarCons.class);
                //enviar mês e ano selecionado
                String month_label = txtMes.getText().toString();
                String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
                String ano = month_label.substring(month_label.length() - 4, month_label.length());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                //filtro de listagem
                i.putExtra("filtro_card", "pagar_quitado");
                startActivity(i);
            } else {
                Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Opção premium, Conta a Receber (Aberto)
    public void card_receber(View view) {
        // Receivables cards need both the premium check and the receber permission.
        if (checkPlan(true)) {
            //apenas usuários autorizados
            if (hasPermission("receber")) {
                Intent i = new Intent(this, ContasReceberCons.class);
                //enviar mês e ano selecionado
                String month_label = txtMes.getText().toString();
                String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
                String ano = month_label.substring(month_label.length() - 4, month_label.length());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                //filtro de listagem
                i.putExtra("filtro_card", "receber");
                startActivity(i);
            } else {
                Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Opção premium, Conta a Receber (Quitado)
    public void card_receber_quitado(View view) {
        // Same as card_receber with filtro_card receber_quitado for settled receivables.
        if (checkPlan(true)) {
            //apenas usuários autorizados
            if (hasPermission("receber")) {
                Intent i = new Intent(this, ContasReceberCons.class);
                //enviar mês e ano selecionado
                String month_label = txtMes.getText().toString();
                String mes = monthToNumber(month_label.substring(0, month_label.length() - 5));
                String ano = month_label.substring(month_label.length() - 4, month_label.length());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                //filtro de listagem
                i.putExtra("filtro_card", "receber_quitado");
                startActivity(i);
            } else {
                Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //"incrementar"
    public void IncMes(View view) {
        // Wraps December (11) forward to January (0) of the next year before rebinding; otherwise
        // it moves one month ahead in the same year.
        if (mes == 11) {
            mes = 0;
            ano++;
        } else {
            mes++;
        }
        BindMonth();
    }

    //"decrementar"
    public void DecMes(View view) {
        // Wraps January (0) back to December (11) of the previous year; otherwise it moves one
        // month back.
        if (mes == 0) {
            mes = 11;
            ano--;
        } else {
            mes--;
        }
        BindMonth();
    }

    //montar gráfico de receitas e despesas quitadas
    public boolean populateChart(View chartView, String receitasQuitado, String despesasQuitado) {

        // Sets up the pie chart inside a summary row. The two strings are currency text from
        // loadSummaries and are parsed back with formatter.parseMoney; when both amounts are zero
        // the card is hidden but the chart is still configured. It always returns true.
        FrameLayout card = (CardView) chartView.findViewById(R.id.card_grafico);


        PieChart mChart = (PieChart) chartView.findViewById(R.id.chart_receita_despesa);

        // Amounts are narrowed to float because chart entries store float values.
        float receitas = (float) formatter.parseMoney(receitasQuitado);
        float despesas = (float) formatter.parseMoney(despesasQuitado);

        //ocultar card sem receitas/despesas
        if ((receitas == 0) && (despesas == 0)) {
            // The card is only ever hidden here, never made visible again, which holds because
            // getView inflates a fresh row on every call.
            card.setVisibility(View.GONE);
        }

        // Percent mode shows each slice's share of the total, so 300 received and 100 paid appear
        // as 75% and 25%.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraLeftOffset(5.0F);
        mChart.setExtraTopOffset(10.0F);
        mChart.setExtraRightOffset(5.0F);
        mChart.setExtraBottomOffset(5.0F);
        mChart.setDragDecelerationFrictionCoef(0.95F);
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(58.0F);
        mChart.setTransparentCircleRadius(61.0F);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0.0F);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        // Tapping a slice calls onValueSelected at the end of this class, which shows the slice's
        // amount as currency.
        mChart.setOnChartValueSelectedListener(this);
        //animação do gráfico
        Easing.EasingFunction easing = Easing.EaseInOutQuad;
        // The slices grow along the Y axis over 1400 ms with an ease-in-out curve.
        mChart.animateY(1400, easing);


        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(receitas, "Receitas"));
        entries.add(new PieEntry(despesas, "Despesas "));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3.0F);
        MPPointF offset = new MPPointF(0.0F, 40.0F);
        MPPointF dataSetOffset = dataSet.getIconsOffset();
        dataSetOffset.x = offset.x;
        dataSetOffset.y = offset.y;
        dataSet.setSelectionShift(5.0F);
        ArrayList<Integer> colors = new ArrayList<>();
        // Colours are applied in entry order: the first to Receitas and the second to Despesas.
        colors.add(Color.rgb(50, 209, 108));
        colors.add(Color.rgb(250, 90, 90));
        colors.add(Color.rgb(51, 181, 229));
        dataSet.setColors(colors);
        // PercentFormatter bound to this chart formats the value labels as percentages.
        ChartData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(mChart));
        // The two loops walk the same data sets, first setting the value text size and then the
        // value text colour.
        Iterator iterator = data.getDataSets().iterator();

        while (iterator.hasNext()) {
            IDataSet set = (IDataSet) iterator.next();
            set.setValueTextSize(11.0F);
        }

        iterator = data.getDataSets().iterator();

        while (iterator.hasNext()) {
            IDataSet set = (IDataSet) iterator.next();
            set.setValueTextColor(Color.WHITE);
        }

        // Setting the data and then clearing highlights makes the chart start with no slice
        // selected.
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.setLastHighlighted(null);
        mChart.invalidate();
        // The legend sits at the top right, outside the chart area, listing the two entries
        // vertically.
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7.0F);
        legend.setYEntrySpace(0.0F);
        legend.setYOffset(0.0F);
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12.0F);
        mChart.invalidate();

        return true;
    }

    /**
     * Runs on every return to the screen, so most header and dashboard state is rebuilt here
     * rather than in onCreate. Without a saved email it goes straight to the intro; otherwise it
     * loads the user and company labels, totals, trial and plan state and the push token, may show
     * a one-time validation prompt, and starts a sync when unsent rows exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        //permitir notificação
        active = true;
        //obter configuração de uso
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read again on every start so a currency changed in the settings screen applies when
        // returning here.
        String moeda = prefs.getString("moeda", "");
        //ajustar formato
        formatter.setCurrencyLocale(moeda);
        //obter logo da empresa
        try {
            String logo = "";
            // The company logo wins: a non-empty file name in empresa.logo is loaded from the
            // server through loadLogo; an empty one shows the launcher icon.
            String sql_coluna = "select coalesce(logo, '') as logo from empresa";
            Cursor c = database.rawQuery(sql_coluna, null);
            if (c.moveToFirst()) {
                logo = c.getString(c.getColumnIndex("logo"));
                if (!logo.equals("")) {
                    loadLogo(logo);
                } else {
                    //adicionar logo padrão
                    imgLogo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_novo));
                }
            }
            c.close();

            //sem logo da empresa, usar logotipo salvo em config
            if (logo.equals("")) {
                // Fallback when empresa has no logo: config.logotipo holds the image itself as
                // Base64 text, decoded directly into a bitmap.
                c = database.rawQuery("select coalesce(logotipo, '') as logotipo from config", null);
                if (c.moveToFirst()) {
                    logo = c.getString(c.getColumnIndex("logotipo"));
                    if (!logo.equals("")) {
                        //carregar imagem da base de dados
                        byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
                        // decodeByteArray returns null for bytes that are not an image, which
                        // leaves the logo view empty.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        imgLogo.setImageBitmap(decodedByte);
                    } else {
                        //adicionar logo padrão
                        imgLogo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_novo));
                        c.close();
                    }
                } else {
                    c.close();
                }
            }

        } catch (Exception ex) {
        }
        //verificar se já existe conta gravada
        if (getEmail().equals("")) {
            // No account email yet: showDialog(false) skips the confirmation and calls
            // restartIntro without deleting data, which opens the intro and finishes this
            // activity.
            showDialog(false);
        } else {

            try {
                //obter usuário padrão
                String sql = "select nome from usuarios where automatico = '1'";
                Cursor c = database.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    //obter usuário selecionado
                    String usuario = c.getString(0);
                    // The name is passed as a bound argument, so quotes in it do not affect the
                    // statement.
                    database.execSQL("update config set login = ?", new Object[]{usuario});
                    if (txtUsuario != null) {
                        txtUsuario.setText(usuario.toString());
                    }
                } else {

                    //ler usuário
                    c.close();
                    // Without an automatic user, the name already stored in config.login is shown
                    // when it is not empty.
                    String sql_usuario = "select login from config";
                    Cursor c2 = database.rawQuery(sql_usuario, null);
                    if (c2.moveToFirst()) {
                        String usuario = c2.getString(0);
                        if (usuario.toString().length() >= 1) {
                            if (txtUsuario != null) {
                                txtUsuario.setText(usuario.toString());
                            }
                        }
                    }
                    c2.close();

                }
            } catch (Exception e) {
            }
            //obter empresa padrão
            String empresa = "";
            try {
                // Reopens the helper and database, replacing the static handle shared with the
                // other classes.
                dbHelper = new SalesDbHelper(this);
                database = dbHelper.getWritableDatabase();
                // The first empresa row's name labels the drawer header; an empty name or a failed
                // query shows 'Minha Empresa' instead.
                String sql_coluna = "select _id,nome from empresa";
                Cursor c = database.rawQuery(sql_coluna, null);
                if (c.moveToFirst()) {
                    empresa = c.getString(c.getColumnIndex("nome"));
                } else {
                    c.close();
                }
            } catch (Exception ex) {
                empresa = "";
            }
            txtEmpresa.setText(empresa);
            if (txtEmpresa.getText().toString().equals("")) {
                txtEmpresa.setText("Minha Empresa");
            }

            // Totals are reloaded on every start so the card reflects rows written while this
            // screen was not visible.
            loadSummaries();
            // updateTrialButton runs before checkPlan because it writes the avaliacao preference
            // that checkPlan reads.
            updateTrialButton();
            //verificar se permitir usar premium
            checkPlan(false);
            //obter token
            try {
                // The token request completes asynchronously; SaveTokenCallback receives the
                // result after onStart has returned.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SaveTokenCallback(this));

            } catch (Exception erro) {

                Toast.makeText(this, "Erro obter token. Motivo: " + erro.getMessage(), Toast.LENGTH_SHORT).show();
            }


            //ativar validar dados após restauração
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // One-shot flag: it is cleared and committed before the dialog is built, so the prompt
            // appears on at most one start even if building it fails.
            Boolean sincronizar = preferences.getBoolean("sincronizar_validar", false);
            if (sincronizar) {
                //desativar, assim esta opção só ocorre uma vez
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("sincronizar_validar", false);
                editor.commit();

                //exibir dialog para permitir sincronizar dados do período.
                try {
                    // Replacing dialogView points the static date picker fragments at this
                    // layout's txtdataini and txtdatafim fields.
                    dialogView = getLayoutInflater().inflate(R.layout.alert_validar_dados, null);
                    //obter data
                    GregorianCalendar cal = new GregorianCalendar();
                    int ano = cal.get(Calendar.YEAR);
                    // Calendar months are zero-based, so + 1 gives the calendar month number.
                    int mes = cal.get(Calendar.MONTH) + 1;
                    int dia = cal.get(Calendar.DAY_OF_MONTH);
                    String data = "";
                    // Day and month are padded to two digits to form yyyyMMdd, so month 3 and day
                    // 7 become year + '03' + '07' before isoToBrDate converts it for display.
                    data = ano + formatter.padLeft(Integer.toString(mes), 2) + formatter.padLeft(Integer.toString(dia), 2);

                    data = formatter.isoToBrDate(data);

                    ((TextView) dialogView.findViewById(R.id.txtdataini)).setText(data);
                    ((TextView) dialogView.findViewById(R.id.txtdatafim)).setText(data);

                    ((TextView) dialogView.findViewById(R.id.txtdataini)).setOnClickListener(new MainActivityDateClickListener(this));
                    ((TextView) dialogView.findViewById(R.id.txtdataini)).setOnFocusChangeListener(new MainActivityDateFocusListener(this));

                    ((TextView) dialogView.findViewById(R.id.txtdatafim)).setOnClickListener(new MainActivityMenuClickListener(this));
                    ((TextView) dialogView.findViewById(R.id.txtdatafim)).setOnFocusChangeListener(new DatePickerFocusListener(this));

                    ((TextView) dialogView.findViewById(R.id.txtdataini)).setCursorVisible(false);
                    ((TextView) dialogView.findViewById(R.id.txtdataini)).setKeyListener(null);

                    ((TextView) dialogView.findViewById(R.id.txtdatafim)).setCursorVisible(false);
                    ((TextView) dialogView.findViewById(R.id.txtdatafim)).setKeyListener(null);

                    // Both date fields start on today, accept no typing, and open pickers through
                    // the listeners instead; confirm is handled by ClearSyncFlagsListener and
                    // cancel by MainNoOpClickListener, both given this activity.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle("Sincronizar dados");
                    builder.setMessage("Sincronizar dados deste período?");
                    builder.setView(dialogView);
                    //confirmar
                    DialogInterface.OnClickListener ev_white = new ClearSyncFlagsListener(this);
                    builder.setPositiveButton("CONFIRMAR", ev_white);
                    //cancelar
                    MainNoOpClickListener ev = new MainNoOpClickListener(this);
                    builder.setNegativeButton("CANCELAR", ev);
                    alertDialog = builder.create();
                    //exibir
                    alertDialog.show();
                } catch (Exception er) {
                    Toast.makeText(this, "Erro validar dados. Motivo: " + er.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            //sincronizar automaticamente se houver pendências
            if (hasPendingSync()) {
                // Starts a sync only when some table has rows with enviar null and no sync is
                // already spinning; if startSync refuses, the spinner is reset.
                if (!refreshLayout.isRefreshing()
                        && !startSync()) {
                    refreshLayout.setRefreshing(false);
                }

            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing active stops showCompanyUpdateDialog from opening a dialog while the screen is
        // not visible.
        active = false;
    }

    //exibir instalação, versão e última sincronização
    public final void showAppInfo() {
        // Fills the version, install date and last sync lines inside dialogView, so dialogView
        // must already hold the sincronizar layout; showBackupDialog inflates it just before
        // calling. Errors are swallowed and leave the fields as they were.
        try {
            String versao_apk = "";
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versao_apk = info.versionName;
            //atualizar campos
            ((TextView) dialogView.findViewById(R.id.txtData_Cad)).setText("");
            //obter última sincronização, instalação e versão.
            String sql = "select ultima_sincronizacao,data_cad from config";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {

                // ultima_sincronizacao is stored already formatted as dd/MM/yyyy HH:mm by
                // saveLastSync, so it is shown as it is; data_cad is stored compact and converted
                // with isoToBrDate.
                if (!(c.getString(c.getColumnIndex("ultima_sincronizacao")) == null)) {
                    ((TextView) dialogView.findViewById(R.id.txtUltimoBackup)).setText("Sincronizado em: " + c.getString(c.getColumnIndex("ultima_sincronizacao")));
                }
                if (!(c.getString(c.getColumnIndex("data_cad")) == null)) {
                    ((TextView) dialogView.findViewById(R.id.txtData_Cad)).setText("Instalação: " + formatter.isoToBrDate(c.getString(c.getColumnIndex("data_cad"))) + "  Versão: " + versao_apk);
                }
            }
            c.close();
        } catch (Exception ex) {
        }

    }

    public final void showBackupDialog() {
        // Asks before a manual sync: a fresh sincronizar layout shows the email and install
        // details, and the account id is shown as the message. Confirming starts a sync unless one
        // is already running, and resets the spinner when startSync refuses.
        try {
            dialogView = getLayoutInflater().inflate(R.layout.sincronizar, null);
            showAppInfo();
            //atualizar campo email na tela de sincronização
            TextView a = (TextView) dialogView.findViewById(R.id.txtEmail);

            a.setText(getEmail());


            androidx.appcompat.app.AlertDialog.Builder sync = new androidx.appcompat.app.AlertDialog.Builder(this);
            sync.setTitle("Sincronizar");
            //obter id
            sync.setMessage(idConta);
            sync.setView(dialogView);
            DialogInterface.OnClickListener ev_white = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    if (!refreshLayout.isRefreshing()
                            && !startSync()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            };
            sync.setPositiveButton("SINCRONIZAR", ev_white);
            DialogInterface.OnClickListener ev = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            sync.setNegativeButton("CANCELAR", ev);
            alertDialog = sync.create();
            alertDialog.show();
        } catch (Exception ex) {
            Toast.makeText(this, "Erro Layout Sincronizar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (R.id.config == id) {
            Intent i = new Intent(this, config.class);
            startActivity(i);
        } else if (R.id.sync == id) {
            //Confirmar sincronização antes de iniciar
            showBackupDialog();
        } else if (R.id.premium == id) {
            Intent i = new Intent(getApplicationContext(), premiumNovo.class);
            startActivityForResult(i, 200);
        } else if (R.id.usuario == id) {
            // Switching user opens Login and finishes this activity, as onCreate does when a login
            // is needed.
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    //itens do menu lateral
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch either builds an intent and sets avancar or flags a missing permission.
        // Premium branches call checkPlan first, which on failure shows its own snackbar and
        // leaves both flags false, so nothing else happens. The drawer closes in every case.
        int id = item.getItemId();
        Intent i = null;
        boolean avancar = false;
        boolean semPermissao = false;

        if (id == R.id.nav_vendas) {
            if (hasPermission("vendas")) {
                // Drawer entries pass mes and ano as int 0, while the card handlers pass the shown
                // month as two-digit and four-digit strings.
                i = new Intent(this, VendasCons.class);
                //dados do período
                i.putExtra("mes", 0);
                i.putExtra("ano", 0);
                avancar = true;
            } else {
                semPermissao = true;
            }
        } else if (id == R.id.nav_pedidos) {
            if (hasPermission("pedidos")) {
                i = new Intent(this, VendasCons.class);
                //dados do período
                i.putExtra("mes", 0);
                i.putExtra("ano", 0);
                //listar vendas com status igual a pedido
                i.putExtra("pedidos", "SIM");
                avancar = true;
            } else {
                semPermissao = true;
            }
        } else if (id == R.id.nav_cadastros) {
            // The registrations screen opens with no plan or permission check.
            i = new Intent(this, Cadastros.class);
            avancar = true;
        } else if (id == R.id.nav_contas_clientes) {
            // Customer account grouping needs the premium plan and the clientes permission.
            if (checkPlan(true)) {
                if (hasPermission("clientes")) {
                    i = new Intent(this, ContasAgrupadas.class);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_acerto) {
            if (checkPlan(true)) {
                if (hasPermission("estoque")) {
                    i = new Intent(this, AcertoEstoqueCons.class);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_calendario) {
            if (checkPlan(true)) {
                // The calendar entry is gated by the cfop permission column.
                if (hasPermission("cfop")) {
                    i = new Intent(this, Calendario.class);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_catalogo) {
            if (checkPlan(true)) {
                //exigir ao menos uma sincronização
                boolean imagens_inseridas = true;
                try {
                    // The catalogue needs at least one completed sync, marked by a non-null
                    // ultima_sincronizacao; a query error counts as not synced.
                    String sql = "select ultima_sincronizacao from config where ultima_sincronizacao is not null";
                    Cursor c = database.rawQuery(sql, null);
                    if (c.moveToFirst()) {
                        imagens_inseridas = true;
                    } else {
                        imagens_inseridas = false;
                        c.close();
                    }
                } catch (Exception ex) {
                    imagens_inseridas = false;
                    Toast.makeText(this, "Ocorreu um erro. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

                //exibir catalogo somente se usuário tiver permissão
                if (imagens_inseridas) {
                    if (hasPermission("catalogo")) {
                        //abrir catálogo existente ou tela inicial do catálogo
                        boolean link_existe = false;
                        try {
                            // Any row in catalogos opens the existing catalogue; an empty table
                            // opens its start screen.
                            String sql = "select link from catalogos";
                            Cursor c = database.rawQuery(sql, null);
                            if (c.moveToFirst()) {
                                link_existe = true;
                            } else {
                                c.close();
                            }
                        } catch (Exception ex) {
                        }
                        //Conferir se existe link
                        if (link_existe) {
                            i = new Intent(this, Catalogo.class);
                        } else {
                            i = new Intent(this, CatalogoInicio.class);
                        }
                        avancar = true;
                    } else {
                        semPermissao = true;
                    }
                }
            }
        } else if (id == R.id.nav_receber) {
            if (checkPlan(true)) {
                if (hasPermission("receber")) {
                    i = new Intent(this, ContasReceberCons.class);
                    //dados do período
                    i.putExtra("mes", 0);
                    i.putExtra("ano", 0);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_pagar) {
            if (checkPlan(true)) {
                if (hasPermission("pagar")) {
                    i = new Intent(this, ContasPagarCons.class);
                    //dados do período
                    i.putExtra("mes", 0);
                    i.putExtra("ano", 0);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_caixabanco) {
            if (checkPlan(true)) {
                if (hasPermission("mov_contas")) {
                    i = new Intent(this, MovCaixaCons.class);
                    //dados do período
                    i.putExtra("mes", 0);
                    i.putExtra("ano", 0);
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_entrada) {
            if (hasPermission("compras")) {
                i = new Intent(this, EntradaCons.class);
                //dados do período
                i.putExtra("mes", 0);
                i.putExtra("ano", 0);
                avancar = true;
            } else {
                semPermissao = true;
            }
        } else if (id == R.id.nav_relatorios) {
            if (checkPlan(true)) {
                if (hasPermission("relatorios")) {
                    i = new Intent(this, rel_opcoes.class);
                    //relatorios
                    i.putExtra("opcao", "relatorio");
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_resumo) {
            if (checkPlan(true)) {
                if (hasPermission("relatorios")) {
                    i = new Intent(this, rel_opcoes.class);
                    //relatorios
                    i.putExtra("opcao", "resumo");
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_grafico) {
            if (checkPlan(true)) {
                if (hasPermission("relatorios")) {
                    i = new Intent(this, rel_opcoes.class);
                    //relatorios
                    i.putExtra("opcao", "grafico");
                    avancar = true;
                } else {
                    semPermissao = true;
                }
            }
        } else if (id == R.id.nav_ajuda) {
            i = new Intent(this, Ajuda.class);
            avancar = true;
        } else if (id == R.id.nav_comprar) {
            //abrir menu de assinatura
            Comprar(null);
        } else if (id == R.id.nav_sincronizar) {
            //Confirmar sincronização antes de iniciar
            showBackupDialog();
        } else if (id == R.id.nav_encerrar) {
            //confirmar encerramento da sessão
            showDialog(true);
        }
        // startActivity runs only when a branch set avancar, and each of those branches also
        // assigns i.
        if (avancar == true) {
            startActivity(i);
        } else if (semPermissao) {
            Toast.makeText(this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
        }
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including ones that opened nothing.
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default
        // handling.
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Generates a unique ID for a record to be stored in the database.
     *
     * @param db    Database the record is being stored in.
     * @param table Table checked for an existing record with the same ID.
     * @return Unique ID for the database record.
     */
    public static String generateUniqueId(SQLiteDatabase db, String table) {
        // Prefixes idConta to the next counter value and retries until the table has no row with
        // that _id; idConta 4521 with counter 37 gives 452137. Each attempt consumes one counter
        // value. Any error returns the literal "1".
        try {
            // Determine if the code is a unique identifier
            String uniqueId = idConta + nextCode(db);
            boolean duplicate = true;
            while (duplicate) {
                // The candidate id is placed in the query unquoted, so it is compared with _id as
                // a number.
                Cursor c = db.rawQuery("select _id from " + table + " where _id = " + uniqueId, null);
                if (c.moveToFirst()) {
                    uniqueId = idConta + nextCode(db);
                } else {
                    duplicate = false;
                }
                c.close();
            }

            return uniqueId;
        } catch (Exception ex) {
            return "1";
        }
    }

    // Retorna boolean indicando se o usuário possui a permissão informada.
    public static final boolean hasPermission(String permission){
        // Permission flags are columns of usuarios named after the permission, where '0' means
        // denied. Access is allowed by default and refused only when the user named in
        // config.login has '0' in that column; any error, such as an unknown column, also yields
        // true.
        try {
            boolean retorno = true;
            Cursor c = null;

            //total de usuários ativos
            int total = 0;
            String sql = "select coalesce(count(_id), 0) as total from usuarios where cancelado is null";
            c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                // Counts active users, those with a null cancelado, for the usuarios check below.
                total = (Integer.parseInt(c.getString(c.getColumnIndex("total"))));
            }
            c.close();

            //verificar se esta conta tem acesso a usuários
            if (permission.equals("usuarios")) {
                // Only for usuarios: when every active user has usuarios = '0' the result is false
                // no matter who is logged in. With no active users both counts are 0 and match, so
                // the result is false as well.
                sql = "select coalesce(count(usuarios.usuarios), 0) as total from usuarios where usuarios.cancelado is null and usuarios.usuarios = '0'";
                c = database.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    if (Integer.parseInt(c.getString(c.getColumnIndex("total"))) == total) {
                        retorno = false;
                    }
                }
                c.close();
            }
            if (retorno) {
                // obter usuário logado
                String login = "";
                // config.login names the current user; a login that matches no user row finds
                // nothing and leaves access allowed.
                sql = "select login from config";
                c = database.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    login = c.getString(c.getColumnIndex("login"));
                }
                c.close();
                //verificar se esta conta tem acesso ao módulo informado
                sql = "select usuarios." + permission + " from usuarios where usuarios." + permission + " = '0' and usuarios.nome = ?";
                // The permission name is spliced in as a column name, so it must be an existing
                // usuarios column; the user name is a bound argument.
                c = database.rawQuery(sql, new String[]{login});
                if (c.moveToFirst()) {
                    c.close();
                    return false;
                }
                c.close();
            }

        }catch (Exception e){

        }

        return true;
    }

    /**
     * Returns the email that the last startSync stored.
     */
    public static String getConta(){
        return conta;
    }


    /**
     * Assigns and returns the message so the call can be used inline.
     */
    public static String setStatusMessage(String message){
        return statusMessage = message;
    }

    public static String setServerDate(String data){
        return serverDate = data;
    }

    /**
     * Store the code into the database, and return the code.
     *
     * @param db Database the code should be stored into.
     * @return Unique ID for the database record.
     */
    public static String nextCode(SQLiteDatabase db) {
        // Reads max(_id) + 1 from codigos and inserts that value so it is not handed out again.
        // With an empty table max is null, the sum is null, and the code is "1". On any error it
        // returns "1" without reserving it.
        try {
            // Get the last ID from the database
            String code = "1";
            String sql_last_code = "select max(_id) + 1 as cod from codigos";
            Cursor c = db.rawQuery(sql_last_code, null);
            if (c.moveToFirst()) {
                code = c.getString(c.getColumnIndex("cod")) != null ? c.getString(c.getColumnIndex("cod")) : "1";
            }
            c.close();

            // Store it as a code we shouldn't re-use
            db.execSQL("insert into codigos(_id)values(" + code + ")");
            return code;
        } catch (Exception ex) {
            return "1";
        }
    }

    // verificar se há registros ainda não enviados
    public final boolean hasPendingSync() {
        // Scans every table listed in sqlite_master and reports true at the first one holding a
        // row with enviar null. Tables without an enviar column make the query throw; that
        // exception is swallowed and the scan moves to the next table.
        try {
            String tableName;
            String sql_sync;

            sql_sync = "SELECT * FROM sqlite_master WHERE type='table'";
            Cursor c = database.rawQuery(sql_sync, null);
            if (c.moveToFirst()) {
                do {
                    tableName = c.getString(c.getColumnIndex("tbl_name"));
                    // Determinar se exitem dados para ser enviados.
                    try {
                        sql_sync = "select * from " + tableName + " where enviar is null";
                        Cursor cSync = database.rawQuery(sql_sync, null);
                        if (cSync.moveToFirst()) {
                            return true;
                        }
                    } catch (Exception ex) {
                        // Existem tabelas sem a coluna enviar; apenas ignorar.
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Context context = getApplicationContext();
            Toast.makeText(context, "Erro sincronizar automático. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    // Retorna a conta informada nas configurações
    public final String getEmail() {
        // Returns config.email, or an empty string when it is null, the table is empty or the
        // query fails; callers treat an empty string as no account.
        try {
            String email;
            // Retornar conta principal
            String sql = "select coalesce(email,'') as email from config";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                email = c.getString(c.getColumnIndex("email"));
            } else {
                email = "";
            }
            c.close();
            return email;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Runs the two-way sync off the UI thread and applies the outcome back on it; it works on the
     * activity's static database handle and status fields.
     */
    public class SyncTask extends AsyncTask<String, Void, Boolean> {

        //call before doInBack
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        // Will automatically run on non-UI thread
        @Override
        public Boolean doInBackground(String... params) {
            // The whole exchange happens in syncRemote; its result decides which branch
            // onPostExecute takes.
            return this.syncRemote();
        }

        // Will be called on UI thread upon completion, return value from doInBackground
        @Override
        public void onPostExecute(Boolean success) {
            try {
                // Restores the orientation that startSync locked and stops the spinner. On success
                // it saves the sync time, reloads totals, re-evaluates subscription and trial, may
                // prompt about a short company phone, and may redirect to Login. checkPlan runs
                // after checkSubscription and updateTrialButton because it reads the preferences
                // they write.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                refreshLayout.setRefreshing(false);
                if (!success) {
                    Context context = getApplicationContext();
                    // statusMessage still names the step that was running, so the toast tells
                    // which table or phase failed.
                    Toast.makeText(context, "Erro ao sincronizar dados com servidor! " + statusMessage, Toast.LENGTH_LONG).show();
                } else {
                    // Save the latest sync date to indicate we've sync'd
                    saveLastSync();
                    // Reload UI to showcase most recent data
                    loadSummaries();
                    checkSubscription();
                    //atualizar layout avaliação
                    updateTrialButton();
                    checkPlan(false);
                    //verificar telefone menor que seis caracteres
                    checkCompanyPhone();
                    //Solicitar nova autenticação
                    redirectToLoginIfNeeded();

                }
            } catch(Exception e) {

            } finally {
                // Repeated in finally so the spinner stops even when a step above throws.
                refreshLayout.setRefreshing(false);
            }
        }

        /**
         * First collects the unsent rows (enviar is null) of each table as a JSON array in a form
         * field named after the table and posts them if any exist. Then it downloads changes since
         * the last sync and upserts them with enviar '1', recomputes stock, and marks the uploaded
         * rows as sent. Any failure returns false before anything is marked sent.
         */
        public Boolean syncRemote() {
            try {
                // getConta returns the email startSync stored before launching this task.
                String conta=getConta();
                Cursor c = null;
                JSONObject jsonObjectReceber = null;
                String lastSync = "";
                // Totals the collected rows across all tables; while it stays 0 the upload request
                // is skipped, but the download still runs.
                int linhas = 0;

                // Conta
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The conta field identifies the account on the server.
                nameValuePairs.add(new BasicNameValuePair("conta", conta));

                //EMPRESA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar empresa.");
                // These cursors stay open until markSentById walks them again at the end, so only
                // the rows that were sent in this request get marked.
                Cursor cursorEmpresa = database.rawQuery("select * from empresa where enviar is null order by _id ", null);
                if (cursorEmpresa.moveToFirst()) {
                    linhas = linhas + cursorEmpresa.getCount();
                    nameValuePairs.add(new BasicNameValuePair("empresa", cursorToJson(cursorEmpresa)));
                }
                //USUÁRIOS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar usuários.");
                // Each table follows the same pattern: query unsent rows ordered by _id, add their
                // count to linhas, and serialize them with cursorToJson into a field with the
                // table's name.
                Cursor cursorUsuarios = database.rawQuery("select * from usuarios where enviar is null order by _id ", null);
                if (cursorUsuarios.moveToFirst()) {
                    linhas = linhas + cursorUsuarios.getCount();
                    nameValuePairs.add(new BasicNameValuePair("usuarios", cursorToJson(cursorUsuarios)));
                }

                //CONFIG------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar config.");
                // The config row seeded with enviar null on first run is picked up here on the
                // first sync.
                Cursor cursorConfig = database.rawQuery("select * from config where enviar is null order by _id ", null);
                if (cursorConfig.moveToFirst()) {
                    linhas = linhas + cursorConfig.getCount();
                    nameValuePairs.add(new BasicNameValuePair("config", cursorToJson(cursorConfig)));
                }


                //CLIENTES------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar clientes.");
                Cursor cursorClientes = database.rawQuery("select * from clientes where enviar is null order by _id ", null);
                if (cursorClientes.moveToFirst()) {
                    linhas = linhas + cursorClientes.getCount();
                    nameValuePairs.add(new BasicNameValuePair("clientes", cursorToJson(cursorClientes)));
                }
                //FORMA PAGAMENTO------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar forma pagamento.");
                Cursor cursorFormas = database.rawQuery("select * from forma_pagamento where enviar is null order by _id ", null);
                if (cursorFormas.moveToFirst()) {
                    linhas = linhas + cursorFormas.getCount();
                    nameValuePairs.add(new BasicNameValuePair("forma_pagamento", cursorToJson(cursorFormas)));
                }
                //TRANSPORTE------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar transporte.");
                Cursor cursorTransporte = database.rawQuery("select * from transporte where enviar is null order by _id ", null);
                if (cursorTransporte.moveToFirst()) {
                    linhas = linhas + cursorTransporte.getCount();
                    nameValuePairs.add(new BasicNameValuePair("transporte", cursorToJson(cursorTransporte)));
                }
                //GRUPOS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar grupos.");
                Cursor cursorGrupos = database.rawQuery("select * from grupos where enviar is null order by _id ", null);
                if (cursorGrupos.moveToFirst()) {
                    linhas = linhas + cursorGrupos.getCount();
                    nameValuePairs.add(new BasicNameValuePair("grupos", cursorToJson(cursorGrupos)));
                }

                //PRODUTOS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar produtos.");
                Cursor cursorProdutos = database.rawQuery("select * from produtos where enviar is null order by _id ", null);
                if (cursorProdutos.moveToFirst()) {
                    linhas = linhas + cursorProdutos.getCount();
                    nameValuePairs.add(new BasicNameValuePair("produtos", cursorToJson(cursorProdutos)));
                }

                //BANCO CAIXA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar banco caixa.");
                Cursor cursorBancoCaixa = database.rawQuery("select * from banco_caixa where enviar is null order by _id ", null);
                if (cursorBancoCaixa.moveToFirst()) {
                    linhas = linhas + cursorBancoCaixa.getCount();
                    nameValuePairs.add(new BasicNameValuePair("banco_caixa", cursorToJson(cursorBancoCaixa)));
                }
                //TIPO CONTA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar tipo de conta.");
                Cursor cursorTipoConta = database.rawQuery("select * from tipo_conta where enviar is null order by _id ", null);
                if (cursorTipoConta.moveToFirst()) {
                    linhas = linhas + cursorTipoConta.getCount();
                    nameValuePairs.add(new BasicNameValuePair("tipo_conta", cursorToJson(cursorTipoConta)));
                }
                //VENDAS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar vendas.");
                // Headers are added before their detail rows: vendas before itens_venda, and
                // further down entrada before itens_entrada and receber before receber_aux.
                Cursor cursorVendas = database.rawQuery("select * from vendas where enviar is null order by _id ", null);
                if (cursorVendas.moveToFirst()) {
                    linhas = linhas + cursorVendas.getCount();
                    nameValuePairs.add(new BasicNameValuePair("vendas", cursorToJson(cursorVendas)));
                }
                //ITENSVENDA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar itens de venda.");
                Cursor cursorItensVenda = database.rawQuery("select * from itens_venda where enviar is null order by _id ", null);
                if (cursorItensVenda.moveToFirst()) {
                    linhas = linhas + cursorItensVenda.getCount();
                    nameValuePairs.add(new BasicNameValuePair("itens_venda", cursorToJson(cursorItensVenda)));
                }

                //MOVPRODUTOS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar mov. produtos.");
                Cursor cursorMovProdutos = database.rawQuery("select * from movprodutos where enviar is null order by _id ", null);
                if (cursorMovProdutos.moveToFirst()) {
                    linhas = linhas + cursorMovProdutos.getCount();
                    nameValuePairs.add(new BasicNameValuePair("movprodutos", cursorToJson(cursorMovProdutos)));
                }

                //RECEBER------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar receber.");
                Cursor cursorReceber = database.rawQuery("select * from receber where enviar is null order by _id ", null);
                if (cursorReceber.moveToFirst()) {
                    linhas = linhas + cursorReceber.getCount();
                    nameValuePairs.add(new BasicNameValuePair("receber", cursorToJson(cursorReceber)));
                }

                //RECEBER_aux------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar receber aux.");
                Cursor cursorReceberAux = database.rawQuery("select * from receber_aux where enviar is null order by _id ", null);
                if (cursorReceberAux.moveToFirst()) {
                    linhas = linhas + cursorReceberAux.getCount();
                    nameValuePairs.add(new BasicNameValuePair("receber_aux", cursorToJson(cursorReceberAux)));
                }

                //PAGAR------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar pagar.");
                Cursor cursorPagar = database.rawQuery("select * from pagar where enviar is null order by _id ", null);
                if (cursorPagar.moveToFirst()) {
                    linhas = linhas + cursorPagar.getCount();
                    nameValuePairs.add(new BasicNameValuePair("pagar", cursorToJson(cursorPagar)));
                }

                //PAGAR_aux------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar pagar aux.");
                Cursor cursorPagarAux = database.rawQuery("select * from pagar_aux where enviar is null order by _id ", null);
                if (cursorPagarAux.moveToFirst()) {
                    linhas = linhas + cursorPagarAux.getCount();
                    nameValuePairs.add(new BasicNameValuePair("pagar_aux", cursorToJson(cursorPagarAux)));
                }

                //ENTRADA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar entrada.");
                Cursor cursorEntrada = database.rawQuery("select * from entrada where enviar is null order by _id ", null);
                if (cursorEntrada.moveToFirst()) {
                    linhas = linhas + cursorEntrada.getCount();
                    nameValuePairs.add(new BasicNameValuePair("entrada", cursorToJson(cursorEntrada)));
                }
                //ITENS_ENTRADA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar itens entrada.");
                Cursor cursorItensEntrada = database.rawQuery("select * from itens_entrada where enviar is null order by _id ", null);
                if (cursorItensEntrada.moveToFirst()) {
                    linhas = linhas + cursorItensEntrada.getCount();
                    nameValuePairs.add(new BasicNameValuePair("itens_entrada", cursorToJson(cursorItensEntrada)));
                }
                //MOV_CAIXA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar mov. caixa.");
                Cursor cursorMovCaixa = database.rawQuery("select * from mov_caixa where enviar is null order by _id ", null);
                if (cursorMovCaixa.moveToFirst()) {
                    linhas = linhas + cursorMovCaixa.getCount();
                    nameValuePairs.add(new BasicNameValuePair("mov_caixa", cursorToJson(cursorMovCaixa)));
                }
                //AGENDA------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar agenda.");
                Cursor cursorAgenda = database.rawQuery("select * from agenda where enviar is null order by _id ", null);
                if (cursorAgenda.moveToFirst()) {
                    linhas = linhas + cursorAgenda.getCount();
                    nameValuePairs.add(new BasicNameValuePair("agenda", cursorToJson(cursorAgenda)));
                }
                //ROTAS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar rotas.");
                Cursor cursorRotas = database.rawQuery("select * from rota_cliente where enviar is null order by _id ", null);
                if (cursorRotas.moveToFirst()) {
                    linhas = linhas + cursorRotas.getCount();
                    nameValuePairs.add(new BasicNameValuePair("rota_cliente", cursorToJson(cursorRotas)));
                }

                //CATÁLOGOS------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Enviar catálogos.");
                // Catalogues are read without an order because they are identified by conta rather
                // than _id.
                Cursor cursorCatalogos = database.rawQuery("select * from catalogos where enviar is null", null);
                if (cursorCatalogos.moveToFirst()) {
                    linhas = linhas + cursorCatalogos.getCount();
                    nameValuePairs.add(new BasicNameValuePair("catalogos", cursorToJson(cursorCatalogos)));
                }

                // The upload is made only when at least one table produced rows.
                if(linhas > 0) {
                    // Executar serviço e enviar dados.
                    setStatusMessage("Motivo: Enviar dados.");
                    HttpClient httpclient = new DefaultHttpClient();
                    // Posts all form fields URL-encoded to the sync web service on the server.
                    HttpPost httppost = new HttpPost("http://www.pos-server.example/vendas/ws.php");
                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = httpclient.execute(httppost);
                        int status = response.getStatusLine().getStatusCode();
                        // Any status other than HTTP 200 ends the sync before the download phase.
                        if (status != 200) {
                            // Erro no servidor
                            return false;
                        }
                        //verificar se o retorno está correto
                        if (readResponse(response).equals("erro")) {
                            // Reached when readResponse returned 'erro', meaning the body was
                            // empty or contained the word erro in any letter case.
                            return false;
                        }
                    } catch (ClientProtocolException e) {
                        return false;
                    } catch (IOException e) {
                        return false;
                    }
                }

                //RECEBER DADOS---------------------------------------------------------------------------
                setServerDate("");

                //carregar última sincronização
                String sql_coluna = "select coalesce(ultima_sincronizacao,'')as ultima_sincronizacao from config";
                // serverDate was cleared just above, so it only holds a value if this run receives
                // an empresa row.
                c = database.rawQuery(sql_coluna, null);
                if (c.moveToFirst()) {
                    lastSync = c.getString(c.getColumnIndex("ultima_sincronizacao"));
                    //padronizar data
                    if(lastSync.length() >= 16) {
                        // Only a full dd/MM/yyyy HH:mm value, 16 characters, is converted to
                        // yyyy-MM-dd HH:mm for the query; anything shorter leaves lastSync empty,
                        // which asks the server for everything.
                        try {
                            SimpleDateFormat from1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date dfrom = from1.parse(lastSync);
                            SimpleDateFormat to2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            lastSync = to2.format(dfrom);
                        } catch (ParseException e){
                            e.printStackTrace();
                            lastSync = "";
                        }
                    } else {
                        lastSync = "";
                    }
                }
                c.close();
                //padronizar espaços
                if(!(lastSync.equals(""))) {
                    // Spaces become %20 so the timestamp fits in the query string: yyyy-MM-dd
                    // HH:mm is sent as yyyy-MM-dd%20HH:mm.
                    lastSync = lastSync.replace(" ","%20");
                } else {
                    // primeira sincronização: verificar login ao final
                    atualizar_pendente = true;
                }
                //receber dados do servidor após a última sincronização
                jsonObjectReceber = new BrUtils().fetchJson("http://www.pos-server.example/vendas/ws_receber.php?conta=" + conta + "&up=" + lastSync);
                //EMPRESA
                setStatusMessage("Motivo: Receber empresa.");
                // Each downloaded array is optional: getJSONArray throws when its key is missing,
                // and a null response object throws the same way, so existe is false and that
                // table is skipped.
                boolean existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("empresa")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray empresa = jsonObjectReceber.getJSONArray("empresa");
                    for (int i = 0; i < empresa.length(); i++) {
                        // Every empresa row overwrites serverDate, so the last row decides the
                        // time saveLastSync stores.
                        JSONObject e = empresa.getJSONObject(i);
                        //alterar data servidor
                        setServerDate(e.getString("CURRENT_TIMESTAMP"));
                        // insert or replace overwrites the local row with the same key and sets
                        // enviar to '1', a value the upload's enviar is null filter never selects,
                        // so downloaded rows are not sent back.
                        String sql = "insert or replace into empresa" +
                                "(nome,razao,fone,cnpj,ie,im,cnae,cep,endereco,numero,bairro,cidade,estado,codIBGE,CRT,_id,enviar,pago,assinatura,logo,token_app,fabricante,modelo,versao,produto)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?,?,?,?,?,?)";
                        // The server field fim fills the local pago column, which
                        // checkSubscription reads as the subscription end date, and the field
                        // token fills token_app.
                        database.execSQL(sql, new Object[]{
                                e.getString("nome"),
                                e.getString("razao"),
                                e.getString("fone"),
                                e.getString("cnpj"),
                                e.getString("ie"),
                                e.getString("IM"),
                                e.getString("CNAE"),
                                e.getString("CEP"),
                                e.getString("endereco"),
                                e.getString("numero"),
                                e.getString("bairro"),
                                e.getString("cidade"),
                                e.getString("estado"),
                                e.getString("codIBGE"),
                                e.getString("CRT"),
                                e.getString("_id"),
                                e.getString("fim"),
                                e.getString("assinatura"),
                                e.getString("logo"),
                                e.getString("token"),
                                e.getString("fabricante"),
                                e.getString("modelo"),
                                e.getString("versao"),
                                e.getString("produto")});
                        // A non-empty data_cad from the server replaces the local install date,
                        // which drives the trial countdown in updateTrialButton.
                        if (!e.getString("data_cad").equals("")) {
                            String sql_data_cad = "update config set data_cad = ?";
                            database.execSQL(sql_data_cad, new Object[]{e.getString("data_cad")});
                        }
                    }
                }

                //USUÁRIOS
                setStatusMessage("Motivo: Receber usuários.");
                // Downloaded users replace local ones by key, so their permission columns come
                // straight from the server as hasPermission will read them.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("usuarios")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {

                    JSONArray usuarios = jsonObjectReceber.getJSONArray("usuarios");
                    int tusuarios = usuarios.length();
                    for (int dusuar = 0; dusuar < usuarios.length(); dusuar++) {
                        JSONObject u = usuarios.getJSONObject(dusuar);
                        // An empty value from the server becomes the text "null", which numericArg
                        // turns into SQL NULL, so active users keep a null cancelado and stay
                        // visible to the queries that filter on it.
                        String vc_cancelado = (u.getString("cancelado").equals("")) ? "null" : u.getString("cancelado");
                        String vc_comissao = (u.getString("comissao").equals("")) ? "null" : u.getString("comissao");
                        // codempresa is always stored as an empty string here, and the permission
                        // columns are copied verbatim, where '0' means denied.
                        String sql = "insert or replace into usuarios" +
                                "(nome,senha,automatico,_id,codempresa,enviar,cancelado,vendas,clientes,fornecedores,produtos,formas,cfop,transporte," +
                                "tipo_contas,caixa_banco,usuarios,empresa,receber,pagar,estoque,compras,mov_contas,opcoes_fiscais,config," +
                                "comissao,alterar_receber,alterar_pagar,quitar_receber,quitar_pagar,desconto_receber,relatorios,alterar_usuario_vendas)" +
                                "values" +
                                "(?,?,?,?,'','1',?," +
                                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                                "?,?,?,?,?,?,?,?)";

                        database.execSQL(sql, new Object[]{
                                u.getString("nome"),
                                u.getString("senha"),
                                u.getString("automatico"),
                                u.getString("_id"),
                                numericArg(vc_cancelado),
                                u.getString("vendas"),
                                u.getString("clientes"),
                                u.getString("fornecedores"),
                                u.getString("produtos"),
                                u.getString("formas"),
                                u.getString("cfop"),
                                u.getString("transporte"),
                                u.getString("tipo_contas"),
                                u.getString("caixa_banco"),
                                u.getString("usuarios"),
                                u.getString("empresa"),
                                u.getString("receber"),
                                u.getString("pagar"),
                                u.getString("estoque"),
                                u.getString("compras"),
                                u.getString("mov_contas"),
                                u.getString("opcoes_fiscais"),
                                u.getString("config"),
                                numericArg(vc_comissao),
                                u.getString("alterar_receber"),
                                u.getString("alterar_pagar"),
                                u.getString("quitar_receber"),
                                u.getString("quitar_pagar"),
                                u.getString("desconto_receber"),
                                u.getString("relatorios"),
                                u.getString("alterar_usuario_vendas")});
                    }
                }
                //CLIENTES
                setStatusMessage("Motivo: Receber clientes.");
                // Customers and suppliers arrive together in the clientes array and keep their
                // tipo from the server.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("clientes")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray clientes = jsonObjectReceber.getJSONArray("clientes");
                    int tclientes = clientes.length();

                    for (int clien = 0; clien < clientes.length(); clien++) {
                        JSONObject c1 = clientes.getJSONObject(clien);
                        String vc_cancelado = (c1.getString("cancelado").equals("")) ? "null" : c1.getString("cancelado");
                        // An empty route code becomes SQL NULL, like cancelado.
                        String vc_rota = (c1.getString("cod_rota").equals("")) ? "null" : c1.getString("cod_rota");
                        String sql = "insert or replace into clientes " +
                                "(Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,limite_credito,CodEmpresa,tipo,_id,enviar,cancelado,data_nasc,cod_rota)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?)";

                        database.execSQL(sql, new Object[]{
                                c1.getString("Nome"),
                                c1.getString("Razao"),
                                c1.getString("Endereco"),
                                c1.getString("Nr"),
                                c1.getString("Complemento"),
                                c1.getString("CEP"),
                                c1.getString("Bairro"),
                                c1.getString("Cidade"),
                                c1.getString("codIBGE"),
                                c1.getString("Estado"),
                                c1.getString("Telefone"),
                                c1.getString("Celular"),
                                c1.getString("CPF_CNPJ"),
                                c1.getString("RG_IE"),
                                c1.getString("email"),
                                c1.getString("Obs"),
                                c1.getString("limite_credito"),
                                c1.getString("CodEmpresa"),
                                c1.getString("tipo"),
                                c1.getString("_id"),
                                numericArg(vc_cancelado),
                                c1.getString("data_nasc"),
                                numericArg(vc_rota)});
                    }

                }

                //FORMAS DE PAGAMENTO
                setStatusMessage("Motivo: Receber forma de pagamento.");
                // The server names this array formapagamento while the local table is
                // forma_pagamento; the same holds for bancocaixa, tipoconta, itensvenda,
                // itensentrada and movcaixa below.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("formapagamento")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray formapagamento = jsonObjectReceber.getJSONArray("formapagamento");
                    int pagamento = formapagamento.length();
                    for (int pagar = 0; pagar < formapagamento.length(); pagar++) {
                        JSONObject fp = formapagamento.getJSONObject(pagar);
                        String vc_cancelado = (fp.getString("cancelado").equals("")) ? "null" : fp.getString("cancelado");
                        String sql = "insert or replace into forma_pagamento " +
                                "(descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                fp.getString("descricao"),
                                fp.getString("tipo"),
                                fp.getString("forma_padrao"),
                                fp.getString("gerar_receber"),
                                fp.getString("qtde_parcelas"),
                                fp.getString("intervalo_1_parcela"),
                                fp.getString("intervalo_demais"),
                                fp.getString("CodEmpresa"),
                                fp.getString("_id"),
                                numericArg(vc_cancelado)});
                    }
                }

                //TRANSPORTE
                setStatusMessage("Motivo: Receber transporte.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("transporte")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray transporte = jsonObjectReceber.getJSONArray("transporte");
                    int transportes = transporte.length();

                    for (int trans = 0; trans < transporte.length(); trans++) {
                        JSONObject t = transporte.getJSONObject(trans);
                        String vc_cancelado = (t.getString("cancelado").equals("")) ? "null" : t.getString("cancelado");
                        String sql = "insert or replace into transporte " +
                                "(nome,cnpj,ie,cep,endereco,nr,bairro,cidade,estado,telefone,placa,uf_placa,codempresa,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                t.getString("nome"),
                                t.getString("cnpj"),
                                t.getString("ie"),
                                t.getString("cep"),
                                t.getString("endereco"),
                                t.getString("nr"),
                                t.getString("bairro"),
                                t.getString("cidade"),
                                t.getString("estado"),
                                t.getString("telefone"),
                                t.getString("placa"),
                                t.getString("uf_placa"),
                                t.getString("codempresa"),
                                t.getString("_id"),
                                numericArg(vc_cancelado)});
                    }
                }

                //GRUPOS
                setStatusMessage("Motivo: Receber grupos.");
                // Groups carry only a name, company code, id and cancel mark.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("grupos")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray grupos = jsonObjectReceber.getJSONArray("grupos");
                    int grupo = grupos.length();
                    for (int g = 0; g < grupos.length(); g++) {
                        JSONObject gr = grupos.getJSONObject(g);
                        String vc_cancelado = (gr.getString("cancelado").equals("")) ? "null" : gr.getString("cancelado");
                        String sql = "insert or replace into grupos" +
                                "(nome,codempresa,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                gr.getString("nome"),
                                gr.getString("codempresa"),
                                gr.getString("_id"),
                                numericArg(vc_cancelado)});
                    }
                }

                //PRODUTOS
                setStatusMessage("Motivo: Receber produtos.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("produtos")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray produtos = jsonObjectReceber.getJSONArray("produtos");
                    int lprodutos = produtos.length();

                    for (int prod = 0; prod < produtos.length(); prod++) {
                        JSONObject p = produtos.getJSONObject(prod);
                        String vc_cancelado = (p.getString("cancelado").equals("")) ? "null" : p.getString("cancelado");
                        // An empty supplier code becomes SQL NULL.
                        String vc_fornecedor = (p.getString("cod_fornecedor").equals("")) ? "null" : p.getString("cod_fornecedor");
                        String sql = "insert or replace into produtos" +
                                "(cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,_id,tipo,enviar,cancelado,marca,tamanho,foto,desconto,cod_fornecedor,foto_base64,exibir_catalogo)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?,?,?,?,?,?)";
                        // desconto goes to numericArg directly, so an empty discount stays an
                        // empty string instead of becoming NULL.
                        database.execSQL(sql, new Object[]{
                                p.getString("cod_barras"),
                                p.getString("nome"),
                                p.getString("grupo"),
                                p.getString("unidade"),
                                p.getString("estoque"),
                                p.getString("custo"),
                                p.getString("margem"),
                                p.getString("preco"),
                                p.getString("obs"),
                                p.getString("_id"),
                                p.getString("tipo"),
                                numericArg(vc_cancelado),
                                p.getString("marca"),
                                p.getString("tamanho"),
                                p.getString("foto"),
                                numericArg(p.getString("desconto")),
                                numericArg(vc_fornecedor),
                                p.getString("foto_base64"),
                                p.getString("exibir_catalogo")});
                    }
                }

                //BANCOS E CAIXAS
                setStatusMessage("Motivo: Receber banco/caixa.");
                // Cash desks and banks from the server can replace the seeded ids 1 and 2.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("bancocaixa")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray bancocaixa = jsonObjectReceber.getJSONArray("bancocaixa");
                    int bancos = bancocaixa.length();

                    for (int banc = 0; banc < bancocaixa.length(); banc++) {
                        JSONObject bc = bancocaixa.getJSONObject(banc);
                        String vc_cancelado = (bc.getString("cancelado").equals("")) ? "null" : bc.getString("cancelado");
                        String sql = "insert or replace into banco_caixa " +
                                "(descricao,ativo,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,'1',?)";

                        database.execSQL(sql, new Object[]{
                                bc.getString("descricao"),
                                bc.getString("ativo"),
                                bc.getString("_id"),
                                numericArg(vc_cancelado)});
                    }
                }
                //TIPOCONTA
                setStatusMessage("Motivo: Receber tipo conta.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("tipoconta")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray tipoconta = jsonObjectReceber.getJSONArray("tipoconta");
                    int tipos = tipoconta.length();
                    for (int tipo = 0; tipo < tipoconta.length(); tipo++) {
                        JSONObject tc = tipoconta.getJSONObject(tipo);
                        String vc_cancelado = (tc.getString("cancelado").equals("")) ? "null" : tc.getString("cancelado");
                        String sql = "insert or replace into tipo_conta " +
                                "(descricao,ativo,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,'1',?)";

                        database.execSQL(sql, new Object[]{
                                tc.getString("descricao"),
                                tc.getString("ativo"),
                                tc.getString("_id"),
                                numericArg(vc_cancelado)});
                    }
                }

                //VENDAS
                setStatusMessage("Motivo: Receber vendas.");
                // Sales from the server carry their state only in status, which loadSummaries
                // filters on as CONFIRMADA or PEDIDO.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("vendas")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray vendas = jsonObjectReceber.getJSONArray("vendas");
                    int venda = vendas.length();
                    for (int v = 0; v < vendas.length(); v++) {
                        JSONObject ve = vendas.getJSONObject(v);
                        // Amounts and ids go through numericArg so they are stored as numbers when
                        // they parse as numbers.
                        String sql = "insert or replace into vendas " +
                                "(data,cod_cliente,cod_usuario,obs,valor_final,cod_forma,nome_forma,valor_forma," +
                                "desconto_forma,status,_id,enviar,origem)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,'1',?)";

                        database.execSQL(sql, new Object[]{
                                ve.getString("data"),
                                ve.getString("cod_cliente"),
                                ve.getString("cod_usuario"),
                                ve.getString("obs"),
                                numericArg(ve.getString("valor_final")),
                                numericArg(ve.getString("cod_forma")),
                                ve.getString("nome_forma"),
                                numericArg(ve.getString("valor_forma")),
                                numericArg(ve.getString("desconto_forma")),
                                ve.getString("status"),
                                numericArg(ve.getString("_id")),
                                ve.getString("origem")});
                    }
                }
                //ITENS VENDAS
                setStatusMessage("Motivo: Receber itens vendas.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("itensvenda")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray itensvenda = jsonObjectReceber.getJSONArray("itensvenda");
                    int itens = itensvenda.length();
                    for (int it = 0; it < itensvenda.length(); it++) {
                        JSONObject iv = itensvenda.getJSONObject(it);
                        String vc_cancelado = (iv.getString("cancelado").equals("")) ? "null" : iv.getString("cancelado");
                        // An empty cost is stored as NULL.
                        String custo = (iv.getString("custo").equals("")) ? "null" : iv.getString("custo");
                        String sql = "insert or replace into itens_venda " +
                                "(cod_venda,cod_produto,qtde,valor,desconto,subtotal,_id,enviar,cancelado,custo)" +
                                "values" +
                                "(?,?,?,?,?,?,?,'1',?,?)";

                        database.execSQL(sql, new Object[]{
                                iv.getString("cod_venda"),
                                iv.getString("cod_produto"),
                                numericArg(iv.getString("qtde")),
                                numericArg(iv.getString("valor")),
                                numericArg(iv.getString("desconto")),
                                numericArg(iv.getString("subtotal")),
                                numericArg(iv.getString("_id")),
                                numericArg(vc_cancelado),
                                numericArg(custo)});
                    }
                }

                //MOV PRODUTOS
                setStatusMessage("Motivo: Receber mov. produtos.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("movprodutos")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray movprodutos = jsonObjectReceber.getJSONArray("movprodutos");
                    int itens = movprodutos.length();
                    for (int mp = 0; mp < movprodutos.length(); mp++) {
                        JSONObject mprodutos = movprodutos.getJSONObject(mp);
                        String sql = "insert or replace into movprodutos " +
                                "(cod_produto,data,descricao,entrada,saida,_id,enviar)" +
                                "values" +
                                "(?,?,?,?,?,?,'1')";

                        database.execSQL(sql, new Object[]{
                                mprodutos.getString("cod_produto"),
                                mprodutos.getString("data"),
                                mprodutos.getString("descricao"),
                                numericArg(mprodutos.getString("entrada")),
                                numericArg(mprodutos.getString("saida")),
                                numericArg(mprodutos.getString("_id"))});
                    }
                }

                //CONTAS A RECEBER------------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Receber contas a receber.");
                // Receivables are copied with the server's payment date, which decides whether
                // loadSummaries counts them as open.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("receber")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray receber = jsonObjectReceber.getJSONArray("receber");

                    String sql = "";
                    int lreceber = receber.length();
                    for (int re = 0; re < receber.length(); re++) {
                        JSONObject r2 = receber.getJSONObject(re);
                        // Optional links to the sale, origin, payment method and cash movement
                        // become NULL when the server sends them empty.
                        String vc_cod_venda = (r2.getString("cod_venda").equals("")) ? "null" : r2.getString("cod_venda");
                        String vc_cancelado = (r2.getString("cancelado").equals("")) ? "null" : r2.getString("cancelado");
                        String vc_id_origem = (r2.getString("id_origem").equals("")) ? "null" : r2.getString("id_origem");
                        String vc_cod_forma = (r2.getString("cod_forma").equals("")) ? "null" : r2.getString("cod_forma");
                        String vc_cod_mov_caixa = (r2.getString("cod_mov_caixa").equals("")) ? "null" : r2.getString("cod_mov_caixa");
                        // pagamento is copied as given; loadSummaries counts a title as open only
                        // while this field is an empty string.
                        sql = "insert or replace into receber " +
                                "(cod_receber,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_tipo_conta,cod_cliente,cod_venda,_id,enviar,id_origem,cancelado,cod_forma,cod_mov_caixa)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?,?)";

                        database.execSQL(sql, new Object[]{
                                r2.getString("cod_receber"),
                                r2.getString("duplicata"),
                                r2.getString("emissao"),
                                r2.getString("vencimento"),
                                r2.getString("pagamento"),
                                numericArg(r2.getString("valor")),
                                numericArg(r2.getString("valor_pago")),
                                r2.getString("obs"),
                                r2.getString("cod_tipo_conta"),
                                numericArg(r2.getString("cod_cliente")),
                                numericArg(vc_cod_venda),
                                numericArg(r2.getString("_id")),
                                numericArg(vc_id_origem),
                                numericArg(vc_cancelado),
                                numericArg(vc_cod_forma),
                                numericArg(vc_cod_mov_caixa)});
                    }

                }

                //CONTAS A RECEBER - AUXILIAR------------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Receber contas a receber aux.");
                // receber_aux rows are the individual payments that loadSummaries sums as settled
                // receivables by payment date.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("receber_aux")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray receber_aux = jsonObjectReceber.getJSONArray("receber_aux");
                    int lreceber = receber_aux.length();

                    for (int re = 0; re < receber_aux.length(); re++) {
                        JSONObject r2 = receber_aux.getJSONObject(re);
                        String vc_cancelado = (r2.getString("cancelado").equals("")) ? "null" : r2.getString("cancelado");
                        String sql = "insert or replace into receber_aux " +
                                "(_id,cod_receber,cod_forma,pagamento,hora,valor_pago,juros,desconto,enviar,cancelado,usuario)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,'1',?,?)";

                        database.execSQL(sql, new Object[]{
                                numericArg(r2.getString("_id")),
                                r2.getString("cod_receber"),
                                r2.getString("cod_forma"),
                                r2.getString("pagamento"),
                                r2.getString("hora"),
                                numericArg(r2.getString("valor_pago")),
                                numericArg(r2.getString("juros")),
                                numericArg(r2.getString("desconto")),
                                numericArg(vc_cancelado),
                                r2.getString("usuario")});
                    }

                }

                //CONTAS A PAGAR------------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Receber contas a pagar.");
                // Payables mirror receivables, with cod_entrada linking them to a purchase instead
                // of a sale.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("pagar")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray pagar = jsonObjectReceber.getJSONArray("pagar");

                    String sql = "";
                    int lpagar = pagar.length();

                    for (int pa = 0; pa < pagar.length(); pa++) {
                        JSONObject p2 = pagar.getJSONObject(pa);
                        String vc_cod_entrada = (p2.getString("cod_entrada").equals("")) ? "null" : p2.getString("cod_entrada");
                        String vc_cancelado = (p2.getString("cancelado").equals("")) ? "null" : p2.getString("cancelado");
                        String vc_id_origem = (p2.getString("id_origem").equals("")) ? "null" : p2.getString("id_origem");
                        String vc_cod_forma = (p2.getString("cod_forma").equals("")) ? "null" : p2.getString("cod_forma");
                        String vc_cod_mov_caixa = (p2.getString("cod_mov_caixa").equals("")) ? "null" : p2.getString("cod_mov_caixa");
                        sql = "insert or replace into pagar " +
                                "(cod_pagar,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_tipo_conta,cod_cliente,cod_entrada,_id,enviar,id_origem,cancelado,cod_forma,cod_mov_caixa)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?,?)";

                        database.execSQL(sql, new Object[]{
                                p2.getString("cod_pagar"),
                                p2.getString("duplicata"),
                                p2.getString("emissao"),
                                p2.getString("vencimento"),
                                p2.getString("pagamento"),
                                numericArg(p2.getString("valor")),
                                numericArg(p2.getString("valor_pago")),
                                p2.getString("obs"),
                                p2.getString("cod_tipo_conta"),
                                numericArg(p2.getString("cod_cliente")),
                                numericArg(vc_cod_entrada),
                                numericArg(p2.getString("_id")),
                                numericArg(vc_id_origem),
                                numericArg(vc_cancelado),
                                numericArg(vc_cod_forma),
                                numericArg(vc_cod_mov_caixa)});
                    }


                }

                //CONTAS A PAGAR - AUXILIAR------------------------------------------------------------------------------------------
                setStatusMessage("Motivo: Receber contas a pagar aux.");
                // pagar_aux rows are the individual payments summed as settled payables.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("pagar_aux")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray pagar_aux = jsonObjectReceber.getJSONArray("pagar_aux");

                    int lpagar = pagar_aux.length();

                    for (int pa = 0; pa < pagar_aux.length(); pa++) {
                        JSONObject p2 = pagar_aux.getJSONObject(pa);
                        String vc_cancelado = (p2.getString("cancelado").equals("")) ? "null" : p2.getString("cancelado");
                        String sql = "insert or replace into pagar_aux " +
                                "(_id,cod_pagar,cod_forma,pagamento,hora,valor_pago,juros,desconto,enviar,cancelado,usuario)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,'1',?,?)";

                        database.execSQL(sql, new Object[]{
                                numericArg(p2.getString("_id")),
                                p2.getString("cod_pagar"),
                                p2.getString("cod_forma"),
                                p2.getString("pagamento"),
                                p2.getString("hora"),
                                numericArg(p2.getString("valor_pago")),
                                numericArg(p2.getString("juros")),
                                numericArg(p2.getString("desconto")),
                                numericArg(vc_cancelado),
                                p2.getString("usuario")});
                    }


                }
                //COMPRAS
                setStatusMessage("Motivo: Receber compras.");
                // Purchases arrive in the entrada array and are written to the entrada table.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("entrada")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray compras = jsonObjectReceber.getJSONArray("entrada");
                    int lcompra = compras.length();
                    for (int co = 0; co < compras.length(); co++) {
                        JSONObject c2 = compras.getJSONObject(co);
                        String sql = "insert or replace into entrada " +
                                "(data,cod_cliente,cod_transporte,cod_usuario,obs,numero,valor_final,cod_forma,nome_forma," +
                                "valor_forma,desconto_forma,status,_id,enviar)" +
                                "values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,'1')";
                        database.execSQL(sql, new Object[]{
                                c2.getString("data"),
                                c2.getString("cod_cliente"),
                                c2.getString("cod_transporte"),
                                c2.getString("cod_usuario"),
                                c2.getString("obs"),
                                c2.getString("numero"),
                                numericArg(c2.getString("valor_final")),
                                numericArg(c2.getString("cod_forma")),
                                c2.getString("nome_forma"),
                                numericArg(c2.getString("valor_forma")),
                                numericArg(c2.getString("desconto_forma")),
                                c2.getString("status"),
                                numericArg(c2.getString("_id"))});
                    }
                }
                //ITENSCOMPRAS
                setStatusMessage("Motivo: Receber itens compras.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("itensentrada")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray icompras = jsonObjectReceber.getJSONArray("itensentrada");
                    int li = icompras.length();
                    for (int it = 0; it < icompras.length(); it++) {
                        JSONObject ic = icompras.getJSONObject(it);
                        String vc_cancelado = (ic.getString("cancelado").equals("")) ? "null" : ic.getString("cancelado");
                        String sql = "insert or replace into itens_entrada " +
                                "(cod_entrada,cod_produto,qtde,valor,desconto,subtotal,_id,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,?,?,?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                ic.getString("cod_entrada"),
                                ic.getString("cod_produto"),
                                numericArg(ic.getString("qtde")),
                                numericArg(ic.getString("valor")),
                                numericArg(ic.getString("desconto")),
                                numericArg(ic.getString("subtotal")),
                                numericArg(ic.getString("_id")),
                                numericArg(vc_cancelado)});
                    }
                }

                //MOVCAIXA
                setStatusMessage("Motivo: Receber mov. caixa.");
                // Cash movements feed the month balance in loadSummaries once their account and
                // type rows exist locally.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("movcaixa")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray movcaixas = jsonObjectReceber.getJSONArray("movcaixa");
                    int lmov = movcaixas.length();
                    for (int mo = 0; mo < movcaixas.length(); mo++) {
                        JSONObject m = movcaixas.getJSONObject(mo);
                        String vc_cancelado = (m.getString("cancelado").equals("")) ? "null" : m.getString("cancelado");
                        String sql = "insert or replace into mov_caixa " +
                                "(data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,_id,enviar,cancelado,hora)" +
                                "values" +
                                "(?,?,?,?,?,?,?,'1',?,?)";
                        database.execSQL(sql, new Object[]{
                                m.getString("data"),
                                m.getString("cod_banco_caixa"),
                                m.getString("cod_tipo_conta"),
                                numericArg(m.getString("entrada")),
                                numericArg(m.getString("saida")),
                                m.getString("obs"),
                                numericArg(m.getString("_id")),
                                numericArg(vc_cancelado),
                                m.getString("hora")});
                    }
                }

                //AGENDA
                setStatusMessage("Motivo: Receber agenda.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("agenda")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray agendas = jsonObjectReceber.getJSONArray("agenda");
                    int lagenda = agendas.length();
                    for (int ag = 0; ag < agendas.length(); ag++) {
                        JSONObject ato = agendas.getJSONObject(ag);
                        String vc_cancelado = (ato.getString("cancelado").equals("")) ? "null" : ato.getString("cancelado");
                        String sql = "insert or replace into agenda " +
                                "(_id,data,hora_ini,hora_fim,obs,enviar,cancelado)" +
                                "values" +
                                "(?,?,?,?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                ato.getString("_id"),
                                ato.getString("data"),
                                ato.getString("hora_ini"),
                                ato.getString("hora_fim"),
                                ato.getString("obs"),
                                numericArg(vc_cancelado)});
                    }
                }

                //ROTAS
                setStatusMessage("Motivo: Receber rotas.");
                // Routes are the rota_cliente rows that customers point to through cod_rota.
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("rota_cliente")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray rotas = jsonObjectReceber.getJSONArray("rota_cliente");
                    int lrota = rotas.length();
                    for (int ro = 0; ro < rotas.length(); ro++) {
                        JSONObject ro2 = rotas.getJSONObject(ro);
                        String vc_cancelado = (ro2.getString("cancelado").equals("")) ? "null" : ro2.getString("cancelado");
                        String sql = "insert or replace into rota_cliente " +
                                "(_id,nome,enviar,cancelado)" +
                                "values" +
                                "(?,?,'1',?)";
                        database.execSQL(sql, new Object[]{
                                ro2.getString("_id"),
                                ro2.getString("nome"),
                                numericArg(vc_cancelado)});
                    }
                }

                //CATÁLOGOS
                setStatusMessage("Motivo: Receber catálogos.");
                existe = false;
                try {
                    existe = true && (jsonObjectReceber.getJSONArray("catalogos")!=null);
                } catch (Exception e){
                    existe = false;
                }
                if (existe) {
                    JSONArray catalogos = jsonObjectReceber.getJSONArray("catalogos");
                    int lcatalogo = catalogos.length();
                    for (int cat= 0; cat < catalogos.length(); cat++) {
                        JSONObject catalog = catalogos.getJSONObject(cat);
                        String vc_cancelado = (catalog.getString("cancelado").equals("")) ? "null" : catalog.getString("cancelado");
                        // Catalogue rows carry no _id here; conta is the column markSentByConta
                        // uses to identify them.
                        String sql = "insert or replace into catalogos " +
                                "(conta,link,facebook,youtube,whatsapp,instagram,enviar,cancelado,opcoes_estoque)" +
                                "values" +
                                "(?,?,?,?,?,?,'1',?,?)";
                        database.execSQL(sql, new Object[]{
                                catalog.getString("conta"),
                                catalog.getString("link"),
                                catalog.getString("facebook"),
                                catalog.getString("youtube"),
                                catalog.getString("whatsapp"),
                                catalog.getString("instagram"),
                                numericArg(vc_cancelado),
                                catalog.getString("opcoes_estoque")});
                    }
                }

                //ATUALIZAR ESTOQUE
                String sql_estoque = "select coalesce(sum(M.entrada), 0) - coalesce(sum(M.saida), 0) as saldo, P._id ";
                // Stock is rebuilt as total entries minus exits per active product, so 10 in and 4
                // out set estoque to 6; products without any movement keep their stored value.
                sql_estoque += "from movprodutos M ";
                sql_estoque += "inner join produtos P on M.cod_produto=P._id ";
                sql_estoque += "where P.cancelado is null ";
                sql_estoque += "group by P._id ";
                sql_estoque += "order by P._id ";
                c = database.rawQuery(sql_estoque, null);
                if (c.moveToFirst()) {
                    do {
                        // coalesce on both sums keeps saldo numeric, so the parse never sees null.
                        double saldo = Double.parseDouble(c.getString(c.getColumnIndex("saldo")));
                        database.execSQL("update produtos set estoque = ? where _id = ?", new Object[]{saldo, c.getString(c.getColumnIndex("_id"))});
                    } while (c.moveToNext());
                }
                c.close();

                // Marcar registros enviados
                markSentById("usuarios", cursorUsuarios);
                // Empresa
                markSentById("empresa", cursorEmpresa);
                //config
                markSentById("config", cursorConfig);
                // Clientes
                markSentById("clientes", cursorClientes);
                // forma pagamento
                markSentById("forma_pagamento", cursorFormas);
                // Transporte
                markSentById("transporte", cursorTransporte);
                // Grupos
                markSentById("grupos", cursorGrupos);
                // Produtos
                markSentById("produtos", cursorProdutos);
                // Banco caixa
                markSentById("banco_caixa", cursorBancoCaixa);
                // Tipo de conta
                markSentById("tipo_conta", cursorTipoConta);
                // Vendas
                markSentById("vendas", cursorVendas);
                // Itens venda
                markSentById("itens_venda", cursorItensVenda);
                // Mov. produtos
                markSentById("movprodutos", cursorMovProdutos);
                // Contas a receber
                markSentById("receber", cursorReceber);
                // Contas a receber auxiliar
                markSentById("receber_aux", cursorReceberAux);
                // Contas a pagar
                markSentById("pagar", cursorPagar);
                // Contas a pagar auxiliar
                markSentById("pagar_aux", cursorPagarAux);
                // Compras
                markSentById("entrada", cursorEntrada);
                // Itens compras
                markSentById("itens_entrada", cursorItensEntrada);
                // Movimento caixa banco
                markSentById("mov_caixa", cursorMovCaixa);
                // Agenda
                markSentById("agenda", cursorAgenda);
                //ROTAS
                markSentById("rota_cliente", cursorRotas);
                // Catálogos (identificados pela conta)
                markSentByConta("catalogos", cursorCatalogos);
            } catch (Exception ex) {
                // Any exception, including a malformed server object or a failed insert, ends the
                // sync with false; rows already upserted stay, and no uploaded row is marked sent.
                return false;
            }

            // Reached only after the marking calls, which swallow their own errors.
            return true;
        }

        // Returns the response body, or "erro" when it is empty or reports an error
        public String readResponse(HttpResponse response) {
            // Starts as 'erro' and becomes the body only when the body is non-empty and does not
            // contain 'erro' in any letter case; line breaks are dropped while the lines are
            // joined.
            String responseString = "erro";
            try {
                HttpEntity resEntity = response.getEntity();
                InputStream is = resEntity.getContent();
                // 8 is only the reader's buffer size and does not limit how much is read.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while (( line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                String content = sb.toString();

                // Both sides are lower-cased, so 'Erro' or 'ERRO' anywhere in the body also counts
                // as an error.
                if ((!content.toLowerCase().contains("erro".toLowerCase())) && (!content.equals(""))) {
                    responseString = content;
                }
                return responseString;
            } catch(ClientProtocolException e) {
                // Read failures return an empty string instead of 'erro'.
                return "";
            } catch(IOException e) {
                return "";
            }

        }

        // Mark a syncable entity as successfully sent to the server.
        public void markSentById(String table, Cursor c) {
            // Sets enviar = 0 for each _id in the cursor while that row is still null; the enviar
            // is null guard leaves rows the download just rewrote with enviar '1' unchanged. The
            // cursor is closed here, and errors such as a table missing on this device are
            // ignored.
            try {
                if (c.moveToFirst()) {
                    do {
                        String sql_update_send = "update " + table + " set enviar = 0 where enviar is null and _id = ?";
                        database.execSQL(sql_update_send, new Object[]{c.getString(c.getColumnIndex("_id"))});
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                // The device may not have had the table to sync
            }
        }
        // mesma função, para registros identificados pelo campo conta (varchar).
        public void markSentByConta(String table, Cursor c) {
            // Same marking for catalogos, whose rows are matched on the conta column instead of
            // _id.
            try {
                if (c.moveToFirst()) {
                    do {
                        String sql_update_send = "update " + table + " set enviar = 0 where enviar is null and conta = ?";
                        database.execSQL(sql_update_send, new Object[]{c.getString(c.getColumnIndex("conta"))});
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                // The device may not have had the table to sync
            }
        }
    }

    // Mark our application as having successfully sync'd
    public void saveLastSync(){
        // Converts serverDate from yyyy-MM-dd HH:mm to dd/MM/yyyy HH:mm and stores it in
        // config.ultima_sincronizacao; syncRemote converts it back before the next download.
        try {
            // gravar data do servidor como última sincronização
            Date d = null;
            String timestamp = "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // parse reads only the leading pattern, so trailing seconds in the server timestamp
            // are ignored; an empty or differently shaped value throws, and nothing is saved.
            d = format.parse(serverDate);
            SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            timestamp = output.format(d);
            // Every config row gets the new sync time.
            database.execSQL("update config set ultima_sincronizacao = '" + timestamp +"'");
        } catch (Exception ex) {
        }
    }

    /**
     * Acts once per raised flag: both flags are cleared, then Login opens and this activity
     * finishes when active users exist but none is automatic. It returns true on every path.
     */
    public Boolean redirectToLoginIfNeeded(){
        try {
            if ((atualizar_pendente) || (redirecionar_pendente)) {
                atualizar_pendente = false;
                redirecionar_pendente = false;
                // The same rule as onCreate: Login is needed only when there are active users to
                // sign in as and none opens automatically.
                String sql = "select nome from usuarios where automatico = '1' and cancelado is null";
                Cursor c = database.rawQuery(sql, null);
                // as at the start: Login only when there are users to sign in as
                if (!c.moveToFirst() && android.database.DatabaseUtils.queryNumEntries(database, "usuarios", "cancelado is null") > 0) {
                    // Reached only when the query found no automatic user and queryNumEntries
                    // counted at least one active user.
                    Intent i = new Intent(this, Login.class);
                    startActivity(i);
                    finish();
                    return true;
                }
                c.close();
            }
        } catch (Exception ex) {

        }
        return true;
    }


    /**
     * Serializes every row, starting from the first, as a JSON object mapping column name to
     * string value and returns the array as text.
     */
    public static String cursorToJson(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        // Rewinds first, so the caller's cursor position does not matter; the cursor ends past the
        // last row, and markSentById rewinds it again.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // org.json removes a key whose value is null, so null columns are absent
                        // from the row object rather than sent as JSON null.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        return resultSet.toString();
    }

    // converte valor numérico recebido do servidor em parâmetro da consulta
    private static Object numericArg(String value) {
        // Turns a server string into a bind argument: null or the text "null" becomes SQL NULL,
        // whole numbers become Long, decimals Double, and anything else stays a String, so "42"
        // gives 42L, "3.5" gives 3.5, and an empty string stays empty.
        if (value == null || value.equals("null")) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
        }
        return value;
    }

    //SINCRONIZAR
    public Boolean startSync() {
        // Limpar variável status
        statusMessage = "";
        // The email becomes the account that the task sends; an empty email means no account yet.
        conta = getEmail();
        // Se a conta está vazia, não dá pra iniciar
        if (conta.equals("")) return false;
        // Confirmar se está conectado
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean conectado = false;
        // getActiveNetworkInfo is null with no network, and all three checks must pass before a
        // sync starts.
        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        }
        if (!conectado) return false;

        // travar orientação durante a sincronização
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // The spinner is shown here so syncs started from menus or onStart display it too; the
        // orientation lock set just before keeps the screen from rotating until onPostExecute
        // restores user rotation.
        refreshLayout.setRefreshing(true);
        SyncTask sync = new SyncTask();
        // The task runs asynchronously, so returning true means the sync started, not that it
        // succeeded.
        sync.execute();

        // Client has started the sync process
        return true;
    }


    /**
     * Date picker for the end-date field of the validation dialog; it opens on today and writes
     * the chosen date as dd/MM/yyyy into txtdatafim of the static dialogView.
     */
    public static class FimDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so + 1; month and day are padded to two digits, so
            // month index 2 and day 5 give "05/03/" plus the year.
            String mes = Integer.toString(month + 1);
            mes = formatter.padLeft(mes, 2);
            String dia = Integer.toString(day);
            dia = formatter.padLeft(dia, 2);
            //atualizar campos
            ((TextView) dialogView.findViewById(R.id.txtdatafim)).setText(dia + "/" + mes + "/" + year);
        }
    }

    /**
     * Same as FimDatePickerFragment but writes into txtdataini, the start-date field of the
     * validation dialog.
     */
    public static class IniDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Same padding as the end picker, so both fields always hold two-digit day and month.
            String mes = Integer.toString(month + 1);
            mes = formatter.padLeft(mes, 2);
            String dia = Integer.toString(day);
            dia = formatter.padLeft(dia, 2);
            //atualizar campos
            ((TextView) dialogView.findViewById(R.id.txtdataini)).setText(dia + "/" + mes + "/" + year);

        }
    }

    /**
     * Decides premium from the empresa row and stores the result as plano_site for checkPlan.
     * Either of the two recurring subscription names tested below means premium regardless of
     * date; otherwise pago holds an end date as yyyyMMdd and premium lasts while today is on or
     * before it. A shorter pago value or no empresa row means not premium. An exception returns
     * false without writing the preference.
     */
    public final boolean checkSubscription() {
        try {
            boolean retorno = false;
            String vencimento = "";

            String sql_coluna = "select coalesce(pago, '')as vencimento, coalesce(assinatura, '')as assinatura from empresa";
            Cursor c = database.rawQuery(sql_coluna, null);
            if (c.moveToFirst()) {
                // The subscription name must match one of the two values exactly, including letter
                // case.
                if (c.getString(c.getColumnIndex("assinatura")).equals("Mercado Pago Recorrente") || (c.getString(c.getColumnIndex("assinatura")).equals("Stripe"))) {
                    //assinatura recorrente: sempre premium
                    retorno = true;
                } else {
                    //Assinatura comum
                    if (c.getString(c.getColumnIndex("vencimento")).length() >= 8) {
                        //padronizar data
                        GregorianCalendar cal = new GregorianCalendar();
                        int dia = cal.get(Calendar.DAY_OF_MONTH);
                        int mes = cal.get(Calendar.MONTH);
                        int ano = cal.get(Calendar.YEAR);
                        // Today is built as yyyyMMdd so both dates compare as plain numbers; an
                        // end date one day after today is the larger number and keeps premium.
                        String data_corrente = formatter.padLeft(Integer.toString(ano), 4) + formatter.padLeft(Integer.toString(mes + 1), 2) + formatter.padLeft(Integer.toString(dia), 2);
                        vencimento = c.getString(c.getColumnIndex("vencimento"));
                        // Equal values keep premium, so the end date itself is still a paid day.
                        if (Long.parseLong(data_corrente) > Long.parseLong(vencimento)) {
                            retorno = false;
                        } else {
                            //data corrente menor ou igual ao vencimento.
                            retorno = true;
                        }
                    }
                }
            } else {
                retorno = false;
            }
            c.close();

            //Permitir ou não uso do programa com base em data de vencimento
            if (retorno) {
                // commit writes synchronously, so checkPlan called right after sees the new value.
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("plano_site", true);
                editor.commit();
                return retorno;
            } else {
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("plano_site", false);
                editor.commit();
                return retorno;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    //carregar logo do aplicativo definido pelo usuário
    public final void loadLogo(String logo) {
        // Loads the named logo from the account's upload folder on the sync server into the drawer
        // header with Picasso; nothing happens without an email or a file name.
        try {
            if (!logo.equals("")) {
                String conta = getEmail();
                if (!conta.equals("")) {
                    //carregar logo
                    String sc = "http://pos-server.example/vendas/upload/" + conta + "/" + logo;
                    // Picasso loads in the background, so the image may appear after onStart has
                    // returned.
                    Picasso.get().load(sc).into(imgLogo);
                }
            }
        } catch (Exception ex) {
        }
    }

    //Dialog Logout - Alerta todos os dados serão excluídos. Realmente deseja desconectar?
    public final void showDialog(boolean confirmar) {
        //confirmar ou não
        if (confirmar) {
            // Logout confirmation: confirming wipes local data through restartIntro(true); the
            // unconfirmed path is taken when no account exists yet and keeps the data.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("ENCERRAR SESSÃO");
            builder.setIcon(R.drawable.baseline_exit_to_app_black_24);
            builder.setMessage("Todos os seus dados serão excluídos, faça uma sincronização antes de continuar. Deseja sair?");
            DialogInterface.OnClickListener fim_datePicker = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    restartIntro(true);
                }
            };
            builder.setPositiveButton("CONFIRMAR", fim_datePicker);
            //cancelar
            DialogInterface.OnClickListener ev = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            builder.setNegativeButton("CANCELAR", ev);
            builder.create().show();

        } else {
            //ainda nada registrado
            restartIntro(false);
        }
    }

    /**
     * Optionally deletes the rows of every table except tipo_conta, then raises
     * redirecionar_pendente, opens the intro and finishes this activity. A deletion error is shown
     * in a toast, but the intro still opens.
     */
    public final void restartIntro(boolean apagarDados) {
        try {
            //exclusão dados e parâmetros preferenciais
            if (apagarDados) {
                //excluir dados de todas as tabelas
                String tableName;
                String sql_coluna;
                sql_coluna = "SELECT * FROM sqlite_master WHERE type='table'";
                Cursor c = database.rawQuery(sql_coluna, null);
                if (c.moveToFirst()) {
                    do {
                        // Table names come from sqlite_master, so every table in the store is
                        // emptied, config included; only tipo_conta keeps its rows.
                        tableName = c.getString(c.getColumnIndex("tbl_name"));
                        // manter tipos de conta
                        if (!tableName.equals("tipo_conta")) {
                            database.execSQL("delete from " + tableName);
                        }
                    } while (c.moveToNext());
                }
                c.close();
                //zerar última sincronização
                database.execSQL("update config set ultima_sincronizacao = ''");
            }
        } catch (Exception ex) {
            Context context = getApplicationContext();
            Toast.makeText(context, "Erro excluir dados. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The flag is raised on this instance just before finish.
        redirecionar_pendente = true;
        Intent i = new Intent(this, IntroActivityNova.class);
        startActivity(i);
        finish();
    }
    //atualizar botão de avaliação conforme dias restantes
    public final Boolean updateTrialButton() {
        // Gets the trial days left from config.data_cad through formatter.remainingDays, where "0"
        // means the trial is over. The result is written on the buy button and saved as avaliacao
        // for checkPlan; it returns whether the trial is still running, and false on errors.
        try {
            //obter data cadastrado em config.
            String dataconfig = "";
            String sql_coluna = "select data_cad from config";
            Cursor c = database.rawQuery(sql_coluna, null);
            if (c.moveToFirst()) {
                dataconfig = c.getString(c.getColumnIndex("data_cad"));
            }
            c.close();
            // With a null data_cad the value passed on is null, and what remainingDays returns
            // then decides the trial state.
            String permissao = formatter.remainingDays(dataconfig);
            if (permissao.equals("0")) {
                //rodapé comprar
                btnComprar.setText("SEU TESTE ACABOU, ADQUIRA SEU VENDAFLEX PREMIUM!");
                //avaliação encerrada
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("avaliacao", false);
                editor.commit();
                return false;
            } else {
                //atualizar botão avaliação
                btnComprar.setText(permissao + " DIA(S) PREMIUM GRATUITO");
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("avaliacao", true);
                editor.commit();
                return true;
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Erro permitir avaliação. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    //exibir alerta caso o telefone da empresa tenha até 5 caracteres
    //incentivar atualizar dados da empresa
    public void checkCompanyPhone() {
        // Uses the first empresa row; a phone of five characters or fewer, including the empty
        // phone seeded on first run, triggers the update prompt.
        try {
            String fone = "";
            String sql = "select fone from empresa";
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                fone = c.getString(c.getColumnIndex("fone"));
                // A null fone throws on length and the exception is swallowed, so no prompt
                // appears.
                if (fone.length() <= 5) {
                    //exibir alerta
                    showCompanyUpdateDialog();
                }
            }
            c.close();
        } catch (Exception ex) {
        }
    }

    public final void showCompanyUpdateDialog() {
        try {
            // Shows only while the screen is visible, so a sync finishing while the activity is
            // stopped opens no dialog.
            if (active) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("Atualizar cadastro");
                builder.setMessage("Atualizar dados da sua empresa agora?");
                DialogInterface.OnClickListener fim_datePicker = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        Intent i = new Intent(getApplicationContext(), EmpresaCons.class);
                        startActivity(i);
                    }
                };
                builder.setPositiveButton("ATUALIZAR", fim_datePicker);
                DialogInterface.OnClickListener ev = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                builder.setNegativeButton("CANCELAR", ev);
                alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception ex) {
        }
    }
    //inscrever dispositivo no tópico do Firebase Messaging
    public final void subscribeTopic(String topico) {
         // Completion is ignored; the subscription finishes asynchronously after this method
         // returns.
         FirebaseMessaging.getInstance().subscribeToTopic(topico).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> tarefa_2) {
            }
        });
    }
    //cancelar inscrição do dispositivo no tópico
    public final void unsubscribeTopic(String topico) {
         // Same as subscribeTopic but leaves the topic; completion is ignored as well.
         FirebaseMessaging.getInstance().unsubscribeFromTopic(topico).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> tarefa_2) {
            }
        });
    }

    //inserir configuração inicial
    public final void insertDefaultConfig() {
        // Creates the config row with _id 1 only when none exists; data_cad gets today in compact
        // form and enviar stays null, so the row is uploaded on the first sync.
        try {
            Cursor c = database.rawQuery("select _id from config", null);
            if (!c.moveToFirst()) {
                String sql_config = "insert into config" +
                        "(_id,login,data_cad,enviar)" +
                        "values" +
                        "(1,'','" + formatter.currentDateCompact() + "',null)";
                database.execSQL(sql_config);
            }
            c.close();
        } catch (Exception ex) {
        }
    }

    //inserir tipos de contas
    public final void insertAccountTypes() {
        // Seeds the fixed account types with ids 1 to 17, all active and with enviar 0, so they
        // are not uploaded. All inserts share one try, so the first failing insert stops the rest.
        try {
            String sql_t_contas = "insert into " +
                    "tipo_conta " +
                    "(_id, descricao, ativo, CodEmpresa, enviar) " +
                    "values " +
                    "";

            database.execSQL(sql_t_contas + "(1,'Acerto de Saldo', '1', '',0) ");
            database.execSQL(sql_t_contas + "(2,'Água', '1', '',0) ");
            database.execSQL(sql_t_contas + "(3,'Aluguel', '1', '',0) ");
            database.execSQL(sql_t_contas + "(4,'Compra de Mercadorias', '1', '',0) ");
            database.execSQL(sql_t_contas + "(5,'Combustível', '1', '',0) ");
            database.execSQL(sql_t_contas + "(6,'Comissão', '1', '',0) ");
            database.execSQL(sql_t_contas + "(7,'Frete', '1', '',0) ");
            database.execSQL(sql_t_contas + "(8,'Impostos', '1', '',0) ");
            database.execSQL(sql_t_contas + "(9,'Informática', '1', '',0) ");
            database.execSQL(sql_t_contas + "(10,'Energia', '1', '',0) ");
            database.execSQL(sql_t_contas + "(11,'Folha Pagamento', '1', '',0) ");
            database.execSQL(sql_t_contas + "(12,'Tarifas/Juros Banco', '1', '',0) ");
            database.execSQL(sql_t_contas + "(13,'Recebimento', '1', '',0) ");
            database.execSQL(sql_t_contas + "(14,'Telefone', '1', '',0) ");
            database.execSQL(sql_t_contas + "(15,'Venda de Mercadorias', '1', '',0) ");
            database.execSQL(sql_t_contas + "(16, 'Estorno', '1', '',0) ");
            database.execSQL(sql_t_contas + "(17, 'Pagamento', '1', '',0) ");

        } catch (Exception ex) {
        }
    }

    //exibir valor da fatia selecionada no gráfico
    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        // An entry's Y holds the raw amount even in percent mode, so the toast shows money; a zero
        // slice shows nothing.
        if(e.getY() > 0){
            Toast.makeText(MainActivity.this, BrUtils.currencyFormat.format(e.getY()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected() {
    }
}
