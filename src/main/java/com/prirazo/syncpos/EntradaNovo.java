/*
 * Records a supplier purchase on Android. Each step is written straight into the shared SQLite
 * database at MainActivity.database: the header row in entrada, item lines in itens_entrada with
 * stock and movprodutos entries, and payables in pagar, pagar_aux and mov_caixa. State lives in
 * views. codVenda holds the purchase _id and stays empty until salvarCabecalho first inserts it.
 * Hidden TextViews hold the selected item and installment ids, and autocomplete tags hold foreign
 * keys, with "" meaning none chosen. Each change to items runs carregarItens, atualizarTotais,
 * calcularDesconto and GerarParcelas in that order, and GerarParcelas cancels and rewrites every
 * installment.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.format.BrUtils;
import app.format.ContaRow;
import app.format.ItemCompra;

import app.listeners.EditParcelaListener;
import app.listeners.EntradaItemExcluiClick;
import app.listeners.EntradaItemOpcoesClick;
import app.listeners.EntradaNovoCancelListener;
import app.listeners.EntradaNovoFecharClick;
import app.listeners.EntradaNovoNoOpListener;
import app.listeners.EntradaNovoOkListener;
import app.listeners.MoedaTextWatcher;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EntradaNovo extends AppCompatActivity{

    /**
     * These fields are static so that the static date picker fragments and the static helpers can
     * write to them. Each onCreate rebinds them to the views of the newest instance.
     */
    public static AutoCompleteTextView acFornecedor, acFuncionario, acProduto, acTransporte ;
    public static TextView qtdeView, subTotalView, obsView, vencimentoView;
    public static EditText valorView;
    public static TextView dataView;
    /**
     * Guards the spinner listener. Its first onItemSelected callback only loads form settings, and
     * later selections also regenerate installments.
     */
    public boolean spinnerPronto = false;
    /**
     * One shared formatter, used for padding and for date and money parsing, by both the activity
     * and its static nested pickers.
     */
    public static BrUtils util = new BrUtils();
    public LinearLayout parcelasLayout;
    /**
     * codVenda, codItemVenda, codItemReceber and acao are hidden TextViews used as state. They
     * hold the purchase _id, the item _id last chosen or inserted, the pagar _id last chosen, and
     * the mode ("Novo" or "Alterar").
     */
    public TextView valorTotal, valorForma, qtdeParcelas, intervaloDemais, numero,
            codVenda, codItemVenda, codItemReceber, acao;
    public EditText descontoForma, valorParcelas;
    public Button btnGerarParcelas;
    public Spinner formaSpinner;
    public ArrayAdapter<String> adapterFormas;
    public ListView listProdutos;
    public ArrayList<ItemCompra> itens;
    public ItensAdapter adapterItens;
    public ListView listParcelas;
    /**
     * ParcelasAdapter reads this field directly rather than a copy, so the list it shows is
     * whatever carregarParcelas last stored here.
     */
    public ArrayList<ContaRow> parcelas;
    public ParcelasAdapter adapterParcelas;
    public static View viewAtual = null;
    /**
     * Holds the confirmation dialog most recently shown by this screen, by onBackPressed,
     * confirmarExclusao or the installment click.
     */
    public AlertDialog dialogAtual;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrada_novo);	     
		
 	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
        
	    parcelasLayout = (LinearLayout) findViewById(R.id.P_PARCELAS);
	    acFornecedor = (AutoCompleteTextView) findViewById(R.id.txtFornecedor);
        acFuncionario = (AutoCompleteTextView) findViewById(R.id.txtFuncionario);
        acProduto = (AutoCompleteTextView) findViewById(R.id.txtProduto);
        acTransporte = (AutoCompleteTextView) findViewById(R.id.txtTransporte);        
	    dataView = (TextView) findViewById(R.id.txtData);
	    qtdeView = (TextView) findViewById(R.id.txtQtde);
	    valorView = (EditText) findViewById(R.id.txtValor);
        subTotalView = (TextView) findViewById(R.id.txtSubTotal);
        obsView = (TextView) findViewById(R.id.txtObs);
		valorTotal = (TextView) findViewById(R.id.txtValorTotal);
		valorForma = (TextView) findViewById(R.id.txtValorForma);
        descontoForma = (EditText) findViewById(R.id.txtDescontoForma);
		qtdeParcelas = (TextView) findViewById(R.id.txtQtdeParcelas);
		intervaloDemais = (TextView) findViewById(R.id.txtIntervaloDemais);
		valorParcelas = (EditText) findViewById(R.id.txtValorParcelas);
        vencimentoView = (TextView) findViewById(R.id.txtVencimento);
        numero = (TextView) findViewById(R.id.txtNumero);
        formaSpinner = (Spinner) findViewById(R.id.txtForma);
        listProdutos = (ListView) findViewById(R.id.list_produtos);
        listParcelas = (ListView) findViewById(R.id.list_parcelas);
        btnGerarParcelas = (Button) findViewById(R.id.btnGerarParcelas);
        codVenda = (TextView) findViewById(R.id.cod_venda);
        codItemVenda = (TextView) findViewById(R.id.cod_item_venda);
        codItemReceber = (TextView) findViewById(R.id.cod_item_receber);
        acao = (TextView) findViewById(R.id.acao);        
	    
	    parcelasLayout.setVisibility(View.GONE);

	    // Disabled so these fields cannot be typed into. Their text and tag are only set by code.
	    acFornecedor.setEnabled(false);
        acProduto.setEnabled(false);
        acFuncionario.setEnabled(false);
        acTransporte.setEnabled(false);
        
	    acFornecedor.setText("Buscar fornecedor");
	    
	    // An empty tag means no record has been chosen. salvarCabecalho, AdicionarProdutos and
	    // GerarParcelas reject an empty tag, so the tag must be reset to "" and never left unset.
	    acFornecedor.setTag("");      
	    acProduto.setTag("");
	    acFuncionario.setTag("");
	    acTransporte.setTag("");
        
        //BUSCAR O FUNCIONARIO DE ACORDO COM O LOGIN
        try{
            // buscarConfig returns "" when no login is stored. The query then matches no user, the
            // tag stays "", and salvarCabecalho later refuses to save with a hint to register a
            // user.
            String valor = buscarConfig("login");
            String query = "select _id,nome from usuarios where nome = ?";
            Cursor cursor = MainActivity.database.rawQuery(query,new String[]{valor});
            if (cursor.moveToFirst()) {   	         
                acFuncionario.setText(cursor.getString(cursor.getColumnIndex("nome")));
                acFuncionario.setTag(cursor.getString(cursor.getColumnIndex("_id")));	     
            }
            cursor.close();
        }catch(Exception e){}
        
        //CARREGAR FORMAS - Adapter do Spinner
		try{
	        // Collects the active form descriptions in _id order. Any row flagged forma_padrao "1"
	        // becomes the preselected form, and if several are flagged the last one read wins.
	        ArrayList<String> formas = new ArrayList<>();
	        String query = "select * from forma_pagamento where cancelado is null order by _id";
	        Cursor cursor = MainActivity.database.rawQuery(query,null);
	        String formaPadrao = "";
	        // Defaults to "Dinheiro" so that, when no form is flagged as default, the installment
	        // panel stays hidden.
	        String tipoFormaPadrao = "Dinheiro";
	        if(cursor.moveToFirst()){
				do{
					formas.add(cursor.getString(cursor.getColumnIndex("descricao")));
					String padrao = cursor.getString(cursor.getColumnIndex("forma_padrao"));
					if("1".equals(padrao)){
                        formaPadrao = cursor.getString(cursor.getColumnIndex("descricao"));
						tipoFormaPadrao = cursor.getString(cursor.getColumnIndex("tipo"));
					}						
				}while(cursor.moveToNext());
			}
		    cursor.close();
		    // Spinner positions follow the descriptions. Later code maps a selection back to an id
		    // by description through buscarIdForma, so descriptions are expected to be unique.
		    adapterFormas = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,formas);		    
		    formaSpinner.setAdapter(adapterFormas);
			if(!formaPadrao.equals("")){
                int pos = adapterFormas.getPosition(formaPadrao);
			    formaSpinner.setSelection(pos);
				// Any default form whose tipo is not "Dinheiro" shows the installment panel.
				// GerarParcelas later reads this visibility to decide whether installments are
				// created unpaid or as already paid.
				if(!tipoFormaPadrao.equals("Dinheiro")){
			        parcelasLayout.setVisibility(View.VISIBLE);
                }
			}
		}catch(Exception e){}
		
        //INITIALIZE DATA
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence +1. Day 5 with month index 2 is written as "05/03/"
        // followed by the year, the dd/MM/yyyy form that salvarCabecalho checks by its length of
        // 10.
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        
        dataView.setText(new StringBuilder().append(util.padLeft(Integer.toString(mDay),2)).append("/")
        		.append(util.padLeft(Integer.toString(mMonth),2)).append("/").append(year));
        
        //INITIALIZE VENCIMENTO
        final Calendar v = Calendar.getInstance();
        // The first due date starts equal to the purchase date. GerarParcelas offsets each
        // installment from it.
        int yearv = v.get(Calendar.YEAR);
        int mMonthv = v.get(Calendar.MONTH)+1;
        int mDayv = v.get(Calendar.DAY_OF_MONTH);
        
        vencimentoView.setText(new StringBuilder().append(util.padLeft(Integer.toString(mDayv),2)).append("/")
        		.append(util.padLeft(Integer.toString(mMonthv),2)).append("/").append(yearv));
        
        // Reset right before the listener is attached, so the callback the spinner fires for its
        // initial selection is treated as the first one.
        spinnerPronto = false;
		formaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int posicao,
					long id) {				
				try{
					// Cleared on every selection so a form without intervalo_demais does not
					// inherit the interval of the previous form. qtdeParcelas is not cleared and
					// keeps its earlier value when the new form gives none.
					intervaloDemais.setText("");
					// The form id comes from the selected description. When no match is found
					// buscarIdForma yields "0", the query returns no row, and the panel visibility
					// stays as it was.
					String query = "select tipo,qtde_parcelas,intervalo_demais from forma_pagamento where cancelado is null and _id = " + 
							buscarIdForma(formaSpinner.getSelectedItem().toString());
					Cursor cursor = MainActivity.database.rawQuery(query,null);
					if(cursor.moveToFirst()){			
						String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
						if(tipo.equals("Dinheiro")){
							parcelasLayout.setVisibility(View.GONE);							
						}else{
							parcelasLayout.setVisibility(View.VISIBLE);
							// An empty qtde_parcelas or intervalo_demais leaves the field's
							// current text in place. A null value throws, and the exception is
							// swallowed after the panel has already been shown.
							if(cursor.getString(cursor.getColumnIndex("qtde_parcelas")).length() > 0){
								qtdeParcelas.setText(cursor.getString(cursor.getColumnIndex("qtde_parcelas")));
							}
							if(cursor.getString(cursor.getColumnIndex("intervalo_demais")).length() > 0){
								intervaloDemais.setText(cursor.getString(cursor.getColumnIndex("intervalo_demais")));
							}
						}							
					}
					cursor.close();
				}catch(Exception e){}
	        	// Skips regeneration on the first callback. Later selections rebuild the
	        	// installments with the new form's tipo, count and interval.
	        	if(spinnerPronto){
	        		GerarParcelas(view);
	        	}
	        	spinnerPronto = true;
			}			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		dataView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both a click and gaining focus open the picker, because the first tap on a
                // focusable field can give it focus without delivering a click.
                DialogFragment newFragment = new DataDatePicker();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
         
		dataView.setOnFocusChangeListener(new OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                	DialogFragment newFragment = new DataDatePicker();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

		vencimentoView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new VencimentoDatePicker();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
		vencimentoView.setOnFocusChangeListener(new OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                	DialogFragment newFragment = new VencimentoDatePicker();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });
		
		// With no key listener and no cursor the date fields cannot be edited by keyboard. Their
		// text only comes from the pickers, the intent extra or loaded data, which keeps it in
		// dd/MM/yyyy form.
		dataView.setCursorVisible(false);
		dataView.setKeyListener(null);
		vencimentoView.setCursorVisible(false);
		vencimentoView.setKeyListener(null);
		
		qtdeView.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// Keeps subTotalView equal to quantity × unit value as either field changes.
				calcularSubTotal();				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}				
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		valorView.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				calcularSubTotal();				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		descontoForma.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// Recomputes valorForma live as the discount is typed. Installments are only
				// rebuilt when the field loses focus, below.
				calcularDesconto();		
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		descontoForma.setOnFocusChangeListener(new OnFocusChangeListener() {				
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					// On leaving the discount field, the net value is recomputed first, then
					// installments are regenerated from it.
					calcularDesconto();					
					GerarParcelas(view);
				}				
			}
		});		
		
		// When the product field loses focus with a product chosen, the unit value and subtotal
		// are loaded from the product's sale price (preco) and the quantity is set to 1. The
		// barcode path in onActivityResult loads cost (custo) instead.
		acProduto.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
				    try{
    					Double precoProduto = 0.0;
    					// No product chosen, so nothing is loaded.
    					if(acProduto.getTag().toString().equals("")){
    						return;
    					}
    					String query = "select _id,nome,preco from produtos where cancelado is null and _id = " + acProduto.getTag().toString();
    					Cursor cursor = MainActivity.database.rawQuery(query,null);
    					if(cursor.moveToFirst()){
    						precoProduto = Double.parseDouble(cursor.getString(cursor.getColumnIndex("preco")));
    						valorView.setText(BrUtils.currencyFormat.format(precoProduto));
    						subTotalView.setText(BrUtils.currencyFormat.format(precoProduto));
    						qtdeView.setText("1");    			    		
    					}
    					cursor.close();
				    }catch(Exception e){
			            Toast.makeText(EntradaNovo.this, "Erro buscar produto. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			        }
				}				
			}
		});	        
	    
	    // Mode and purchase id are taken from the launching intent only when acao is still empty.
	    // A cod_entrada extra puts this screen into loading mode for that purchase.
	    if(acao.getText().toString().equals("")){
			acao.setText(getIntent().getStringExtra("acao"));			
			if(getIntent().getStringExtra("cod_entrada") != null){
				codVenda.setText(getIntent().getStringExtra("cod_entrada"));
			}
		}
	    
	    // Money formatting watchers are attached after the calculation watchers. The zero values
	    // set next pass through both, which also runs calcularSubTotal and calcularDesconto once.
	    valorView.addTextChangedListener(new MoedaTextWatcher(valorView));	    
	    descontoForma.addTextChangedListener(new MoedaTextWatcher(descontoForma));
	    valorParcelas.addTextChangedListener(new MoedaTextWatcher(valorParcelas));
	    	    
        valorView.setText(BrUtils.currencyFormat.format(0));
        subTotalView.setText(BrUtils.currencyFormat.format(0));
        descontoForma.setText(BrUtils.currencyFormat.format(0));
        valorParcelas.setText(BrUtils.currencyFormat.format(0));
        
		// In "Novo" mode codVenda is emptied, so salvarCabecalho inserts a fresh entrada row when
		// the first product is added. An optional "data" extra replaces today's purchase date.
		if(acao.getText().toString().equals("Novo")){
			getSupportActionBar().setTitle("Nova Compra");
			codVenda.setText("");
			if(getIntent().getStringExtra("data") != null){
				dataView.setText(getIntent().getStringExtra("data"));
			}        	
		}else{
			//carrega a venda
			if(!codVenda.getText().toString().equals("")){
				getSupportActionBar().setTitle("Compra N. " + codVenda.getText().toString());
				carregarEntrada();
				carregarItens();
				carregarParcelas();
			}    		
		}		
        
		// The soft keyboard is kept hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
        
	}

	/**
	 * Static so the fragment manager can recreate it without an activity reference. It writes
	 * through the static vencimentoView. The picker always opens on today's date, not on the
	 * field's current value.
	 */
	public static class VencimentoDatePicker extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);			
			
			// create a new DatePickerDialog instance and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	// monthOfYear is zero-based, so index 0 becomes "01". Day and month are padded to two
        	// digits for dd/MM/yyyy.
        	String month = Integer.toString(monthOfYear + 1);
        	month = util.padLeft(month, 2);
        	String day = Integer.toString(dayOfMonth);
        	day = util.padLeft(day, 2);
        	
            vencimentoView.setText(day + "/" + month + "/" + year);			
		}
	}
	
	/**
	 * Starts a barcode scan only when camera permission is already granted. If permission was
	 * denied before and a rationale should be shown, it only shows a toast pointing to the app
	 * settings. Otherwise it requests the permission with code 128 and returns, so the user must
	 * tap scan again after granting.
	 */
	public void QrScanner(View view){
     	boolean temPermissao = false;
		try {
			boolean camera = true;
			int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
		    	camera = false;
		    }
		    if (!camera) {
	    		if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)) {
	    			Toast.makeText(EntradaNovo.this, "\u00c9 preciso sua permiss\u00e3o utilizar a camera. Configura\u00e7\u00f5es -> Aplicativos -> SyncPos.",
	    							Toast.LENGTH_SHORT).show();
	    		} else {
	    			String[] perm = new String[1];
					perm[0] = Manifest.permission.CAMERA;
	    			ActivityCompat.requestPermissions(this,perm, 128);
	    		}
	    		temPermissao = false;
	         } else {
	        	 temPermissao = true;
	         }
		    if(temPermissao){
	    		// The zxing integrator launches LeitorCodBarras as the capture screen. The result
	    		// comes back through onActivityResult.
	    		IntentIntegrator scanner = new IntentIntegrator(this);
	      		scanner.setPrompt("Posicione um c\u00f3digo de barras");
	      		scanner.setBeepEnabled(true);
	      		scanner.setCaptureActivity(LeitorCodBarras.class);
	      		scanner.initiateScan();
	    	}        	        	
		} catch (Exception e) {
			Toast.makeText(EntradaNovo.this, "Erro ao ler c\u00f3digo barras. Motivo:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// parseActivityResult returns null for results that did not come from the integrator.
    	// Those are passed on to super.
    	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    	if (scanResult != null) {
    		String msg;
    		String codBarras = scanResult.getContents();
    		// Null contents means the scan was cancelled or read nothing.
    		if(codBarras == null){
    			msg = "Leitura n\u00e3o realizada";
    		}else{
    			try {
    				Double custo;
    			    // Looks up an active product by barcode and fills the product, unit cost,
    			    // subtotal and a quantity of 1. The tag is set so AdicionarProdutos can insert
    			    // the item.
    			    String query = "select _id,nome,custo from produtos where cancelado is null and cod_barras = ?";
    			    Cursor cursor = MainActivity.database.rawQuery(query,new String[]{codBarras});
    			    if(cursor.moveToFirst()){
    			    	custo = Double.parseDouble(cursor.getString(cursor.getColumnIndex("custo")));
    			    	valorView.setText(BrUtils.currencyFormat.format(custo));
    		    		subTotalView.setText(BrUtils.currencyFormat.format(custo));
    		    		qtdeView.setText("1");
    		    		acProduto.setText(cursor.getString(cursor.getColumnIndex("nome")));    				
    					acProduto.setTag(cursor.getString(cursor.getColumnIndex("_id")));
    			    }else{
    			    	Toast.makeText(EntradaNovo.this, "Produto com o C\u00f3d: " + codBarras + " n\u00e3o cadastrado.", Toast.LENGTH_LONG).show();    			    	
    			    }
    			    cursor.close();
    			    // Returns after a lookup, found or not, so the generic toast below only
    			    // appears for a cancelled scan or a lookup error. On an error it shows the raw
    			    // barcode.
    			    return;
    			} catch (Exception e) {
    				msg = scanResult.getContents();    			
    			}
    		}
    		Toast.makeText(EntradaNovo.this, msg, Toast.LENGTH_LONG).show();
    	}else{
    		super.onActivityResult(requestCode, resultCode, intent);
    	} 		
	}
	
	@Override
    public void onBackPressed() {
		// Asks before leaving. Choosing SIM only finishes the activity, and items and installments
		// already written stay in the database, since every step is saved as it is entered.
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this); 
	   	myAlertDialog.setTitle("Abandonar Entrada");
	   	myAlertDialog.setMessage("Deseja abandonar esta entrada?");  	
	   	myAlertDialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which){	  
	    	finish();
	    } });      	   	
	   	myAlertDialog.setNegativeButton("N\u00c3O", new DialogInterface.OnClickListener() {
   	    public void onClick(DialogInterface dialog, int which){}});
	   	dialogAtual = myAlertDialog.show();
    }
     
    /**
     * Same picker as VencimentoDatePicker, but it writes the chosen date into both the purchase
     * date and the first due date. Changing the purchase date therefore resets the due date.
     */
    public static class DataDatePicker extends DialogFragment
                            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            
            // use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            
            // create a new DatePickerDialog instance and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	String month = Integer.toString(monthOfYear + 1);
        	month = util.padLeft(month, 2);
        	String day = Integer.toString(dayOfMonth);
        	day = util.padLeft(day, 2);        	
            dataView.setText(day + "/" + month + "/" + year);
            vencimentoView.setText(day + "/" + month + "/" + year);
        }
    }
    
    /**
     * Rebuilds the item list from the active itens_entrada rows of codVenda joined to produtos,
     * and sums their subtotals into valorTotal. It also switches the screen to "Alterar" mode,
     * since a purchase id now exists.
     */
    public final void carregarItens(){
		try{
            acao.setText("Alterar");
            getSupportActionBar().setTitle("Compra N. " + codVenda.getText().toString());
			Double totalNota = 0.0;
			itens = new ArrayList<>();
			String sql = "select itens_entrada.*,produtos.nome,produtos.cod_barras from itens_entrada,produtos where itens_entrada.cancelado is null and " +
					"itens_entrada.cod_produto=produtos._id and itens_entrada.cod_entrada = ?";
			Cursor cursor = MainActivity.database.rawQuery(sql,new String[]{codVenda.getText().toString()});
			if(cursor.moveToFirst()){				
				do{
					ItemCompra linha = new ItemCompra();
					linha.id = cursor.getString(cursor.getColumnIndex("_id"));
					cursor.getString(cursor.getColumnIndex("cod_entrada"));
					linha.nome = cursor.getString(cursor.getColumnIndex("nome"));
					linha.codProduto = cursor.getString(cursor.getColumnIndex("cod_produto"));
					linha.codBarras = cursor.getString(cursor.getColumnIndex("cod_barras"));
					Double qtde = Double.parseDouble(cursor.getString(cursor.getColumnIndex("qtde")));
					Double valor = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor")));
					Double subTotal = Double.parseDouble(cursor.getString(cursor.getColumnIndex("subtotal")));
					// Shown as quantity with three decimals, in the default locale, and a currency
					// unit value. A quantity of 2 and a value of 10.5 give the 2 with three
					// decimals, then "  x  ", then 10.5 in currency form.
					linha.qtdeValor = String.format("%.3f",qtde) + "  x  " + BrUtils.currencyFormat.format(valor);
					linha.subtotal = BrUtils.currencyFormat.format(subTotal);
					linha.valor = BrUtils.currencyFormat.format(valor);
					linha.quantidade = Double.toString(qtde);
					
					itens.add(linha);
					totalNota += subTotal;
				}while(cursor.moveToNext());
			}
			cursor.close();
			
			// A new adapter is built over the fresh list each time, so the ListView always shows
			// the newly loaded rows.
			adapterItens = new ItensAdapter(this,itens);
			listProdutos.setAdapter(adapterItens);														
			listProdutos.setOnItemClickListener(new OnItemClickListener() {
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	ItemCompra item = (ItemCompra) arg0.getAdapter().getItem(arg2);
		        	// The chosen item id is stored before the options dialog opens. The Alterar
		        	// and Excluir paths read codItemVenda to know which row to act on.
		        	codItemVenda.setText(item.id);
		        	try{
		                String[] opcoes = {"Alterar","Excluir","Fechar"};
		                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(EntradaNovo.this);
		                myAlertDialog.setItems(opcoes, new EntradaItemOpcoesClick(EntradaNovo.this, opcoes, item));
		                myAlertDialog.show();
		        	}catch(Exception e){}
		        }
		    });	
			listProdutos.setCacheColorHint(0);
			// Sets the list height to fit every row so the ListView shows all items without
			// scrolling itself.
			ajustarAlturaItens();
			valorTotal.setText(BrUtils.currencyFormat.format(totalNota));
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro buscar Itens. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * seq and numero are 1-based positions in query order, not stored values. qtdeParcelas is
     * overwritten, with the count of rows other than the down payment, only when such a row exists.
     */
    public final void carregarParcelas(){
		try{
            Double totalPago = 0.0;
            int item = 0;
            int qtdeEntrada = 0;
			Double totalNota = 0.0;
			parcelas = new ArrayList<>();
			String sql = "select * from pagar where cancelado is null and pagar.cod_entrada = ?";
			Cursor cursor = MainActivity.database.rawQuery(sql,new String[]{codVenda.getText().toString()});
			if(cursor.moveToFirst()){
                do{
                    ContaRow linha = new ContaRow();
					linha.id = cursor.getString(cursor.getColumnIndex("_id"));
					linha.codEntrada = cursor.getString(cursor.getColumnIndex("cod_entrada"));
                    // seq and numero both restart from 1 on each load, in the order the query
                    // returns rows.
                    linha.seq = Integer.toString(item + 1);
					linha.numero = Integer.toString(item + 1);
					linha.duplicata = cursor.getString(cursor.getColumnIndex("duplicata"));
					Double valor = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor")));
					Double valorPago = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor_pago")));
					linha.valorText = BrUtils.currencyFormat.format(valor);
					linha.dueDate = util.isoToBrDate(cursor.getString(cursor.getColumnIndex("vencimento")));
					linha.vencimento = util.isoToBrDate(cursor.getString(cursor.getColumnIndex("vencimento")));
					linha.valor = BrUtils.currencyFormat.format(valor);
					linha.valorPago = "Pago: " + BrUtils.currencyFormat.format(valorPago);

					parcelas.add(linha);
					totalNota += valor;
					totalPago += valorPago;
                    item += 1;
                    // Down-payment rows written by inserirEntradaPagamento carry the duplicata
                    // "Entrada". They are counted so that qtdeParcelas shows only the regular
                    // installments.
                    if("Entrada".equals(linha.duplicata)){
                        qtdeEntrada += 1;
                    }
				}while(cursor.moveToNext());
			}
			cursor.close();

			// A new adapter is built on every reload. It reads the parcelas field, which was just
			// replaced.
			adapterParcelas = new ParcelasAdapter(this);
			listParcelas.setAdapter(adapterParcelas);
			listParcelas.setOnItemClickListener(new OnItemClickListener() {
		        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	ContaRow item = (ContaRow) arg0.getAdapter().getItem(arg2);
		        	// The chosen pagar id is stored before asking. EditParcelaListener receives
		        	// the number, value and due date to edit.
		        	codItemReceber.setText(item.id);
		        	try{		        		
						String numeroParc = item.numero;
						String valorParc = item.valorText;
						String vencimentoParc = item.dueDate;
						AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(EntradaNovo.this);
		            	myAlertDialog.setTitle("Alterar Parcela");
		                myAlertDialog.setMessage("Deseja alterar parcela n\u00famero " + numeroParc + "?");
		                myAlertDialog.setPositiveButton("SIM", new EditParcelaListener(EntradaNovo.this, numeroParc, valorParc, vencimentoParc));
		                myAlertDialog.setNegativeButton("N\u00c3O",new EntradaNovoCancelListener(EntradaNovo.this));
		                dialogAtual = myAlertDialog.show();
		        	}catch(Exception e){
		        		Toast.makeText(EntradaNovo.this, "Erro alterar parcela. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		        	}
		        }
		    });	
			listParcelas.setCacheColorHint(0);
			ajustarAlturaParcelas();			
			// For example, 4 rows with one "Entrada" set qtdeParcelas to "3". With no rows the
			// field keeps its previous text.
			if(item - qtdeEntrada > 0){
                qtdeParcelas.setText(Integer.toString(item - qtdeEntrada));
			}
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro buscar Parcelas. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

    public final void carregarEntrada(){
		try{
			String dataVenda;
			// An inner join across supplier, user, form and transport. If any referenced row is
			// missing, no row comes back and every header field keeps its current value.
			String sql = "select entrada.*,clientes.Nome as nomecli,usuarios.nome as nomeusu,forma_pagamento.descricao as nomeforma,transporte.nome as nometrans from entrada,clientes,usuarios," +
					"forma_pagamento,transporte where entrada.cod_transporte=transporte._id and entrada.cod_forma=forma_pagamento._id and " +
					"entrada.cod_usuario=usuarios._id and entrada.cod_cliente=clientes._id " +
					"and entrada._id = ?";
			Cursor cursor = MainActivity.database.rawQuery(sql,new String[]{codVenda.getText().toString()});
			if(cursor.moveToFirst()){				
				acFornecedor.setText(cursor.getString(cursor.getColumnIndex("nomecli")));
				acFornecedor.setTag(cursor.getString(cursor.getColumnIndex("cod_cliente")));
				acFuncionario.setText(cursor.getString(cursor.getColumnIndex("nomeusu")));
				acFuncionario.setTag(cursor.getString(cursor.getColumnIndex("cod_usuario")));
				acTransporte.setText(cursor.getString(cursor.getColumnIndex("nometrans")));
				acTransporte.setTag(cursor.getString(cursor.getColumnIndex("cod_transporte")));	
				dataVenda = cursor.getString(cursor.getColumnIndex("data"));
				dataView.setText(util.isoToBrDate(dataVenda));
				obsView.setText(cursor.getString(cursor.getColumnIndex("obs")));
				numero.setText(cursor.getString(cursor.getColumnIndex("numero")));
				
				String forma = cursor.getString(cursor.getColumnIndex("nomeforma"));
				// Selects the saved form by its description, so it relies on that description
				// still being present in adapterFormas.
				int posicao = adapterFormas.getPosition(forma);
				formaSpinner.setSelection(posicao);
								
				// valor_forma and desconto_forma are parsed as numbers. A null or non-numeric
				// value throws, leaving these two fields unset, and a toast reports the error.
				Double valorForma1 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor_forma")));
				valorForma.setText(BrUtils.currencyFormat.format(valorForma1));
				
				Double desconto = Double.parseDouble(cursor.getString(cursor.getColumnIndex("desconto_forma")));
				descontoForma.setText(BrUtils.currencyFormat.format(desconto));
				
			}
			cursor.close();
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro carregar entrada. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();			
		}		
	}
	
	/**
	 * Moves stock for one item and logs the movement. StringTipo "E" adds the item quantity, and
	 * any other value subtracts it. Only items whose product tipo is "Produtos" are affected.
	 * Returns false, with no write, when the active item is missing or of another tipo. Because of
	 * the cancelado filter, this must run before the item is cancelled.
	 */
	public final Boolean atualizarEstoque(String codItem,String StringTipo ){
		String produto = "";
		String qtde = "";
		try{
			Cursor cursor;
			StringBuilder query;
			query = new StringBuilder("select itens_entrada.cod_produto,itens_entrada.qtde,produtos.tipo from itens_entrada," +
					"produtos where itens_entrada.cancelado is null and itens_entrada.cod_produto=produtos._id and " +
					"itens_entrada._id = ");
			query.append("?");
			cursor = MainActivity.database.rawQuery(query.toString(),new String[]{codItem});
			if(cursor.moveToFirst()){
				do{
					String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
					if(tipo.equals("Produtos")){
						produto = cursor.getString(cursor.getColumnIndex("cod_produto"));
						qtde = cursor.getString(cursor.getColumnIndex("qtde"));
					}					
				}while(cursor.moveToNext());
			}
			cursor.close();
			if(produto.equals("")){
				return false;
			}else{
				StringBuilder mens = new StringBuilder();
				GregorianCalendar calendar = new GregorianCalendar();
				int mDay = calendar.get(Calendar.DAY_OF_MONTH);
				int mMonth = calendar.get(Calendar.MONTH);
				int mYear = calendar.get(Calendar.YEAR);
				// Builds the movement date as yyyyMMdd: the year padded to 4 digits, then month
				// index + 1, then the day, each padded to 2.
				String dataMov = new StringBuilder().append(util.padLeft(Integer.toString(mYear),4))
            	.append(util.padLeft(Integer.toString(mMonth+1),2)).append(util.padLeft(Integer.toString(mDay),2)).toString();
				String codEntrada = "0";
				if (StringTipo.equals("E")){
					// For an entry, codEntrada is reused to carry the quantity into the entrada
					// column and qtde becomes "0" for saida. A quantity of 5 is logged as entrada
					// 5, saida 0. The reverse is entrada 0, saida 5.
					codEntrada = qtde;
					qtde = "0";
					mens.append("Entrada de estoque, Entrada N. ").append(codVenda.getText().toString());
					MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque + " + codEntrada + " where _id = " + produto);
				}else{
					codEntrada = "0";
					mens.append("Cancelado estoque, Entrada N. ").append(codVenda.getText().toString());
					MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - " + qtde + " where _id = " + produto);
				}											
				
				// A new movprodutos id is generated per movement and the description is bound as a
				// parameter.
				String cod = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
				MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)"
		        		+ "values(" + cod + "," + produto + ",'" + dataMov + "',?," + codEntrada + "," + qtde + ")",
		        		new Object[]{mens.toString()});
				return true;
			}
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro estoque item entrada. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}		
	}
		
	/**
	 * Sums the measured height of every row, measured with no size limits, plus one divider
	 * between each pair of rows. Three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184.
	 */
	public final void ajustarAlturaItens(){
    	ListAdapter mAdapter = listProdutos.getAdapter();           
    	int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
        	View mView = mAdapter.getView(i, null, listProdutos);        	
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listProdutos.getLayoutParams();
        params.height = totalHeight + (listProdutos.getDividerHeight() * (mAdapter.getCount() - 1));
        listProdutos.setLayoutParams(params);
        listProdutos.requestLayout();
    }
    
    /**
     * Adapter over the list passed in. It inflates a new row on every getView call and never
     * reuses convertView, which also suits the measuring loop that calls getView with null.
     */
    public class ItensAdapter extends BaseAdapter {
    	
    	public LayoutInflater inflater;
        public ArrayList<ItemCompra> itens;

        public ItensAdapter(Context context,ArrayList<ItemCompra> listaprodutos) {
            itens = listaprodutos;
            inflater = LayoutInflater.from(context);    	      
        }

        @Override
        public int getCount() {
            return itens.size();
        }

        @Override
        public Object getItem(int position) {
            return itens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ItemCompra produto = itens.get(position);
        	View view = inflater.inflate(R.layout.listview_itens_entrada, null);        	      	  
        	TextView descritiv =  (TextView) view.findViewById(R.id.Nome);
	      	// With a barcode the row reads as barcode, " - ", then name. Without one it shows the
	      	// name alone.
	      	if(produto.codBarras == null || produto.codBarras.equals("")){
	      		descritiv.setText(produto.nome);
	      	}else{
	      		descritiv.setText(produto.codBarras + " - " + produto.nome);
	      	}        	     	
        	TextView valor =  (TextView) view.findViewById(R.id.Qtde_Valor);
        	valor.setText(produto.qtdeValor);            	
        	TextView subTotal =  (TextView) view.findViewById(R.id.SubTotal);
        	subTotal.setText(produto.subtotal);
        	return view;        	      
        }    	 
    }

    /**
     * Same height calculation as ajustarAlturaItens, applied to the installment list.
     */
    public final void ajustarAlturaParcelas(){
    	ListAdapter mAdapter = listParcelas.getAdapter();           
    	int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
        	View mView = mAdapter.getView(i, null, listParcelas);        	
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listParcelas.getLayoutParams();
        params.height = totalHeight + (listParcelas.getDividerHeight() * (mAdapter.getCount() - 1));
        listParcelas.setLayoutParams(params);
        listParcelas.requestLayout();
        }
    
    /**
     * Adapter with no list of its own. Every call reads the outer parcelas field, so it always
     * reflects the latest carregarParcelas result.
     */
    public class ParcelasAdapter extends BaseAdapter {
    	
    	public LayoutInflater inflater;   

        public ParcelasAdapter(Context context) {
            inflater = LayoutInflater.from(context);    	      
        }
        
        @Override
        public int getCount() {
            return parcelas.size();
        }

        @Override
        public Object getItem(int position) {
            return parcelas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContaRow parcela = parcelas.get(position);
			View view = inflater.inflate(R.layout.listview_parcelas, null);        	      	  
				        	     	
			TextView parc =  (TextView) view.findViewById(R.id.Parcela);
        	parc.setText(parcela.duplicata);
        	TextView vencto =  (TextView) view.findViewById(R.id.Vencimento);
        	vencto.setText(parcela.vencimento);
        	TextView valor =  (TextView) view.findViewById(R.id.Valor);
        	valor.setText(parcela.valor);
        	TextView valorPago =  (TextView) view.findViewById(R.id.ValorPago);
	      	valorPago.setText(parcela.valorPago);      	
	      	ImageView excluir = (ImageView) view.findViewById(R.id.excluir);
	      	// One listener instance is shared by all rows. It finds the row from the view itself.
	      	excluir.setOnClickListener(excluirClickListener);	        	
	      	return  view;
		}
		public View.OnClickListener excluirClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {		
				
				// Takes the row position from the delete icon's parent, which assumes the icon
				// sits directly inside the row's root view.
				int position = listParcelas.getPositionForView((View) view.getParent());
				
			    ContaRow parc = parcelas.get(position);
			    // The pagar id is stored in codItemReceber for excluirRegistro. The seq value is
			    // only shown in the confirmation text.
			    codItemReceber.setText(parc.id);
			    confirmarExclusao(EntradaNovo.this, parc.seq, "R");			    	    
			}
		}; //Fim Excluir
		
    }

    /**
     * Replaces an item's quantity and value in two logged steps. The old quantity is removed (a
     * saida movement) and the new one is added (an entrada movement): old 5 and new 8 give −5 then
     * +8, a net +3. The item row is then updated with subtotal = qtdeNova × valor, and the list,
     * totals, discount and installments are refreshed. On failure it returns false after a toast,
     * and statements already run stay applied.
     */
    public static boolean alterarItem(EntradaNovo ctx, String codItem, String codProduto, double qtdeNova, double valor, double qtdeAnterior){
        try{
            String dataMov = util.currentDateCompact();
            //Estorna a quantidade anterior
            MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - " + qtdeAnterior + " where _id = " + codProduto);
            String descEstorno = "Estorno item alterado, Compra N. " + ctx.codVenda.getText().toString();
            String codEstorno = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
            MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + codEstorno
                    + "," + codProduto + ",'" + dataMov + "',?,0," + qtdeAnterior + ")", new Object[]{descEstorno});
            //Lanca a nova quantidade
            MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque + " + qtdeNova + " where _id = " + codProduto);
            String descEntrada = "Entrada item alterado, Compra N. " + ctx.codVenda.getText().toString();
            String codMov = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
            MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + codMov
                    + "," + codProduto + ",'" + dataMov + "',?," + qtdeNova + ",0)", new Object[]{descEntrada});
            // ContentValues binds the numbers, and the subtotal is recomputed here rather than
            // read from the screen. For example, 8 × 2.5 is stored as 20.0.
            ContentValues values = new ContentValues();
            values.put("qtde", qtdeNova);
            values.put("valor", valor);
            values.put("subtotal", qtdeNova * valor);
            MainActivity.database.update("itens_entrada", values, "_id=?", new String[]{codItem});
            ctx.carregarItens();
            ctx.atualizarTotais();
            ctx.calcularDesconto();
            ctx.GerarParcelas(null);
            return true;
        }catch(Exception e){
            Toast.makeText(ctx.getApplicationContext(), "Erro alterar item. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
   
    /**
     * Shows the confirmation for deleting an item ("V") or an installment ("R"). valor is only
     * displayed in the message. The row actually deleted is whatever codItemVenda or
     * codItemReceber already holds. Any other acao shows nothing.
     */
    public static void confirmarExclusao(final EntradaNovo ctx, String valor, String acao){
    	try{
    		if(acao.equals("V")){
    			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ctx);
            	myAlertDialog.setTitle("Excluir Item");
      	        String titulo = "Deseja excluir item " + valor + "?";
                myAlertDialog.setMessage(titulo);
                myAlertDialog.setPositiveButton("SIM", new EntradaItemExcluiClick(ctx));
                myAlertDialog.setNegativeButton("N\u00c3O",new EntradaNovoFecharClick(ctx));
                ctx.dialogAtual = myAlertDialog.show();            	
    		}else if(acao.equals("R")){
    			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ctx);
            	myAlertDialog.setTitle("Excluir Parcela Pagar");
      	        String titulo = "Deseja excluir parcela N. " + valor + "?";
                myAlertDialog.setMessage(titulo);
                myAlertDialog.setPositiveButton("SIM", new EntradaNovoOkListener(ctx));
                myAlertDialog.setNegativeButton("N\u00c3O",new EntradaNovoNoOpListener(ctx));
                ctx.dialogAtual = myAlertDialog.show();            	
    		}
    		    	
        }catch(Exception e){
            Toast.makeText(ctx, "Erro excluir item. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }   	
    } 

    /**
     * Carries out a confirmed delete as a soft cancel, setting cancelado = 1. Any acao other than
     * "V" or "R" returns with no change and no toast.
     */
    public static void excluirRegistro(EntradaNovo ctx, String acao){
        try{
            String mensagem;
            if(acao.equals("V")){
                // Stock is reversed before the item is cancelled. atualizarEstoque only finds
                // items that are not cancelled, so the reverse order would skip the stock update.
                ctx.atualizarEstoque(ctx.codItemVenda.getText().toString(), "S");
                MainActivity.database.execSQL("update itens_entrada set cancelado = 1, enviar = null where _id = "
                        + ctx.codItemVenda.getText().toString());
                // Same refresh chain as after adding an item: list, stored totals, net value after
                // discount, then regenerated installments.
                ctx.carregarItens();
                ctx.atualizarTotais();
                ctx.calcularDesconto();
                ctx.GerarParcelas(null);
                mensagem = "Item exclu\u00eddo com sucesso!";
            }else if(acao.equals("R")){
                MainActivity.database.execSQL("update pagar set cancelado = 1, enviar = null where _id = "
                        + ctx.codItemReceber.getText().toString());
                // Deleting one installment only reloads the list. The other installments are not
                // recalculated.
                ctx.carregarParcelas();
                mensagem = "Parcela exclu\u00edda com sucesso!";
            }else{
                return;
            }
            Toast.makeText(ctx, mensagem, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(ctx, "Erro excluir parcela. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Adds the product entered in the form as an item line. It saves the header first, which
     * creates the entrada row when needed. It then inserts the item, updates the product's cost
     * and margin, adds stock, clears the product fields and refreshes totals and installments. Any
     * validation failure or exception skips the refresh.
     */
    public void AdicionarProdutos(View view){
    	Boolean valida = true;
		if(salvarCabecalho()){
			try{
				if(acProduto.getTag().toString().equals("")){
					valida = false;
					Toast.makeText(EntradaNovo.this, "Informe um Produto v\u00e1lido!", Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty quantity or a lone "." becomes "1.00" before the subtotal is computed.
				if(qtdeView.getText().length() == 0 || qtdeView.getText().toString().equals(".")){
					qtdeView.setText("1.00");
				}
				if(!calcularSubTotal()){
					valida = false;
					Toast.makeText(EntradaNovo.this, "Informe um SubTotal v\u00e1lido!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(valida){													
					Double valor = 0.00;
					Double subTotal = 0.00;
					valor = util.parseMoney(valorView.getText().toString());
					subTotal = util.parseMoney(subTotalView.getText().toString());
					// The quantity text is spliced into the SQL as typed, while the value and
					// subtotal are the parsed numbers.
					String cod = MainActivity.generateUniqueId(MainActivity.database, "itens_entrada");
					//cod item, cod venda,cod prod,qtde,valor item,desconto,subtotal
					MainActivity.database.execSQL("insert into itens_entrada(_id,cod_entrada,cod_produto,qtde,valor,desconto,subtotal)"
							+ "values(" + cod + ",?," + acProduto.getTag().toString() + 
									"," + qtdeView.getText().toString() + "," + valor + ",0," + subTotal + ")",
							new Object[]{codVenda.getText().toString()});

					Double custoAtual = valor;
					Double custoNovo = 0.00;
					Double percentual = 0.00;
					
					try{
						// preco is read as the new price. coalesce turns a null preco into 0.
						String sql = "select coalesce(preco, 0) as preco from produtos where _id = " + acProduto.getTag().toString();
				        Cursor cursor = MainActivity.database.rawQuery(sql,null);
				        if(cursor.moveToFirst()){
				        	custoNovo = Double.parseDouble(cursor.getString(cursor.getColumnIndex("preco")));
				        }else{
                            cursor.close();
                        }
					}catch(Exception e){}
					
					// The margin is the percentage of price over the cost just entered: a cost of
					// 8 and a price of 10 give 10 / 8 × 100 − 100 = 25. When the cost is 0 the
					// margin stays 0, which avoids dividing by zero.
					if(custoAtual > 0.00){
						percentual = custoNovo / custoAtual * 100;
						percentual = percentual - 100;
					}
					MainActivity.database.execSQL("update produtos set custo = " + valor + ", margem = " + percentual + " where _id = " + acProduto.getTag().toString());
					
					// The new item id is placed in codItemVenda because atualizarEstoque is given
					// that value. It also remains the item id last inserted.
					codItemVenda.setText(cod);
                    atualizarEstoque(codItemVenda.getText().toString(), "E");

					limparCamposProduto();
				}
			}catch(Exception e){
				valida = false;
				Toast.makeText(EntradaNovo.this, "Erro salvar itens. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			if(valida){
				carregarItens();
				atualizarTotais();
				calcularDesconto();
				GerarParcelas(null);
			}
		}
	}
    
    /**
     * Sums the subtotals of the active items and writes the total to valorTotal and valorForma,
     * and to valor_final and valor_forma in entrada. The discount is stored but not subtracted
     * here, so callers run calcularDesconto afterwards to show the net value.
     */
    public final void atualizarTotais(){
		try{						
			Double total = 0.00;
			String query = "select * from itens_entrada where cancelado is null and cod_entrada = ?";
			Cursor cursor = MainActivity.database.rawQuery(query,new String[]{codVenda.getText().toString()});
			if(cursor.moveToFirst()){
				do{
					total += Double.valueOf(Double.parseDouble(cursor.getString(cursor.getColumnIndex("subtotal"))));
				}while(cursor.moveToNext());
			}
			cursor.close();
			
			double desconto = util.parseMoney(descontoForma.getText().toString());

			valorTotal.setText(BrUtils.currencyFormat.format(total));
			valorForma.setText(BrUtils.currencyFormat.format(total));			
			
			MainActivity.database.execSQL("update entrada set enviar = null, valor_final = " + total + 
					", valor_forma = " + total + ", desconto_forma = " + desconto + " where _id = ?",
					new Object[]{codVenda.getText().toString()});									
	    }catch(Exception e){
	    	Toast.makeText(EntradaNovo.this, "Erro atualizar totais. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}		
	}    
	
    public final void limparCamposProduto(){
    	acProduto.setText("");
    	acProduto.setTag("");
    	qtdeView.setText("");
    	valorView.setText(BrUtils.currencyFormat.format(0));
    	subTotalView.setText(BrUtils.currencyFormat.format(0));
    }

	/**
	 * Sets valorForma to the total minus the discount only when the total is positive and the
	 * discount does not exceed it. A total of 100 with 15 off gives 85. A discount of 120, or a
	 * total of 0, leaves valorForma unchanged.
	 */
	public final Boolean calcularDesconto(){
		try{
			double total;
			Double saldo;
			double desconto = util.parseMoney(descontoForma.getText().toString());
            total = util.parseMoney(valorTotal.getText().toString());
			if(total > 0 && desconto <= total){
    			saldo = total - desconto;
    			valorForma.setText(BrUtils.currencyFormat.format(saldo));    			    		
    		}
		}catch(Exception e){
		     Toast.makeText(EntradaNovo.this, "Erro calcular desconto. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		     return false;
		}		
		return true;
	}
	
	/**
	 * An empty quantity or a lone "." counts as 0, so the subtotal shows zero instead of failing.
	 * A quantity of "2.5" at 4.00 gives 10.00. Text that Double.parseDouble rejects returns false
	 * after a toast.
	 */
	public final Boolean calcularSubTotal(){
		try{
            double qtdeDbl = 0;
            double valorDbl;
            Double subTotal;
            if(!qtdeView.getText().toString().equals("") && !qtdeView.getText().toString().equals(".")) {
                qtdeDbl = Double.parseDouble(qtdeView.getText().toString());
            }
			valorDbl = util.parseMoney(valorView.getText().toString());
			subTotal = qtdeDbl * valorDbl;
			subTotalView.setText(BrUtils.currencyFormat.format(subTotal));			
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro calcular sub-total. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();			
			return false;
		}
		return true;
	}
	
	/**
	 * Works on whole numbers only and stops at "1": "3" becomes "2". Empty or decimal text such as
	 * "1.00" fails to parse and the tap is ignored.
	 */
	public void DecrementarQtde(View View){
		try {
			if(!qtdeView.getText().toString().equals("1")){
				qtdeView.setText(Integer.toString(Integer.parseInt(qtdeView.getText().toString()) - 1));
			}			
		} catch (Exception e) {
		} 
	}//FIM BUTTON DECREMENTAR
	
	/**
	 * Whole numbers only: "2" becomes "3". Any other text is ignored.
	 */
	public void IncrementarQtde(View View){
		try {
			qtdeView.setText(Integer.toString(Integer.parseInt(qtdeView.getText().toString()) + 1));			
		} catch (Exception e) {
		} 
	}

	/**
	 * Same rule for the installment count: "4" becomes "3", and it never goes below "1" by this
	 * button.
	 */
	public void DecrementarParc(View View){
		try {
			if(!qtdeParcelas.getText().toString().equals("1")){
				qtdeParcelas.setText(Integer.toString(Integer.parseInt(qtdeParcelas.getText().toString()) - 1));
			}			
		} catch (Exception e) {
		} 
	}//FIM DECREMENTAR PARCELAS
	
	public void IncrementarParc(View View){
		try {
			qtdeParcelas.setText(Integer.toString(Integer.parseInt(qtdeParcelas.getText().toString()) + 1));			
		} catch (Exception e) {
		} 
	}//FIM INCREMENTAR PARCELAS
	
	/**
	 * Has two modes, chosen by the button's label. When the label begins with "ALTERAR" it saves
	 * the edited due date and value onto the installment in codItemReceber. Otherwise it cancels
	 * all of this purchase's installments and writes them again from the current net value, down
	 * payment, count, interval and form. Either way it ends by reloading the list, and it returns
	 * false on a validation error or failure.
	 */
	public Boolean GerarParcelas(View View){
		int qtdeParc = 0;
		try{						
			if(btnGerarParcelas.getText().toString().substring(0, 7).equals("ALTERAR")){
				// The due date is converted from dd/MM/yyyy to the stored date form before the
				// update.
				String vencto = util.brToIsoDate(vencimentoView.getText().toString());
				double valor = util.parseMoney(valorParcelas.getText().toString());
				
				MainActivity.database.execSQL("update pagar set enviar = null, vencimento = " + vencto + ", "
						+ "valor = " + valor + " " + "where _id = " + codItemReceber.getText().toString());
				
				// Leaves edit mode: it zeroes the value field, re-enables the count and restores
				// the label, so the next press regenerates.
				valorParcelas.setText(BrUtils.currencyFormat.format(0));
				this.qtdeParcelas.setEnabled(true);
				btnGerarParcelas.setText("GERAR PARCELAS");
				Toast.makeText(EntradaNovo.this, "Parcela alterada com sucesso!",Toast.LENGTH_SHORT).show();
			}else{
				// The net value is refreshed first, so valorForma below already has the discount
				// removed.
				calcularDesconto();
				if(acFornecedor.getTag().toString().equals("")){
					Toast.makeText(EntradaNovo.this, "Informe um Fornecedor v\u00e1lido!", Toast.LENGTH_SHORT).show();
					return false;
				}
				qtdeParc = 1;

                if(!qtdeParcelas.getText().toString().equals("") && !qtdeParcelas.getText().toString().equals(".")){
                    qtdeParc = Integer.parseInt(qtdeParcelas.getText().toString());
                }

				// A count of 0 or 1 is normalized to 1 and written back to the field.
				if(qtdeParc == 0 || qtdeParc == 1){
					qtdeParc = 1;
					qtdeParcelas.setText("1");
				}
				double valor = util.parseMoney(valorForma.getText().toString());
				// With a zero net value the count becomes 0. The loop below then writes no
				// installments, though existing ones are still cancelled.
				if(valor == 0){
					qtdeParc = 0;
				}
				
				double valorEntrada = util.parseMoney(valorParcelas.getText().toString());
				// The down payment, held in valorParcelas, may not exceed the net value.
				if(valorEntrada > valor){
					Toast.makeText(EntradaNovo.this, "Valor de entrada maior que valor final!", Toast.LENGTH_SHORT).show();
					return false;
				}
				String emissao = util.brToIsoDate(dataView.getText().toString());
				
				// The amount left after the down payment is split evenly. A net value of 300 with
				// 60 down over 3 installments gives 80 each.
				double vlrParcela = (valor - valorEntrada) / qtdeParc;
				Date vencto = util.parseBrDate(vencimentoView.getText().toString());
				// With a down payment and a single installment, the base due date moves one month
				// later.
				if(valorEntrada > 0 && qtdeParc == 1){
					Calendar c = Calendar.getInstance();
					c.setTime(vencto); 
					c.add(Calendar.MONTH, 1);
					vencto = c.getTime();
				}
				
				//EXCLUIR PARCELAS QUE EXISTIREM
				String query = "select _id,cod_mov_caixa from pagar where cod_entrada = ?";
				Cursor cur = MainActivity.database.rawQuery(query,new String[]{codVenda.getText().toString()});
				if(cur.moveToFirst()){
					do{
						String movCaixa = cur.getString(cur.getColumnIndex("cod_mov_caixa"));
						if(movCaixa != null){
							MainActivity.database.execSQL("update mov_caixa set cancelado = 1, enviar = null where _id = " + movCaixa);
							MainActivity.database.execSQL("update pagar_aux set enviar = null, cancelado = 1 where cod_pagar = " +
									cur.getString(cur.getColumnIndex("_id")));
						}
					}while(cur.moveToNext());
				}
				cur.close();
				MainActivity.database.execSQL("update pagar set cancelado = 1, enviar = null where cod_entrada = ?",
						new Object[]{codVenda.getText().toString()});
				
				// Writes the down-payment row, if any, before the regular installments.
				inserirEntradaPagamento();
				
				int intervalo = 0;
				
				// The interval is the number of days between installments. Empty means 0, which
				// selects monthly spacing unless there is only one installment.
				if(intervaloDemais.getText().toString().length() > 0 ){
					intervalo = Integer.parseInt(intervaloDemais.getText().toString(), 10);
				}
				
				int dias = 0;
				int meses = 0;
				
				for(int x=1;x <= qtdeParc;x++){
					Calendar c = Calendar.getInstance();
					c.setTime(vencto); 
					// Day spacing is cumulative from the base date. An interval of 30 gives the
					// base date + 30, + 60 and + 90 for three installments, and a single
					// installment with interval 0 falls on the base date itself. Otherwise
					// installment x falls x months after the base date.
					if(intervalo != 0 || qtdeParc == 1){
						dias = dias + intervalo;
			        	c.add(Calendar.DATE, dias);						
					}else{						
						meses++;
						c.add(Calendar.MONTH, meses);						
					}    				
					Date dataVencto = c.getTime();
					
					StringBuilder dataPagamento = new StringBuilder();
					String codPagar = MainActivity.generateUniqueId(MainActivity.database, "pagar");
    			
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd"); 
					String dataVenc = df.format(dataVencto);
					
					double valorPago = 0;
					
					// A visible panel, a non-cash form, creates unpaid installments. A hidden
					// panel, a cash form, creates each one as already paid on its due date for its
					// full amount.
					if(parcelasLayout.getVisibility() == View.VISIBLE){								
						valorPago = 0;
						dataPagamento.append("");
					}else{
						dataPagamento.append(dataVenc);
						valorPago = vlrParcela;						
					}
					
					// The form id is looked up again for every installment from the current
					// spinner selection.
					String forma = buscarIdForma(formaSpinner.getSelectedItem().toString());
					//emissão,vencto,pagamento,valor,valor pago,observação,cod cliente,cod entrada,dupl,cod pagar,tipo conta,forma
					MainActivity.database.execSQL("insert into pagar(_id,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_cliente,cod_entrada,duplicata,cod_pagar,cod_tipo_conta,cod_forma)"
							+ "values(" + codPagar + ",?,'" + dataVenc + "','" + dataPagamento.toString() + "'," + vlrParcela + ","
							+ valorPago + ",'',"+ acFornecedor.getTag().toString() + ",?" +
							",'" + x + "/" + qtdeParc + "',?,'04'," + forma + ")",
							new Object[]{emissao, codVenda.getText().toString(), codVenda.getText().toString()});
					// Each installment created as paid also gets a pagar_aux payment record.
					if(valorPago > 0){				
						String code = MainActivity.generateUniqueId(MainActivity.database, "pagar_aux");
						//cod_pagar, cod_forma, pagamento, hora, valor_pago, juros, desconto, usuario
						ContentValues values = new ContentValues();
		                values.put("_id", code);
		                values.put("cod_pagar", codPagar);
		                values.put("cod_forma", forma);
		                values.put("pagamento", dataPagamento.toString());
                        values.put("hora", util.currentTime());
		                values.put("valor_pago", valorPago);
		                values.put("juros", 0);
		                values.put("desconto", 0);
		                values.put("usuario", buscarConfig("login"));
		                MainActivity.database.insertOrThrow("pagar_aux", null, values);
					}
				}
				// For a cash form a single mov_caixa outflow of the full net value is recorded and
				// its id is set on every pagar row of this purchase. The next regeneration finds
				// that link and cancels the movement.
				if(parcelasLayout.getVisibility() != View.VISIBLE && valor > 0){
					String aux = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");
					MainActivity.database.execSQL("insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)"
    				+ " values(" + aux + ",?,1,17,0.00," +
    				valor + ",?,'" + util.currentTime() + "')",
    				new Object[]{emissao, "Referente compra N. " + codVenda.getText().toString()});
					MainActivity.database.execSQL("update pagar set enviar = null, cod_mov_caixa = " + aux + " where cod_entrada = ?",
							new Object[]{codVenda.getText().toString()});
				}else{
					// For a non-cash form, only a down payment produces a cash outflow. It is
					// linked to the pagar rows the same way, so it is cancelled on the next
					// regeneration.
					if(valorEntrada > 0){		
	    			    String aux = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");
	    			    MainActivity.database.execSQL("insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)"
	    			    + " values(" + aux + ",?,1,13,0.00," +
	    			    valorEntrada + ",?,'" + util.currentTime() + "')",
	    			    new Object[]{emissao, "Entrada compra N. " + codVenda.getText().toString()});
	    			    MainActivity.database.execSQL("update pagar set enviar = null, cod_mov_caixa = " + aux + " where cod_entrada = ?",
	    			    		new Object[]{codVenda.getText().toString()});
					}
				}								
			}
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro gerar parcelas. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		try{
			// The list is reloaded even after an "ALTERAR" save, so the edited values appear at
			// once.
			carregarParcelas();
		}catch(Exception e){
			Toast.makeText(EntradaNovo.this, "Erro gerar parcelas. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes the down payment typed in valorParcelas as a pagar row already paid today, with
	 * duplicata "Entrada", plus its pagar_aux payment record. Nothing is written when the amount
	 * is 0. Returns false only after a toast on failure.
	 */
	public final boolean inserirEntradaPagamento(){
        try{
            double valorPago = util.parseMoney(valorParcelas.getText().toString());
            if(valorPago > 0){
				String forma = buscarIdForma(formaSpinner.getSelectedItem().toString());
			    String codPagar = MainActivity.generateUniqueId(MainActivity.database, "pagar");
				//emissão,vencto,pagamento,valor,valor pago,observação,cod cliente,cod entrada,empresa,dupl,cod pagar,tipo conta,forma
        	    MainActivity.database.execSQL("insert into pagar(_id,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_cliente,cod_entrada,codempresa," +
			        "duplicata,cod_pagar,cod_tipo_conta,cod_forma)"
		                + "values(" + codPagar + ",'" + util.currentDateCompact() + "','" + util.currentDateCompact() + "','" + util.currentDateCompact() +
        		        "'," + valorPago + "," + valorPago + ",'',"+ acFornecedor.getTag().toString() + ",?" +
                        ",'','Entrada',?,'4'," + forma + ")",
                        new Object[]{codVenda.getText().toString(), codVenda.getText().toString()});

            	String code = MainActivity.generateUniqueId(MainActivity.database, "pagar_aux");
			    //cod_pagar, cod_forma, pagamento, hora, valor_pago, juros, desconto, usuario
				ContentValues values = new ContentValues();
		        values.put("_id", code);
                values.put("cod_pagar", codPagar);
                values.put("cod_forma", forma);
                values.put("pagamento", util.currentDateCompact());
                values.put("hora", util.currentTime());
                values.put("valor_pago", valorPago);
                values.put("juros", 0);
                values.put("desconto", 0);
                values.put("usuario", buscarConfig("login"));
                MainActivity.database.insertOrThrow("pagar_aux", null, values);
            }
            return true;
        }catch(Exception e){
            Toast.makeText(EntradaNovo.this, "Erro gerar entrada. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }		
	}

    /**
     * Maps a form description to its _id as text. It returns "0" when no row matches or the query
     * fails, and callers splice that value into their SQL.
     */
    public final String buscarIdForma(String forma){
        try{
            String sql = "select _id from forma_pagamento where descricao = ?";
            Cursor cursor = MainActivity.database.rawQuery(sql,new String[]{forma});
            if(cursor.moveToFirst()){
                return cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), "Erro buscar id forma. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return "0";
    }
    
    public void BuscarFornecedores(View view){
		// Opens the supplier search with tipo and acao extras. It uses startActivity, not a
		// request for a result, so nothing is read back in this class.
		Intent fornecedores = new Intent(EntradaNovo.this,ClientesCons.class); 
		fornecedores.putExtra("tipo", "Fornecedores");
		fornecedores.putExtra("acao", "BuscarFornecedor");
	    startActivity(fornecedores);
	}
	
	public void BuscarTransporte(View view){
		Intent fornecedores = new Intent(EntradaNovo.this,TransporteCons.class); 
		fornecedores.putExtra("acao", "BuscarTransporte");
	    startActivity(fornecedores);
	}

	public void BuscarFuncionarios(View view){
		Intent fornecedores = new Intent(EntradaNovo.this,UsuariosCons.class);
		fornecedores.putExtra("acao", "BuscarTransporte");
	    startActivity(fornecedores);
	}

	public void BuscarProdutos(View view){
		Intent fornecedores = new Intent(EntradaNovo.this,ProdutosCons.class);
		fornecedores.putExtra("tipo", "Produtos");
		fornecedores.putExtra("acao", "BuscarEntrada");
	    startActivity(fornecedores);
	}

    /**
     * Reads the named column from the first config row. It returns "" when there is no row, the
     * value is null or the query fails. campo is spliced in as a column name, so it must be an
     * existing column.
     */
    public final String buscarConfig(String campo){
        try{
            String sql = "select " + campo + " from config";
            Cursor cursor = MainActivity.database.rawQuery(sql,null);
            if(cursor.moveToFirst()){
            	if(cursor.getString(cursor.getColumnIndex(campo)) != null){
            		return cursor.getString(cursor.getColumnIndex(campo));
            	}
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), "Erro buscar config. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return "";
    }

	/**
	 * Validates the header, creates the entrada row on first use and writes every header field.
	 * The checks run in order: a 10-character date, then the supplier, employee and transport
	 * tags. The first one that fails shows a toast and returns false.
	 */
	public final Boolean salvarCabecalho(){
		try{
            if(dataView.getText().toString().length() != 10){
                Toast.makeText(EntradaNovo.this, "Informe uma Data v\u00e1lida!", Toast.LENGTH_SHORT).show();
                return false;
            }

            String data = util.brToIsoDate(dataView.getText().toString());

            if(acFornecedor.getTag().toString().equals("")){
			    Toast.makeText(EntradaNovo.this, "Informe um Fornecedor v\u00e1lido!", Toast.LENGTH_SHORT).show();
			    return false;
		    }

		    if(acFuncionario.getTag().toString().equals("")){
			    Toast.makeText(EntradaNovo.this, "Informe funcion\u00e1rio. Dica: Cadastre um usu\u00e1rio como autom\u00e1tico.",Toast.LENGTH_SHORT).show();
				return false;
		    }

		    if(acTransporte.getTag().toString().equals("")){
				Toast.makeText(EntradaNovo.this, "Informe um Transporte v\u00e1lido!", Toast.LENGTH_SHORT).show();
				return false;
			}

            // With no purchase id yet, a new entrada row with status CONFIRMADA is inserted and
            // the screen switches to "Alterar". Later calls only update that row.
            if(codVenda.getText().toString().equals("")){
            	String cod = MainActivity.generateUniqueId(MainActivity.database, "entrada");
			    MainActivity.database.execSQL("insert into entrada(_id,status)values(" + cod + ",'CONFIRMADA')");
		        codVenda.setText(cod);
		        acao.setText("Alterar");
            }
            	        
            // valor_final and valor_forma take the net value shown in valorForma, after the
            // discount, together with the discount itself.
            double valor = util.parseMoney(valorForma.getText().toString());
            double desconto = util.parseMoney(descontoForma.getText().toString());
			String codForma = buscarIdForma(formaSpinner.getSelectedItem().toString());			
			
			MainActivity.database.execSQL("update entrada set enviar = null, data = ?" +
	    			", numero = ?" +
					", cod_transporte = " + acTransporte.getTag().toString() +
					" , cod_cliente = " + acFornecedor.getTag().toString() +
					", cod_usuario = "  + acFuncionario.getTag().toString() +
					", obs = ?, valor_final = " + valor +
					", cod_forma = " + codForma + ", nome_forma = ?" +
					", valor_forma = " + valor + ", desconto_forma = " + desconto + 
					" where _id = ?",
					new Object[]{data, numero.getText().toString(), obsView.getText().toString(),
							formaSpinner.getSelectedItem().toString(), codVenda.getText().toString()});
      	
        }catch(Exception e){
        	Toast.makeText(EntradaNovo.this, "Erro salvar entrada. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        	return false;
        }
		return true;		
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cadastro, menu);
        // The shared cadastro menu is reused with the delete and PDF items hidden.
        menu.findItem(R.id.nav_excluir).setVisible(false);
        menu.findItem(R.id.nav_pdf).setVisible(false);
        return true;
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()){            
			
			case R.id.nav_salvar:
	            // Saving needs an existing purchase id, which only exists once a product has been
	            // added.
	            if(codVenda.getText().toString().equals("")){
				    Toast.makeText(EntradaNovo.this, "Lan\u00e7ar produtos para salvar!", Toast.LENGTH_SHORT).show();
	            }else{
	            	if(salvarCabecalho()){
	            		// For a cash form the installments are regenerated once more, so the paid
	            		// rows match the final header values. Non-cash installments are kept as
	            		// they are.
	            		if(parcelasLayout.getVisibility() != View.VISIBLE){
                            GerarParcelas(null);
                        }
	            		
	            		Toast.makeText(EntradaNovo.this, "Compra registrada com sucesso!", Toast.LENGTH_SHORT).show();
	    				Intent intent = new Intent();
	    				// RESULT_OK tells the caller the purchase was registered.
	    				setResult(RESULT_OK, intent);
	    				finish();	            		
	            	}
	            }
	            break;
			
			
	    	case android.R.id.home:	                
            	// The Up button closes without the confirmation that onBackPressed shows.
            	finish();
            	break;
            	
        } 
        return super.onOptionsItemSelected(item);
    }
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Sempre chame a superclasse para que ela salve a hierarquia de visualização
        super.onSaveInstanceState(savedInstanceState);

        // Salvar o estado do usuário
        savedInstanceState.putString("CodVenda", codVenda.getText().toString());
        // View tags are not part of the saved view state, so the chosen ids are stored here and
        // restored in onRestoreInstanceState.
        savedInstanceState.putString("CodFor", acFornecedor.getTag().toString());
        savedInstanceState.putString("CodPro", acProduto.getTag().toString());
        savedInstanceState.putString("CodFun", acFuncionario.getTag().toString());
        savedInstanceState.putString("CodTrans", acTransporte.getTag().toString());
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Recupera o estado salvo anteriormente
        
        acFornecedor.setTag(savedInstanceState.getString("CodFor"));     
        acProduto.setTag(savedInstanceState.getString("CodPro"));
    	acFuncionario.setTag(savedInstanceState.getString("CodFun"));
    	acTransporte.setTag(savedInstanceState.getString("CodTrans"));
    	// When a purchase id was saved, its header and items are reloaded from the database. The
    	// installment list is not reloaded here.
    	if(!"".equals(savedInstanceState.getString("CodVenda"))){
            codVenda.setText(savedInstanceState.getString("CodVenda"));
            carregarEntrada();    	
            carregarItens();
        }    	
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 128 is the request code used by QrScanner. The scan is not started from here, so the
        // user taps scan again once permission is granted.
        if (requestCode == 128) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    int ou = grantResults[i];
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
}//FIM ENTRADANOVO
