/*
 * Shows the accounts payable stored in the shared SQLite database as a list with totals, filtered
 * by open or paid status, by supplier and by a date range on the issue, due or payment date. When
 * the screen becomes visible, pesquisar rebuilds the row list, the adapter and the three totals
 * from the current radio buttons and date fields. A tap opens an options dialog for that row; taps
 * on already selected rows toggle the selection, and updateSelectionTitle and updateMenu switch
 * the title and menu between browsing and selection mode. Selected rows can be reversed, and
 * gerarPdf writes either a grouped report or a receipt for payId into reportFile, which
 * showPdfOptions then shares or opens. Several views and helpers are static so that the nested
 * date picker fragments and the listener classes built with this activity can reach them.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;
import app.format.ContaRow;

import app.listeners.ContasPagarBaixaListener;
import app.listeners.ContasPagarCancelListener;
import app.listeners.ContasPagarDateFocusListener;
import app.listeners.ContasPagarMaisOpcoesClick;
import app.listeners.ContasPagarOpcoesClick;
import app.listeners.MoedaTextWatcher;
import app.listeners.OpenDatePickerListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import e.i.b.BaseColor;
import e.i.b.Document;
import e.i.b.DocumentException;
import e.i.b.Font;
import e.i.b.PageSize;
import e.i.b.Paragraph;
import e.i.b.Phrase;
import e.i.b.x0.PdfPCell;
import e.i.b.x0.PdfPTable;
import e.i.b.x0.PdfWriter;
import e.i.b.x0.o3.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Fields are public, and some are static, so that the listener classes and nested fragments built
 * around this activity can read and change the screen's state.
 */
public class ContasPagarCons extends AppCompatActivity  {

