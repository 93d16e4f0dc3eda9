/*
 * Lists purchase entries from the local database for a chosen period and set of filters, shows
 * confirmed and cancelled totals, and builds PDF reports. onCreate wires the inputs, fills the
 * payment spinner and sets a first date range. onStart then runs searchEntries, which rebuilds the
 * list, the totals and the row tap handling; the period menu items call setPeriod and then search
 * again. A row's menu icon stores that entry's id in saleCodeView, which the report, cancel and
 * stock code read. generateReport writes the static pdfFile, and showPdfOptions then shares or
 * opens it through a FileProvider URI.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.listeners.CancelEntradaListener;
import app.format.BrUtils;
import app.format.EntradaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EntradaCons extends AppCompatActivity {

	/**
	 * Mode passed in the "acao" extra. When it equals "Etiqueta", tapping an entry copies its item
	 * quantities to product labels instead of opening the entry for editing. Empty means normal
	 * editing.
	 */
	public String action = "";

	/**
	 * Kept static so the static date picker fragments, which hold no reference to the activity,
	 * can write the chosen date into these inputs. Each onCreate rebinds them to the current
	 * views.
	 */
	public static AutoCompleteTextView supplierInput;
	public static TextView startDateInput;
	public static TextView endDateInput;
	/**
	 * Shared helper for converting between the dd/MM/yyyy text in the inputs and the strings
	 * compared with entrada.data, and for zero padding and preset ranges.
	 */
	public static BrUtils dateHelper = new BrUtils();
	/**
	 * Month and year from the "mes" and "ano" extras, or 0 when absent. Only when both are above
	 * zero does onCreate start on that whole month through setPeriod("inicio").
	 */
	public Integer month;
	public Integer year;
	public RadioButton confirmedRadio;
	public RadioButton cancelledRadio;
	/**
	 * Holds the entry id chosen through a row menu. The menu actions, createCompraPdf and
	 * cancelarItem read it, so it must be set before they run.
	 */
	public TextView saleCodeView;
	public TextView codItemView;
	public Spinner paymentSpinner;
	public TextView totalSoldView;
	public TextView totalCancelledView;
	public ScrollView searchPanel;
	public ListView listView;
	/**
	 * Rows shown in listView, rebuilt by every search. menuClickListener indexes it by list
	 * position, so it must hold the same items that were passed to entryAdapter.
	 */
	public ArrayList<EntradaItem> entries;
	public ArrayAdapter<String> paymentAdapter;

	/**
	 * A single drop-down shared by all rows; menuClickListener shows it under whichever icon was
	 * tapped.
	 */
	public PowerMenu powerMenu;
	/**
	 * Static file written by the last PDF build and read later by showPdfOptions for sharing or
	 * preview. Each build points it at its own file name.
	 */
	public static File pdfFile;
	public EntradaAdapter entryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entrada_cons);

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddEntrada(v);
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		getSupportActionBar().setTitle("Compras");

		supplierInput = (AutoCompleteTextView) findViewById(R.id.txtFornecedor);
		startDateInput = (TextView) findViewById(R.id.txtDataIni);
		endDateInput = (TextView) findViewById(R.id.txtDataFim);
		RadioButton allRadio = (RadioButton) findViewById(R.id.opt_todas);
		confirmedRadio = (RadioButton) findViewById(R.id.opt_confirmadas);
		cancelledRadio = (RadioButton) findViewById(R.id.opt_canceladas);
		searchPanel = (ScrollView) findViewById(R.id.llPesquisa);
		saleCodeView = (TextView) findViewById(R.id.cod_venda);
		codItemView = (TextView) findViewById(R.id.cod_item_venda);
		paymentSpinner = (Spinner) findViewById(R.id.txtForma);
		listView = (ListView) findViewById(R.id.list);
		totalSoldView = (TextView) findViewById(R.id.txttotalvend);
		totalCancelledView = (TextView) findViewById(R.id.txttotalcanc);

		// The filter panel starts hidden. The search menu item shows it, and Pesquisar hides it
		// again.
		searchPanel.setVisibility(View.GONE);

		month = 0;
		if (getIntent().getStringExtra("mes") != null) {
			month = Integer.valueOf(getIntent().getStringExtra("mes"));
		}
		year = 0;
		if (getIntent().getStringExtra("ano") != null) {
			year = Integer.valueOf(getIntent().getStringExtra("ano"));
		}
		// The default range is the current month. A month and year from the caller switch it to
		// that month: for month 3 the month is padded to "03", and the range runs from day 01 to
		// that month's last day.
		String period = "este_mes";
		if (year > 0 && month > 0) {
			period = "inicio";
		}

		setPeriod(period);

		// A click and gaining focus both open the picker, so the date can be set either way.
		startDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new StartDatePickerFragment().show(EntradaCons.this.getSupportFragmentManager(), "datePicker");
			}

		});
		startDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) new StartDatePickerFragment().show(EntradaCons.this.getSupportFragmentManager(), "datePicker");
			}
		});
		endDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new EndDatePickerFragment().show(EntradaCons.this.getSupportFragmentManager(), "datePicker");
			}
		});
		endDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) new EndDatePickerFragment().show(EntradaCons.this.getSupportFragmentManager(), "datePicker");
			}
		});
		// Hiding the cursor and removing the key listener block typing. The text can then only
		// come from a picker, always in the 10-character form that searchEntries checks.
		startDateInput.setCursorVisible(false);
		startDateInput.setKeyListener(null);
		endDateInput.setCursorVisible(false);
		endDateInput.setKeyListener(null);

		// The placeholder goes first so the spinner starts with no payment filter. Only forms
		// whose cancelado is null are listed, in _id order. A failure while querying is ignored
		// and leaves the spinner unfilled.
		try {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Selecione um pagamento");

			Cursor c = MainActivity.database.rawQuery(
					"select * from forma_pagamento where cancelado is null order by _id",
					null);
			if (c.moveToFirst()) {
				do {
					// Descriptions follow the placeholder, and this text is what findPaymentFormId
					// later matches against forma_pagamento.
					list.add(c.getString(c.getColumnIndex("descricao")));
				} while (c.moveToNext());
			}
			c.close();
			paymentAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, list);

			paymentSpinner.setAdapter(paymentAdapter);
			// The placeholder was added first, so this resolves to position 0.
			int index = paymentAdapter
					.getPosition("Selecione um pagamento");
			paymentSpinner.setSelection(index);

		} catch (Exception e){}

		action = "";
		if (getIntent().getStringExtra("acao") != null) {
			action = getIntent().getStringExtra("acao");
		}

		getSupportActionBar().setTitle("Compras");
		// The soft keyboard stays hidden on entry, since the screen opens on the list with the
		// filter panel closed.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The drop-down has two entries, which menuListener tells apart by their title text.
		// Renaming an entry here needs the same change in menuListener.
		PowerMenu.Builder b = new PowerMenu.Builder(this);
		b.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT);
		b.setMenuRadius(10.0f);
		b.setMenuShadow(10.0f);
		b.setTextSize(14);
		b.setTextGravity(17);
		b.setSelectedTextColor(Color.WHITE);
		b.setMenuColor(Color.WHITE);
		b.setSelectedMenuColor(ContextCompat.getColor(this, R.color.colorPrimary));
		b.setOnMenuItemClickListener(menuListener);
		powerMenu = b.build();
		powerMenu.addItem(new PowerMenuItem("Relatório"));
		powerMenu.addItem(new PowerMenuItem("Cancelar"));

	}


	/**
	 * Handles the row drop-down. "Relatório" builds the single-purchase PDF named after the chosen
	 * id. "Cancelar" first checks whether the entry is already CANCELADA; only if not, it asks for
	 * confirmation and passes the dialog choice to CancelEntradaListener with the same two labels.
	 * The menu is dismissed in every case.
	 */
	public OnMenuItemClickListener<PowerMenuItem> menuListener = new OnMenuItemClickListener<PowerMenuItem>() {
		@Override public void onItemClick(int position, PowerMenuItem item) {

			String menuTitle = item.getTitle().toString();
			if(menuTitle.equals("Relatório")){
				if(checkStoragePermission()){
					// For id 42 the name is "REL_ENTRADAS_42". It is not exactly "REL_ENTRADAS",
					// so generateReport sends it to createCompraPdf.
					generateReport("REL_ENTRADAS_" + saleCodeView.getText().toString() );
				}
			}else if(menuTitle.equals("Cancelar")){
				Boolean exists = false;
				try {
					// The id is the saleCodeView text that menuClickListener set just before the
					// menu opened. If the query throws, exists stays false and the confirmation is
					// still offered.
					String sql1 = "select _id from entrada where status = 'CANCELADA' and _id = " + saleCodeView.getText().toString();
					Cursor c1 = MainActivity.database.rawQuery(sql1, null);
					if (c1.moveToFirst()) {
						exists = true;
						Toast.makeText(EntradaCons.this, "Esta compra já esta cancelada.", Toast.LENGTH_SHORT).show();
					}else{
						c1.close();
					}
				} catch (Exception e) {}

				if(exists == false){
					String items[] = new String[2];
					items[0] = "CONFIRMAR";
					items[1] = "VOLTAR";

					new AlertDialog.Builder(EntradaCons.this)
							.setTitle("Deseja cancelar esta compra?")
							.setItems(items, new CancelEntradaListener(EntradaCons.this,items)).show();

				}
			}
			powerMenu.dismiss();
		}
	};

	/**
	 * Picker for the start date. It opens on today and writes the choice straight into the static
	 * startDateInput without running a search.
	 */
	public static class StartDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {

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

		/**
		 * DatePicker months are zero-based, so 1 is added before padding. Day 5 in month index 0
		 * gives "05/01/" followed by the year, 10 characters in all.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String str_month = Integer.toString(month + 1);
			str_month = dateHelper.zeroPad(str_month, 2);
			String str_day = Integer.toString(day);
			str_day = dateHelper.zeroPad(str_day, 2);

			startDateInput.setText(str_day + "/" + str_month + "/"
					+ year);

		}
	}

	/**
	 * Same as the start picker, but fills endDateInput.
	 */
	public static class EndDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {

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

		public void onDateSet(DatePicker view, int year, int month, int day) {
			String str_month = Integer.toString(month + 1);
			str_month = dateHelper.zeroPad(str_month, 2);
			String str_day = Integer.toString(day);
			str_day = dateHelper.zeroPad(str_day, 2);
			endDateInput.setText(str_day + "/" + str_month + "/"
					+ year);
		}
	}

	/**
	 * Offers to share, preview or dismiss the file in pdfFile, so it must run after a build has
	 * set that field. Choices are matched by their label text from string resources.
	 */
	public void showPdfOptions(){
		try {
			final String items[] = new String[]{getString(R.string.label_email), getString(R.string.label_preview),
					getString(R.string.label_cancel)};
			AlertDialog.Builder builder = new AlertDialog.Builder(EntradaCons.this);
			builder.setTitle("PDF gerado, o que deseja fazer?")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {

							// getUriForFile uses the package name as authority, so a provider with
							// that authority must cover the SyncPos folder in the files directory.
							// Otherwise it throws, and the toast below shows the reason. The read
							// grant lets the receiving app open the private file, and the intent
							// is started only when some app can handle it.
							if (items[item].equals(getString(R.string.label_email))) {
								try {
									Intent shareIntent;
									shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									shareIntent.setType("application/pdf");
									Uri uri = FileProvider.getUriForFile(EntradaCons.this, getPackageName(), pdfFile);
									// setDataAndType replaces the type set above with the one the
									// provider reports for this URI.
									shareIntent.setDataAndType(uri, getContentResolver().getType(uri));
									shareIntent.putExtra(Intent.EXTRA_STREAM, uri);       // extra stream is our File
									if (shareIntent.resolveActivity(getPackageManager()) != null) {
										startActivity(shareIntent);
									}
								} catch (Exception e) {
									Toast.makeText(EntradaCons.this, "Erro ao compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}else if(items[item].equals(getString(R.string.label_preview))){
								// Opens the same file for viewing, with the read grant so the
								// viewer app can access it.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.setDataAndType(FileProvider.getUriForFile(EntradaCons.this, getPackageName(), pdfFile), "application/pdf");
								startActivity(intent);
							}else if(items[item].equals(getString(R.string.label_cancel))){
								dialog.dismiss();
							}
						}
					}).show();
		} catch (Exception e) {
			Toast.makeText(EntradaCons.this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true on Android 10 and later, where the app-private PDF folder needs no permission,
	 * or when the permission is already granted. Otherwise it requests it with code
	 * 128, or only shows a message when a rationale is due. In both cases the caller skips the
	 * PDF, and the user has to choose the report again.
	 */
	public Boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {

			// We don't have permission so prompt the user
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				Toast.makeText(this,"É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},128);
			}
			return false;

		} else {
			return true;
		}

	}

	/**
	 * Opens the client list in supplier mode with the action "BuscarFornecedorCons". This method
	 * reads no result back.
	 */
	public void BuscarFornecedores(View view) {

		Intent intent = new Intent(this, ClientesCons.class);
		intent.putExtra("tipo", "Fornecedores");
		intent.putExtra("acao", "BuscarFornecedorCons");
		startActivity(intent);

	}

	/**
	 * Maps the spinner text to its forma_pagamento _id, using a bound parameter. It returns an
	 * empty string when no row matches or the query fails, and callers treat that as "no payment
	 * filter". When several rows share a description, the first one returned is used.
	 */
	public final String findPaymentFormId(String description) {
		String formaId = "";
		try {
			String sql = "select _id from forma_pagamento where descricao = ?";

			Cursor c = MainActivity.database.rawQuery(sql, new String[]{description});
			if (c.moveToFirst()) {
				formaId = c.getString(c.getColumnIndex("_id"));
			}else{
				c.close();
			}
		} catch (Exception e) {
		}
		return formaId;
	}

	/**
	 * Turns the current range back into a subtitle by testing it against the same presets that
	 * setPeriod builds, in order, so the first match wins. Any other range gives an empty
	 * subtitle. Both dates are compared in database form, so these preset expressions must stay
	 * identical to setPeriod's.
	 */
	public final String describePeriod(){
		String startDate = dateHelper.toDbDate(startDateInput.getText()
				.toString());
		String endDate = dateHelper.toDbDate(endDateInput.getText().toString());
		String today = dateHelper.today();
		String yesterday = dateHelper.yesterday();
		String last7Days = dateHelper.sevenDaysAgo();
		String last30Days = dateHelper.thirtyDaysAgo();
		// A month range is the year-month prefix plus "01", up to the same prefix plus the month's
		// last day.
		String currentMonthStart = dateHelper.currentYearMonth() + "01";
		String currentMonthEnd = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonth());
		String lastMonthStart = dateHelper.previousYearMonth() + "01";
		String lastMonthEnd = dateHelper.previousYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());
		if (startDate.equals(today) && endDate.equals(today)) {
			return "(hoje)";
		}
		if (startDate.equals(yesterday) && endDate.equals(yesterday)) {
			return "(ontem)";
		}
		if (startDate.equals(last7Days) && endDate.equals(today)) {
			return "(últimos 7 dias)";
		}
		if (startDate.equals(last30Days) && endDate.equals(today)) {
			return "(últimos 30 dias)";
		}
		if (startDate.equals(currentMonthStart) && endDate.equals(currentMonthEnd)) {
			return "(este mês)";
		}
		if (startDate.equals(lastMonthStart) && endDate.equals(lastMonthEnd)) {
			return "(último mês)";
		}
		return "";
	}

	/**
	 * Fills both inputs for a preset key. Each bound is built in database form, a year-month
	 * prefix plus a two-digit day, then converted for display. Unknown keys return early and leave
	 * the inputs as they were. "inicio" uses the month and year fields. Nothing is searched here;
	 * the menu handlers or onStart search afterwards.
	 */
	public final void setPeriod(String period){
		String startDateDb = "";
		String endDateDb = "";
		if (period.equals("inicio")) {
			startDateDb = year.toString()
					+ dateHelper.zeroPad(month.toString(),2) + "01";
			endDateDb = year.toString()
					+ dateHelper.zeroPad(month.toString(),2)
					+ dateHelper.lastDayOfMonth(month);
		}else if (period.equals("hoje")) {
			startDateDb = dateHelper.today();
			endDateDb = startDateDb;
		} else if (period.equals("ontem")) {
			startDateDb = dateHelper.yesterday();
			endDateDb = startDateDb;
		} else if (period.equals("ult_7_dias")) {
			startDateDb = dateHelper.sevenDaysAgo();
			endDateDb = dateHelper.today();
		} else if (period.equals("ult_30_dias")) {
			startDateDb = dateHelper.thirtyDaysAgo();
			endDateDb = dateHelper.today();
		} else if (period.equals("este_mes")) {
			startDateDb = dateHelper.currentYearMonth() + "01";
			endDateDb = dateHelper.currentYearMonth()
					+ dateHelper.lastDayOfMonth(dateHelper.currentMonth());
		} else if (period.equals("ult_mes")) {
			startDateDb = dateHelper.previousYearMonth() + "01";
			endDateDb = dateHelper.previousYearMonth()
					+ dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());
		} else {
			return;
		}

		startDateInput.setText(dateHelper.toDisplayDate(startDateDb));
		endDateInput.setText(dateHelper.toDisplayDate(endDateDb));
	}

	/**
	 * Rebuilds the list, both totals and the row tap handler from the current filters. It returns
	 * false only when either date input is not 10 characters. A failure later is shown as a toast
	 * and still returns true. The subtitle is set before validation, so it reflects the inputs
	 * even when the search is refused.
	 */
	public final Boolean searchEntries() {

		try {

			String subTitle = describePeriod();
			getSupportActionBar().setSubtitle(subTitle);

			entries = new ArrayList<EntradaItem>();

			if (startDateInput.getText().toString().length() != 10
					|| endDateInput.getText().toString().length() != 10) {
				Toast.makeText(EntradaCons.this, "Informe um período válido.", Toast.LENGTH_SHORT).show();
				return false;
			}

	   		String auxPesquisa = "";
			// Dates are compared as text against entrada.data, so this relies on the stored form
			// sorting in calendar order.
			auxPesquisa = " and entrada.data >= '" + dateHelper.toDbDate(startDateInput.getText().toString()) + "'"
	   				+ " and entrada.data <= '" + dateHelper.toDbDate(endDateInput.getText().toString()) + "' ";
	        	
	   		// The supplier name is bound as a parameter wrapped in %, so typing "ana" matches any
	   		// name containing "ana". queryArgs below must line up with this single placeholder.
	   		if (!supplierInput.getText().toString().equals(""))
	   			auxPesquisa = auxPesquisa + " and clientes.Nome like ? ";

			String paymentName = paymentSpinner.getSelectedItem().toString();
			String paymentCod = findPaymentFormId(paymentName);

			// The placeholder entry gives an empty id, so no payment condition is added.
			if (!paymentCod.equals(""))
				auxPesquisa = auxPesquisa + " and entrada.cod_forma = " + paymentCod + " ";

	        Double totalSold = 0.00;
	        Double totalCanceled = 0.00;
		
			// With neither radio checked (the "all" option), no status condition is added.
			if(confirmedRadio.isChecked()) {
				auxPesquisa = auxPesquisa + " and entrada.status = 'CONFIRMADA' ";
			}else if(cancelledRadio.isChecked()) {
				auxPesquisa = auxPesquisa + " and entrada.status = 'CANCELADA' ";
			}
		
			// The join is written in the where clause, so entries whose cod_cliente has no
			// matching client row are not listed.
			String sql1 = "select entrada.*,clientes.Nome as nomecli from entrada,"
					+  "clientes where entrada.cod_cliente=clientes._id "
					+ auxPesquisa
					+ " order by entrada.data ";

			String[] queryArgs = supplierInput.getText().toString().equals("") ? null
					: new String[]{"%" + supplierInput.getText().toString() + "%"};
	         Cursor c1 = MainActivity.database.rawQuery(sql1, queryArgs);
	         if (c1.moveToFirst()) {
	              EntradaItem li;
	              do {

						li = new EntradaItem();

	            	  	String DataVenda = c1.getString(c1.getColumnIndex("data"));
						String NewDataVenda = dateHelper.toDisplayDate(DataVenda);
						// A non-numeric valor_final throws here, and the catch below reports it,
						// ending the search.
						Double fValorFinal = Double.parseDouble(c1.getString(c1
								.getColumnIndex("valor_final")));

						li.code = c1.getString(c1.getColumnIndex("_id"));
						li.id = c1.getString(c1.getColumnIndex("_id"));
						li.status = c1.getString(c1.getColumnIndex("status"));
						// The id is padded to five digits, so id 42 shows as "Entrada: 00042"
						// followed by the display date.
						li.title = "Entrada: "
								+ dateHelper.zeroPad(c1.getString(c1.getColumnIndex("_id")), 5)
								+ "      "
								+ NewDataVenda;
						li.name = c1.getString(c1.getColumnIndex("nomecli"));
						li.amount = BrUtils.currencyFormat.format(fValorFinal);

						// Cancelled entries add only to the cancelled total, and every other
						// status adds to the bought total. For rows of 100.00 confirmed, 30.00
						// cancelled and 20.00 confirmed, the totals become 120.00 and 30.00.
						if (c1.getString(c1.getColumnIndex("status")).equals("CANCELADA")) {
							totalCanceled = totalCanceled + fValorFinal;
							li.detail = "(ENTRADA CANCELADA)";
						} else {
							totalSold = totalSold + fValorFinal;
							li.detail = c1.getString(c1.getColumnIndex("nome_forma"));

						}
						entries.add(li);

	              } while (c1.moveToNext());
	         }
			
				// A blank trailing row with an empty code. The adapter hides its menu icon, and
				// the tap handler does nothing for it because every action needs a code of at
				// least one character.
				EntradaItem separator;
				separator = new EntradaItem();
				separator.code = "";
				separator.status = "";
				separator.name = "";

	        	entries.add(separator);
	
	        totalSoldView.setText(BrUtils.currencyFormat.format(totalSold));
	        totalCancelledView.setText(BrUtils.currencyFormat.format(totalCanceled));
	        
	        // A new adapter for each search, so getView always reads the list just built.
	        entryAdapter = new EntradaAdapter(EntradaCons.this,entries);
	        listView.setAdapter(entryAdapter);

			// Tap handling for a row. A cash purchase is never blocked; any other entry with a
			// paid, non-cancelled installment is refused. After that, a cancelled entry is
			// refused, label mode copies the quantities, and normal mode opens EntradaNovo with
			// "Alterar" and the entry code.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View arg1, int position,
										long arg3) {

					EntradaItem itemselecionado = (EntradaItem) listView.getAdapter().getItem(position);

					Boolean exists = false;
					try {
						// Matches only when this entry's payment form has tipo 'Dinheiro'. A match
						// skips the paid-installment check below.
						String sql1 = "select F.tipo from entrada E inner join forma_pagamento F on E.cod_forma=F._id and F.tipo = 'Dinheiro' and E._id = " + itemselecionado.id;
						Cursor c1 = MainActivity.database.rawQuery(sql1, null);
						if (c1.moveToFirst()) {
							c1.close();
						}else{

							c1.close();

							// Any pagar row with valor_pago above zero, not cancelled and whose
							// duplicata is not 'Entrada' marks the purchase as partly paid.
							sql1 = "select cod_entrada,valor_pago from " +
									"pagar where valor_pago > 0 and cancelado is null" +
									" and duplicata <> 'Entrada' and cod_entrada = " + itemselecionado.id;
							c1 = MainActivity.database.rawQuery(sql1, null);
							if (c1.moveToFirst()) {
								exists = true;
								c1.close();
							}else{
								c1.close();
							}
						}
					} catch (Exception e) {
						// A query failure leaves exists false, so the tap goes on as if nothing
						// were paid.
						Toast.makeText(EntradaCons.this, "Erro parcelas quitadas. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					if(exists){
						Toast.makeText(EntradaCons.this, "Entrada possui parcelas Quitadas, não é possível alterar.", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if (itemselecionado.status.equals("CANCELADA")) {
							Toast.makeText(EntradaCons.this, "Entrada Cancelada, não é possível alterar.", Toast.LENGTH_SHORT).show();
						}else if(action.equals("Etiqueta")){
							if (itemselecionado.code.length() >= 1){
								saveEntriesToBarcodeLabels(itemselecionado.code);
							}
						} else if (itemselecionado.code.length() >= 1) {

							Intent intent = new Intent (getApplicationContext(), EntradaNovo.class);
							intent.putExtra("acao", "Alterar");
							intent.putExtra("cod_entrada", itemselecionado.code);
							startActivity(intent);

						}

					}

				}

			});
			// A transparent cache colour hint keeps the list background from being painted over
			// while scrolling.
			listView.setCacheColorHint(0);

	    } catch (Exception e) {
	    	Toast.makeText(EntradaCons.this, "Erro pesquisar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	    }	    
	    
	    return true;
	}


	/**
	 * All search and period items are made visible here, whatever the menu resource sets.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);
		menu.findItem(R.id.nav_pdf).setVisible(true);

		menu.findItem(R.id.pesq).setVisible(true);
		menu.findItem(R.id.nav_hoje).setVisible(true);
		menu.findItem(R.id.nav_ontem).setVisible(true);
		menu.findItem(R.id.nav_7_dias).setVisible(true);
		menu.findItem(R.id.nav_30_dias).setVisible(true);
		menu.findItem(R.id.nav_este_mes).setVisible(true);
		menu.findItem(R.id.nav_ult_mes).setVisible(true);

		return true;
	}
	
	/**
	 * Preset items set the range and search at once. The search item only reveals the panel and
	 * waits for Pesquisar. The PDF item builds the list report under the exact name
	 * "REL_ENTRADAS", so generateReport picks createEntradaPdf. The super result is returned for
	 * every item, handled or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
    	int id = item.getItemId(); 
    	if (android.R.id.home == id) {
    		finish();
    	} else if(R.id.pesq == id){

			searchPanel.setVisibility(View.VISIBLE);

		}else if (id == R.id.nav_pdf){
			if(checkStoragePermission()){
				generateReport("REL_ENTRADAS");
			}
		}else if (id == R.id.nav_hoje){
			setPeriod("hoje");
			searchEntries();
		}else if (id == R.id.nav_ontem){
			setPeriod("ontem");
			searchEntries();
		}else if (id == R.id.nav_7_dias){
			setPeriod("ult_7_dias");
			searchEntries();
		}else if (id == R.id.nav_30_dias){
			setPeriod("ult_30_dias");
			searchEntries();
		}else if (id == R.id.nav_este_mes){
			setPeriod("este_mes");
			searchEntries();
		}else if (id == R.id.nav_ult_mes){
			setPeriod("ult_mes");
			searchEntries();
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts EntradaNovo for a new entry with id "0". The list refreshes in onStart when this
	 * screen is visible again.
	 */
	private void AddEntrada(View view) {

		Intent intent = new Intent (this, EntradaNovo.class);
		intent.putExtra("acao", "Novo");
		intent.putExtra("id", "0");
		startActivity (intent);
	}

	/**
	 * Closes the filter panel and applies the filters it holds.
	 */
	public void Pesquisar(View view) {

		searchPanel.setVisibility(View.GONE);
		searchEntries();

	}

	/**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
        if (requestCode == 128) {
			for (int i = 0; i < permissions.length; i++){
				if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
				}
				if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
				}
				if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
				}
			}

		}
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * Searching here rather than in onCreate refreshes the list and totals each time the screen
	 * becomes visible, for example after editing an entry in EntradaNovo.
	 */
	@Override
	public void onStart() {
		super.onStart();

		searchEntries();
	}

	/**
	 * Writes the list report, with the same filters as the screen, to the app's SyncPos folder as
	 * <reportType>.PDF, overwriting any earlier file of that name, and stores it in pdfFile.
	 * Exceptions inside are caught here and shown as a toast. They never reach generateReport's
	 * handlers, so the options dialog still opens afterwards.
	 */
	public void createEntradaPdf(String reportType) throws IOException, DocumentException {
		try {
			File path = new File(getFilesDir(), "SyncPos");
			if (!path.exists())
			{
				path.mkdir();
			}
			pdfFile = new File(path, reportType+".PDF");

			FileOutputStream output = new FileOutputStream(pdfFile);
			Document document = new Document(PageSize.A4,10,10,10,10);//Left,Right,Top,Bottom
			document.setMargins(10, 10, 10, 10);
			Date date = new Date() ;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy") ;
			String emissao = dateFormat.format(date);

			// The writer must be attached before open. Content can only be added between open and
			// close.
			PdfWriter.getInstance(document, output);
			document.open();

			com.itextpdf.text.Font smallBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 20, com.itextpdf.text.Font.BOLD);
			com.itextpdf.text.Font courierBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 18, com.itextpdf.text.Font.BOLD);
			com.itextpdf.text.Font columnBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 12, com.itextpdf.text.Font.BOLD);
			com.itextpdf.text.Font total = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 12);

			// Defaults used when the empresa table has no rows. With several rows, the loop keeps
			// the values of the last one.
			String nome = "Minha Empresa";
			String cnpj = "000";
			String ie = "000";
			String end = "";
			Cursor e9 = MainActivity.database.rawQuery("select * from empresa",
					null);
			if (e9.moveToFirst()) {
				do {
					nome = e9.getString(e9.getColumnIndex("nome"));
					cnpj = e9.getString(e9.getColumnIndex("cnpj"));
					ie = e9.getString(e9.getColumnIndex("ie"));
					end = e9.getString(e9.getColumnIndex("endereco")) + ", "
							+ e9.getString(e9.getColumnIndex("numero")) + ", "
							+ e9.getString(e9.getColumnIndex("bairro")) + ", CEP: " +
							e9.getString(e9.getColumnIndex("CEP")) + ", "
							+ e9.getString(e9.getColumnIndex("cidade")) + "-"
							+ e9.getString(e9.getColumnIndex("estado"));

				} while (e9.moveToNext());
			}

			Paragraph companyTitleP;
			companyTitleP = new Paragraph();
			companyTitleP.setAlignment(Element.ALIGN_CENTER);
			companyTitleP.add(new Phrase("RELATÓRIO DE ENTRADA DE PRODUTOS", smallBold));
			document.add(companyTitleP);

			Paragraph NomeEmpresa;
			NomeEmpresa = new Paragraph();
			NomeEmpresa.setAlignment(Element.ALIGN_CENTER);
			NomeEmpresa.add(new Phrase(nome, courierBold));
			document.add(NomeEmpresa);

			Paragraph CNPJ;
			CNPJ = new Paragraph();
			CNPJ.setAlignment(Element.ALIGN_CENTER);
			CNPJ.add(new Phrase("Cnpj: " + cnpj + "   IE: " + ie, total));
			document.add(CNPJ);

			Paragraph Endereco;
			Endereco = new Paragraph();
			Endereco.setAlignment(Element.ALIGN_CENTER);
			Endereco.add(new Phrase(end, total));
			document.add(Endereco);

			Paragraph dataEmissao;
			dataEmissao = new Paragraph();
			dataEmissao.setAlignment(Element.ALIGN_LEFT);
			dataEmissao.setIndentationLeft(10);
			dataEmissao.add(new Phrase("Emissão: " + emissao, total));
			document.add(dataEmissao);

			// The filter line mirrors the radios, the supplier text and the payment choice. The
			// placeholder is left out by comparing against its text.
			String filtro = "";
			if(confirmedRadio.isChecked()){
				filtro = "Entradas Confirmadas";
			}else if(cancelledRadio.isChecked()){
				filtro = "Entradas Canceladas";
			}else{
				filtro = "Entradas Confirmadas e Canceladas";
			}
			if (!supplierInput.getText().toString().equals("")){
				filtro = filtro + ", " + supplierInput.getText().toString();
			}

			if(!paymentSpinner.getSelectedItem().toString().equals("Selecione um pagamento")){
				filtro = filtro + ", " + paymentSpinner.getSelectedItem().toString();
			}

			Paragraph filtroP;
			filtroP = new Paragraph();
			filtroP.setAlignment(Element.ALIGN_LEFT);
			filtroP.setIndentationLeft(10);
			filtroP.add(new Phrase("Filtro: " + filtro + ", período: " + startDateInput.getText()
					.toString() + " a " + endDateInput.getText().toString(), total));
			document.add(filtroP);

			Paragraph spacer;
			spacer = new Paragraph();
			spacer.setAlignment(Element.ALIGN_CENTER);
			spacer.setIndentationLeft(10);
			spacer.add(new Phrase(" ", total));
			document.add(spacer);

			// Header table with a locked width of 520 points. Each data row below is its own
			// 7-column table of the same width, so the columns line up.
			PdfPTable fromTable = new PdfPTable(7);
			fromTable.setTotalWidth(520);
			fromTable.setLockedWidth(true);
			fromTable.setSpacingBefore(5);
			fromTable.setHorizontalAlignment(Element.ALIGN_CENTER);

			PdfPCell codOrdem = new PdfPCell(new Phrase("Cód. Entrada", columnBold));
			PdfPCell data = new PdfPCell(new Phrase("Data", columnBold));
			PdfPCell fornecedor = new PdfPCell(new Phrase("Fornecedor", columnBold));
			PdfPCell valor = new PdfPCell(new Phrase("Valor Entrada", columnBold));
			PdfPCell desconto = new PdfPCell(new Phrase("Desconto", columnBold));
			PdfPCell valorFinal = new PdfPCell(new Phrase("Valor Final", columnBold));
			PdfPCell formaPagamento = new PdfPCell(new Phrase("Forma Pagamento", columnBold));

			codOrdem.setBorder(Element.ALIGN_RIGHT);
			data.setBorder(Element.ALIGN_RIGHT);
			fornecedor.setBorder(Element.ALIGN_RIGHT);
			valor.setBorder(Element.ALIGN_RIGHT);
			desconto.setBorder(Element.ALIGN_RIGHT);
			valorFinal.setBorder(Element.ALIGN_RIGHT);
			formaPagamento.setBorder(Element.ALIGN_RIGHT);
			fromTable.addCell(codOrdem);
			fromTable.addCell(data);
			fromTable.addCell(fornecedor);
			fromTable.addCell(valor);
			fromTable.addCell(desconto);
			fromTable.addCell(valorFinal);
			fromTable.addCell(formaPagamento);

			document.add(fromTable);

			int qtd_entradas = 0;
			double total_entrada = 0;

			// These conditions repeat searchEntries', except that the date range is added only
			// when both inputs hold 10 characters. Invalid dates therefore give a report with no
			// date limit instead of an error.
			String auxPesquisa = "";

			if (confirmedRadio.isChecked()) {
				auxPesquisa = auxPesquisa + " and entrada.status = 'CONFIRMADA' ";
			} else if (cancelledRadio.isChecked()) {
				auxPesquisa = auxPesquisa + " and entrada.status = 'CANCELADA' ";
			}

			if (!supplierInput.getText().toString().equals(""))
				auxPesquisa = auxPesquisa + " and clientes.Nome like ? ";

			String paymentName = paymentSpinner.getSelectedItem().toString();
			String paymentCod = findPaymentFormId(paymentName);

			if (!paymentCod.equals(""))
				auxPesquisa = auxPesquisa + " and entrada.cod_forma = " + paymentCod + " ";


			if (startDateInput.getText().toString().length() == 10
					&& endDateInput.getText().toString().length() == 10) {

				auxPesquisa = auxPesquisa + " and entrada.data >= '" + dateHelper.toDbDate(startDateInput.getText().toString()) + "'"
						+ " and entrada.data <= '" + dateHelper.toDbDate(endDateInput.getText().toString()) + "' ";
			}



			// Rows are ordered by date and then supplier id, while the screen orders by date only.
			String sql = "select entrada.*,clientes.Nome from entrada,clientes "
					+ "where entrada.cod_cliente=clientes._id "
					+ auxPesquisa
					+ " order by entrada.data,entrada.cod_cliente ";

			// The bound supplier pattern matches the single placeholder added above when a
			// supplier is typed.
			String[] queryArgs = supplierInput.getText().toString().equals("") ? null
					: new String[]{"%" + supplierInput.getText().toString() + "%"};
			Cursor c = MainActivity.database.rawQuery(sql, queryArgs);
			if (c.moveToFirst()) {
				do {
					Double fValor = Double.parseDouble(c.getString(c
							.getColumnIndex("valor_final")));
					Double fDesconto = Double.parseDouble(c.getString(c
							.getColumnIndex("desconto_forma")));
					// The Valor Entrada column is the amount before discount: a final value of
					// 90.00 with a discount of 10.00 shows 100.00.
					Double fbruto = fValor + fDesconto;

					String desconto_formatado = BrUtils.currencyFormat.format(fDesconto);
					String brutofmt = BrUtils.currencyFormat.format(fbruto);
					String valorfmt = BrUtils.currencyFormat.format(fValor);

					PdfPTable pedidoTable = new PdfPTable(7);
					pedidoTable.setTotalWidth(520);
					pedidoTable.setLockedWidth(true);
					pedidoTable.setSpacingBefore(5);
					pedidoTable.setHorizontalAlignment(Element.ALIGN_CENTER);

					PdfPCell cpcodigo = new PdfPCell(new Phrase(c.getString(c
							.getColumnIndex("_id")), total));
					PdfPCell cpdata = new PdfPCell(new Phrase(dateHelper.toDisplayDate(c.getString(c
							.getColumnIndex("data"))), total));
					PdfPCell cpfornecedor = new PdfPCell(new Phrase(c.getString(c
							.getColumnIndex("Nome")), total));
					PdfPCell cpvalor = new PdfPCell(new Phrase(brutofmt, total));
					PdfPCell cpdesconto = new PdfPCell(new Phrase(desconto_formatado, total));
					PdfPCell cpvalorlFinal = new PdfPCell(new Phrase(valorfmt, total));
					PdfPCell cpformaPagamento = new PdfPCell(new Phrase(c.getString(c
							.getColumnIndex("nome_forma")), total));

					cpcodigo.setBorder(Element.ALIGN_LEFT);
					cpdata.setBorder(Element.ALIGN_LEFT);
					cpfornecedor.setBorder(Element.ALIGN_LEFT);
					cpvalor.setBorder(Element.ALIGN_LEFT);
					cpdesconto.setBorder(Element.ALIGN_LEFT);
					cpvalorlFinal.setBorder(Element.ALIGN_LEFT);
					cpformaPagamento.setBorder(Element.ALIGN_LEFT);
					pedidoTable.addCell(cpcodigo);
					pedidoTable.addCell(cpdata);
					pedidoTable.addCell(cpfornecedor);
					pedidoTable.addCell(cpvalor);
					pedidoTable.addCell(cpdesconto);
					pedidoTable.addCell(cpvalorlFinal);
					pedidoTable.addCell(cpformaPagamento);

					document.add(pedidoTable);

					qtd_entradas = qtd_entradas + 1;
					// The count and the sum cover every listed row, cancelled ones included when
					// both statuses are shown. The screen instead splits them into two totals.
					total_entrada = total_entrada + fValor;

				} while (c.moveToNext());
			}

			// One-cell tables with a blank phrase act as spacers around the totals.
			PdfPTable qtdTable = new PdfPTable(1);
			qtdTable.setTotalWidth(520);
			qtdTable.setLockedWidth(true);
			qtdTable.setSpacingBefore(5);
			qtdTable.setHorizontalAlignment(Element.ALIGN_CENTER);

			PdfPCell pedidos = new PdfPCell(new Phrase(" ", columnBold));
			pedidos.setBorder(Element.ALIGN_RIGHT);
			qtdTable.addCell(pedidos);

			document.add(qtdTable);

			Paragraph qtdPedidos;
			qtdPedidos = new Paragraph();
			qtdPedidos.setAlignment(Element.ALIGN_RIGHT);
			qtdPedidos.setIndentationRight(25);
			qtdPedidos.add(new Phrase("Quantidade Entradas: " + qtd_entradas, total));
			document.add(qtdPedidos);

			Paragraph valorPedidos;
			valorPedidos = new Paragraph();
			valorPedidos.setAlignment(Element.ALIGN_RIGHT);
			valorPedidos.setIndentationRight(25);
			valorPedidos.add(new Phrase("Valor Entrada Final: "
					+ BrUtils.currencyFormat.format(total_entrada), total));
			document.add(valorPedidos);

			PdfPTable dataEntregaTable = new PdfPTable(1);
			dataEntregaTable.setTotalWidth(520);
			dataEntregaTable.setLockedWidth(true);
			dataEntregaTable.setSpacingBefore(5);
			dataEntregaTable.setHorizontalAlignment(Element.ALIGN_CENTER);

			PdfPCell cpdataEntrega = new PdfPCell(new Phrase(" " , columnBold));
			cpdataEntrega.setBorder(Element.ALIGN_RIGHT);
			dataEntregaTable.addCell(cpdataEntrega);

			document.add(dataEntregaTable);

			// Closing finishes the PDF before the options dialog can share or open it.
			document.close();

		} catch (Exception e) {
			Toast.makeText(EntradaCons.this, "Erro criar PDF. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the single-purchase report for the id in saleCodeView: company header, carrier,
	 * supplier, item lines, subtotal, discount and total, installments and notes. It shares the
	 * SyncPos folder and pdfFile with createEntradaPdf. Like it, it shows errors as a toast
	 * without rethrowing.
	 */
	public void createCompraPdf(String reportType) throws IOException, DocumentException {
		try {
			File path = new File(getFilesDir(), "SyncPos");
			if (!path.exists())
			{
				path.mkdirs();
			}
			pdfFile = new File(path, reportType+".PDF");

			FileOutputStream output = new FileOutputStream(pdfFile);
			Document document = new Document(PageSize.A4,10,10,10,10);//Left,Right,Top,Bottom
			document.setMargins(10, 10, 10, 10);
			Date date = new Date() ;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy") ;
			String emissao = dateFormat.format(date);

			PdfWriter.getInstance(document, output);
			document.open();

			com.itextpdf.text.Font smallBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 18, com.itextpdf.text.Font.BOLD, BaseColor.BLUE);
			com.itextpdf.text.Font courierBold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 16, com.itextpdf.text.Font.BOLD);
			com.itextpdf.text.Font courierSmall = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 10, com.itextpdf.text.Font.BOLD);
			com.itextpdf.text.Font orderNumberFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 16, com.itextpdf.text.Font.BOLD | com.itextpdf.text.Font.UNDERLINE);
			com.itextpdf.text.Font total = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 8);

			String nome = "Minha Empresa";
			String cnpj = "000";
			String ie = "000";
			String end = "";
			Cursor e9 = MainActivity.database.rawQuery("select * from empresa",
					null);
			// Only the first empresa row is read here.
			if (e9.moveToFirst()) {
				nome = e9.getString(e9.getColumnIndex("nome"));
				cnpj = e9.getString(e9.getColumnIndex("cnpj"));
				ie = e9.getString(e9.getColumnIndex("ie"));
				end = e9.getString(e9.getColumnIndex("endereco")) + ", "
						+ e9.getString(e9.getColumnIndex("numero")) + ", "
						+ e9.getString(e9.getColumnIndex("bairro")) + ", CEP: " +
						e9.getString(e9.getColumnIndex("CEP")) + ", "
						+ e9.getString(e9.getColumnIndex("cidade")) + "-"
						+ e9.getString(e9.getColumnIndex("estado"));
			}
			e9.close();

			// These defaults stay when the query below finds no row.
			String transporte = "Sem Transporte";
			String nomeCliente = "Nome do Cliente";
			String cpf_cnpj = "000";
			String rg_ie = "000";
			String endCliente = "";
			Double valorFinal = 0.00;
			String formaPagamento = "";
			Double desconto = 0.00;
			String observacao = "";


			// The transporte join is inner. An entry without a matching carrier row therefore
			// yields no row, and every supplier, discount and total field keeps its default.
			String sql1 = "select clientes.*,entrada.desconto_forma,entrada.valor_final,entrada.nome_forma,"
					+ "entrada.obs,transporte.nome as nometrans "
					+ "from clientes,entrada,transporte where transporte._id=entrada.cod_transporte "
					+ "and clientes._id=entrada.cod_cliente and entrada._id = " + saleCodeView.getText()
					.toString();

			Cursor c1 = MainActivity.database.rawQuery(sql1, null);
			if (c1.moveToFirst()) {
				nomeCliente = c1.getString(c1.getColumnIndex("Nome"));

				cpf_cnpj = c1.getString(c1
						.getColumnIndex("CPF_CNPJ"));
				rg_ie = c1.getString(c1
						.getColumnIndex("RG_IE"));

				// The supplier address line is built only when Endereco is not empty; otherwise
				// the line prints with no address after the label.
				if(!c1.getString(c1.getColumnIndex("Endereco")).equals("")) {
					endCliente = c1.getString(c1
							.getColumnIndex("Endereco"))
							+ ", "
							+ c1.getString(c1
							.getColumnIndex("Nr"))
							+ ", "
							+ c1.getString(c1.getColumnIndex("Bairro"))
							+ ", CEP: "
							+ c1.getString(c1.getColumnIndex("CEP"))
							+ ", "
							+ c1.getString(c1.getColumnIndex("Cidade"))
							+ "-"
							+ c1.getString(c1.getColumnIndex("Estado"));
				}

				desconto = Double.parseDouble(c1.getString(c1
						.getColumnIndex("desconto_forma")));

				valorFinal = Double.parseDouble(c1.getString(c1
						.getColumnIndex("valor_final")));

				formaPagamento = c1.getString(c1
						.getColumnIndex("nome_forma"));

				observacao = c1.getString(c1
						.getColumnIndex("obs"));

				transporte = c1.getString(c1
						.getColumnIndex("nometrans"));
			}
			c1.close();

			Paragraph companyTitleP;
			companyTitleP = new Paragraph();
			companyTitleP.setAlignment(Element.ALIGN_CENTER);
			companyTitleP.add(new Phrase("RELATÓRIO COMPRA DE PRODUTOS", smallBold));
			document.add(companyTitleP);

			Paragraph NomeEmpresa;
			NomeEmpresa = new Paragraph();
			NomeEmpresa.setAlignment(Element.ALIGN_CENTER);
			NomeEmpresa.add(new Phrase(nome, courierBold));
			document.add(NomeEmpresa);

			Paragraph CNPJ;
			CNPJ = new Paragraph();
			CNPJ.setAlignment(Element.ALIGN_CENTER);
			CNPJ.add(new Phrase("Cnpj: " + cnpj + "   IE: " + ie, total));
			document.add(CNPJ);

			Paragraph Endereco;
			Endereco = new Paragraph();
			Endereco.setAlignment(Element.ALIGN_CENTER);
			Endereco.add(new Phrase(end, total));
			document.add(Endereco);

			Paragraph dataEmissao;
			dataEmissao = new Paragraph();
			dataEmissao.setAlignment(Element.ALIGN_LEFT);
			dataEmissao.setIndentationLeft(10);
			dataEmissao.add(new Phrase("Emissão: " + emissao, total));
			document.add(dataEmissao);

			Paragraph transportePDF;
			transportePDF = new Paragraph();
			transportePDF.setAlignment(Element.ALIGN_LEFT);
			transportePDF.setIndentationLeft(10);
			transportePDF.add(new Phrase("Transporte: " + transporte, total));
			document.add(transportePDF);

			Paragraph Cliente;
			Cliente = new Paragraph();
			Cliente.setAlignment(Element.ALIGN_LEFT);
			Cliente.setIndentationLeft(10);
			Cliente.add(new Phrase("Fornecedor: " + nomeCliente + "  CNPJ/CPF: " + cpf_cnpj
					+ "  IE/RG: " + rg_ie, total));
			document.add(Cliente);

			Paragraph ClienteEnd;
			ClienteEnd = new Paragraph();
			ClienteEnd.setAlignment(Element.ALIGN_LEFT);
			ClienteEnd.setIndentationLeft(10);
			ClienteEnd.add(new Phrase("Endereço: " + endCliente, total));
			document.add(ClienteEnd);

			Paragraph spacer;
			spacer = new Paragraph();
			spacer.setAlignment(Element.ALIGN_CENTER);
			spacer.add(new Phrase(" ", total));
			document.add(spacer);

			Paragraph NumeroPedido;
			NumeroPedido = new Paragraph();
			NumeroPedido.setAlignment(Element.ALIGN_LEFT);
			NumeroPedido.setIndentationLeft(10);
			NumeroPedido.add(new Phrase("Compra Nº: " + saleCodeView.getText().toString(), orderNumberFont));
			document.add(NumeroPedido);

			Paragraph spacer2;
			spacer2 = new Paragraph();
			spacer2.setAlignment(Element.ALIGN_CENTER);
			spacer2.add(new Phrase(" ", total));
			document.add(spacer2);

			PdfPTable tabelaItens = new PdfPTable(7);
			tabelaItens.setWidthPercentage(100);
			// Relative widths that sum to 100, giving the description 30% of the row. Every item
			// table reuses this array, so its columns align with the header.
			float[] columnWidths = {10f, 12f, 30f, 12f, 12f, 12f, 12f};
			tabelaItens.setWidths(columnWidths);

			PdfPCell cell1 = new PdfPCell(new Phrase("Item", courierSmall));
			PdfPCell cell2 = new PdfPCell(new Phrase("Código", courierSmall));
			PdfPCell cell3 = new PdfPCell(new Phrase("Descrição", courierSmall));
			PdfPCell cell4 = new PdfPCell(new Phrase("Qtde", courierSmall));
			PdfPCell cell5 = new PdfPCell(new Phrase("Unid.", courierSmall));
			PdfPCell cell6 = new PdfPCell(new Phrase("Preço", courierSmall));
			PdfPCell cell7 = new PdfPCell(new Phrase("Subtotal", courierSmall));

			cell1.setBorder(Element.ALIGN_LEFT);
			cell2.setBorder(Element.ALIGN_LEFT);
			cell3.setBorder(Element.ALIGN_LEFT);
			cell4.setBorder(Element.ALIGN_LEFT);
			cell5.setBorder(Element.ALIGN_LEFT);
			cell6.setBorder(Element.ALIGN_LEFT);
			cell7.setBorder(Element.ALIGN_LEFT);

			tabelaItens.addCell(cell1);
			tabelaItens.addCell(cell2);
			tabelaItens.addCell(cell3);
			tabelaItens.addCell(cell4);
			tabelaItens.addCell(cell5);
			tabelaItens.addCell(cell6);
			tabelaItens.addCell(cell7);

			document.add(tabelaItens);

			LineSeparator line = new LineSeparator();
			line.setLineColor(new BaseColor(0, 0, 0, 68));
			document.add(line);

			// Subtotal sums each item's stored subtotal, not quantity times price. TOTAL below
			// prints the entry's own valor_final instead.
			Double totalItens = 0.00;

			int contador = 1;

			// Items are joined to products for barcode, name and unit. Cancelled items are left
			// out, in the same way as for labels.
			sql1 = "select itens_entrada.*,produtos.nome,produtos.cod_barras,produtos.unidade from itens_entrada,produtos " +
					"where itens_entrada.cancelado is null and itens_entrada.cod_produto=produtos._id and itens_entrada.cod_entrada = "
					+ saleCodeView.getText().toString();

			c1 = MainActivity.database.rawQuery(sql1, null);
			if (c1.moveToFirst()) {
				do {

					Double totalItem = 0.00;
					Double quantidade = 0.00;
					Double valor = 0.00;

					quantidade = Double.parseDouble(c1.getString(c1
							.getColumnIndex("qtde")));

					valor = Double.parseDouble(c1.getString(c1
							.getColumnIndex("valor")));

					totalItem = Double.parseDouble(c1.getString(c1
							.getColumnIndex("subtotal")));

					PdfPTable ItemPedido = new PdfPTable(7);
					ItemPedido.setWidthPercentage(100);
					ItemPedido.setWidths(columnWidths);
					ItemPedido.setSpacingAfter(3);

					cell1 = new PdfPCell(new Phrase(Integer.toString(contador), total));
					cell2 = new PdfPCell(new Phrase(c1.getString(c1
							.getColumnIndex("cod_barras")), total));
					cell3 = new PdfPCell(new Phrase(c1.getString(c1
							.getColumnIndex("nome")), total));
					// The quantity gets three decimals through String.format, which uses the
					// device's default locale for the decimal mark, so 2.5 prints as 2.500 or
					// 2,500.
					cell4 = new PdfPCell(new Phrase(String.format("%.3f", quantidade), total));
					cell5 = new PdfPCell(new Phrase(c1.getString(
							(c1.getColumnIndex("unidade"))), total));
					cell6 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(valor), total));
					cell7 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(totalItem), total));

					cell1.setBorder(Element.ALIGN_LEFT);
					cell2.setBorder(Element.ALIGN_LEFT);
					cell3.setBorder(Element.ALIGN_LEFT);
					cell4.setBorder(Element.ALIGN_LEFT);
					cell5.setBorder(Element.ALIGN_LEFT);
					cell6.setBorder(Element.ALIGN_LEFT);
					cell7.setBorder(Element.ALIGN_LEFT);
					ItemPedido.addCell(cell1);
					ItemPedido.addCell(cell2);
					ItemPedido.addCell(cell3);
					ItemPedido.addCell(cell4);
					ItemPedido.addCell(cell5);
					ItemPedido.addCell(cell6);
					ItemPedido.addCell(cell7);

					document.add(ItemPedido);

					// contador numbers the printed items from 1 and is reset to 1 before the
					// installments.
					contador = contador + 1;
					totalItens = totalItens + totalItem;
				} while (c1.moveToNext());
			}

			c1.close();

			LineSeparator line2 = new LineSeparator();
			line2.setLineColor(new BaseColor(0, 0, 0, 68));
			document.add(line2);

			Paragraph subTotalPedido;
			subTotalPedido = new Paragraph();
			subTotalPedido.setAlignment(Element.ALIGN_RIGHT);
			subTotalPedido.setIndentationRight(25);
			subTotalPedido.add(new Phrase("Subtotal: " + BrUtils.currencyFormat.format(totalItens), total));
			document.add(subTotalPedido);

			Paragraph valorDescontoP;
			valorDescontoP = new Paragraph();
			valorDescontoP.setAlignment(Element.ALIGN_RIGHT);
			valorDescontoP.setIndentationRight(25);
			valorDescontoP.add(new Phrase("Desconto: " + BrUtils.currencyFormat.format(desconto), total));
			document.add(valorDescontoP);

			Paragraph valorPedidoP;
			valorPedidoP = new Paragraph();
			valorPedidoP.setAlignment(Element.ALIGN_RIGHT);
			valorPedidoP.setIndentationRight(25);
			valorPedidoP.setSpacingBefore(7);
			valorPedidoP.setSpacingAfter(7);
			// TOTAL is the entry's valor_final, in the larger bold font.
			valorPedidoP.add(new Phrase("TOTAL: " + BrUtils.currencyFormat.format(valorFinal), courierBold));
			document.add(valorPedidoP);

			LineSeparator line3 = new LineSeparator();
			line3.setLineColor(new BaseColor(0, 0, 0, 68));
			document.add(line3);

			Paragraph formaPagamentoP;
			formaPagamentoP = new Paragraph();
			formaPagamentoP.setAlignment(Element.ALIGN_LEFT);
			formaPagamentoP.setIndentationLeft(25);
			formaPagamentoP.add(new Phrase("Condição de Pagamento: " + formaPagamento, courierSmall));
			document.add(formaPagamentoP);

			contador = 1;

			// Installments come from non-cancelled pagar rows for this entry and are numbered in
			// the order returned. The header row is added only when there is at least one row.
			sql1 = "select * from pagar " +
					"where cancelado is null and pagar.cod_entrada = "
					+ saleCodeView.getText().toString();

			c1 = MainActivity.database.rawQuery(sql1, null);
			if (c1.moveToFirst()) {

				PdfPTable parcelasTabela = new PdfPTable(3);
				parcelasTabela.setTotalWidth(250);
				parcelasTabela.setLockedWidth(true);
				parcelasTabela.setSpacingBefore(5);
				formaPagamentoP.setSpacingAfter(5);
				parcelasTabela.setHorizontalAlignment(Element.ALIGN_CENTER);

				PdfPCell ctr1 = new PdfPCell(new Phrase("Parcela", total));
				PdfPCell ctr2 = new PdfPCell(new Phrase("Vencimento", total));
				PdfPCell ctr3 = new PdfPCell(new Phrase("Valor", total));

				ctr1.setBorder(Element.ALIGN_RIGHT);
				ctr2.setBorder(Element.ALIGN_RIGHT);
				ctr3.setBorder(Element.ALIGN_RIGHT);

				parcelasTabela.addCell(ctr1);
				parcelasTabela.addCell(ctr2);
				parcelasTabela.addCell(ctr3);

				document.add(parcelasTabela);
				do {

					String vencimento = "";
					Double valor = 0.00;

					vencimento = dateHelper.toDisplayDate(c1.getString(c1
							.getColumnIndex("vencimento")));

					valor = Double.parseDouble(c1.getString(c1
							.getColumnIndex("valor")));

					PdfPTable Parcelas = new PdfPTable(3);
					Parcelas.setTotalWidth(250);
					Parcelas.setLockedWidth(true);
					Parcelas.setSpacingBefore(5);
					Parcelas.setHorizontalAlignment(Element.ALIGN_CENTER);

					cell1 = new PdfPCell(new Phrase(Integer.toString(contador), total));
					cell2 = new PdfPCell(new Phrase(vencimento, total));
					cell3 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(valor), total));

					cell1.setBorder(Element.ALIGN_LEFT);
					cell2.setBorder(Element.ALIGN_LEFT);
					cell3.setBorder(Element.ALIGN_LEFT);

					Parcelas.addCell(cell1);
					Parcelas.addCell(cell2);
					Parcelas.addCell(cell3);

					document.add(Parcelas);

					contador = contador + 1;

				} while (c1.moveToNext());

			}
			c1.close();

			LineSeparator line4 = new LineSeparator();
			line4.setLineColor(new BaseColor(0, 0, 0, 68));
			document.add(line4);

			// The notes come from entrada.obs and keep their empty default when the purchase query
			// found no row.
			Paragraph valorDescontoParcelamento;
			valorDescontoParcelamento = new Paragraph();
			valorDescontoParcelamento.setAlignment(Element.ALIGN_LEFT);
			valorDescontoParcelamento.setIndentationLeft(25);
			valorDescontoParcelamento.add(new Phrase("Observações: " + observacao, total));
			document.add(valorDescontoParcelamento);

			document.close();

		} catch (Exception e) {
			Toast.makeText(EntradaCons.this, "Erro criar PDF. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Picks the list report only for the exact name "REL_ENTRADAS". Any other name, such as
	 * "REL_ENTRADAS_42" from the row menu, builds the single-purchase report. The options dialog
	 * follows once the build method returns. false is returned only if an IOException or
	 * DocumentException reaches this method.
	 */
	public final Boolean generateReport(String reportType){

		try {
			if(reportType.equals("REL_ENTRADAS")){
				createEntradaPdf(reportType);
			}else{
				createCompraPdf(reportType);
			}

			showPdfOptions();

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(EntradaCons.this, "Erro arquivo pdf. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		} catch (DocumentException e) {
			e.printStackTrace();
			Toast.makeText(EntradaCons.this, "Erro pdf. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Turns a purchase into the pending label list. When the entry has at least one non-cancelled
	 * item, every product's etiqueta is cleared, each item's product gets its quantity, and the
	 * screen closes. An entry with no items changes nothing, and the screen stays open.
	 */
	private void saveEntriesToBarcodeLabels(String codEntrada){

		try {

			String sql = "select itens_entrada.* from itens_entrada,produtos "
					+ "where itens_entrada.cancelado is null and itens_entrada.cod_produto=produtos._id and itens_entrada.cod_entrada = " + codEntrada;
			Cursor c = MainActivity.database.rawQuery(sql, null);
			if (c.moveToFirst()) {

				// Clearing before the loop makes sure no product stays marked from an earlier
				// label run.
				MainActivity.database.execSQL("update produtos set etiqueta = null");

				do {
					String cod_produto = c.getString(c
							.getColumnIndex("cod_produto"));

					// Commas become dots, so "2,5" is stored as "2.5". When one product appears on
					// two lines, the later update overwrites the earlier quantity.
					String quantidade =  c.getString(c
							.getColumnIndex("qtde")).replace(",",".").toString();

					MainActivity.database.execSQL("update produtos set etiqueta = '" +
							quantidade + "' where _id = '" +
							cod_produto + "'");

				} while (c.moveToNext());

				Toast.makeText(EntradaCons.this, "Compra adicionada para gerar etiqueta!", Toast.LENGTH_SHORT).show();

				// finish returns to the screen that opened this one in label mode.
				finish();

			}
			c.close();
		} catch (Exception e) {
			Toast.makeText(EntradaCons.this, "Erro gerar etiqueta. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reverses the stock added by one purchase item. It finds the non-cancelled item by its _id;
	 * only when the product's tipo is "Produtos" does it subtract the quantity from estoque and
	 * record a movprodutos row with that quantity as saida. It returns false when no such item
	 * exists, when the tipo differs, or after an error toast, and true once both statements run.
	 */
	public final Boolean cancelarItem(String codItem){
		try {
			String codProduto = "";
			String quantidade = "";
			String sql = "select itens_entrada.*,produtos.tipo from itens_entrada,produtos where itens_entrada.cancelado is null " +
					"and itens_entrada.cod_produto=produtos._id and itens_entrada._id = " + codItem;

			Cursor c = MainActivity.database.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					if (c.getString(c
							.getColumnIndex("tipo")).equals("Produtos")) {

						codProduto = c.getString(c.getColumnIndex("cod_produto"));
						quantidade = c.getString(c.getColumnIndex("qtde"));
					}
				} while (c.moveToNext());
			}

			// An empty code means no item matched or its product is not of tipo "Produtos", so no
			// stock change is made.
			if(codProduto.equals("")){
				return false;
			}

			// Today's date as a yyyyMMdd string. The zero-based month gets 1 added, and month and
			// day are padded to two digits, so day 7 of month index 2 gives "03" and "07" after
			// the four-digit year.
			final Calendar c1 = new GregorianCalendar();
			int dia = c1.get(Calendar.DAY_OF_MONTH);
			int mes = c1.get(Calendar.MONTH);
			int ano = c1.get(Calendar.YEAR);
			String mesF = Integer.toString(mes + 1);
			mesF = dateHelper.zeroPad(mesF,2);
			String diaF = Integer.toString(dia);
			diaF = dateHelper.zeroPad(diaF,2);

			String dataEntrada = Integer.toString(ano);
			dataEntrada = dateHelper.zeroPad(dataEntrada,4) +
					mesF + diaF;

			// The movement text names the purchase from saleCodeView, so that field must hold the
			// id of the purchase this item belongs to.
			String movDescricao = "Cancelado estoque, Compra N. " + saleCodeView.getText().toString();

			MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - "+ quantidade +" where _id = '" + codProduto + "'");

			MainActivity.database
					.execSQL("insert into movprodutos(cod_produto,data,descricao,entrada,saida,codempresa)values("
							+ codProduto + ",'" + dataEntrada + "','" + movDescricao + "',0," + quantidade + ",'"
							+ "')");

		} catch (Exception e) {
			Toast.makeText(EntradaCons.this, "Erro estoque item compra. Motivo: "
					+ e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	/**
	 * Adapter over the entries list. Item ids are the positions, and getItem returns the
	 * EntradaItem that the row tap handler casts back.
	 */
	public class EntradaAdapter extends BaseAdapter {

		public ArrayList<EntradaItem> itens;
		public LayoutInflater inflater;


		// data is passed into the constructor
		public EntradaAdapter(Context context, ArrayList<EntradaItem> data) {
			this.itens = data;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return itens.size();
		}

		public Object getItem(int arg0) {
			return itens.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			EntradaItem mydata = itens.get(position);

			// A new row view is inflated on every call; the recycled view argument is not reused.
			view = inflater.inflate(R.layout.listview_entrada, null);

			TextView Venda = (TextView) view.findViewById(R.id.Venda);
			Venda.setText(mydata.title);

			TextView Cliente = (TextView) view.findViewById(R.id.Cliente);
			Cliente.setText(mydata.name);

			TextView ValorFinal = (TextView) view.findViewById(R.id.ValorFinal);
			ValorFinal.setText(mydata.amount);

			TextView Forma = (TextView) view.findViewById(R.id.Forma);
			Forma.setText(mydata.detail);

			ImageView imageView = view.findViewById(R.id.menu_item);

			// Every row shares menuClickListener, which finds the row's position from the icon's
			// parent. The icon is hidden for the blank trailing row, whose code is empty.
			imageView.setOnClickListener(menuClickListener);

			if(mydata.code.equals(""))imageView.setVisibility(View.GONE);


			return view;
		}

	}

	/**
	 * Finds which row's icon was tapped, stores that entry's id in saleCodeView for the menu
	 * actions, and opens the shared drop-down under the icon. getPositionForView needs a view
	 * inside the list, here the icon's parent, and the position it returns indexes entries, which
	 * holds the same items as the adapter.
	 */
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			View parent1 = (View) view.getParent();
			int position = listView.getPositionForView(parent1);

			EntradaItem itemselecionado = entries.get(position);

			saleCodeView.setText(itemselecionado.id);

			PowerMenu powerMenu = EntradaCons.this.powerMenu;

			powerMenu.showAsDropDown(view);
		}
	};

}