	/**
	 * Rows from the last search, followed by one totals row whose id is empty. The list is rebuilt
	 * on each pesquisar, so every selection flag ("1" means selected) is lost when the list is
	 * refreshed.
	 */
	public ArrayList<ContaRow> rows;
	public ListView listView;
	public ContasPagarAdapter listAdapter;
	/**
	 * When the text is non-empty, its tag must hold the supplier _id as text. A non-empty text
	 * with a null tag throws inside pesquisar, and the search ends in its error toast.
	 */
	public static AutoCompleteTextView supplierSearch;	
	public RadioButton filterOpenRadio,filterPaidRadio,dateEmissionRadio,dateDueRadio,datePaymentRadio;
	public LinearLayout searchLayout;
	/**
	 * Holds the start date as dd/MM/yyyy. Both date views are static so the static picker
	 * fragments can write into them. Readers convert the text with toDbDate.
	 */
	public static TextView startDateView;
	public static TextView endDateView;
	public TextView totalCountView, totalPaidView, totalPendingView;
	public ArrayAdapter<String> paymentFormAdapter;
	/**
	 * Layout of the most recent payment dialog. It is replaced on each alertBaixar call, and
	 * PaymentDatePickerFragment writes its chosen date into this view.
	 */
	public static View alertView;
	/**
	 * One shared BrUtils for date padding, date conversion and value parsing. It is static because
	 * the static fragments use it too.
	 */
	public static BrUtils dateHelper = new BrUtils();
	/**
	 * The row fields are copied from the tapped row before its options dialog opens. For example,
	 * a remaining value of "12,50" is stored as "12.50". payId is set by alertBaixar and later
	 * used by the receipt query.
	 */
	public String payId = "", selectedId = "", selectedDuplicata = "", selectedRestante  = "", selectedPaymentDate = "", selectedPaidValue = "";
	public Menu optionsMenu;
	/**
	 * Taken from the "mes" and "ano" intent extras. When both are greater than zero, the first
	 * period shown is that month.
	 */
	public Integer filterMonth,filterYear;
	/**
	 * The PDF most recently written by gerarPdf. showPdfOptions shares or opens whatever file this
	 * points to.
	 */
	public static File reportFile;
	public AlertDialog dialog;
	/**
	 * Comes from the "filtro_card" extra. On every search, "pagar_quitado" forces payment date
	 * with paid status, and "pagar" forces due date with open status, until Filtrar clears it.
	 */
	public String cardFilter = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contas_pagar_cons);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.PPrincipal);
				        
		supplierSearch = (AutoCompleteTextView) findViewById(R.id.txtPesqFornecedor);    

		startDateView = (TextView) findViewById(R.id.txtDataIni);
		endDateView = (TextView) findViewById(R.id.txtDataFim);
		
		RadioButton radiobtnAll = (RadioButton) findViewById(R.id.opt_todas);
		filterOpenRadio = (RadioButton) findViewById(R.id.opt_abertas);
		filterPaidRadio = (RadioButton) findViewById(R.id.opt_quitadas);
		dateEmissionRadio = (RadioButton) findViewById(R.id.opt_emissao);
		dateDueRadio = (RadioButton) findViewById(R.id.opt_vencimento);
		datePaymentRadio = (RadioButton) findViewById(R.id.opt_pagamento);
		
		searchLayout = (LinearLayout) findViewById(R.id.llPesquisa);
		// The filter panel stays hidden until the search menu item shows it, and Filtrar hides it
		// again.
		searchLayout.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list);

		totalCountView = (TextView) findViewById(R.id.txttotalcontas);
		totalPaidView = (TextView) findViewById(R.id.txttotalpago);
		totalPendingView  = (TextView) findViewById(R.id.txttotalpendente);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(ContasPagarCons.this, ContasPagarCad.class);
				intent.putExtra("acao", "Novo");
				ContasPagarCons.this.startActivity(intent);
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Pagar");

		
		// A month extra that is not a number makes Integer.valueOf throw here, outside any try
		// block.
		filterMonth = 0;
		
		if (getIntent().getStringExtra("mes") != null) {
			filterMonth = Integer.valueOf(getIntent().getStringExtra("mes"));
		}
		
		filterYear = 0;

		if (getIntent().getStringExtra("ano") != null) {
			filterYear = Integer.valueOf(getIntent().getStringExtra("ano"));
		}

		if (getIntent().getStringExtra("filtro_card") != null) {
			cardFilter = getIntent().getStringExtra("filtro_card");
		}

		// Example: mes "3" and ano greater than zero select "inicio", which covers the first to
		// the last day of month 3. Without both extras the current month is used.
		setPeriod((filterYear > 0 && filterMonth > 0) ? "inicio" : "este_mes");

		// Both a click and gaining focus open the picker, so the first tap, which only moves
		// focus, also shows the dialog.
		startDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
			}
		});

		startDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
				new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");}
			}
		});

		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
			}
		});

		endDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
				new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");}
			}
		});

		// Removing the key listener stops typing, so the date text changes only through the
		// pickers and keeps the dd/MM/yyyy form that toDbDate expects.
		startDateView.setCursorVisible(false);
		startDateView.setKeyListener(null);

		endDateView.setCursorVisible(false);
		endDateView.setKeyListener(null);
			
		// Builds the payment form list with the placeholder as its first entry. alertBaixar later
		// selects that placeholder by its text. If this block fails, paymentFormAdapter stays null
		// and alertBaixar ends in its error toast.
		try{	      
			
			ArrayList strPgto = new ArrayList();				
			strPgto.add("SELECIONE O PAGAMENTO");
			
			// Only forms whose cancelado is null are listed, sorted by description.
			Cursor cs = MainActivity.database.rawQuery("select * from forma_pagamento where cancelado is null order by descricao", null);
			if (cs.moveToFirst()) {
				do{
					strPgto.add(cs.getString(cs.getColumnIndex("descricao")));
				}while (cs.moveToNext());
			}	

			paymentFormAdapter = new ArrayAdapter(ContasPagarCons.this, android.R.layout.simple_spinner_dropdown_item,strPgto);			    
			
		}catch (Exception e) {}				
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		
		if (android.R.id.home == id) {
			finish();
		} else if (R.id.pesq == id){
			searchLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.nav_pdf) {
			// When the permission check returns false, a request or a notice is shown instead, and
			// the user must tap the PDF item again after granting.
			if (checkStoragePermission())
			{
				try {

					gerarPdf("REL_PAGAR");

					showPdfOptions();	                		
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ContasPagarCons.this, "Erro arquivo pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();

				} catch (DocumentException e) {
					e.printStackTrace();
					Toast.makeText(ContasPagarCons.this, "Erro pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}	            
		}else if (id == R.id.nav_excluir) {
			// Reverses each selected row using its locale-formatted paid amount. rowStatus keeps
			// the result of the last call. On success the list is searched again and the menu
			// returns to browse mode, which clears every selection.
			try{

				boolean rowStatus = false;

				for (int i = 0; i < this.rows.size(); i++) {
					ContaRow r = this.rows.get(i);
					if (r.selected.equals("1")) {						
						rowStatus = estornarPagamento(r.id, r.paidAmount, r.cliente);
					}  
				}	

				if (rowStatus == true)
				{
					pesquisar();

					updateMenu("menu");

					Toast t = Toast.makeText(ContasPagarCons.this, "Estorno realizado com sucesso!", Toast.LENGTH_SHORT);  t.show(); 
				}

			}catch (Exception e) {
				Toast t = Toast.makeText(ContasPagarCons.this, "Erro excluir seleção. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT);  t.show(); 
			}
		}else if (id == R.id.nav_hoje) {
			setPeriod("hoje");

			pesquisar();
		}else if (id == R.id.nav_ontem) {
			setPeriod("ontem");

			pesquisar();
		}else if (id == R.id.nav_7_dias) {
			setPeriod("ult_7_dias");

			pesquisar();
		}else if (id == R.id.nav_30_dias) {
			setPeriod("ult_30_dias");

			pesquisar();
		}else if (id == R.id.nav_este_mes) {
			setPeriod("este_mes");

			pesquisar();						
		}else if (id == R.id.nav_ult_mes) {
			setPeriod("ult_mes");

			pesquisar();						
		}

		// The superclass is called for every item, including those already handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the payment dialog for one bill. It is static, taking the activity as a parameter, so
	 * listener classes can call it. Any failure while building the dialog, such as a null payment
	 * form adapter, ends in a toast, and no dialog is shown.
	 */
	public static void alertBaixar(ContasPagarCons cons, String id, String duplicata, String valor, String cliente){

		try{
			// Stored before anything else so that a later receipt run by gerarPdf("RECIBO_PAGAR")
			// uses this bill's id.
			cons.payId = id;

			// A fresh view is inflated on each call and overwrites the static alertView that
			// PaymentDatePickerFragment writes into.
			alertView = cons.getLayoutInflater().inflate(R.layout.alert_pagamento, null);
			((EditText) alertView.findViewById(R.id.txtValorPago)).addTextChangedListener(new MoedaTextWatcher((EditText) alertView.findViewById(R.id.txtValorPago)));
			((TextView) alertView.findViewById(R.id.txtValorPago)).setText(valor);

			//DATA DE PAGAMENTO PADRAO: HOJE
			Calendar c = Calendar.getInstance();
			// Builds today as yyyyMMdd, the form that toDisplayDate takes. Calendar months start
			// at 0, so January gives mes 1, which pads to "01".
			int ano = c.get(Calendar.YEAR);
			int mes = c.get(Calendar.MONTH) + 1;
			int dia = c.get(Calendar.DAY_OF_MONTH);

			String hoje = ano + dateHelper.padZeros(Integer.toString(mes), 2) + dateHelper.padZeros(Integer.toString(dia), 2);

			((TextView) alertView.findViewById(R.id.txtDataPgto)).setText(dateHelper.toDisplayDate(hoje));
			((TextView) alertView.findViewById(R.id.txtDataPgto)).setOnClickListener(new OpenDatePickerListener(cons));
			((TextView) alertView.findViewById(R.id.txtDataPgto)).setOnFocusChangeListener(new ContasPagarDateFocusListener(cons));

			((Spinner) alertView.findViewById(R.id.txtFormas)).setAdapter(cons.paymentFormAdapter);
			// Finds the placeholder added first in onCreate, normally at position 0, so the
			// spinner opens with no real form chosen.
			int position = cons.paymentFormAdapter.getPosition("SELECIONE O PAGAMENTO");
			((Spinner) alertView.findViewById(R.id.txtFormas)).setSelection(position);

			((CheckBox) alertView.findViewById(R.id.chk_juros)).setVisibility(View.GONE);

			((TextView) alertView.findViewById(R.id.txtDataPgto)).setCursorVisible(false);
			((TextView) alertView.findViewById(R.id.txtDataPgto)).setKeyListener(null);

			//CONTAS DE BANCO / CAIXA
			ArrayList strContas = new ArrayList();

			// Bank and cash accounts are listed in _id order. The spinner only gets the
			// descriptions, so any id mapping must rely on that order or on the text.
			Cursor cs = MainActivity.database.rawQuery("select _id, descricao from banco_caixa where cancelado is null order by _id", null);
			if (cs.moveToFirst()) {
				do{
					strContas.add(cs.getString(cs.getColumnIndex("descricao")));
				}while (cs.moveToNext());
			}
			cs.close();

			ArrayAdapter contasAdapter = new ArrayAdapter(cons, android.R.layout.simple_spinner_dropdown_item, strContas);
			((Spinner) alertView.findViewById(R.id.spTipoConta)).setAdapter(contasAdapter);

			AlertDialog.Builder builder = new AlertDialog.Builder(cons);

			builder.setTitle("Baixar");
			builder.setMessage("Duplicata: " + duplicata + ".");
			builder.setView(alertView);

			// The confirm listener gets the supplier name, bill id, bill code and the value shown
			// at opening, not the possibly edited field.
			ContasPagarBaixaListener confirmListener = new ContasPagarBaixaListener(cons, cliente, id, duplicata, valor);
			builder.setPositiveButton("CONFIRMAR", confirmListener);

			ContasPagarCancelListener cancelListener = new ContasPagarCancelListener(cons);
			builder.setNegativeButton("CANCELAR", cancelListener);

			// Kept on the activity so code holding the activity can reach the open dialog.
			cons.dialog = builder.create();
			cons.dialog.show();

		}catch (Exception e) {
			Toast t = Toast.makeText(cons, "Erro baixar item. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT); t.show();
		}
	}
	
	/**
	 * Runs the list query built from the filter widgets, fills rows with display strings, appends
	 * the totals row, and installs a new adapter and click handler. Any exception ends in a toast.
	 */
	public final void pesquisar(){
		String pesq = "";
		
		try{ 
			 	
			//ATUALIZA MENSAGEM TOPO
			String strData = getPeriodLabel();
			
			// Resets the title because selection mode replaces it with a count and sum.
			getSupportActionBar().setTitle("Pagar");
			getSupportActionBar().setSubtitle(strData);
			
			// The adapter created further down gets this same list object. updateSelectionTitle
			// and hasSelection read it through the field.
			this.rows = new ArrayList<ContaRow>();
			
			// A card filter set by the caller overrides the user's radio choices on every search
			// until Filtrar clears cardFilter.
			if (cardFilter.equals("pagar_quitado"))
			{
				datePaymentRadio.setChecked(true);
				filterPaidRadio.setChecked(true);

			}else if (cardFilter.equals("pagar"))
			{
				dateDueRadio.setChecked(true);
				filterOpenRadio.setChecked(true);

			}
			
			//RADIO BUTTONS
			if (filterOpenRadio.isChecked())
			{
				// Open bills have an empty pagamento string and paid bills a non-empty one. "All"
				// adds no condition.
				pesq = pesq + " and P.pagamento = '' ";
			}else if (filterPaidRadio.isChecked())
			{
				pesq = pesq + " and P.pagamento <> '' ";
			}
			
			if (supplierSearch.getText().toString().equals("") == false)
			{
				// The supplier id comes from the tag and is pasted into the SQL as it stands.
				pesq = pesq + " and C._id = " + (supplierSearch.getTag().toString());
			}			

			// The range checks compare text, which sorts correctly for zero-padded year-first
			// strings like the yyyyMMdd values this class builds for today.
			String di = dateHelper.toDbDate(startDateView.getText().toString());
			String df = dateHelper.toDbDate(endDateView.getText().toString());

			String ordenacao = "";

			// The chosen date field sets both the range column and the first sort key, with the
			// supplier name as the tie-breaker. If no date radio is checked, there is no date
			// filter and no ordering.
			if (dateEmissionRadio.isChecked())
			{
				pesq = pesq + " and P.emissao >= '" + di + "' and P.emissao <= '" + df + "' ";
				ordenacao = " order by P.emissao,C.Nome ";

			}else if (dateDueRadio.isChecked()){ 
				pesq = pesq + " and P.vencimento >= '" + di + "' and P.vencimento <= '" + df + "' ";
				ordenacao = " order by P.vencimento,C.Nome ";

			}else if (datePaymentRadio.isChecked()){ 
				pesq = pesq + " and P.pagamento >= '" + di + "' and P.pagamento <= '" + df + "' ";
				ordenacao = " order by P.pagamento,C.Nome ";

			}

			// The inner join keeps only bills whose supplier exists in clientes. The left joins
			// keep bills with no form or account, and those bills get null nome_forma and
			// nome_conta.
			String sql = "select P.*, C.Nome as nome_cli, FP.descricao as nome_forma,TC.descricao as nome_conta "
					+ "from pagar P inner join clientes C on P.cod_cliente = C._id "
					+ "left join forma_pagamento FP on P.cod_forma=FP._id "
					+ "left join tipo_conta TC on P.cod_tipo_conta=TC._id "
					+ "where P.cancelado is null " + pesq + ordenacao;

			Cursor c = MainActivity.database.rawQuery(sql, null);

			// Running sums for the three totals views. Paid and open rows are both included.
			double soma_valor = 0.00,soma_pago = 0.00,soma_restante = 0.00;

			if (c.moveToFirst()) {					

				do{	
					ContaRow row = new ContaRow();
					row.selected = "";
					row.id = c.getString(c.getColumnIndex("_id"));

					String cod_pagar = c.getString(c.getColumnIndex("cod_pagar")); 

					String cliente = c.getString(c.getColumnIndex("nome_cli"));
					row.cliente = cliente;

					String conta = c.getString(c.getColumnIndex("nome_conta"));
					row.accountName = conta;

					String obs = c.getString(c.getColumnIndex("obs"));

					row.obs = obs;

					row.paymentForm = "";

					// A bill without a linked form shows "" so the adapter can hide the form
					// panel.
					if (c.getString(c.getColumnIndex("nome_forma")) != null) {
						row.paymentForm = c.getString(c.getColumnIndex("nome_forma"));
					}

					String duplicata = c.getString(c.getColumnIndex("duplicata"));   
					row.duplicata = duplicata;

					row.entryCode = "";

					if (c.getString(c.getColumnIndex("cod_entrada")) != null) {
						row.entryCode = c.getString(c.getColumnIndex("cod_entrada"));
					}

					// The amounts are read as text and parsed. A null value throws and ends the
					// whole search in the error toast.
					Double valor = Double.parseDouble(c.getString(c.getColumnIndex("valor")));
					Double valor_pago = Double.parseDouble(c.getString(c.getColumnIndex("valor_pago")));
					// "%.2f" follows the default locale. For example, 12.5 becomes "12,50" in a
					// comma-decimal locale and is stored here as "12.50".
					row.amountDecimal = String.format("%.2f", valor).replace(",", ".");

					String venc = c.getString(c.getColumnIndex("vencimento"));
					row.dueDate = dateHelper.toDisplayDate(venc);

					venc = c.getString(c.getColumnIndex("vencimento"));
					row.dueDateText = dateHelper.toDisplayDate(venc);

					// amount and paidAmount keep the locale form such as "12,50".
					// updateSelectionTitle converts commas back before parsing.
					row.amount = String.format("%.2f", valor);  
					row.paidAmount = String.format("%.2f", valor_pago);

					String pagamento = c.getString(c.getColumnIndex("pagamento"));

					// An empty payment date marks an open bill. A null date would throw on equals.
					if (pagamento.equals(""))
					{
						row.paymentDate = "";

					}else{
						row.paymentDate = dateHelper.toDisplayDate(pagamento);
					}									

					String vencimento = c.getString(c.getColumnIndex("vencimento"));
					vencimento = dateHelper.toDisplayDate(vencimento);

					// Today is rebuilt for each row as yyyyMMdd and converted to display form, so
					// that it and the due date go through the same parseDate.
					GregorianCalendar hoje = new GregorianCalendar();

					int dia = hoje.get(Calendar.DATE);
					int mes = hoje.get(Calendar.MONTH);
					int ano = hoje.get(Calendar.YEAR);

					String diaStr = Integer.toString(dia);
					String mesStr = Integer.toString(mes+1);
					String anoStr = Integer.toString(ano);

					diaStr =  dateHelper.padZeros(diaStr,2);

					mesStr =  dateHelper.padZeros(mesStr,2);

					anoStr =  dateHelper.padZeros(anoStr,4);

					String strHoje = anoStr + mesStr + diaStr;
					String hoje_str = dateHelper.toDisplayDate(strHoje);	

					Date dataHoje = dateHelper.parseDate(hoje_str);
					Date dataVenc = dateHelper.parseDate(vencimento);

					double restante = 0.00;

					// Example: value 100.00 and paid 30.00 give 70.00 remaining. A paid amount of
					// 120.00 is above the value, so the remaining stays 0.00.
					if (valor_pago <= valor)
					{       								
						restante = valor - valor_pago;
					}
					row.remaining = String.format("%.2f", restante);

					// A negative result is taken as overdue and turned into its absolute value.
					// Zero or a positive result becomes 0, so bills not yet due show 0 days.
					int dias = BrUtils.daysBetween(dataVenc,dataHoje);    

					if (dias < 0)
					{
						dias = Math.abs(dias);

					}else{
						dias = 0;
					}

					row.overdueDays = Integer.toString(dias);

					String atraso = "";

					// The delay text is added only for open bills. For example, 5 days overdue
					// gives the due date followed by "  Atraso: 5". A paid bill shows only the due
					// date.
					if (pagamento.equals("") && dias > 0)
					{
						atraso = row.dueDateText + "  Atraso: " + dias;

					}else{
						atraso = row.dueDateText;
					}

					row.overdueText = atraso;

					row.footerText = "";

					this.rows.add(row);

					// Totals add up what the query returned: the value of every row, all paid
					// amounts, and the clamped remaining amounts.
					soma_valor = soma_valor + valor;
					soma_pago = soma_pago + valor_pago;
					soma_restante = soma_restante + restante; 

				}while (c.moveToNext());

			}
			c.close();						

			//LINHA DE TOTAIS
			ContaRow row = new ContaRow();
			// The totals row is marked by its empty id. The click handler ignores it, and the
			// adapter draws it with blank labels. It is appended even when the query returns
			// nothing.
			row.selected = "";
			row.id = "";
			row.cliente = "";
			row.duplicata = "";
			row.dueDate  = "";
			row.paymentDate = "";
			row.paymentForm = "";
			row.amount = "";
			row.paidAmount = "";
			row.dueDateText = "";
			row.remaining = "";
			row.footerText = "";
			row.entryCode = "";

			this.rows.add(row); 

			// The headline totals use BrUtils.currencyFormat, while the row values use plain
			// "%.2f".
			totalCountView.setText(BrUtils.currencyFormat.format(soma_valor));
			totalPaidView.setText(BrUtils.currencyFormat.format(soma_pago));
			totalPendingView.setText(BrUtils.currencyFormat.format(soma_restante));	

			//LISTA DE MOVIMENTOS 
			this.listAdapter = new ContasPagarAdapter(ContasPagarCons.this,rows);                
			// Every search installs a new adapter over the new rows, so nothing from the old
			// selection carries over.
			this.listView.setAdapter(this.listAdapter);

			// Click rules: a selected row is deselected. With nothing selected, a real row opens
			// its options and is not selected. With a selection active, any row except the totals
			// row is added to it.
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) 
				{
					ContaRow row = (ContaRow) parent.getAdapter().getItem(position);

					if (row.selected.equals("1"))
					{
						row.selected = "";
						view.setBackgroundColor(getResources().getColor(R.color.default_color));

					}else{

						if (!hasSelection()) {

							//SELECAO DE LINHA NORMAL; LINHA DE TOTAIS NAO ABRE OPCOES
							if (!row.id.equals(""))
							{
								// The storage check runs before the options open, and its result
								// is not used here.
								checkStoragePermission();

								selectedId = row.id;
								selectedDuplicata = row.duplicata;																	
								// Example: a remaining value of "45,00" is stored as "45.00".
								selectedRestante = row.remaining.replace(",", ".");
								selectedPaymentDate = row.paymentDate;
								selectedPaidValue = row.paidAmount;

								// Open bills get the edit and settle options, and paid bills get
								// the reverse, payment details and receipt options. Each dialog
								// listener gets the item labels and the supplier name.
								if (selectedPaymentDate.equals(""))
								{
									try{
										final String[] items = {"Alterar pagar", "Quitar pagar", "Fechar"};

										AlertDialog.Builder builder = new AlertDialog.Builder(ContasPagarCons.this);
										ContasPagarOpcoesClick dialogClickListener = new ContasPagarOpcoesClick(ContasPagarCons.this, items, row.cliente);

										builder.setItems(items, dialogClickListener);
										builder.show();

									}catch (Exception e) {}

								}else{
									try{
										final String[] items = {"Estornar Baixa", "Dados Baixa", "Recibo", "Fechar"};

										AlertDialog.Builder builder = new AlertDialog.Builder(ContasPagarCons.this);
										ContasPagarMaisOpcoesClick dialogClickListener = new ContasPagarMaisOpcoesClick(ContasPagarCons.this, items, row.cliente);

										builder.setItems(items, dialogClickListener);
										builder.show();

									}catch (Exception e) {}
								}														
							}

							return;
						}

						if (row.id.equals(""))
						{
							return;
						}

						row.selected = "1";
						view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
					}

					// Refreshes the title sum and the menu after every toggle.
					ContasPagarCons.updateSelectionTitle(ContasPagarCons.this);
				}
			});

			listView.setCacheColorHint(Color.TRANSPARENT);
			// Hides the keyboard left open by the supplier field after a search.
			ContasPagarCons.this.hideKeyboard(supplierSearch);	

		}catch (Exception e) {
			Toast t = Toast.makeText(ContasPagarCons.this, "Erro Pesquisar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT);  t.show();
		}	
	}
	
	/**
	 * Returns the _id of the payment form whose description matches exactly, using a bound
	 * argument. It returns "" when there is no match or an error occurs.
	 */
	public final String getFormaPagamentoId(String operadora){

		try {

			String codigo = "";
			String sql = "select _id from forma_pagamento where descricao = ?";

			Cursor c = MainActivity.database.rawQuery(sql, new String[] { operadora });
			if (c.moveToFirst()) {        
				codigo = c.getString(c.getColumnIndex("_id"));
				return codigo;
			}

			c.close();

		}catch (Exception ex) {}

		return "";
	}

	/**
	 * Handler for a layout button. Clearing cardFilter first lets the user's own radio choices
	 * take effect in this search and in the later ones.
	 */
	public void Filtrar(View view){

		cardFilter = "";

		searchLayout.setVisibility(View.GONE);
		pesquisar();
	}

	/**
	 * Compares the current fields, in yyyyMMdd form, with each preset range and returns the label
	 * of the first match. A custom range gives "", which leaves the subtitle empty.
	 */
	public final String getPeriodLabel(){   			
		String dataIni = dateHelper.toDbDate(startDateView.getText().toString());		
		String dataFim = dateHelper.toDbDate(endDateView.getText().toString());

		String hoje = dateHelper.today();
		String ontem = dateHelper.yesterday();

		String ult_7_dias = dateHelper.sevenDaysAgo();
		String ult_30_dias = dateHelper.thirtyDaysAgo();

		String mes_atual_inicio = dateHelper.currentYearMonth() + "01";
		// The month end uses the current month's last day, so the comparison matches what
		// setPeriod("este_mes") wrote.
		String mes_atual_fim = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonth());

		String mes_passado_inicio = dateHelper.lastYearMonth() + "01";
		String mes_passado_fim = dateHelper.lastYearMonth() + dateHelper.lastDayOfMonth(dateHelper.lastMonth());

		if (dataIni.equals(hoje) && dataFim.equals(hoje))
		{
			return "(hoje)";

		}else if (dataIni.equals(ontem) && dataFim.equals(ontem)){
			return "(ontem)";

		}else if (dataIni.equals(ult_7_dias) && dataFim.equals(hoje)){
			return "(últimos 7 dias)";

		}else if (dataIni.equals(ult_30_dias) && dataFim.equals(hoje)){
			return "(últimos 30 dias)";

		}else if (dataIni.equals(mes_atual_inicio) && dataFim.equals(mes_atual_fim)){			
			return "(este mês)";

		}else if (dataIni.equals(mes_passado_inicio) && dataFim.equals(mes_passado_fim)){			
			return "(último mês)";
		}

		return "";
	}
	
	/**
	 * Writes a preset range into both date fields in display form. An unknown key changes nothing.
	 * Searching is left to the caller.
	 */
	public final void setPeriod(String periodo){   			

		String dataIni = "";   			
		String dataFim = "";
		
		//PERIODO DO MES/ANO RECEBIDO NA ABERTURA
		if (periodo.equals("inicio"))
		{
			// Example: month 3 pads to "03", so the range runs from year+"0301" to year+"03" plus
			// lastDayOfMonth(3).
			dataIni = filterYear.toString() + dateHelper.padZeros(filterMonth.toString(),2) + "01";
			dataFim = filterYear.toString() + dateHelper.padZeros(filterMonth.toString(),2) + dateHelper.lastDayOfMonth(filterMonth);

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

			return;
		}

		if (periodo.equals("hoje"))
		{
			dataIni = dateHelper.today();
			dataFim = dateHelper.today();

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

		}else if(periodo.equals("ontem"))
		{
			dataIni = dateHelper.yesterday();
			dataFim = dateHelper.yesterday();

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

		}else if (periodo.equals("ult_7_dias"))
		{    			
			dataIni = dateHelper.sevenDaysAgo();
			dataFim = dateHelper.today();

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

		}else if (periodo.equals("ult_30_dias"))
		{    			
			dataIni = dateHelper.thirtyDaysAgo();
			dataFim = dateHelper.today();

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

		}else if (periodo.equals("este_mes"))
		{    			
			dataIni = dateHelper.currentYearMonth() + "01";
			dataFim = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonth());

			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));

		}else if (periodo.equals("ult_mes"))
		{    			
			dataIni = dateHelper.lastYearMonth() + "01";
			dataFim = dateHelper.lastYearMonth() + dateHelper.lastDayOfMonth(dateHelper.lastMonth());
			
			startDateView.setText(dateHelper.toDisplayDate(dataIni));
			endDateView.setText(dateHelper.toDisplayDate(dataFim));
		}   		   														
	}

	@Override		
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {
		switch (requestCode) {
			case 128: {
				for (int i = 0; i < permissions.length; i++) {
					if ((permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
					) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
					}
					if ((permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
					}
					if ((permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
					) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
					}
				}
			}
		}
		// Passing the result on to the superclass lets the support library still route it to
		// fragments.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns true from Android 10 on, where the app-private PDF folder needs no permission, or if
	 * storage permission is already granted. Otherwise it shows a notice or requests the
	 * permission with code 128.
	 */
	public Boolean checkStoragePermission() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				Toast t = Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT);  t.show();
			}else{

				ActivityCompat.requestPermissions(this,new String[] {  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
			}

			// False means nothing may be written yet. The caller drops the action, and the user
			// must repeat it after answering the prompt.
			return false;
			
		}	        			
		return true;
	}	

	/**
	 * Writes one of two PDFs into the SyncPos folder under the app's files dir: "REL_PAGAR" for
	 * the filtered report and "RECIBO_PAGAR" for the receipt of payId. Each run overwrites the
	 * file of the same name. Any other name only creates the folder. Every exception is shown as a
	 * toast here, so the method returns normally to its callers.
	 */
	public void gerarPdf(String relName) throws IOException, DocumentException
	{        
		try 
		{
			// The app's internal files dir is used, which from Android 10 needs no storage
			// permission, as checkStoragePermission assumes.
			File f = new File(this.getFilesDir(), "SyncPos");

			if (!f.exists()) {
				f.mkdir();
			}	        		
			
			double d1 = 0.00;

			if (relName.equals("REL_PAGAR"))
			{
				// The file name is the report name plus ".PDF", so each report kind keeps one
				// file.
				reportFile = new File(f, relName + ".PDF");				

				FileOutputStream file = new FileOutputStream(reportFile);
				Document doc = new Document(PageSize.a,10,10,10,10);
				doc.c(10, 10, 10, 10);
				Date date = new Date();
				// The report carries the date it was generated, not the filter range.
				String data_atual = (new SimpleDateFormat("dd/MM/yyyy").format(date));

				PdfWriter.E(doc, file);				
				doc.d();
				Font font = new Font(3, 16.0F, 1);
				Font font2 = new Font(3, 14.0F, 1);
				Font font3 = new Font(3, 10.0F, 1);
				Font font4 = new Font(3, 10.0F);
				Font font5 = new Font(3, 12.0F, 3);
				Font font6 = new Font(3, 10.0F);				
				Cursor cs;				
				// The company header is read from the first empresa row. When the table is empty,
				// the fixed default name and codes are printed.
				cs = MainActivity.database.rawQuery("select * from empresa", null);
				String nome_empresa = "Minha Empresa", cnpj = "000", ie = "000";
				
				if (cs.moveToFirst()) {	
					nome_empresa = cs.getString(cs.getColumnIndex("nome"));
					cnpj = cs.getString(cs.getColumnIndex("cnpj"));
					ie = cs.getString(cs.getColumnIndex("ie"));
				}
				cs.close();
				
				Paragraph preface = new Paragraph();
				preface.L(1);
				
				Phrase ch = null;

				// The title names the date field in use. If no date radio is checked, an empty
				// paragraph is added.
				if (dateEmissionRadio.isChecked())
				{
					ch = new Phrase("CONTAS A PAGAR POR EMISSÃO", font);
					preface.add(ch);

				}else if (dateDueRadio.isChecked()){ 
					ch = new Phrase("CONTAS A PAGAR POR VENCIMENTO", font);
					preface.add(ch);

				}else if (datePaymentRadio.isChecked()){ 
					ch = new Phrase("CONTAS A PAGAR POR PAGAMENTO", font);
					preface.add(ch);
				}	

				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase(nome_empresa, font2));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase( "Cnpj: " + cnpj + "   IE: " + ie, font4));
				doc.b(preface);    			

				preface = new Paragraph();
				preface.L(0);
				preface.M(10);
				preface.add(new Phrase( "Emissão: " + data_atual, font4));
				doc.b(preface);

				// The filter line repeats the status and the on-screen date range, so the report
				// describes the same selection as the list.
				String situacao = "Todos";
				if (filterOpenRadio.isChecked()) { situacao = "Pagamentos em aberto"; }
				else if (filterPaidRadio.isChecked()) { situacao =  "Pagamentos quitados";}

				preface = new Paragraph();
				preface.L(0);
				preface.M(10);

				String filtro = "Filtro: " + situacao + ", período: " + startDateView.getText().toString() + " a " + endDateView.getText().toString();
				ch = new Phrase(filtro, font4);
				preface.add(ch);
				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.M(10);
				preface.add(new Phrase(" ", font4));
				doc.b(preface);						

				//LINHA CABEÇALHO
				PdfPTable table = new PdfPTable(7);
				table.N(100);
				table.K(4);
				// Set Column widths
				float[] columnWidths = new float[] {30f,10f, 12f,12f,12f,12f,12f };
				// These relative widths are reused by every bill row below, so the data cells line
				// up with the seven headings.
				table.O(columnWidths);	
				PdfPCell celula = new PdfPCell(new Phrase("Conta", font3));
				PdfPCell celula2 = new PdfPCell(new Phrase("Emissão", font3));
				PdfPCell celula3 = new PdfPCell(new Phrase("Vencimento", font3));
				PdfPCell celula4 = new PdfPCell(new Phrase("Pagamento", font3));
				PdfPCell celula5 = new PdfPCell(new Phrase("Valor", font3));
				PdfPCell celula6 = new PdfPCell(new Phrase("Pago", font3));
				PdfPCell celula7 = new PdfPCell(new Phrase("Restante", font3));
				celula.q(0);
				celula2.q(0);
				celula3.q(0);
				celula4.q(0);
				celula5.q(0);
				celula6.q(0);
				celula7.q(0);
				table.a(celula);
				table.a(celula2);
				table.a(celula3);
				table.a(celula4);
				table.a(celula5);
				table.a(celula6);
				table.a(celula7);
				doc.b(table);					

				LineSeparator ls2 = new LineSeparator();   
				ls2.b(new BaseColor(0, 0, 0, 68));  				
				doc.b(ls2); 						

				// Uses the same status, supplier and period filters as pesquisar, but sorts by
				// supplier name first so each supplier's bills come out together under one
				// heading.
				String where = "", order = " order by C.Nome ";
				//RADIO BUTTONS
				if (filterOpenRadio.isChecked())
				{
					where = where + " and P.pagamento = '' ";
				}else if (filterPaidRadio.isChecked())
				{
					where = where + " and P.pagamento <> '' ";
				}

				if (supplierSearch.getText().toString().equals("") == false)
				{
					where = where + " and C._id = " + (supplierSearch.getTag().toString());
				}				

				String di = dateHelper.toDbDate(startDateView.getText().toString());
				String df = dateHelper.toDbDate(endDateView.getText().toString());

				if (dateEmissionRadio.isChecked())
				{
					where = where + " and P.emissao >= '" + di + "' and P.emissao <= '" + df + "' ";
					order = " order by C.Nome ";
					order = order + " ,P.emissao ";

				}else if (dateDueRadio.isChecked()){ 
					where = where + " and P.vencimento >= '" + di + "' and P.vencimento <= '" + df + "' ";
					order = " order by C.Nome ";

					order = order + " ,P.vencimento ";

				}else if (datePaymentRadio.isChecked()){ 
					where = where + " and P.pagamento >= '" + di + "' and P.pagamento <= '" + df + "' ";
					order = " order by C.Nome ";

					order = order + " ,P.pagamento ";
				}	                		

				// relatorios is emptied and then used as a set of supplier names already printed.
				// Because rows are sorted by name, each heading comes right before that supplier's
				// bills.
				MainActivity.database.execSQL("delete from relatorios");

				// Counters for the summary block at the end: the number of bills and the three
				// value totals.
				Integer lancamentos = 0;
				double tvalor = 0.00,tpago = 0.00,trestante = 0.00;

				String sql = "select P.*, C.Nome as nome_cli, FP.descricao as nome_forma,TP.descricao as conta "
						+ "from pagar P inner join clientes C on P.cod_cliente = C._id "
						+ "left join forma_pagamento FP on P.cod_forma=FP._id "
						+ "left join tipo_conta TP on P.cod_tipo_conta=TP._id "
						+ "where P.cancelado is null " + where + order; 

				Cursor cx = MainActivity.database.rawQuery(sql, null);

				if (cx.moveToFirst()) {						

					do{

						//CADA FORNECEDOR RECEBE CABECALHO UMA UNICA VEZ
						String strSQL = "select campo1 from relatorios where campo1 = ?";
						// A name already in relatorios means its heading has been printed, so only
						// the bill row is added.
						Cursor cc = MainActivity.database.rawQuery(strSQL, new String[] { String.valueOf(cx.getString(cx.getColumnIndex("nome_cli"))) });

						if (cc.moveToFirst()==false) {
							//NOME DO CLIENTE
							preface = new Paragraph();
							preface.L(0);
							ch = new Phrase(cx.getString(cx.getColumnIndex("nome_cli")), font5);
							preface.add(ch);
							preface.P(3);
							preface.O(9);
							doc.b(preface);

							ls2 = new LineSeparator();   
							ls2.b(new BaseColor(0, 0, 0, 68));  
							doc.b(ls2);

							strSQL = "insert into relatorios(campo1)values(?)";
							MainActivity.database.execSQL(strSQL, new Object[] { String.valueOf(cx.getString(cx.getColumnIndex("nome_cli"))) });									
						}
						cc.close();

						// An empty payment date stays empty. Otherwise it is converted to display
						// form for the cell and for the partial-payment lines.
						String pagamento = cx.getString(cx.getColumnIndex("pagamento"));

						if (pagamento.equals("")==false)
						{								
							pagamento = dateHelper.toDisplayDate(pagamento);
						}

						//TOTALIZADORES
						double tmp = Double.parseDouble(cx.getString(cx.getColumnIndex("valor")));						
						// The report uses "%.2f" in the default locale, as the list rows do.
						String valor = String.format("%.2f", tmp);							

						double tmpPago = Double.parseDouble(cx.getString(cx.getColumnIndex("valor_pago")));
						String pago = String.format("%.2f", tmpPago);

						double valor_restante = 0.00;
						// Same clamp as the list: an overpaid bill counts 0 remaining.
						if (tmpPago <= tmp)
						{   
							valor_restante = tmp - tmpPago;
						}

						String restante = String.format("%.2f", valor_restante);

						// A separate seven-column table for each bill, with the shared widths.
						PdfPTable table2 = new PdfPTable(7);
						table2.N(100);
						table2.K(4);		
						table2.O(columnWidths);					

						celula = new PdfPCell(new Phrase(cx.getString(cx.getColumnIndex("conta")), font6));
						celula2 = new PdfPCell(new Phrase(dateHelper.toDisplayDate(cx.getString(cx.getColumnIndex("emissao"))), font6));
						celula3 = new PdfPCell(new Phrase(dateHelper.toDisplayDate(cx.getString(cx.getColumnIndex("vencimento"))), font6));
						celula4 = new PdfPCell(new Phrase(pagamento, font6));
						celula5 = new PdfPCell(new Phrase(valor, font6));
						celula6 = new PdfPCell(new Phrase(pago, font6));
						celula7 = new PdfPCell(new Phrase(restante, font6));
						celula.q(0);
						celula2.q(0);
						celula3.q(0);
						celula4.q(0);
						celula5.q(0);
						celula6.q(0);
						celula7.q(0);
						table2.a(celula);
						table2.a(celula2);
						table2.a(celula3);
						table2.a(celula4);
						table2.a(celula5);
						table2.a(celula6);
						table2.a(celula7);
						doc.b(table2);

						String cod_pagar = cx.getString(cx.getColumnIndex("_id"));
						// Loads the non-cancelled pagar_aux payments of this bill. The inner join
						// drops any payment whose form row is missing.
						strSQL = "select R.*,F.descricao as nome_forma from pagar_aux R inner join forma_pagamento F on R.cod_forma=F._id where R.cancelado is null and R.cod_pagar = " + cod_pagar;
						cc = MainActivity.database.rawQuery(strSQL, null);

						boolean imprime_detalhes = false;

						if (cc.moveToFirst())
						{
							// Details are printed when there is more than one payment or when
							// something is still owed. For example, a single payment of 30.00 on
							// 100.00 leaves 70.00 and is listed, while a single full payment is
							// not.
							if (cc.getCount() > 1) { imprime_detalhes = true;}
							if (valor_restante > 0) { imprime_detalhes = true;}

							if (imprime_detalhes == true)
							{
								table2 = new PdfPTable(3);
								table2.M(100);
								table2.L(2);
								table2.I(1);
								celula = new PdfPCell(new Phrase("Pago parcialmente", font5));
								celula2 = new PdfPCell(new Phrase(" ", font6));
								celula3 = new PdfPCell(new Phrase(" ", font6));
								celula.q(0);
								celula2.q(0);
								celula3.q(0);
								table2.a(celula);
								table2.a(celula2);
								table2.a(celula3);
								doc.b(table2);

								table2 = new PdfPTable(3);
								table2.M(100);
								table2.L(2);
								table2.I(1);
								celula = new PdfPCell(new Phrase("Data", font3));
								celula2 = new PdfPCell(new Phrase("Forma Pgto", font3));
								celula3 = new PdfPCell(new Phrase("Valor Pago", font3));
								celula.q(0);
								celula2.q(0);
								celula3.q(0);
								table2.a(celula);
								table2.a(celula2);
								table2.a(celula3);
								doc.b(table2);

								do {

									String data_pagto = "";

									// A payment with its own date shows that date. One without a
									// date falls back to the bill's payment date, which is already
									// in display form.
									if (cc.getString(cc.getColumnIndex("pagamento")).equals("")==false)
									{
										data_pagto = cc.getString(cc.getColumnIndex("pagamento"));												
										data_pagto = dateHelper.toDisplayDate(data_pagto);

									}else{
										data_pagto = pagamento;
									}

									Double pg = Double.parseDouble(cc.getString(cc.getColumnIndex("valor_pago")));

									table2 = new PdfPTable(3);
									table2.M(100);
									table2.L(2);
									table2.I(1);
									celula = new PdfPCell(new Phrase(data_pagto + " " + cc.getString(cc.getColumnIndex("hora")), font4));
									celula2 = new PdfPCell(new Phrase(cc.getString(cc.getColumnIndex("nome_forma")), font4));
									celula3 = new PdfPCell(new Phrase(String.format("%.2f", pg), font4));
									celula.q(0);
									celula2.q(0);
									celula3.q(0);
									table2.a(celula);
									table2.a(celula2);
									table2.a(celula3);									
									doc.b(table2);

								}while (cc.moveToNext());								
							}							
						}	
						cc.close();

						//INFORMACOES TOTAIS
						lancamentos = lancamentos + 1;
						// Each bill is counted once, whether or not its payment details were
						// printed.
						tvalor = tvalor + tmp;
						tpago = tpago + tmpPago;
						trestante = trestante + valor_restante;  

					}while (cx.moveToNext());								
				}
				cx.close();

				ls2 = new LineSeparator();   
				ls2.b(new BaseColor(0, 0, 0, 68));  				
				doc.b(ls2); 										

				//INFORMACOES TOTAIS
				preface = new Paragraph();
				// Summary lines with the count and the three totals for every bill in the report.
				preface.L(2);	
				preface.N(25);	
				preface.add(new Phrase("Contas: " + lancamentos, font4));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(2);	
				preface.N(25);	
				preface.add(new Phrase("Valor Total: " + String.format("%.2f", tvalor), font4));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(2);	
				preface.N(25);	
				preface.add(new Phrase("Valor Pago: " + String.format("%.2f", tpago), font4));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(2);	
				preface.N(25);				
				preface.O(6);
				preface.add(new Phrase("Valor Restante: " + String.format("%.2f", trestante), font4));			
				doc.b(preface);		

				ls2 = new LineSeparator();   
				ls2.b(new BaseColor(0, 0, 0, 68));  				
				doc.b(ls2);			    

				// Closing the document completes the file that showPdfOptions will offer.
				doc.close();

			}else if (relName.equals("RECIBO_PAGAR")){

				// The receipt covers the bill in payId, so it shows the bill last passed to
				// alertBaixar.
				reportFile = new File(f, relName + ".PDF");				

				FileOutputStream file = new FileOutputStream(reportFile);
				Document doc = new Document(PageSize.a,10,10,10,10);
				doc.c(10, 10, 10, 10);
				Date date = new Date();
				String data_atual = (new SimpleDateFormat("dd/MM/yyyy").format(date));

				PdfWriter.E(doc, file);				
				doc.d();
				Font font = new Font(3, 24.0F, 1);
				Font font2 = new Font(3, 12.0F, 1);
				Font font4 = new Font(3, 12.0F);			
				Cursor cs;

				cs = MainActivity.database.rawQuery("select * from empresa", null);
				// Defaults are used when empresa has no rows. The receipt prints CNPJ only,
				// without IE.
				String nome_empresa = "Minha Empresa", cnpj = "000";

				if (cs.moveToFirst()) {	
					nome_empresa = cs.getString(cs.getColumnIndex("nome"));
					cnpj = cs.getString(cs.getColumnIndex("cnpj"));

				}
				cs.close();

				Paragraph preface = new Paragraph();
				preface.L(1);
				Phrase ch = new Phrase("RECIBO", font);
				preface.add(ch);
				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase(nome_empresa, font2));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase("CNPJ/CPF: " + cnpj, font4));
				doc.b(preface);  

				PdfPTable tbial = new PdfPTable(1);
				tbial.M(520);
				tbial.J(true);
				tbial.L(5);
				tbial.I(1);
				PdfPCell cn = new PdfPCell(new Phrase(" ", font2));
				cn.q(2);
				tbial.a(cn);
				doc.b(tbial);				

				preface = new Paragraph();
				preface.L(2);
				preface.N(25);	
				preface.add(new Phrase("Emissão: " + data_atual, font4));
				doc.b(preface);		

				Cursor cc;
				String strSQL, nome_cli = "", endereco = "", cpf_cnpj = "", docs = "", pagamento = "", cod_entrada = "";
				double val_doc = 0.00,val_pago = 0.00;

				// coalesce turns a missing purchase code into "0", which leaves out the purchase
				// suffix. If payId matches no live bill, the names stay "" and the values stay
				// 0.00.
				strSQL = "select coalesce(pagar.cod_entrada, 0)as cod_entrada,pagar.duplicata,pagar.vencimento,pagar.pagamento,pagar.valor,pagar.valor_pago,clientes.Nome,clientes.Endereco,clientes.CPF_CNPJ from pagar,clientes "
						+ "where pagar.cancelado is null and pagar.cod_cliente=clientes._id and pagar._id = '" + payId + "'";	

				cc = MainActivity.database.rawQuery(strSQL, null);		

				if (cc.moveToFirst()) {						
					do{
						nome_cli = cc.getString(cc.getColumnIndex("Nome"));
						endereco = cc.getString(cc.getColumnIndex("Endereco"));
						cpf_cnpj = cc.getString(cc.getColumnIndex("CPF_CNPJ"));
						cod_entrada = cc.getString(cc.getColumnIndex("cod_entrada")); 						

						docs = cc.getString(cc.getColumnIndex("duplicata")) + "  Vencimento: " + dateHelper.toDisplayDate(cc.getString(cc.getColumnIndex("vencimento")));
						// Example: with purchase code "15", the text becomes the bill code, its
						// due date and ", Compra N. 15".
						if (cod_entrada.equals("0") == false)
						{
							docs = docs + ", Compra N. " + cod_entrada;
						}

						pagamento = dateHelper.toDisplayDate(cc.getString(cc.getColumnIndex("pagamento")));

						val_doc = Double.parseDouble(cc.getString(cc.getColumnIndex("valor")));
						val_pago = Double.parseDouble(cc.getString(cc.getColumnIndex("valor_pago")));
					}while (cc.moveToNext());	
				}
				cc.close();

				PdfPTable table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				PdfPCell celula = new PdfPCell(new Phrase("         Pagamento realizado para: ", font2));
				PdfPCell celula2 = new PdfPCell(new Phrase(nome_cli, font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         Endereço: ", font2));
				celula2 = new PdfPCell(new Phrase(endereco, font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         CNPJ/CPF: ", font2));
				celula2 = new PdfPCell(new Phrase(cpf_cnpj, font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				preface = new Paragraph();
				preface.L(0);
				preface.add(new Phrase(" ", font4));
				doc.b(preface);

				table2 = new PdfPTable(1);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         Referente ao(s) documento(s): " + docs, font2));
				celula.q(0);		
				table2.a(celula);
				doc.b(table2);

				preface = new Paragraph();
				preface.L(0);
				preface.add(new Phrase(" ", font4));
				doc.b(preface);

				table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         Valor Documento: ", font2));
				celula2 = new PdfPCell(new Phrase(String.format("%.2f", val_doc), font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         Valor Pago: ", font2));
				celula2 = new PdfPCell(new Phrase(String.format("%.2f", val_pago), font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				table2 = new PdfPTable(2);
				table2.M(520);
				table2.J(false);
				table2.L(5);
				table2.I(0);
				celula = new PdfPCell(new Phrase("         Data Pagamento: ", font2));
				celula2 = new PdfPCell(new Phrase(pagamento, font4));
				celula.q(0);
				celula2.q(0);
				table2.a(celula);
				table2.a(celula2);
				doc.b(table2);

				preface = new Paragraph();
				preface.L(0);
				preface.add(new Phrase(" ", font4));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(0);
				preface.add(new Phrase(" ", font4));
				doc.b(preface);

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase("________________________________________", font4));
				doc.b(preface);  

				preface = new Paragraph();
				preface.L(1);
				preface.add(new Phrase("Assinatura", font4));
				doc.b(preface);  


				//VERIFICA SE EXISTE MAIS DE UMA VIA
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				// With the "recibo_vias_pagar" preference on (off by default), a second copy
				// follows after blank lines on the same document.
				Boolean vias = pref.getBoolean("recibo_vias_pagar", false);

				if (vias)
				{
					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					ch = new Phrase("RECIBO", font);
					preface.add(ch);
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase(nome_empresa, font2));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase("CNPJ/CPF: " + cnpj, font4));
					doc.b(preface);  

					tbial = new PdfPTable(1);
					tbial.M(520);
					tbial.J(true);
					tbial.L(5);
					tbial.I(1);
					cn = new PdfPCell(new Phrase(" ", font2));
					cn.q(2);
					tbial.a(cn);
					doc.b(tbial);				

					preface = new Paragraph();
					preface.L(2);
					preface.N(25);	
					preface.add(new Phrase("Emissão: " + data_atual, font4));
					doc.b(preface);		

					// The second copy runs the same query again, so both copies show identical
					// data.
					strSQL = "select coalesce(pagar.cod_entrada, 0)as cod_entrada,pagar.duplicata,pagar.vencimento,pagar.pagamento,pagar.valor,pagar.valor_pago,clientes.Nome,clientes.Endereco,clientes.CPF_CNPJ from pagar,clientes "
							+ "where pagar.cancelado is null and pagar.cod_cliente=clientes._id and pagar._id = '" + payId + "'";	

					cc = MainActivity.database.rawQuery(strSQL, null);

					if (cc.moveToFirst()) {						
						do{
							nome_cli = cc.getString(cc.getColumnIndex("Nome"));
							endereco = cc.getString(cc.getColumnIndex("Endereco"));
							cpf_cnpj = cc.getString(cc.getColumnIndex("CPF_CNPJ"));
							cod_entrada = cc.getString(cc.getColumnIndex("cod_entrada")); 						

							docs = cc.getString(cc.getColumnIndex("duplicata")) + "  Vencimento: " + dateHelper.toDisplayDate(cc.getString(cc.getColumnIndex("vencimento")));
							if (cod_entrada.equals("0") == false)
							{
								docs = docs + ", Compra N. " + cod_entrada;
							}

							pagamento = dateHelper.toDisplayDate(cc.getString(cc.getColumnIndex("pagamento")));

							val_doc = Double.parseDouble(cc.getString(cc.getColumnIndex("valor")));
							val_pago = Double.parseDouble(cc.getString(cc.getColumnIndex("valor_pago")));
						}while (cc.moveToNext());	
					}
					cc.close();

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Pagamento realizado para: ", font2));
					celula2 = new PdfPCell(new Phrase(nome_cli, font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Endereço: ", font2));
					celula2 = new PdfPCell(new Phrase(endereco, font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         CNPJ/CPF: ", font2));
					celula2 = new PdfPCell(new Phrase(cpf_cnpj, font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					preface = new Paragraph();
					preface.L(0);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					table2 = new PdfPTable(1);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Referente ao(s) documento(s): " + docs, font2));
					celula.q(0);		
					table2.a(celula);
					doc.b(table2);

					preface = new Paragraph();
					preface.L(0);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Valor Documento: ", font2));
					celula2 = new PdfPCell(new Phrase(String.format("%.2f", val_doc), font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Valor Pago: ", font2));
					celula2 = new PdfPCell(new Phrase(String.format("%.2f", val_pago), font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					table2 = new PdfPTable(2);
					table2.M(520);
					table2.J(false);
					table2.L(5);
					table2.I(0);
					celula = new PdfPCell(new Phrase("         Data Pagamento: ", font2));
					celula2 = new PdfPCell(new Phrase(pagamento, font4));
					celula.q(0);
					celula2.q(0);
					table2.a(celula);
					table2.a(celula2);
					doc.b(table2);

					preface = new Paragraph();
					preface.L(0);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(0);
					preface.add(new Phrase(" ", font4));
					doc.b(preface);

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase("________________________________________", font4));
					doc.b(preface);  

					preface = new Paragraph();
					preface.L(1);
					preface.add(new Phrase("Assinatura", font4));
					doc.b(preface); 				

				}

				// Closing here completes the receipt, with one or two copies.
				doc.close();
			}				
		} catch (Exception ex) {
			// Errors while building either PDF end here with a toast. The caller still goes on to
			// the next step.
			Toast t = Toast.makeText(this, "Erro criar PDF. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT); t.show();
		}
	}

	/**
	 * Builds the receipt for payId and then offers sharing. It returns false only if an
	 * IOException or DocumentException reaches this method.
	 */
	public final Boolean printReceipt(){
		try {		

			gerarPdf("RECIBO_PAGAR");

			showPdfOptions();	                		
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ContasPagarCons.this, "Erro arquivo pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;

		} catch (DocumentException e) {
			e.printStackTrace();
			Toast.makeText(ContasPagarCons.this, "Erro pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();    		
			return false;
		}
		return true;
	}	

	/**
	 * Offers email, preview or cancel for reportFile. The choice is matched on the item's label
	 * text.
	 */
	public void showPdfOptions()
	{        	
		try {

			final String[] items = {getString(R.string.label_email),getString(R.string.label_preview),getString(R.string.label_cancel)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("PDF gerado, o que deseja fazer?");

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{		                		       		                	
					if (items[which].equals(getString(R.string.label_email))) {	   
						try {

							Intent intent = new Intent(Intent.ACTION_SEND);

							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.setType("application/pdf");

							// The FileProvider authority is the package name. The URI covers
							// whatever file reportFile points to at tap time.
							Uri outputPdfUri = FileProvider.getUriForFile(ContasPagarCons.this, getPackageName(), ContasPagarCons.reportFile);

							// The MIME type comes from the provider.
							// FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file
							// through the URI.
							intent.setDataAndType(outputPdfUri, getContentResolver().getType(outputPdfUri));       
							intent.putExtra(Intent.EXTRA_STREAM, outputPdfUri);                    

							// When no app can take the send intent, nothing happens and no message
							// is shown.
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
							}

						} catch (Exception ex) {
							Toast t = Toast.makeText(ContasPagarCons.this, "Erro ao compartilhar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT);
							t.show();
						}
					}
					else if (items[which].equals(getString(R.string.label_preview)))
					{	
						try {		                	

							Intent intent = new Intent(Intent.ACTION_VIEW);

							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

							Uri outputPdfUri = FileProvider.getUriForFile(ContasPagarCons.this, getPackageName(), ContasPagarCons.reportFile);
							intent.setDataAndType(outputPdfUri, "application/pdf");

							// No resolve check is made before starting. A missing PDF viewer
							// throws, and the catch shows the toast.
							startActivity(intent);	    

						} catch (Exception ex) {
							Toast t = Toast.makeText(ContasPagarCons.this, "Erro ao visualizar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT);
							t.show();
						}
					}
					else if (items[which].equals(getString(R.string.label_cancel))) {
						dialog.dismiss();                	
					}
				}
			};

			builder.setItems(items, dialogClickListener);
			builder.show();

		} catch (Exception e) {
			Toast t = Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT); t.show(); 
		}
	}

	public void hideKeyboard(View view) {
		// The keyboard is hidden using the given view's window token, so the view must be
		// attached.
		InputMethodManager inputMethodManager =(InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}	

	/**
	 * Sums the amount of the selected rows after turning commas into dots. For example, two rows
	 * of "12,50" and "7,50" give the title "2 - 20,00" in a comma-decimal locale. It then switches
	 * the menu, and errors such as a null menu are ignored.
	 */
	public static void updateSelectionTitle(ContasPagarCons cas) {
		try {
			double total = 0.0;
			int selectedCount = 0;

			for (int i = 0; i < cas.rows.size(); i++) {
				ContaRow r = cas.rows.get(i);
				if (r.selected.equals("1")) {
					total += Double.parseDouble(r.amount.replace(",", "."));
					selectedCount += 1;
				}
			}

			String modo = "menu";

			if (selectedCount > 0) {
				cas.getSupportActionBar().setTitle(selectedCount + " - " + String.format("%.2f", total));
				modo = "selecionar";

			} else {
				cas.getSupportActionBar().setTitle("Pagar");
			}

			cas.updateMenu(modo);
		} catch (Exception ex) {
		}
	}	

	/**
	 * Opens at today's date, not at the field's current value, and writes the choice as dd/MM/yyyy
	 * into the start field. A new search runs only when the user asks for one.
	 */
	public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// The picker's month starts at 0. For example, month 0 and day 5 give "05/01/"
			// followed by the year.
			String monthStr = Integer.toString(month+1);
			monthStr = dateHelper.padZeros(monthStr,2);
			String dayStr = Integer.toString(day);
			dayStr = dateHelper.padZeros(dayStr,2);

			startDateView.setText(dayStr + "/" + monthStr + "/" + year);
		}
	}

	/**
	 * Same as the start picker, but the result goes into endDateView.
	 */
	public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			String monthStr = Integer.toString(month+1);
			monthStr = dateHelper.padZeros(monthStr,2);
			String dayStr = Integer.toString(day);
			dayStr = dateHelper.padZeros(dayStr,2);

			endDateView.setText(dayStr + "/" + monthStr + "/" + year);
		}
	}

	/**
	 * Writes the chosen date into the payment dialog, so alertBaixar must have filled alertView
	 * first.
	 */
	public static class PaymentDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			String monthStr = Integer.toString(month+1);
			monthStr = dateHelper.padZeros(monthStr,2);
			String dayStr = Integer.toString(day);
			dayStr = dateHelper.padZeros(dayStr,2);

			((TextView) alertView.findViewById(R.id.txtDataPgto)).setText(dayStr + "/" + monthStr + "/" + year);
		}
	}

	/**
	 * "selecionar" shows only the reverse action and hides PDF and search. Any other value
	 * restores browse mode. optionsMenu must already exist from onCreateOptionsMenu.
	 */
	public final void updateMenu(String modo){

		if (modo.equals("selecionar"))
		{
			optionsMenu.findItem(R.id.nav_excluir).setVisible(true);
			optionsMenu.findItem(R.id.nav_pdf).setVisible(false);
			optionsMenu.findItem(R.id.pesq).setVisible(false);

		}else {
			optionsMenu.findItem(R.id.nav_excluir).setVisible(false);
			optionsMenu.findItem(R.id.nav_pdf).setVisible(true);
			optionsMenu.findItem(R.id.pesq).setVisible(true);
		}
	}

	/**
	 * Undoes a payment. It records a cash entry for the paid value, resets the bill to open, and
	 * marks its partial payments as cancelled, in that order. The first failure shows a toast and
	 * ends the steps there.
	 */
	public final boolean estornarPagamento(String id, String valor, String cliente){

		try {

			// A new mov_caixa id is generated for the entry. It is named recibo and used as the
			// movement's _id.
			String recibo = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");
			String tipo_conta = "16", obs = "Estorno pagamento de " + cliente;

			// valor is the list's locale-formatted paid amount, such as "30,00", and parseValue
			// turns it into a number.
			double valor_ent = dateHelper.parseValue(valor);

			String banco_caixa = "1";

			// The reversal goes to the bank or cash account of the bill's original movement. A
			// movement with no account, or no linked movement at all, leaves account "1".
			String sql = "select coalesce(M.cod_banco_caixa, 1)as cod_banco_caixa from pagar P "
					+ "inner join mov_caixa M on P.cod_mov_caixa=M._id "
					+ "where P._id = " + id;
			Cursor c2 = MainActivity.database.rawQuery(sql, null);					

			if (c2.moveToFirst()) {
				banco_caixa = c2.getString(c2.getColumnIndex("cod_banco_caixa"));

			}else{
				c2.close();
			}

			//LANCA MOVIMENTO EM BANCO
			MainActivity.database.execSQL("insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)"
					+ "values(" + recibo + ",'" + dateHelper.today() + "'," +  banco_caixa+ "," + tipo_conta + "," + valor_ent + ",0.00,?,'" + dateHelper.currentTime() + "')", new Object[] { obs });

			//ATUALIZA VALOR PAGO
			sql = "update pagar set valor_pago = 0, pagamento = '', enviar = null where _id = " + id;								
			// Resets the paid amount and date so the bill counts as open again in the next search.
			// enviar is cleared as well.
			MainActivity.database.execSQL(sql);					

			//ATUALIZA PAGAR AUX CANCELADO
			sql = "update pagar_aux set enviar = null, cancelado = 1 where cod_pagar = " + id;								
			// All of the bill's payments are marked cancelled, so the report's detail query and
			// the payment list skip them.
			MainActivity.database.execSQL(sql);	

		} catch (Exception ex) {
			Toast t = Toast.makeText(this, "Erro ao estornar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT); t.show();
		}

		return true;        			
	}

	/**
	 * True when any row carries "1". Before the first search rows is null, the loop throws, and
	 * the result is false.
	 */
	public final boolean hasSelection(){
		try {
			for (int i = 0; i < this.rows.size(); i++) {
				ContaRow r = this.rows.get(i);
				if (r.selected.equals("1")) {
					return true;
				}  
			}

		}catch (Exception e) {}

		return false;						
	}	

	/**
	 * Returns the named column from the first config row, or "" when there is no row, the value is
	 * null, or the query fails. coluna is pasted into the SQL, so it must be a plain column name.
	 */
	public final String getConfig(String coluna){

		try {

			String sql = "select " + coluna + " from config";
			Cursor cs = MainActivity.database.rawQuery(sql, null);
			if (cs.moveToFirst() && cs.getString(cs.getColumnIndex(coluna)) != null) {  
				return cs.getString(cs.getColumnIndex(coluna));
			}
			cs.close();

		} catch (Exception ex) {
			Toast t = Toast.makeText(getApplicationContext(), "Erro buscar config. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG); t.show();
		}

		return "";
	}

	@Override
	public void onBackPressed() {

		if (hasSelection()) {
			pesquisar();
			updateMenu("menu");						
		}else{
			finish();
		}
	}   

	@Override
	public void onStart() {
		super.onStart();
		pesquisar();
	}	

	/**
	 * Layout handler that opens ClientesCons with the supplier type and this screen's action code
	 * as extras.
	 */
	public void BuscarFornecedores(View v){    	

		Intent intent = new Intent(this, ClientesCons.class);
		intent.putExtra("tipo", "Fornecedores");
		intent.putExtra("acao", "BuscarFornecedorPagarCons");
		this.startActivity(intent);       
	}	     

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_consulta_mov, menu);
		menu.findItem(R.id.nav_excluir).setVisible(false);

		menu.findItem(R.id.nav_pdf).setVisible(true);
		menu.findItem(R.id.pesq).setVisible(true);
		menu.findItem(R.id.nav_hoje).setVisible(true);
		menu.findItem(R.id.nav_ontem).setVisible(true);
		menu.findItem(R.id.nav_7_dias).setVisible(true);
		menu.findItem(R.id.nav_30_dias).setVisible(true);
		menu.findItem(R.id.nav_este_mes).setVisible(true);
		menu.findItem(R.id.nav_ult_mes).setVisible(true);

		optionsMenu = menu;
		return true;
	}     

	/**
	 * Draws bill rows and the totals row from the shared rows list. getItemId returns the
	 * position.
	 */
	public class ContasPagarAdapter extends BaseAdapter {
		public ArrayList<ContaRow> items;
		public LayoutInflater mInflater;

		public ContasPagarAdapter(Context context, ArrayList<ContaRow> items) {

			this.items = items;
			mInflater = LayoutInflater.from(context);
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

			ContaRow entry = items.get(position);

			// A new view is inflated for every call, so no red text or visibility setting carries
			// over from another row.
			convertView = mInflater.inflate(R.layout.listview_contas_pagar, null);
			( (TextView) convertView.findViewById(R.id.txtCliente)).setText(entry.cliente);
			( (TextView) convertView.findViewById(R.id.txtCliente2)).setText(entry.cliente);
			( (TextView) convertView.findViewById(R.id.txtValor)).setText(entry.amount);
			( (TextView) convertView.findViewById(R.id.txtValorPago)).setText(entry.paidAmount);
			( (TextView) convertView.findViewById(R.id.txtConta)).setText(entry.accountName);
			( (TextView) convertView.findViewById(R.id.txtObs)).setText(entry.obs);

			((LinearLayout) convertView.findViewById(R.id.PForma)).setVisibility(View.GONE);
			// The payment form panel appears only when the bill has a form name.
			if (entry.paymentForm.equals("") == false)
			{
				( (TextView) convertView.findViewById(R.id.txtForma)).setText(entry.paymentForm);
				((LinearLayout) convertView.findViewById(R.id.PForma)).setVisibility(View.VISIBLE);							
			}

			//COM PAGAMENTO ABERTO OU PAGO				
			if (entry.id.equals("") == false)
			{	                        
				( (TextView) convertView.findViewById(R.id.txtDiasAtraso)).setText(entry.overdueText);						

				//MOSTRA O VALOR RESTANTE NO LUGAR DE DATA PAGAMENTO
				if (entry.paymentDate.equals(""))
				{	
					// An open bill shows its remaining amount in place of a payment date and turns
					// its delay text red when overdue. A paid bill shows its payment date. The
					// totals row gets blank labels.
					if (entry.overdueDays.equals("0") == false)
					{
						( (TextView) convertView.findViewById(R.id.txtDiasAtraso)).setTextColor(ContextCompat.getColor(ContasPagarCons.this.getApplicationContext(),R.color.vermelho));
					}

					( (TextView) convertView.findViewById(R.id.txtStrDataPago)).setText("Restante: ");	
					( (TextView) convertView.findViewById(R.id.txtDataPago)).setText(entry.remaining);
					( (TextView) convertView.findViewById(R.id.txtCliente)).setVisibility(View.GONE);
					( (TextView) convertView.findViewById(R.id.txtCliente2)).setVisibility(View.VISIBLE);

				}else{	
					( (TextView) convertView.findViewById(R.id.txtDataPago)).setText(entry.paymentDate);
					( (TextView) convertView.findViewById(R.id.txtCliente)).setVisibility(View.VISIBLE);
					( (TextView) convertView.findViewById(R.id.txtCliente2)).setVisibility(View.GONE);
				}

			}else if (entry.id.equals("") == true){	                     
				( (TextView) convertView.findViewById(R.id.txtStrValor)).setText("");
				( (TextView) convertView.findViewById(R.id.txtStrValorPago)).setText("");	
				( (TextView) convertView.findViewById(R.id.txtStrDataPago)).setText("");
				( (TextView) convertView.findViewById(R.id.txtDataPago)).setText("");
				( (TextView) convertView.findViewById(R.id.txtDiasAtraso)).setText(entry.footerText);
				( (TextView) convertView.findViewById(R.id.txtCliente)).setVisibility(View.GONE);
				( (TextView) convertView.findViewById(R.id.txtCliente2)).setVisibility(View.GONE);
			}	                    
			( (LinearLayout) convertView.findViewById(R.id.Painel4)).setVisibility(View.GONE);

			// The purchase panel appears only for bills with an entry code. It stays hidden for
			// the totals row, whose code is "".
			if (entry.entryCode.equals("") == false)
			{	   
				( (LinearLayout) convertView.findViewById(R.id.Painel4)).setVisibility(View.VISIBLE);
				( (TextView) convertView.findViewById(R.id.txtnrvenda)).setText(entry.entryCode);					
			}	                      

			return convertView;
		}
	} 	
}
