/*
 * Lists sales, or orders when started with the pedidos extra set to SIM, from the shared SQLite
 * database in MainActivity. Rows can be filtered by date range, client, employee, payment form,
 * status and order origin. onCreate wires the widgets and fills the period, and onStart runs
 * searchSales, which rebuilds salesItems, the adapter and the two totals. Tapping a row's menu
 * icon writes that sale's id into saleCodeView, and every popup action reads it from there: the
 * receipt or carnê PDF, share, cancel and Bluetooth printing. PDFs are written under getFilesDir
 * and remembered in the static file, which showPdfOptions then sends or opens.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.listeners.BluetoothPrinterErrorRunnable;
import app.listeners.CancelVendaListener;
import app.listeners.VendasConOptionsListener;

import util.BluetoothPrinter;
import app.format.BrUtils;
import util.PrintConnectHandler;
import util.SaleListItem;

import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.o3.b_2;
import e.i.b.x0.z1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

public class VendasCons extends androidx.appcompat.app.AppCompatActivity {
	/**
	 * Each PDF builder assigns this before writing any content, and showPdfOptions shares or opens
	 * whatever it points to. Because it is static, it holds the most recent build made by any
	 * instance of the screen.
	 */
	public static File file;
	/**
	 * Static, so every onCreate replaces these with the widgets of the newest instance. Client and
	 * employee text becomes LIKE filters in searchSales and is also written into the report's
	 * filter line.
	 */
	public static AutoCompleteTextView clientFilter;
	public static AutoCompleteTextView employeeFilter;
	/**
	 * The date picker fragments write dd/MM/yyyy text here. searchSales, getPeriodLabel and the
	 * report read it back, the first two through brToIsoDate. onCreate removes the key listener so
	 * that no typed text can reach these fields.
	 */
	public static TextView startDateView;
	public static TextView endDateView;
	/**
	 * A single shared BrUtils that handles padding, date conversion, month boundaries and money
	 * parsing for every method here.
	 */
	public static BrUtils dateFormatter = new BrUtils();
	/**
	 * LogoLoaderTask builds the logo URL by appending the company e-mail, a slash and the logo
	 * file name to this base.
	 */
	public static String logoUrlBase = "http://pdvapp.example/vendas/upload/";
	
	public ScrollView searchPanel;
	public Spinner paymentSpinner;
	public TextView totalSalesView;
	public TextView totalCancelledView;
	public PowerMenu powerMenu;
	/**
	 * LogoLoaderTask fills this in the background. It stays null when the company has no logo or
	 * loading failed, and then createCarnePdf puts the client name in the header cell.
	 */
	public e.i.b.q logoImage;
	public CheckBox appOrderCheckBox;
	public CheckBox catalogOrderCheckBox;
	public ArrayAdapter<String> paymentAdapter;
	/**
	 * Holds the id of the sale whose row menu was tapped last. The popup actions, the three PDF
	 * builders and the stock description in updateItemStock all read the selected sale from this
	 * view's text.
	 */
	public TextView saleCodeView;
	public TextView saleItemCodeView;
	public ListView salesList;
	public SalesAdapter salesAdapter;
	/**
	 * Rebuilt by every searchSales call. Its last element is always a blank filler row with an
	 * empty id, which the adapter, the click handler and the list report all skip.
	 */
	public ArrayList<SaleListItem> salesItems;
	public RadioButton allRadio;
	public RadioButton confirmedRadio;
	public RadioButton cancelledRadio;
	public Integer selectedMonth;
	/**
	 * Chained assignment: selectedMonth is set to 0 first, and selectedYear then takes that same
	 * value. onCreate reassigns both from the mes and ano extras.
	 */
	public Integer selectedYear = selectedMonth = 0;
	/**
	 * Set once in onCreate and never reset afterwards. It switches the radio labels, the status
	 * values in the queries, the menu entries, the list titles and the document headings between
	 * sales and orders.
	 */
	public boolean isOrderMode = false;
	
	/**
	 * The order of steps matters here. isOrderMode must be known before the popup menu is built,
	 * and the date fields must be filled before onStart runs the first search.
	 */
	@Override public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.vendas_cons);
			
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// Opens VendasNovo for a new record with id 0 under request code 1. onActivityResult then
		// handles that screen's print and share results, and in order mode the pedidos flag is
		// passed on.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent it = new Intent(VendasCons.this, VendasNovo.class);
				it.putExtra("acao", "Novo");
				it.putExtra("id", "0");
				if(isOrderMode)
					it.putExtra("pedidos", "SIM");
				startActivityForResult(it, 1);
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Vendas");

		clientFilter = (AutoCompleteTextView) findViewById(R.id.txtCliente);
		employeeFilter = (AutoCompleteTextView) findViewById(R.id.txtFuncionario);
		startDateView = (TextView) findViewById(R.id.txtDataIni);		
		endDateView = (TextView) findViewById(R.id.txtDataFim);
		allRadio = (RadioButton) findViewById(R.id.opt_todas);
		confirmedRadio = (RadioButton) findViewById(R.id.opt_confirmadas);
		cancelledRadio = (RadioButton) findViewById(R.id.opt_canceladas);
		searchPanel = (ScrollView) findViewById(R.id.llPesquisa);
        LinearLayout statusPanel = (LinearLayout) findViewById(R.id.p_status);
        saleCodeView = (TextView) findViewById(R.id.cod_venda);
        saleItemCodeView = (TextView) findViewById(R.id.cod_item_venda);
        paymentSpinner = (Spinner) findViewById(R.id.txtForma);
		totalSalesView = (TextView) findViewById(R.id.txttotalvend);
		totalCancelledView = (TextView) findViewById(R.id.txttotalcanc);
		salesList = (ListView) findViewById(R.id.list);
        appOrderCheckBox = (CheckBox) findViewById(R.id.chk_app);
        catalogOrderCheckBox = (CheckBox) findViewById(R.id.chk_catalogo);
		
		// The search panel stays hidden until the pesq menu item. The origin checkboxes only
		// become visible in order mode, a few lines below.
		searchPanel.setVisibility(View.GONE);
		catalogOrderCheckBox.setVisibility(View.GONE);
		appOrderCheckBox.setVisibility(View.GONE);
		
		// Order mode switches on only when the extra equals SIM exactly. Any other value, or no
		// extra at all, keeps the sales view.
		if(getIntent().getStringExtra("pedidos") != null){
			if(getIntent().getStringExtra("pedidos").equals("SIM")){
				isOrderMode = true;

				allRadio.setText("Todos");
				confirmedRadio.setText("Confirmados");
				cancelledRadio.setText("Cancelados");
				
				// The spinner is hidden but still read by searchSales. Its placeholder stays
				// selected, so no payment condition is added in order mode, unless some payment
				// form carries exactly the placeholder's description.
				paymentSpinner.setVisibility(View.GONE);
				catalogOrderCheckBox.setVisibility(View.VISIBLE);
				appOrderCheckBox.setVisibility(View.VISIBLE);
				
				getSupportActionBar().setTitle("Pedidos");
			}
		}
		
		// Integer.valueOf throws NumberFormatException for a non-numeric extra. That exception is
		// not caught here, so onCreate does not complete.
		selectedMonth = 0;
		if(getIntent().getStringExtra("mes") != null)
			selectedMonth = Integer.valueOf(getIntent().getStringExtra("mes"));
		
		selectedYear = 0;
		if(getIntent().getStringExtra("ano") != null)
			selectedYear = Integer.valueOf(getIntent().getStringExtra("ano"));
		
		// Only a positive month and a positive year select that explicit month through "inicio".
		// For example, mes 3 with any year gives day 01 through the month's last day. Otherwise
		// the current month is used.
		if(selectedYear > 0 && selectedMonth > 0)
			setPeriodFilter("inicio");
		else
			setPeriodFilter("este_mes");
		
		// A click on a date field opens a new picker fragment under the tag datePicker. The picked
		// value replaces the field text but does not start a search.
		startDateView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		// A tap that only moves focus to the field does not fire onClick, so this listener opens
		// the picker in that case too.
		startDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
				}
		    }
		});
		
		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		endDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
				}
		    }
		});
		
		// With no key listener and a hidden cursor, the fields cannot be typed into, so their text
		// only changes through the pickers and setPeriodFilter.
		startDateView.setCursorVisible(false);
		startDateView.setKeyListener(null);
		
		endDateView.setCursorVisible(false);
		endDateView.setKeyListener(null);
				
		// Builds the spinner list: a placeholder first, then the descriptions of non-cancelled
		// payment forms in _id order. Any error is swallowed and leaves the spinner without an
		// adapter, so getSelectedItem later returns null and searchSales fails into its toast.
		try{
			ArrayList<String> formPagList = new ArrayList<String>();	
			formPagList.add("Selecione um pagamento");	
			String selectQuery = "select * from forma_pagamento where cancelado is null order by _id";
			Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
			if(cursor.moveToFirst()){
				do{
					formPagList.add(cursor.getString(cursor.getColumnIndex("descricao")));                   
				}while(cursor.moveToNext());
			}
			
			cursor.close(); 
		
			paymentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, formPagList);
			
			paymentSpinner.setAdapter(paymentAdapter);
			
			// The placeholder sits at index 0, so this selects the first entry.
			int spinnerPosition = paymentAdapter.getPosition("Selecione um pagamento");
            paymentSpinner.setSelection(spinnerPosition);
		}catch (Exception ex) {}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// powerMenuListener is a field initializer, so it already exists when the builder receives
		// it here. The menu is built once per instance, and items are only added, never removed,
		// afterwards.
		PowerMenu.Builder menuBuilder = new PowerMenu.Builder(this);
		menuBuilder.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT);
		menuBuilder.setMenuRadius(10f);
		menuBuilder.setMenuShadow(10f);
		menuBuilder.setTextSize(14);
		menuBuilder.setTextGravity(17);
		menuBuilder.setSelectedTextColor(Color.WHITE);
		menuBuilder.setMenuColor(Color.WHITE);
		menuBuilder.setSelectedMenuColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
		menuBuilder.setOnMenuItemClickListener(powerMenuListener);
		
		powerMenu = menuBuilder.build();
		
		// These titles are the keys that powerMenuListener compares against. Renaming an item here
		// needs the same change there, or the tap does nothing except dismiss the menu.
		powerMenu.addItem(new PowerMenuItem("Relatório"));
		powerMenu.addItem(new PowerMenuItem("Compartilhar"));
		// Order mode gets only the order cancel entry, while sales mode gets the sale cancel and
		// carnê entries.
		if (isOrderMode) {
			powerMenu.addItem(new PowerMenuItem("Cancelar Pedido"));
		}
		else {
			powerMenu.addItem(new PowerMenuItem("Cancelar Venda"));
			powerMenu.addItem(new PowerMenuItem("Imprimir Carnê"));
		}
		
        // The Bluetooth entry depends on a preference that is read once here. A change to the
        // preference only shows up once the activity is created again.
        boolean nonFiscalPrint = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("imprimir_nao_fiscal", false);
        if(nonFiscalPrint){
            powerMenu.addItem(new PowerMenuItem("Imprimir Bluetooth"));
        }
		
		// Lifts the StrictMode thread checks for the main thread, so the disk and database work
		// done on it raises no policy violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
	
		// logo do cabeçalho
		new LogoLoaderTask().execute(new Void[0]);
	}	
	
	/**
	 * Dispatches by comparing title text, and every branch uses the sale id currently in
	 * saleCodeView. The menu is dismissed after any item, including one that matches no branch.
	 */
	public OnMenuItemClickListener<PowerMenuItem> powerMenuListener = new OnMenuItemClickListener<PowerMenuItem>() {
		@Override
		public void onItemClick(int position, PowerMenuItem item) {
			PowerMenuItem menuItem = item;
            // The per-row report passes REL_VENDAS_ plus the id. That name matches neither
            // REL_VENDAS nor CARNE, so generatePdf writes that sale's receipt through
            // createSaleReceiptPdf. For example, sale 42 becomes REL_VENDAS_42.PDF.
            if (menuItem.getTitle().equals("Relatório")) {
                if (checkStoragePermission())
                    generatePdf("REL_VENDAS_" + saleCodeView.getText().toString());
            }
            else if (menuItem.getTitle().equals("Compartilhar")) {
                // The sharing screen receives only the sale id under codigo_venda.
                Intent shareIntent = new Intent(getApplicationContext(), VendasComprovante.class);
                shareIntent.putExtra("codigo_venda", saleCodeView.getText().toString());
                startActivity(shareIntent);
            }
            else if (menuItem.getTitle().equals("Cancelar Venda")) {
                // Starts as true, so that finding an already cancelled row suppresses the dialog.
                // It turns false when no such row exists, and also when the query throws, so a
                // failed check still offers cancellation.
                boolean alreadyCancelled = true;
                try{
                    // The id is concatenated straight into the SQL, so saleCodeView must hold a
                    // numeric id when this runs. This branch only looks for the CANCELADA status.
                    String selectQuery = "select _id from vendas where status = 'CANCELADA' and _id = " + saleCodeView.getText().toString();
                    Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
                    if(cursor.moveToFirst())
                        Toast.makeText(VendasCons.this, "Venda já cancelada!", Toast.LENGTH_SHORT).show();
                    else{
                        cursor.close();
                        alreadyCancelled = false;
                    }
                } catch(Exception ex){ alreadyCancelled = false; }

                if (!alreadyCancelled)
                    showCancelConfirmation(VendasCons.this);
            }
            else if (menuItem.getTitle().equals("Cancelar Pedido")) {
                boolean alreadyCancelled = true;
                try{
                    // Same check as for sales, but against the PEDIDO CANCELADO status used in
                    // order mode. Both branches show the same confirmation dialog.
                    String selectQuery = "select _id from vendas where status = 'PEDIDO CANCELADO' and _id = " + saleCodeView.getText().toString();
                    Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
                    if(cursor.moveToFirst())
                        Toast.makeText(VendasCons.this, "Pedido já cancelado!", Toast.LENGTH_SHORT).show();
                    else{
                        cursor.close();
                        alreadyCancelled = false;
                    }
                } catch(Exception ex){ alreadyCancelled = false; }

                if (!alreadyCancelled)
                    showCancelConfirmation(VendasCons.this);
            }
            else if (menuItem.getTitle().equals("Imprimir Bluetooth")) {
                // The result is ignored here, because printBluetooth reports its own problems
                // through toasts.
                printBluetooth(saleCodeView.getText().toString());
            }
            else if (menuItem.getTitle().equals("Imprimir Carnê")) {
                if (checkStoragePermission())
                    generatePdf("CARNE");
            }
			
			powerMenu.dismiss();
		}
	};

	/**
	 * v is the row's menu icon and its parent is the row view, which getPositionForView maps back
	 * to the list position. The id is stored before the menu is shown, so every menu action sees
	 * this row. The filler row's icon is hidden, so it never reaches this listener.
	 */
	public View.OnClickListener itemMenuClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			View parent = (View) v.getParent();
			int pos = salesList.getPositionForView(parent);
			String saleCode = salesItems.get(pos).code;
			
			saleCodeView.setText(saleCode);
			
			// exibe o menu ancorado no item
			AbstractPowerMenu menu = powerMenu;
			menu.showAsDropDown(v);
		}
	};
	
	/**
	 * Offers e-mail, preview or cancel for the current static file. The create methods catch their
	 * own exceptions, so this dialog also appears after a build that stopped early, with file
	 * pointing to whatever was written.
	 */
	public void showPdfOptions(){
		try{
			final String options[] = { getString(R.string.label_email),
										getString(R.string.label_preview),
											getString(R.string.label_cancel) };
			androidx.appcompat.app.AlertDialog.Builder dialogAlert = new androidx.appcompat.app.AlertDialog.Builder(this);
			
			dialogAlert.setTitle("PDF gerado, o que deseja fazer?");

			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int query){
					// Choices are matched by comparing with the same string resources used to
					// build the list, so the list order can change without breaking the dispatch.
					if (options[query].equals(getString(R.string.label_email))){
						Activity a = VendasCons.this;
						try{
							Intent i = new Intent(Intent.ACTION_SEND);
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							i.setType("application/pdf");
							// The authority passed here is the package name, so it has to match
							// the authority declared for the FileProvider. Otherwise getUriForFile
							// throws and the catch shows a toast.
							Uri uri = FileProvider.getUriForFile(a, a.getPackageName(), file);
							// setDataAndType replaces the earlier setType with the type the
							// content resolver reports for the URI. The read-URI flag lets the
							// receiving app open the private file.
							i.setDataAndType(uri, a.getContentResolver().getType(uri));
							i.putExtra(Intent.EXTRA_STREAM, uri);
							
							// When no app can handle the send, nothing happens and no message is
							// shown.
							if(i.resolveActivity(a.getPackageManager()) != null)
								a.startActivity(i);
						}catch (Exception ex) {
							Toast.makeText(a, "Erro compartilhar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					else if (options[query].equals(getString(R.string.label_preview))){
						Activity a = VendasCons.this;
						try{
							// There is no resolve check on this path, so a missing PDF viewer ends
							// up in the catch as an exception toast.
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						
							i.setDataAndType(FileProvider.getUriForFile(a, a.getPackageName(), file), "application/pdf");
							
							a.startActivity(i);
						}catch (Exception ex) {
							Toast.makeText(a, "Erro ao compartilhar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					else if (options[query].equals(getString(R.string.label_cancel))){
						dialog.dismiss();
					}
				}
			};
			
			dialogAlert.setItems(options, dialogListener);
			dialogAlert.show();
		}catch (Exception ex) {
			Toast.makeText(VendasCons.this, "Erro mensagem PDF. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A raw AsyncTask that only fills logoImage. If createCarnePdf runs before it finishes, or
	 * after it failed, the carnê header falls back to the client name.
	 */
	public class LogoLoaderTask extends AsyncTask {
	    @Override public Object doInBackground(Object[] params) {
		    try{
				String logo = getCompanyLogo(VendasCons.this);
				// getCompanyLogo returns an empty string both for no logo and for an error, and in
				// that case no URL is built.
				if (!logo.equals("")){
					String email = getCompanyEmail(VendasCons.this);
					
					String imgUrl = logoUrlBase + email + "/" + logo;
		        	// Any exception, from a malformed URL or from the load itself, is swallowed
		        	// and leaves logoImage unchanged.
		        	logoImage = e.i.b.q.J(new URL(imgUrl));
				}
	    	}catch(Exception ex) { }
	    	return "";
	    }
	    
	    @Override public void onPreExecute() {
	    	super.onPreExecute();
	    }
	    
	    @Override public void onPostExecute(Object str) {
	        super.onPostExecute((String) str);
	    }
	}
	
	/**
	 * Returns true from Android 10 on, where the app-private PDF folder needs no permission, or when
	 * WRITE_EXTERNAL_STORAGE is already granted. Otherwise it either shows
	 * a hint toast or makes the call with code 128, the code handled in
	 * onRequestPermissionsResult. In both cases it returns false, so the caller skips the action
	 * this time.
	 */
	public Boolean checkStoragePermission(){
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && permissionCheck != PackageManager.PERMISSION_GRANTED){
			if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
			else
				androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 128);	

			return false;	
		}
		
		return true;
	}
	
	/**
	 * The single View parameter is the signature an android:onClick attribute needs. Results from
	 * the client search are not collected here, because it is started without a request code.
	 */
	public void BuscarClientes(View v) { Intent it = new Intent(this, ClientesCons.class);
		it.putExtra("tipo", "Clientes");
		it.putExtra("acao", "BuscarCons");
		startActivity(it);
	}
	
	/**
	 * Like BuscarClientes, this opens the user list with its own acao value and expects no result
	 * back.
	 */
	public void BuscarVendedor(View v) { Intent it = new Intent(this, UsuariosCons.class);
		it.putExtra("acao", "BuscarVendaCons");
		startActivity(it);
	}
	
	/**
	 * Declared static because a DialogFragment has to be recreatable by the fragment manager
	 * without an outer instance. That is also why it writes to the static startDateView.
	 */
	public static class StartDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override public Dialog onCreateDialog(Bundle savedInstanceState){
			// The picker opens on today's date, not on the date already shown in the field.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		/**
		 * month arrives zero-based, hence the +1. Day and month are padded to two characters, so
		 * day 5 with month index 2 becomes 05/03/ followed by the year.
		 */
		@Override public void onDateSet(DatePicker view, int year, int month, int day){
			startDateView.setText(dateFormatter.padLeft(Integer.toString(day), 2) + "/" +
									dateFormatter.padLeft(Integer.toString(month + 1), 2) + "/" + year);
		}
	}
	
	/**
	 * Mirrors StartDatePickerFragment, but writes the chosen date into endDateView.
	 */
	public static class EndDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override public Dialog onCreateDialog(Bundle savedInstanceState){
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override public void onDateSet(DatePicker view, int year, int month, int day){
			endDateView.setText(dateFormatter.padLeft(Integer.toString(day), 2) + "/" +
									dateFormatter.padLeft(Integer.toString(month + 1), 2) + "/" + year);
		}
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode){
			case 128:{
				for(int i = 0; i < permissions.length; i++){
					if(permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)){
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){}
					}
					else if(permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){}
					}
					else if(permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)){
						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){}
					}
				}
			}
		}
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Inflates the shared query menu and forces eight entries visible. onOptionsItemSelected
	 * dispatches on the same ids.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu){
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
	 * Each period shortcut first rewrites both date fields and then searches, so the subtitle from
	 * getPeriodLabel matches the choice. super is called for every item, including those handled
	 * here.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		if (android.R.id.home == id){
			finish();
		}
		else if (R.id.pesq == id){
			// Only reveals the filter panel. The search runs when Pesquisar hides it again.
			searchPanel.setVisibility(View.VISIBLE);
		}
		else if (id == R.id.nav_pdf){
			if(checkStoragePermission()){
				// The list report always uses the fixed name REL_VENDAS, so each export overwrites
				// the previous file.
				generatePdf("REL_VENDAS");	
			}
		}
		else if (id == R.id.nav_hoje){
			setPeriodFilter("hoje");
			searchSales();
		}
		else if (id == R.id.nav_ontem){
			setPeriodFilter("ontem");
			searchSales();
		}
		else if (id == R.id.nav_7_dias){
			setPeriodFilter("ult_7_dias");
			searchSales();
		}
		else if (id == R.id.nav_30_dias){
			setPeriodFilter("ult_30_dias");
			searchSales();
		}
		else if (id == R.id.nav_este_mes){
			setPeriodFilter("este_mes");
			searchSales();
		}
		else if (id == R.id.nav_ult_mes){
			setPeriodFilter("ult_mes");
			searchSales();
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		searchSales();
	}
	
	@Override
	public void onStop(){ 
		super.onStop();
	}
	
	/**
	 * Rebuilds salesItems, the totals and the list adapter from the current widgets. Any exception
	 * shows a toast and leaves the previous adapter in place. It returns true in every case.
	 */
	public final Boolean searchSales(){
		try{
			// The subtitle is empty when the range matches none of the shortcut periods.
			String periodTitle = getPeriodLabel();
			getSupportActionBar().setSubtitle(periodTitle);
			
			salesItems = new ArrayList<SaleListItem>();
			// Only the client and employee filters use bound ? parameters. The dates, the payment
			// id and the status and origin literals are concatenated into whereStr.
			ArrayList<String> whereArgs = new ArrayList<String>();

			// filtro por data
			String whereStr = " where V.data >= '" + dateFormatter.brToIsoDate(startDateView.getText().toString()) + "' " +
									"and V.data <= '" + dateFormatter.brToIsoDate(endDateView.getText().toString()) + "' ";
		
			// filtro por cliente
			if(!clientFilter.getText().toString().equals("")){
				// The value is wrapped in % on both sides, so any name containing the typed text
				// matches, and SQLite's LIKE ignores ASCII case.
				whereStr = whereStr + " and C.Nome like ? ";
				whereArgs.add("%" + clientFilter.getText().toString() + "%");
			}
		
			// filtro por usuario
			if(!employeeFilter.getText().toString().equals("")){
				whereStr = whereStr + " and U.nome like ? ";
				whereArgs.add("%" + employeeFilter.getText().toString() + "%");
			}
		
			// filtro por pagamento
			String paymentFormId = getPaymentFormId(paymentSpinner.getSelectedItem().toString());
			if(!paymentFormId.equals(""))
					whereStr = whereStr + " and V.cod_forma = " + paymentFormId + " ";	
			
			// filtro por status
			if(isOrderMode){
				if(confirmedRadio.isChecked())
					whereStr = whereStr + " and V.status = 'PEDIDO' ";
				else if(cancelledRadio.isChecked())
						whereStr = whereStr + " and V.status = 'PEDIDO CANCELADO' ";
						else
							whereStr = whereStr + " and (V.status = 'PEDIDO' or V.status = 'PEDIDO CANCELADO') ";
							
				// Exactly one checked box filters by that origin. With both or neither checked no
				// origin condition is added, and both boxes are re-checked, so clearing both is
				// shown as both.
				if(appOrderCheckBox.isChecked() && !catalogOrderCheckBox.isChecked())
					whereStr = whereStr + " and V.origem = 'PEDIDO APLICATIVO' ";
				else
					if(!appOrderCheckBox.isChecked() && catalogOrderCheckBox.isChecked())
						whereStr = whereStr + " and V.origem = 'PEDIDO CATÁLOGO' ";
					else {
                        appOrderCheckBox.setChecked(true);
                        catalogOrderCheckBox.setChecked(true);
                    }
            }
			else
				if(confirmedRadio.isChecked())
					whereStr = whereStr + " and V.status = 'CONFIRMADA' ";
				else
					if(cancelledRadio.isChecked())
						whereStr = whereStr + " and V.status = 'CANCELADA' ";
					else
						whereStr = whereStr + " and (V.status = 'CONFIRMADA' or V.status = 'CANCELADA') ";

			// The inner joins drop sales whose client or user row is missing. Rows come newest
			// date first, and within a date by descending id.
			String selectQuery = "select V.*,C.Nome as nomecli from vendas V " +
										"inner join clientes C on V.cod_cliente=C._id " +
											"inner join usuarios U on V.cod_usuario=U._id " + whereStr +
												" order by V.data desc, V._id desc";										
			// The bound arguments are added in the same order as their placeholders, client before
			// employee, which rawQuery requires.
			Cursor cursor = MainActivity.database.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
			
			// Cancelled rows add to totalCancelledSales, everything else to totalSales. For
			// example, confirmed 100 and 50 plus cancelled 30 give 150 and 30.
			double totalSales = 0, totalCancelledSales = 0;
			if(cursor.moveToFirst()){
				do{  
					SaleListItem item = new SaleListItem();
	       		 
					String saleDate = cursor.getString(cursor.getColumnIndex("data"));
					saleDate = dateFormatter.isoToBrDate(saleDate);
					item.date = saleDate;
				
					// Both money columns are read as text and parsed. A null value makes
					// parseDouble throw, the outer catch shows a toast, and the list is not
					// replaced.
					double finalValue = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor_final")));
					double discountValue = Double.parseDouble(cursor.getString(cursor.getColumnIndex("desconto_forma")));
				
					// id and code both hold _id. The click handler and the report test id for the
					// filler row, while the row menu copies code into saleCodeView.
					item.id = cursor.getString(cursor.getColumnIndex("_id"));				
	        		item.code = cursor.getString(cursor.getColumnIndex("_id"));
		        	item.status = cursor.getString(cursor.getColumnIndex("status"));
	        	
					// The id is padded to five characters by padLeft and followed by the sale date
					// in dd/MM/yyyy.
					if(isOrderMode)
			      	   item.title = "Pedido: " + dateFormatter.padLeft(cursor.getString(cursor.getColumnIndex("_id")), 5) + "   " + saleDate;
					else
						item.title = "Venda: " + dateFormatter.padLeft(cursor.getString(cursor.getColumnIndex("_id")), 5) + "   " + saleDate;

					item.clientName = cursor.getString(cursor.getColumnIndex("nomecli"));
					item.value = BrUtils.currencyFormat.format(finalValue);
					item.discount = BrUtils.currencyFormat.format(discountValue);
					item.label = "";
				
		  		    // The label shows VENDA CANCELADA or PEDIDO CANCELADO for cancelled rows, the
		  		    // origin for orders (left blank when it is null), and otherwise the payment
		  		    // form name. The adapter uses the two cancelled labels to colour the text red.
		  		    if(cursor.getString(cursor.getColumnIndex("status")).equals("CANCELADA")){
						item.label = "VENDA CANCELADA";
						totalCancelledSales = totalCancelledSales + finalValue;
					}
					else{
						if(cursor.getString(cursor.getColumnIndex("status")).equals("PEDIDO CANCELADO")){
							item.label = "PEDIDO CANCELADO";
							totalCancelledSales = totalCancelledSales + finalValue;
						}
						else{
							if(cursor.getString(cursor.getColumnIndex("status")).equals("PEDIDO")){
								if(cursor.getString(cursor.getColumnIndex("origem")) != null){
									item.label = cursor.getString(cursor.getColumnIndex("origem"));
								} 
							}
							else
								item.label = cursor.getString(cursor.getColumnIndex("nome_forma"));

						  	// Reached for every status other than the two cancelled ones, so both
						  	// open orders and confirmed sales add to the main total.
						  	totalSales = totalSales + finalValue;
						}
					}		
					  
					salesItems.add(item);
				}while(cursor.moveToNext());
			}
		      
			// adicionando linha em branco para scrollview
			SaleListItem item = new SaleListItem();
				// The filler row only has id, status, clientName and label set. Its empty id hides
				// the row menu, makes the click handler do nothing and is skipped by the list
				// report.
				item.id = "";
				item.status = "";
				item.clientName = "";
				item.label = "";
			salesItems.add(item);
		
			totalSalesView.setText(BrUtils.currencyFormat.format(totalSales));
			totalCancelledView.setText(BrUtils.currencyFormat.format(totalCancelledSales));
		
			// A new adapter is set on every search instead of updating the old one.
			salesAdapter = new SalesAdapter(this, salesItems);
			salesList.setAdapter(salesAdapter);
			// Before allowing an edit, it checks paid installments, then cancelled status, then
			// the filler row, in that order.
			salesList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override public void onItemClick(AdapterView<?> pai, View v, int posicao, long id){
					SaleListItem o = (SaleListItem) pai.getAdapter().getItem(posicao);
					
					// This flag only turns true for sales not paid in the Dinheiro form. A cash
					// sale skips the receivables check entirely.
					boolean moneyExists = false;
					try{
						// vendas em dinheiro não possuem parcelas
						String selectQuery = "select F.tipo from vendas V " +
												"inner join forma_pagamento F on V.cod_forma=F._id and F.tipo = 'Dinheiro' and V._id = " + o.code;

						Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
						if(cursor.moveToFirst())
							cursor.close();
						else{
							cursor.close();
						
							// verificando se parcelas foram dadas baixa
							String selectInstallmentsQuery = "select cod_venda,valor_pago,duplicata from receber " +
																"where valor_pago > 0 and cancelado is null and duplicata <> 'Entrada' and cod_venda = " + o.code;
							
							// Any receivable with a positive valor_pago, not cancelled and not
							// marked Entrada, blocks editing. A paid down payment alone therefore
							// still allows changes.
							Cursor receberCursor = MainActivity.database.rawQuery(selectInstallmentsQuery, null);
							if(receberCursor.moveToFirst())
								moneyExists = true;
							
							receberCursor.close();
						}
					}
					catch(Exception ex){ Toast.makeText(VendasCons.this, "Erro parcelas quitadas. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show(); }

					if(moneyExists)
						Toast.makeText(VendasCons.this, "Venda com parcelas quitadas, não é possível alterar.", Toast.LENGTH_SHORT).show();
					else{
						if(o.status.equals("CANCELADA") || o.status.equals("PEDIDO CANCELADO"))
							Toast.makeText(VendasCons.this, "Registro cancelado, não é possível alterar.", Toast.LENGTH_SHORT).show();
						else{
							// An empty id marks the filler row, so tapping it does nothing.
							if(o.id.length() >= 1){
								// Orders open a choice dialog whose handling lives in
								// VendasConOptionsListener. Sales go straight to the VendasNovo
								// edit screen under request code 1, so its print and share results
								// come back to onActivityResult.
								if(isOrderMode){
									try{
										String[] aOptions = {"Alterar pedido","Importar para venda","Fechar"};
										androidx.appcompat.app.AlertDialog.Builder caixa = new androidx.appcompat.app.AlertDialog.Builder(VendasCons.this);
										VendasConOptionsListener oDialogListener = new VendasConOptionsListener(VendasCons.this, aOptions, o.id);
										caixa.setItems(aOptions, oDialogListener);
										caixa.show();
									}catch(Exception ex) {}
								}
								else{
									Intent it = new Intent(getApplicationContext(), VendasNovo.class);
									it.putExtra("acao", "Alterar");
									it.putExtra("cod_venda", o.id);
									startActivityForResult(it, 1);
								}
							}
						}
					}
				}
			});
			
			// A cache colour hint of 0 disables the ListView's cached background colour while
			// scrolling.
			salesList.setCacheColorHint(0);
		} catch(Exception ex){ Toast.makeText(VendasCons.this, "Erro pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show(); }
		
		return true;
	}

	/**
	 * Every branch builds compact date strings and writes them through isoToBrDate, so both fields
	 * always get dd/MM/yyyy. An unknown period string leaves the fields unchanged.
	 */
	public final void setPeriodFilter(String period) {
		if(period.equals("inicio")){
			String startDate = selectedYear.toString() + dateFormatter.padLeft(selectedMonth.toString(), 2) + "01";
			// lastDayOfMonth receives only the month, not the year, and its result is appended as
			// the day.
			String endDate = selectedYear.toString() + dateFormatter.padLeft(selectedMonth.toString(), 2) + dateFormatter.lastDayOfMonth(selectedMonth);	
				
			startDateView.setText(dateFormatter.isoToBrDate(startDate));
			endDateView.setText(dateFormatter.isoToBrDate(endDate));		
		}
		else{
			if(period.equals("hoje")){	
				// Today sets start and end to the same date. Yesterday and the two rolling periods
				// follow the same pattern, each ending on today except yesterday.
				startDateView.setText(dateFormatter.isoToBrDate(dateFormatter.currentDateCompact()));
				endDateView.setText(dateFormatter.isoToBrDate(dateFormatter.currentDateCompact()));		
			}
			else{
				if(period.equals("ontem")){			
					startDateView.setText(dateFormatter.isoToBrDate(dateFormatter.yesterdayCompact()));
					endDateView.setText(dateFormatter.isoToBrDate(dateFormatter.yesterdayCompact()));		
				}
				else{
					if(period.equals("ult_7_dias")){
						startDateView.setText(dateFormatter.isoToBrDate(dateFormatter.sevenDaysAgo()));
						endDateView.setText(dateFormatter.isoToBrDate(dateFormatter.currentDateCompact())); 			
					}
					else{
						if(period.equals("ult_30_dias")){
							startDateView.setText(dateFormatter.isoToBrDate(dateFormatter.thirtyDaysAgo()));
							endDateView.setText(dateFormatter.isoToBrDate(dateFormatter.currentDateCompact())); 			
						}
						else{
							if(period.equals("este_mes")){					
								// The current month runs from day 01 to lastDayOfMonth of
								// currentMonthNumber. getPeriodLabel builds the very same strings,
								// which is how it recognises this period.
								String startDate = dateFormatter.currentYearMonth() + "01";
								String endDate = dateFormatter.currentYearMonth() + dateFormatter.lastDayOfMonth(dateFormatter.currentMonthNumber());
							
								startDateView.setText(dateFormatter.isoToBrDate(startDate));
								endDateView.setText(dateFormatter.isoToBrDate(endDate));	
							}
							else{
								if(period.equals("ult_mes")){
									String startDate = dateFormatter.previousMonth() + "01";
									// The previous month pairs previousMonth with
									// lastDayOfMonth(currentMonthIndex()). getPeriodLabel uses the
									// same pairing, so both stay consistent only if they are
									// changed together.
									String endDate = dateFormatter.previousMonth() + dateFormatter.lastDayOfMonth(dateFormatter.currentMonthIndex());
									
									startDateView.setText(dateFormatter.isoToBrDate(startDate));
									endDateView.setText(dateFormatter.isoToBrDate(endDate));	
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up a payment form by exact description and returns the first matching _id. It returns
	 * an empty string when nothing matches or the query throws.
	 */
	public final String getPaymentFormId(String descricao) {
		try {
			String selectQuery = "select _id from forma_pagamento where descricao = ?";
			Cursor cursor = MainActivity.database.rawQuery(selectQuery, new String[]{ descricao });
		
			if(cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndex("_id"));
			else
				cursor.close();
		} catch(Exception ex){}	
		
		return "";
	}

	/**
	 * Recomputes every shortcut range with the same expressions as setPeriodFilter and returns the
	 * first one equal to both fields. A hand-picked range that matches none gets an empty label.
	 */
	public final String getPeriodLabel() {
		// obtendo datas
		String startDate = dateFormatter.brToIsoDate(startDateView.getText().toString());
		String endDate = dateFormatter.brToIsoDate(endDateView.getText().toString());

		String todayDate = dateFormatter.currentDateCompact();
		String yesterdayDate = dateFormatter.yesterdayCompact();
		String sevenDaysAgo = dateFormatter.sevenDaysAgo();
		String thirtyDaysAgo = dateFormatter.thirtyDaysAgo();
		String thisMonthStart = dateFormatter.currentYearMonth() + "01";
		String thisMonthEnd = dateFormatter.currentYearMonth() + dateFormatter.lastDayOfMonth(dateFormatter.currentMonthNumber());
		String lastMonthStart = dateFormatter.previousMonth() + "01";
		String lastMonthEnd = dateFormatter.previousMonth() + dateFormatter.lastDayOfMonth(dateFormatter.currentMonthIndex());
		
		// Checked in this order, so a range of today to today is labelled hoje even when other
		// periods could also cover it.
		if(startDate.equals(todayDate) && endDate.equals(todayDate))
			return "(hoje)";
		else{
			if(startDate.equals(yesterdayDate) && endDate.equals(yesterdayDate))
				return "(ontem)";
			else{
				if(startDate.equals(sevenDaysAgo) && endDate.equals(todayDate))
					return "(últimos 7 dias)";
				else{
					if(startDate.equals(thirtyDaysAgo) && endDate.equals(todayDate))
						return "(últimos 30 dias)";
					else{
						if(startDate.equals(thisMonthStart) && endDate.equals(thisMonthEnd))
							return "(este mês)";
						else{
							if(startDate.equals(lastMonthStart) && endDate.equals(lastMonthEnd))
								return "(último mês)";
						}
					}
				}
			}
		}	
		
		return "";
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent i){
    	super.onActivityResult(requestCode, resultCode, i);
    	
		// Request code 1 comes from VendasNovo. Result code 1 asks to print the id in the imprimir
		// extra, and 2 asks to share the id in the compartilhar extra. Both extras must be
		// present, since equals is called on them directly, and an empty value does nothing.
		if (requestCode == 1){
			if (resultCode == 1) {
                String saleId = i.getStringExtra("imprimir");
                if(saleId.equals(""))
                    return;

                printBluetooth(saleId);
            }
            else
                if (resultCode == 2) {
                    String saleId = i.getStringExtra("compartilhar");
                    if(saleId.equals(""))
                        return;

                    Intent it = new Intent(getApplicationContext(), VendasComprovante.class);
                    it.putExtra("codigo_venda", saleId);
                    startActivity(it);
                }
            }
    }
	
    /**
     * Returns false when Bluetooth is off, the configured printer is not among the bonded devices,
     * or an exception occurs. True only means the connect task started, because the receipt itself
     * is written in onConnected once the connection is up.
     */
    public final boolean printBluetooth(final String saleCode) {
        try {
			// The printer is matched by the exact device name stored in the impressora preference.
			// An empty name never matches, which leads to the not-configured message.
			String printerName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("impressora", "");
			
            // getDefaultAdapter returns null on a device without Bluetooth. The
            // NullPointerException that follows lands in the outer catch and its toast.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
				runOnUiThread(new Runnable(){
					@Override public void run(){
						Toast.makeText(getApplicationContext(), "Ative o bluetooth do seu aparelho!", Toast.LENGTH_SHORT).show();
					}
				});
				
                return false;
			}

            // Among bonded devices the last one whose name equals the preference wins, and an
            // empty set leaves printerDevice null.
            Set<BluetoothDevice> listaDevices = mBluetoothAdapter.getBondedDevices();
            ArrayList listDeviceName = new ArrayList();
            BluetoothDevice printerDevice = null;
            if(listaDevices.size() > 0){
                for(BluetoothDevice bt : listaDevices){
                    if(printerName.equals(bt.getName()))
                        printerDevice = bt;
                    listDeviceName.add(bt.getName());
                }
			}
			
            // The message depends on whether a printer name is configured at all.
            if(printerDevice == null){
                if(printerName.equals(""))
                    Toast.makeText(getApplicationContext(), "Impressora não configurada!", Toast.LENGTH_SHORT).show();
				else
                    Toast.makeText(getApplicationContext(), "Impressora " + printerName + " não encontrada!", Toast.LENGTH_SHORT).show();

                return false;
            }

			final BluetoothPrinter printer = new BluetoothPrinter(printerDevice);
            BluetoothPrinter.ConnectionListener listener = new BluetoothPrinter.ConnectionListener(){
				public void onConnected(){
					// Orientation is locked once the connection is up, so a rotation cannot
					// recreate the activity while the listener is still using it.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					// Paper size 1 selects the large separator lines and a wider column header.
					// Any other value, including an empty one, selects the small variants.
					String paper = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lista_tamanho_papel", "");
			
					// consultar dados da empresa
					String nomeempresa = "Empresa Modelo";
					String cnpjempresa = "00000000000000";
					String telefone = "00-00000-0000";
			
			        Cursor cursor = MainActivity.database.rawQuery("select nome,cnpj,fone from empresa", null);
					if(cursor.moveToFirst()){
						nomeempresa = cursor.getString(cursor.getColumnIndex("nome"));
						cnpjempresa = cursor.getString(cursor.getColumnIndex("cnpj"));
						telefone = cursor.getString(cursor.getColumnIndex("fone"));
					}
				
					cursor.close();
					
					// criando impressão não fiscal
					printer.setPrintMode(100);

                    if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();

					// configurando descrição impressão 
					String tipodoc;
					// The document heading follows isOrderMode, just like in createSaleReceiptPdf.
					if (isOrderMode)
						tipodoc = "PEDIDO";
					else
						tipodoc = "DOCUMENTO AUXILIAR DE VENDAS";
                   
					// cabeçalho
					printer.printText(tipodoc);
					printer.newLine();

					if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();

					printer.setBold(true);
					printer.printText(nomeempresa);
					printer.newLine();
		
					printer.setPrintMode(102);
					printer.setBold(true);
					printer.printText("CNPJ/CPF: " + cnpjempresa);
					printer.newLine();
			
					printer.printText("Telefone: " + telefone);
					printer.newLine();

					if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();

					// dados do cliente
					String nomecliente = "", enderecocliente = "";
					String formPag = "", nomeUsuario = "", obs = "", complemento = "";
					String valor_forma = "0.00", desconto_forma = "0.00";
					Double desconto = 0.0;

					// Loads the sale's payment, discount, observation, user name and every client
					// column in one implicit join by sale id. No matching row leaves the empty
					// defaults.
					String selectQueryUser = "select vendas.obs,vendas.desconto_forma,vendas.valor_forma,vendas.nome_forma,usuarios.nome as nome_usu,clientes.* from vendas,clientes,usuarios " +
														"where vendas.cod_usuario=usuarios._id and vendas.cod_cliente=clientes._id and vendas._id = " + saleCode;
			
					Cursor cursorUsuario = MainActivity.database.rawQuery(selectQueryUser, null);
					if(cursorUsuario.moveToFirst()){
						obs = cursorUsuario.getString(cursorUsuario.getColumnIndex("obs"));
						nomecliente = cursorUsuario.getString(cursorUsuario.getColumnIndex("Nome"));
						formPag = cursorUsuario.getString(cursorUsuario.getColumnIndex("nome_forma"));
						nomeUsuario = cursorUsuario.getString(cursorUsuario.getColumnIndex("nome_usu"));
						// String.format without a Locale uses the device's default locale, so the
						// decimal separator follows it. For example, 12.5 prints as 12,50 under a
						// Brazilian locale.
						valor_forma = String.format("%.2f", Double.parseDouble(cursorUsuario.getString(cursorUsuario.getColumnIndex("valor_forma"))));
						desconto = Double.parseDouble(cursorUsuario.getString(cursorUsuario.getColumnIndex("desconto_forma")));
						desconto_forma = String.format("%.2f", desconto);
				
						// The client address is only assembled when Endereco is non-empty.
						// Otherwise the End. line prints with nothing after it.
						if(!cursorUsuario.getString(cursorUsuario.getColumnIndex("Endereco")).equals("")){
							enderecocliente = cursorUsuario.getString(cursorUsuario.getColumnIndex("Endereco")) + ", " +
												cursorUsuario.getString(cursorUsuario.getColumnIndex("Nr")) + ", " + 
													cursorUsuario.getString(cursorUsuario.getColumnIndex("Bairro")) + ", " +
														"CEP: " + cursorUsuario.getString(cursorUsuario.getColumnIndex("CEP")) + ", " +
															cursorUsuario.getString(cursorUsuario.getColumnIndex("Cidade")) + "-" + 
																cursorUsuario.getString(cursorUsuario.getColumnIndex("Estado"));
                        }
						
						complemento = cursorUsuario.getString(cursorUsuario.getColumnIndex("Complemento"));
					}
			
					cursorUsuario.close();
		
					// The printed date is the moment of printing, not the stored sale date.
					Date d = new Date();
					SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
					String dateStr = curFormater.format(d);
			
					printer.setBold(false);
                    printer.printText("Data: " + dateStr);
					printer.newLine();
                    
			        printer.printText("Func.: " + nomeUsuario);
					printer.newLine();
                    
			        printer.printText("Cliente: " + nomecliente);
					printer.newLine();
                    
			        printer.printText("End.: " + enderecocliente);
					printer.newLine();
                    
					if(!complemento.equals("")){
						printer.printText("Ref.: " + complemento);
						printer.newLine();
					}

					if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();

					// montando lista de itens
					if(paper.equals("1")){
						printer.printText("Codigo         Descricao");
						printer.newLine();
						printer.printText("Qtde      Und  Valor    Valor Total");
						printer.newLine();
					}
					else{
						printer.printText("Codigo         Descricao");
						printer.newLine();
						printer.printText("Qtde      Und  Valor    V. Total");
						printer.newLine();
					}
				
					if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();
					
					// selecionando itens da venda
					double valorFinal = 0;
					// itens counts the printed lines and valorFinal sums the item subtotals. That
					// sum is printed as Subtotal, while VALOR TOTAL comes from the sale's
					// valor_forma.
					int itens = 0;
					String selectQueryItem = "select itens_venda.*,produtos.* from itens_venda,produtos " +
												"where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda.cod_venda = " + saleCode;
					
					Cursor cursorItem = MainActivity.database.rawQuery(selectQueryItem, null);
					if(cursorItem.moveToFirst()){
						do{
							// Quantity gets three decimals and price two, both formatted in the
							// default locale.
							String qtd = String.format("%.3f", Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("qtde"))));
							String valor = String.format("%.2f", Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("valor"))));
							double subtotal = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("subtotal")));
							String subtotalStr = String.format("%.2f", subtotal);
					
							valorFinal = valorFinal + subtotal;
					
							String codbarra = cursorItem.getString(cursorItem.getColumnIndex("cod_barras"));
							// Items without a barcode show their product code instead.
							if(codbarra.equals(""))
								codbarra = cursorItem.getString(cursorItem.getColumnIndex("cod_produto"));
					
							String paraUnidade = cursorItem.getString(cursorItem.getColumnIndex("unidade"));
							// A blank unit prints as UND. A unit longer than six characters is cut
							// to six here and then to five by the padding step below.
							if(paraUnidade.trim().length() == 0)
								paraUnidade = "UND";
						
							if(paraUnidade.length() > 6)
								paraUnidade = paraUnidade.substring(0,6);
							
							String paraProduto = cursorItem.getString(cursorItem.getColumnIndex("nome"));
							if(paraProduto.length() > 120)
								paraProduto = paraProduto.substring(0,120);
							
							// Each field gets dateFormatter.spaces appended and is then cut to a
							// fixed width: code 15, quantity 10, unit 5, price 9, subtotal 12. For
							// example, unit KG is padded to KG plus three spaces, so the columns
							// line up under the header.
							codbarra = (codbarra + dateFormatter.spaces(15)).substring(0,15);
							qtd = (qtd + dateFormatter.spaces(10)).substring(0,10);
							paraUnidade = (paraUnidade + dateFormatter.spaces(5)).substring(0,5);
							valor = (valor + dateFormatter.spaces(9)).substring(0,9);
							subtotalStr = (subtotalStr + dateFormatter.spaces(12)).substring(0,12);
						
							// The first line holds the 15-character code followed by up to 120
							// characters of product name. The second line holds the numeric
							// columns.
							printer.printText(codbarra + paraProduto);
							printer.newLine();

							printer.printText(qtd + paraUnidade + valor + subtotalStr);
							printer.newLine();
							
							// total de itens
							itens += 1;
					}while(cursorItem.moveToNext());
				}
				
				cursorItem.close();

				String valorFinalStr = String.format("%.2f", valorFinal);
			
				if(paper.equals("1"))
					printer.printLineLarge();
				else
					printer.printLineSmall();
					
				// The observation block and its separator are printed only when obs is non-empty.
				if(!obs.equals("")){
					printer.printText("Obs.: " + obs);
					printer.newLine();
				
					if(paper.equals("1"))
						printer.printLineLarge();
					else
						printer.printLineSmall();
				}
			
				// inserindo totais
				printer.printText("Qtde de Itens: " + itens);
				printer.newLine();

				printer.printText("Subtotal: " + valorFinalStr);
				printer.newLine();
                    
				// The payment line and the VALOR TOTAL line both depend on a non-empty payment
				// name. The discount line appears only for a discount above zero.
				if(!formPag.equals("")){
					printer.printText("Pagamento: " + formPag);
					printer.newLine();
				}
			
				if(desconto > 0.0){
					printer.printText("Desconto: " + desconto_forma);
					printer.newLine();
				}
			
				if(!formPag.equals("")){
					printer.setBold(true);
					printer.printText("VALOR TOTAL: " + valor_forma);
					printer.newLine();
				}
                
                //informações das parcelas
                printer.setBold(false);
				if(paper.equals("1"))
					printer.printLineLarge();
				else
					printer.printLineSmall();
				
				// Installments are numbered from 1 in the order the query returns them, since this
				// query has no ORDER BY.
				String selectReceberQuery = "select vencimento,valor from receber " +
											"where cancelado is null and receber.cod_venda = " + saleCode;
			
					Cursor cursorReceber = MainActivity.database.rawQuery(selectReceberQuery, null);
					if(cursorReceber.moveToFirst()){
						printer.printText("Parcela  Vencimento   Valor");
						printer.newLine();
						
						int parcelaNumber = 1;
						do{
							String vencimento = dateFormatter.isoToBrDate(cursorReceber.getString(cursorReceber.getColumnIndex("vencimento")));
							double valorP = Double.parseDouble(cursorReceber.getString(cursorReceber.getColumnIndex("valor")));
							// The installment number is padded to 9 characters and the due date to
							// 13, followed by the value with two decimals.
							String parcela = (parcelaNumber + dateFormatter.spaces(9)).substring(0, 9);
							vencimento = (vencimento + dateFormatter.spaces(13)).substring(0, 13);
							
							printer.printText(parcela + vencimento + String.format("%.2f", valorP));
							printer.newLine();
							
							parcelaNumber = parcelaNumber + 1;
						}while(cursorReceber.moveToNext());
					}
				
				cursorReceber.close();
			
				// finalizacao cupom
				if(paper.equals("1"))
					printer.printLineLarge();
				else
					printer.printLineSmall();

				printer.setPrintMode(100);
							
				// espaço de assinatura
				printer.newLine();
				printer.newLine();
				printer.newLine();
			
				if(paper.equals("1"))
					printer.printLineLarge();
				else
					printer.printLineSmall();

				printer.printText("Assinatura do cliente");
				printer.newLine();
				printer.newLine();
				printer.newLine();
				
				printer.printText("www.pdvapp.example");
				printer.newLine();
				printer.newLine();
				printer.newLine();
				
				// fim impressão: fecha a conexão com a impressora
				if(printer.socket != null){
					try{
						printer.outputStream.close();
						printer.socket.close();
					}catch(IOException ex){
						ex.printStackTrace();
					}
					printer.socket = null;
				}
				}
				// Failure is reported on the UI thread through BluetoothPrinterErrorRunnable.
				// Nothing is printed and no retry is made.
				public void onFailed(){
					runOnUiThread(new BluetoothPrinterErrorRunnable(VendasCons.this));
				}
			};
		
			// Connection runs in BluetoothPrinter.ConnectTask. PrintConnectHandler connects the
			// printer to the listener above, so printing happens in onConnected and failure in
			// onFailed.
			new BluetoothPrinter.ConnectTask(new PrintConnectHandler(printer, listener), null).execute(new BluetoothDevice[] { printer.device });
            // This runs right after the task is started and restores orientation control to the
            // user.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            return true;
        }
        catch (final Exception ex){
				runOnUiThread(new Runnable(){
					@Override public void run() {
                        Toast.makeText(getApplicationContext(), "Erro imprimir documento. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				
                return false;
        }	
    }

	/**
	 * Every position is backed by salesItems, including the filler row at the end. getItem hands
	 * the click handler the SaleListItem itself.
	 */
	public class SalesAdapter extends BaseAdapter {
		public ArrayList<SaleListItem> items;
		public LayoutInflater inflater;
     
		public SalesAdapter(Context context, ArrayList<SaleListItem> items){
			this.items = items;
			inflater = LayoutInflater.from(context);               
		}
		
		@Override public int getCount(){                       
			return items.size();             
		}
		   
		@Override 
		public Object getItem(int i) {
			return items.get(i); 
		}
		 
		@Override 
		public long getItemId(int i) {
			// The position doubles as the item id, since rows have no stable id of their own.
			return i;
		}

		@Override public View getView(int i, View v, ViewGroup vg){
			SaleListItem item = items.get(i);
			// A fresh row is inflated on every call and convertView is ignored. That is why the
			// hidden icon and the red colour below never need to be reset for another item.
			v = inflater.inflate(R.layout.listview_vendas, null);
    		
			TextView produto = (TextView) v.findViewById(R.id.Venda);
			produto.setText(item.title);
			TextView codigo = (TextView) v.findViewById(R.id.Cliente);
			codigo.setText(item.clientName);
			TextView estoque = (TextView) v.findViewById(R.id.ValorFinal);	
			estoque.setText(item.value);
			TextView preco = (TextView) v.findViewById(R.id.Forma);
			preco.setText(item.label);
			ImageView menu = (ImageView) v.findViewById(R.id.menu_item);

			// All rows share one click listener, which finds its row through the icon's parent
			// view.
			menu.setOnClickListener(itemMenuClickListener);

			// The filler row gets no menu icon, so no action can run with an empty sale id.
			if(item.id.equals(""))
				menu.setVisibility(View.GONE);
			
			// Only the two cancelled labels get the red colour, and only on real rows.
			if(!item.id.equals(""))
				if(item.label.equals("VENDA CANCELADA") || item.label.equals("PEDIDO CANCELADO"))
					preco.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
		
			return v;  
		}
	}

	/**
	 * coalesce turns a null logo into an empty string, so callers only need to test for the empty
	 * string. It reads the first empresa row and returns an empty string when there is none or an
	 * error occurs.
	 */
	public static String getCompanyLogo(VendasCons activity){
		try{
			String selectQuery = "select coalesce(logo, '')as logo from empresa";
			Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
		
			if(cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndex("logo"));
			else
				cursor.close();
		} catch(Exception ex){ Toast.makeText(activity, "Erro buscar logotipo. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show(); }
			
		return "";
	}
	
    public static String getCompanyEmail(VendasCons activity){
		try{	
			// Same pattern as getCompanyLogo, but it reads the e-mail from the config table.
			// LogoLoaderTask uses it as a path segment of the logo URL.
			String selectQuery = "select coalesce(email, '')as email from config";
			Cursor cursor = MainActivity.database.rawQuery(selectQuery, null);
		
			if(cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndex("email"));
			else
				cursor.close();
		} catch(Exception ex){ Toast.makeText(activity, "Erro buscar e-mail. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show(); }
			
		return "";
	}

	/**
	 * One confirmation dialog serves both sales and orders, and CancelVendaListener handles the
	 * choice. It is static and receives the activity explicitly.
	 */
	public static void showCancelConfirmation(VendasCons activity){
		String aOptions[] = {"CONFIRMAR", "VOLTAR"};
		androidx.appcompat.app.AlertDialog.Builder caixa = new androidx.appcompat.app.AlertDialog.Builder(activity);
			
		caixa.setTitle("Deseja cancelar?");
		CancelVendaListener oDialogListener = new CancelVendaListener(activity, aOptions);
		
		caixa.setItems(aOptions, oDialogListener);
		caixa.show();
	}

    /**
     * Bound through the View-argument signature. It closes the filter panel and then runs the
     * search with the new filters.
     */
    public void Pesquisar(View v) { searchPanel.setVisibility(View.GONE);
        searchSales();
    }

    /**
     * Writes the list report into a fixed subfolder of getFilesDir, creating the folder on first
     * use, and names the file after the argument plus .PDF. Any exception is shown as a toast and
     * not rethrown, so generatePdf still opens the options dialog.
     */
    public void createSalesReportPdf(String filename) {
        try{
            File dir = new File(this.getFilesDir(), "SyncPos");

            if(!dir.exists())
                dir.mkdirs();

            // file is assigned before the stream opens, so showPdfOptions points to this report
            // even if writing stops partway.
            file = new File(dir, filename + ".PDF");
            FileOutputStream fOut = new FileOutputStream(file);
            e.i.b.j_2 document = new e.i.b.j_2(g0.a, 10f, 10f, 10f, 10f);

            document.c(10f, 10f, 10f, 10f);
            Date d = new Date();
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            String dateStr = curFormater.format(d);

            b3.E(document, fOut);
            document.d();

            e.i.b.n f0 = new e.i.b.n(3, 20f, 1);
            e.i.b.n f1 = new e.i.b.n(3, 18f, 1);
            e.i.b.n f2 = new e.i.b.n(3, 12f, 1);
            e.i.b.n f3 = new e.i.b.n(3, 8f);

            // puxar dados da empresa
            String nomeempresa = "Minha Empresa";
            String cnpjempresa = "000";
            String iempresa;
            String enderecoempresa;

            // Takes only the first empresa row. With no row, the name and CNPJ defaults stay and
            // the IE and address get the fallbacks below.
            Cursor cursor = MainActivity.database.rawQuery("select * from empresa", null);
            if(cursor.moveToFirst()){
                nomeempresa = cursor.getString(cursor.getColumnIndex("nome"));
                cnpjempresa = cursor.getString(cursor.getColumnIndex("cnpj"));
                iempresa = cursor.getString(cursor.getColumnIndex("ie"));
                enderecoempresa = cursor.getString(cursor.getColumnIndex("endereco")) + ", " +
                                    cursor.getString(cursor.getColumnIndex("numero")) + ", " +
                                       cursor.getString(cursor.getColumnIndex("bairro")) + ", CEP: " +
                                           cursor.getString(cursor.getColumnIndex("CEP")) + ", " +
                                               cursor.getString(cursor.getColumnIndex("cidade")) + "-" +
                                                   cursor.getString(cursor.getColumnIndex("estado"));
            }
            else{
                iempresa = "000";
                enderecoempresa = "";
            }

            cursor.close();

            h0 pTitulo = new h0();
            pTitulo.L(1);
            if(isOrderMode)
                pTitulo.add(new i0("LISTAGEM DE PEDIDOS", f0));
            else
                pTitulo.add(new i0("LISTAGEM DE VENDAS", f0));
            document.b(pTitulo);

            h0 pEmpresa = new h0();
            pEmpresa.L(1);
            pEmpresa.add(new i0(nomeempresa, f1));
            document.b(pEmpresa);

            h0 pCNPJ = new h0();
            pCNPJ.L(1);
            pCNPJ.add(new i0("Cnpj: " + cnpjempresa + "   IE: " + iempresa, f3));
            document.b(pCNPJ);

            h0 pEndereco = new h0();
            pEndereco.L(1);
            pEndereco.add(new i0(enderecoempresa, f3));
            document.b(pEndereco);

            h0 pEmissao = new h0();
            pEmissao.L(0);
            pEmissao.M(10f);
            pEmissao.add(new i0("Emissão: " + dateStr, f3));
            document.b(pEmissao);

            // descrição dos filtros aplicados
            String filtro;
            // The filter line mirrors the status and origin rules of searchSales. It reads the
            // widgets as they are now, while the table rows come from salesItems of the last
            // search.
            if(isOrderMode){
                if(confirmedRadio.isChecked())
                    filtro = "Pedidos Confirmados";
                else if(cancelledRadio.isChecked())
                    filtro = "Pedidos Cancelados";
                else
                    filtro = "Pedidos Confirmados e Cancelados";

                if(appOrderCheckBox.isChecked() && !catalogOrderCheckBox.isChecked())
                    filtro = filtro + ", Origem: PEDIDO APLICATIVO'";
                else if(!appOrderCheckBox.isChecked() && catalogOrderCheckBox.isChecked())
                    filtro = filtro + ", Origem: PEDIDO CATÁLOGO'";
            }
            else if(confirmedRadio.isChecked())
                filtro = "Vendas Confirmadas";
            else if(cancelledRadio.isChecked())
                filtro = "Vendas Canceladas";
            else
                filtro = "Vendas Confirmadas e Canceladas";

            // The client, employee and payment filters are appended only when set. The placeholder
            // payment entry is left out.
            if(!clientFilter.getText().toString().equals(""))
                filtro = filtro + ", " + clientFilter.getText().toString();
            if(!employeeFilter.getText().toString().equals(""))
                filtro = filtro + ", " + employeeFilter.getText().toString();
            if(!paymentSpinner.getSelectedItem().toString().equals("Selecione um pagamento"))
                filtro = filtro + ", " + paymentSpinner.getSelectedItem().toString();

            h0 pFiltro = new h0();
            pFiltro.L(0);
            pFiltro.M(10f);
            pFiltro.add(new i0("Filtro: " + filtro + ", período: " + startDateView.getText().toString() + " a " + endDateView.getText().toString(), f3));
            document.b(pFiltro);

            h0 pEspaco = new h0();
            pEspaco.L(1);
            pEspaco.M(10f);
            pEspaco.add(new i0(" ", f3));
            document.b(pEspaco);

            d2 table = new d2(7);
            table.M(530f);
            table.J(true);
            table.L(5f);
            table.I(1);

            z1 cellData = new z1(new i0("Data", f2));
            z1 cellCliente = new z1(new i0("Cliente", f2));
            z1 cellQtde = new z1(new i0("Qtde", f2));
            z1 cellValor = new z1(new i0("Valor", f2));
            z1 cellDesconto = new z1(new i0("Desconto", f2));
            z1 cellValorFinal = new z1(new i0("Valor Final", f2));
            z1 cellForma;
            if(isOrderMode)
                cellForma = new z1(new i0("Origem", f2));
            else
                cellForma = new z1(new i0("Forma Pagamento", f2));

            cellData.q(2);
            cellCliente.q(2);
            cellQtde.q(2);
            cellValor.q(2);
            cellDesconto.q(2);
            cellValorFinal.q(2);
            cellForma.q(2);
            table.a(cellData);
            table.a(cellCliente);
            table.a(cellQtde);
            table.a(cellValor);
            table.a(cellDesconto);
            table.a(cellValorFinal);
            table.a(cellForma);
            document.b(table);

            int totalVendas = 0;
            double totalQtde = 0, totalValor = 0;

            // Every non-filler row from the last search becomes its own seven-column table.
            // Cancelled rows are included whenever the status filter listed them.
            for(int i = 0; i < salesItems.size(); i++){
                SaleListItem a = salesItems.get(i);
                if(!a.getId().equals("")){
                    // retornando a quantidade de itens da venda
                    String selectQueryItem = "select coalesce(sum(I.qtde), 0) as qtde from itens_venda I where I.cod_venda = " + a.getId();
                    Cursor cursorItem = MainActivity.database.rawQuery(selectQueryItem, null);
                    double qtde;
                    if(cursorItem.moveToFirst())
                        qtde = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("qtde")));
                    else
                        qtde = 0;

                    cursorItem.close();

                    // parseMoney turns the list's formatted strings back into numbers. The Valor
                    // column shows final value plus discount, Desconto the discount and Valor
                    // Final the stored value. For example, 90 with a discount of 10 shows 100, 10
                    // and 90.
                    double valor = dateFormatter.parseMoney(a.getValue());
                    double desconto = dateFormatter.parseMoney(a.getDiscount());

                    String qtdStr = String.format("%.3f", qtde);
                    String descStr = BrUtils.currencyFormat.format(desconto);
                    String totalStr = BrUtils.currencyFormat.format(valor + desconto);
                    String valorStr = BrUtils.currencyFormat.format(valor);

                    table = new d2(7);
                    table.M(530f);
                    table.J(true);
                    table.L(5f);
                    table.I(1);

                    z1 cell1 = new z1(new i0(a.getDate(), f3));
                    z1 cell2 = new z1(new i0(a.getClientName(), f3));
                    z1 cell3 = new z1(new i0(qtdStr, f3));
                    z1 cell4 = new z1(new i0(totalStr, f3));
                    z1 cell5 = new z1(new i0(descStr, f3));
                    z1 cell6 = new z1(new i0(valorStr, f3));
                    z1 cell7 = new z1(new i0(a.getLabel(), f3));
                    cell1.q(0);
                    cell2.q(0);
                    cell3.q(0);
                    cell4.q(0);
                    cell5.q(0);
                    cell6.q(0);
                    cell7.q(0);
                    table.a(cell1);
                    table.a(cell2);
                    table.a(cell3);
                    table.a(cell4);
                    table.a(cell5);
                    table.a(cell6);
                    table.a(cell7);
                    document.b(table);

                    // The footer totals count rows and add up the final values and quantities. The
                    // Valor Total therefore sums the Valor Final column, not the Valor column.
                    totalVendas++;
                    totalValor += valor;
                    totalQtde += qtde;
                }   
            }

            table = new d2(1);
            table.M(520f);
            table.J(true);
            table.L(5f);
            table.I(1);

            z1 cellEspaco = new z1(new i0(" ", f2));
            cellEspaco.q(2);
            table.a(cellEspaco);
            document.b(table);

            h0 pv = new h0();
            pv.L(2);
            pv.N(25f);
            if(isOrderMode)
                pv.add(new i0("Número de pedidos: " + totalVendas, f3));
            else
                pv.add(new i0("Número de vendas: " + totalVendas, f3));
            document.b(pv);

            h0 pvtv = new h0();
            pvtv.L(2);
            pvtv.N(25f);
            pvtv.add(new i0("Qtde Total: " + String.format("%.3f", totalQtde), f3));
            document.b(pvtv);

            h0 pvt = new h0();
            pvt.L(2);
            pvt.N(25f);
            pvt.add(new i0("Valor Total: " + BrUtils.currencyFormat.format(totalValor), f3));
            document.b(pvt);

            table = new d2(1);
            table.M(520f);
            table.J(true);
            table.L(5f);
            table.I(1);

            z1 cellEspacoFinal = new z1(new i0(" ", f2));
            cellEspacoFinal.q(2);
            table.a(cellEspacoFinal);
            document.b(table);

            document.close();
        }
        catch (Exception ex){
            Toast.makeText(this, "Erro criar PDF. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the payment booklet for the sale in saleCodeView. It writes carne_ plus the id plus
     * .PDF into the same folder and adds one block per non-cancelled receivable.
     */
    public void createCarnePdf(){
        try{
            String filename = "carne_" + saleCodeView.getText().toString() + ".PDF";
            File dir = new File(this.getFilesDir(), "SyncPos");

            if(!dir.exists())
                dir.mkdirs();

            file = new File(dir, filename);
            FileOutputStream fOut = new FileOutputStream(file);
            e.i.b.j_2 document = new e.i.b.j_2(g0.a, 10f, 10f, 10f, 10f);

            document.c(10f, 10f, 10f, 10f);
            b3.E(document, fOut);
            document.d();

            e.i.b.n f0 = new e.i.b.n(3, 16f, 1);
            e.i.b.n f1 = new e.i.b.n(3, 12f, 1);
            e.i.b.n f2 = new e.i.b.n(3, 12f);
            e.i.b.n f3 = new e.i.b.n(3, 8f);

            // puxar dados da empresa
            String nomeempresa = "Minha Empresa";
            String cnpjempresa = "";
            String enderecoempresa = "";
            String telefone = "";

            Cursor cursor = MainActivity.database.rawQuery("select nome,cnpj,endereco,numero,bairro,cidade,estado,fone from empresa", null);
            if(cursor.moveToFirst()){
                nomeempresa = cursor.getString(cursor.getColumnIndex("nome"));
                cnpjempresa = cursor.getString(cursor.getColumnIndex("cnpj"));
                enderecoempresa = cursor.getString(cursor.getColumnIndex("endereco"));
                telefone = cursor.getString(cursor.getColumnIndex("fone"));

                // Each address part after the street is appended only when non-empty, using the
                // separators comma, dash, dash and slash. For example, a missing bairro leaves no
                // empty dash behind.
                if(!"".equals(cursor.getString(cursor.getColumnIndex("numero"))))
                    enderecoempresa = enderecoempresa + ", " + cursor.getString(cursor.getColumnIndex("numero"));
                if(!"".equals(cursor.getString(cursor.getColumnIndex("bairro"))))
                    enderecoempresa = enderecoempresa + " - " + cursor.getString(cursor.getColumnIndex("bairro"));
                if(!"".equals(cursor.getString(cursor.getColumnIndex("cidade"))))
                    enderecoempresa = enderecoempresa + " - " + cursor.getString(cursor.getColumnIndex("cidade"));
                if(!"".equals(cursor.getString(cursor.getColumnIndex("estado"))))
                    enderecoempresa = enderecoempresa + " / " + cursor.getString(cursor.getColumnIndex("estado"));
            }

            cursor.close();

            // cliente
            String nomecliente = "Nome do Cliente";
            String cpf = "000";
            String enderecocliente = "";

            String selectQuery = "select clientes.*,vendas.desconto_forma,vendas.valor_final,vendas.nome_forma,vendas.obs,usuarios.nome as nome_usu from clientes,vendas,usuarios " +
                                        "where vendas.cod_usuario=usuarios._id and clientes._id=vendas.cod_cliente and vendas._id = " + saleCodeView.getText().toString();
            Cursor clienteCursor = MainActivity.database.rawQuery(selectQuery, null);
            // With no matching sale, the placeholder client name, CPF 000 and an empty address are
            // used.
            if(clienteCursor.moveToFirst()){
                nomecliente = clienteCursor.getString(clienteCursor.getColumnIndex("Nome"));
                cpf = clienteCursor.getString(clienteCursor.getColumnIndex("CPF_CNPJ"));
                if(!clienteCursor.getString(clienteCursor.getColumnIndex("Endereco")).equals("")){
                    enderecocliente = clienteCursor.getString(clienteCursor.getColumnIndex("Endereco")) + ", " +
                                        clienteCursor.getString(clienteCursor.getColumnIndex("Nr")) + ", " +
                                            clienteCursor.getString(clienteCursor.getColumnIndex("Bairro")) + ", " +
                                                "CEP: " + clienteCursor.getString(clienteCursor.getColumnIndex("CEP")) + ", " +
                                                    clienteCursor.getString(clienteCursor.getColumnIndex("Cidade")) + "-" +
                                                        clienteCursor.getString(clienteCursor.getColumnIndex("Estado"));
                }
            }

            clienteCursor.close();

            // cabeçalho do carnê
            d2 table = new d2(2);
            table.N(100f);
            table.O(new float[] { 50f, 50f });
            z1 cell;

			// The first header cell holds the logo when LogoLoaderTask has finished with an image,
			// and otherwise the client's name.
			if(logoImage != null)
				cell = new z1(logoImage, true);
			else
				cell = new z1(new i0("CLIENTE: " + nomecliente, f1));

            z1 cell2 = new z1(new i0("CARNÊ DE PAGAMENTO", f0));
            z1 cell3 = new z1(new i0(nomeempresa, f2));
            z1 cell4 = new z1(new i0("CNPJ/CPF: " + cnpjempresa, f2));
            z1 cell5 = new z1(new i0("Endereço: " + enderecoempresa, f2));
            z1 cell6 = new z1(new i0("Telefone: " + telefone, f2));
            z1 cell7 = new z1(new i0("Cliente: " + nomecliente, f1));
            z1 cell8 = new z1(new i0("  ", f1));

            // bordas
			if(logoImage != null)
				cell.N(6f);
			else
				cell.N(16f);
				
            cell.L(60f);
            cell.q(5);
            cell.M(1);

            cell2.N(16f);
            cell2.q(9);
            cell2.M(1);
            cell2.P(1);

            cell3.N(6f);
            cell3.q(4);

            cell4.N(6f);
            cell4.q(8);

            cell5.N(6f);
            cell5.q(4);

            cell6.N(6f);
            cell6.q(8);

            cell7.N(6f);
            cell7.q(6);

            cell8.N(6f);
            cell8.q(10);

            table.a(cell);
            table.a(cell2);
            table.a(cell3);
            table.a(cell4);
            table.a(cell5);
            table.a(cell6);
            table.a(cell7);
            table.a(cell8);
            document.b(table);

            h0 p = new h0();
            p.add(new i0(" ", f3));
            document.b(p);

            // produtos
            String result;
            String selectItensQuery = "select P.nome as produto from itens_venda I inner join produtos P on I.cod_produto=P._id where I.cod_venda = " +
                                                saleCodeView.getText().toString();

            Cursor cursorItens = MainActivity.database.rawQuery(selectItensQuery, null);
            // result takes the product name from the first returned row plus a newline, or stays
            // empty when the sale has no items. The same text is put in every installment block.
            if(cursorItens.moveToFirst())
                result = cursorItens.getString(cursorItens.getColumnIndex("produto")) + "\n";
            else
                result = "";

            cursorItens.close();

            // registros em contas a receber não cancelados
            String installmentsQuery = "select R.* from receber R where R.cancelado is null and R.cod_venda = " + saleCodeView.getText().toString();
            Cursor installmentsCursor = MainActivity.database.rawQuery(installmentsQuery, null);
            if(installmentsCursor.moveToFirst()){
                // getCount gives the denominator for the n/total label. For example, the third of
                // four receivables shows 3/4.
                int totalInstallments = installmentsCursor.getCount();
                int currentInstallment = 1;
                do{
                    String vencimento = dateFormatter.isoToBrDate(installmentsCursor.getString(installmentsCursor.getColumnIndex("vencimento")));
                    String dataEmissao = dateFormatter.isoToBrDate(installmentsCursor.getString(installmentsCursor.getColumnIndex("emissao")));
                    String duplicata = installmentsCursor.getString(installmentsCursor.getColumnIndex("duplicata"));
                    double valorParcela = Double.parseDouble(installmentsCursor.getString(installmentsCursor.getColumnIndex("valor")));
    
                    String parcelaStr = "Parcela\n" + currentInstallment + "/" + totalInstallments + "\nVencimento\n" + vencimento;
                    String cedenteStr = "Cedente\n" + nomecliente;
                    String documentoStr = "Documento\n" + duplicata;
                    String processamentoStr = "Processamento\n" + dataEmissao;
                    String valorDocumentoStr = "( = ) Valor do Documento\n" + BrUtils.currencyFormat.format(valorParcela);
                    String sacadoStr = "Sacado\n" + nomecliente + "\n";
                    // The CPF and address lines are added only when not empty.
                    if(!cpf.equals(""))
                        sacadoStr = sacadoStr + "CPF/CNPJ: " + cpf + "\n";
                    if(!enderecocliente.equals(""))
                        sacadoStr = sacadoStr + "Endereço: " + enderecocliente + "\n";
                    
                    // adiciona a parcela ao carnê
                    d2 tableParcela = new d2(3);
                    tableParcela.N(100f);
                    tableParcela.O(new float[] { 20f, 60f, 20f });
                        
                    // Twelve cells in three columns form four rows per installment. The
                    // installment text appears twice, in c1 and c3.
                    z1 c1 = new z1(new i0(parcelaStr, f3));
                    z1 c2 = new z1(new i0(cedenteStr, f3));
                    z1 c3 = new z1(new i0(parcelaStr, f3));
                    z1 c4 = new z1(new i0(documentoStr, f3));
                    z1 c5 = new z1(new i0(processamentoStr, f3));
                    z1 c6 = new z1(new i0(valorDocumentoStr, f3));
                    z1 c7 = new z1(new i0(valorDocumentoStr, f3));
                    z1 c8 = new z1(new i0(result, f3));
                    z1 c9 = new z1(new i0("( - ) Descontos", f3));
                    z1 c10 = new z1(new i0("( = ) Total Cobrado\n\nData Pagamento\n\n", f3));
                    z1 c11 = new z1(new i0(sacadoStr, f3));
                    z1 c12 = new z1(new i0("( = ) Total Cobrado\n\nData Pagamento\n\n", f3));
                    c1.N(6f);
                    c1.q(15);
                    c2.N(6f);
                    c2.q(15);
                    c3.N(6f);
                    c3.q(15);
                    c4.N(6f);
                    c4.q(15);
                    c5.N(6f);
                    c5.q(15);
                    c6.N(6f);
                    c6.q(15);
                    c7.N(6f);
                    c7.q(15);
                    c8.N(6f);
                    c8.q(15);
                    c9.N(6f);
                    c9.q(15);
                    c10.N(6f);
                    c10.q(15);
                    c11.N(6f);
                    c11.q(15);
                    c12.N(6f);
                    c12.q(15);
                    tableParcela.a(c1);
                    tableParcela.a(c2);
                    tableParcela.a(c3);
                    tableParcela.a(c4);
                    tableParcela.a(c5);
                    tableParcela.a(c6);
                    tableParcela.a(c7);
                    tableParcela.a(c8);
                    tableParcela.a(c9);
                    tableParcela.a(c10);
                    tableParcela.a(c11);
                    tableParcela.a(c12);
                    document.b(tableParcela);

                    // espaço entre parcelas
                    h0 pEspaco = new h0();
                    pEspaco.add(new i0(" ", f3));
                    document.b(pEspaco);

                    currentInstallment++;
                }while(installmentsCursor.moveToNext());
            }
            
            installmentsCursor.close();
            document.close();
        }
        catch (Exception ex){
            Toast.makeText(this, "Erro criar PDF. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the builder by type: REL_VENDAS gives the list report, CARNE the booklet, and any
     * other value becomes the receipt's file name. The options dialog follows in every case that
     * returns normally.
     */
    public final Boolean generatePdf(String tipo) {
        try{
            if(tipo.equals("REL_VENDAS"))
                createSalesReportPdf(tipo);
            else if(tipo.equals("CARNE"))
                createCarnePdf();
            else
				createSaleReceiptPdf(tipo);
		        
			// pergunta qual ação
            showPdfOptions();
        }
        catch (IOException ex){
            ex.printStackTrace();
            Toast.makeText(this, "Erro arquivo pdf. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        catch (e.i.b.k dex){
            dex.printStackTrace();
            Toast.makeText(this, "Erro pdf. Motivo: " + dex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }

		return true;
    }
   
    /**
     * Builds the receipt for the sale in saleCodeView under filename plus .PDF: company header,
     * client data, an item table, totals, installments, signature and observations. Every error
     * ends in a toast inside the method.
     */
    public void createSaleReceiptPdf(String filename) throws IOException, e.i.b.k {
		try{
			File dir = new File(this.getFilesDir(), "SyncPos");
		
			if(!dir.exists())
				dir.mkdirs();
					
			// As in the other builders, the static file is set before writing, so showPdfOptions
			// sees this receipt.
			file = new File (dir, filename + ".PDF");
			FileOutputStream fOut = new FileOutputStream(file);
			e.i.b.j_2 document = new e.i.b.j_2(g0.a, 10f, 10f, 10f, 10f);
		   
			document.c(10f, 10f, 10f, 10f);
			
			Date d = new Date();
		    SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		    String dateStr = curFormater.format(d);
		   
			b3.E(document, fOut);
			document.d();
			   
			e.i.b.n f0 = new e.i.b.n(3, 18f, 1, e.i.b.e_2.g);
			e.i.b.n f1 = new e.i.b.n(3, 16f, 1);
			e.i.b.n f2 = new e.i.b.n(3, 10f, 1);
			e.i.b.n f3 = new e.i.b.n(3, 16f, 5);
			e.i.b.n f4 = new e.i.b.n(3, 8f);
			
			// puxar dados da empresa
			String nomeempresa = "Minha Empresa";
			String cnpjempresa = "000";
			String iempresa = "000";
			String enderecoempresa = "";
		
			String selectQueryEmpresa = "select * from empresa";
			Cursor cursor = MainActivity.database.rawQuery(selectQueryEmpresa, null);
			if(cursor.moveToFirst()){
				nomeempresa = cursor.getString(cursor.getColumnIndex("nome"));
				cnpjempresa = cursor.getString(cursor.getColumnIndex("cnpj"));
				iempresa = cursor.getString(cursor.getColumnIndex("ie"));
				enderecoempresa = cursor.getString(cursor.getColumnIndex("endereco")) + ", " + 
									cursor.getString(cursor.getColumnIndex("numero")) + ", " +
										cursor.getString(cursor.getColumnIndex("bairro")) + ", " +
											"CEP: " + cursor.getString(cursor.getColumnIndex("CEP")) + ", " +
												cursor.getString(cursor.getColumnIndex("cidade")) + "-" +
													cursor.getString(cursor.getColumnIndex("estado"));
			}
		
			cursor.close();
		
			// comprovante de venda
			String nomecliente = "Nome do Cliente", formapag = "", cpf = "000", ii = "000", enderecocliente = "";
			String observacao = "", complemento = "", nomeUsuario = "";
			
			// subtotal is summed from the item rows below, while discount and finalValue come
			// straight from the sale row.
			double subtotal = 0;
			Double discount = 0.0, finalValue = 0.0;
		
			String selectQueryCliente = "select clientes.*,vendas.desconto_forma,vendas.valor_final,vendas.nome_forma,vendas.obs,usuarios.nome as nome_usu from clientes,vendas,usuarios " +
												"where vendas.cod_usuario=usuarios._id and clientes._id=vendas.cod_cliente and vendas._id = " + saleCodeView.getText().toString();
			Cursor cursorCliente = MainActivity.database.rawQuery(selectQueryCliente, null);
			// A missing sale leaves the placeholder client, zero discount and zero total, and the
			// item and installment queries then return nothing.
			if(cursorCliente.moveToFirst()){
				nomecliente = cursorCliente.getString(cursorCliente.getColumnIndex("Nome"));
				cpf = cursorCliente.getString(cursorCliente.getColumnIndex("CPF_CNPJ"));
				ii = cursorCliente.getString(cursorCliente.getColumnIndex("RG_IE"));
				if(!cursorCliente.getString(cursorCliente.getColumnIndex("Endereco")).equals("")){
					enderecocliente = cursorCliente.getString(cursorCliente.getColumnIndex("Endereco")) + ", " +
										cursorCliente.getString(cursorCliente.getColumnIndex("Nr")) + ", " +
											cursorCliente.getString(cursorCliente.getColumnIndex("Bairro")) + ", " +
												"CEP: " + cursorCliente.getString(cursorCliente.getColumnIndex("CEP")) + ", " +
													cursorCliente.getString(cursorCliente.getColumnIndex("Cidade")) + "-" +
														cursorCliente.getString(cursorCliente.getColumnIndex("Estado"));
				}
			
				// vendas
				discount = Double.parseDouble(cursorCliente.getString(cursorCliente.getColumnIndex("desconto_forma")));
				finalValue = Double.parseDouble(cursorCliente.getString(cursorCliente.getColumnIndex("valor_final")));
			
				formapag = cursorCliente.getString(cursorCliente.getColumnIndex("nome_forma"));
				observacao = cursorCliente.getString(cursorCliente.getColumnIndex("obs"));
				nomeUsuario = cursorCliente.getString(cursorCliente.getColumnIndex("nome_usu"));
				complemento = cursorCliente.getString(cursorCliente.getColumnIndex("Complemento"));
			}
		
			cursorCliente.close();
		
			// comprovante de venda
			h0 p = new h0();
			p.L(1);
			
			if(isOrderMode)
				p.add(new i0("PEDIDO", f0));
			else
				p.add(new i0("DOCUMENTO AUXILIAR DE VENDAS", f0));
		
			document.b(p);
		
			h0 pEmpresa = new h0();
			pEmpresa.L(1);
			pEmpresa.add(new i0(nomeempresa, f1));
			document.b(pEmpresa);
		
			h0 pCNPJ = new h0();
			pCNPJ.L(1);
			pCNPJ.add(new i0("Cnpj: " + cnpjempresa + "   IE: " + iempresa, f4));
			document.b(pCNPJ);
		
			h0 pEndereco = new h0();
			pEndereco.L(1);
			pEndereco.add(new i0(enderecoempresa, f4));
			document.b(pEndereco);

			h0 pEmissao = new h0();
			pEmissao.L(0);
			pEmissao.M(10f);
			pEmissao.add(new i0("Emissão: " + dateStr + "    Funcionário: " + nomeUsuario, f4));
			document.b(pEmissao);
				
			h0 pCliente = new h0();
			pCliente.L(0);
			pCliente.M(10f);
			pCliente.add(new i0("Cliente: " + nomecliente + "  CNPJ/CPF: " + cpf + "  IE/RG: " + ii, f4));
			document.b(pCliente);

			h0 pEnderecoCliente = new h0();
			pEnderecoCliente.L(0);
			pEnderecoCliente.M(10f);
			pEnderecoCliente.add(new i0("Endereço: " + enderecocliente, f4));
			document.b(pEnderecoCliente);
			
			h0 pComplemento = new h0();
			pComplemento.L(0);
			pComplemento.M(10f);
			pComplemento.add(new i0("Referencia: " + complemento, f4));
			document.b(pComplemento);
				
				h0 pl = new h0(); 
		        pl.L(1); 
		        pl.add(new i0(" ", f4)); 
		        document.b(pl); 
				
				// codigo da venda
				h0 pVenda = new h0();
				pVenda.L(0);
				pVenda.M(10f);
			
				if(isOrderMode)
					pVenda.add(new i0("Pedido Nº: " + saleCodeView.getText().toString(), f3));
				else
					pVenda.add(new i0("Venda Nº: " + saleCodeView.getText().toString(), f3));
					
				document.b(pVenda);
		
				h0 pl1 = new h0(); 
	        	pl1.L(1); 
		        pl1.add(new i0(" ", f4)); 
		        document.b(pl1); 
				
				d2 table = new d2(7);
				table.N(100f);
				// Relative column widths for code, description, quantity, unit, discount, price
				// and subtotal. They add up to 100 and are reused for every item row, so the rows
				// line up with the header.
				float[] sizes = { 10f, 30f, 12f, 12f, 12f, 12f, 12f };
				table.O(sizes);
				z1 cellCodigo = new z1(new i0("Código", f2));
				z1 cellDescricao = new z1(new i0("Descrição", f2));
				z1 cellQtde = new z1(new i0("Qtde", f2));
				z1 cellUnd = new z1(new i0("Und", f2));
				z1 cellDesconto = new z1(new i0("Desconto", f2));
				z1 cellPreco = new z1(new i0("Preço", f2));
				z1 cellSubtotal = new z1(new i0("Subtotal", f2));
				cellCodigo.q(0);
				cellDescricao.q(0);
				cellQtde.q(0);
				cellUnd.q(0);
				cellDesconto.q(0);
				cellPreco.q(0);
				cellSubtotal.q(0);
				table.a(cellCodigo);
				table.a(cellDescricao);
				table.a(cellQtde);
				table.a(cellUnd);
				table.a(cellDesconto);
				table.a(cellPreco);
				table.a(cellSubtotal);
				document.b(table);
				
				b_2 ls = new b_2();
		        ls.b(new e.i.b.e_2(0, 0, 0, 68));
		        document.b(ls);
			
				// selecionando itens da venda
				String selectQueryItem = "select itens_venda.*,produtos.nome,produtos.cod_barras,produtos.unidade from itens_venda,produtos " +
											"where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda.cod_venda = " + saleCodeView.getText().toString();
				Cursor cursorItem = MainActivity.database.rawQuery(selectQueryItem, null);
				if(cursorItem.moveToFirst()){
					do{
						// Every numeric column is parsed from text, so a null quantity, price,
						// discount or subtotal throws. The rest of the document is then skipped
						// and a toast is shown.
						double qtde = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("qtde")));
						double valor = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("valor")));
						double descontoItemVenda = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("desconto")));
						double subtotalItemVenda = Double.parseDouble(cursorItem.getString(cursorItem.getColumnIndex("subtotal")));
				
						String codbarra = cursorItem.getString(cursorItem.getColumnIndex("cod_barras"));
						// Items without a barcode show their product code, as on the Bluetooth
						// receipt.
						if(codbarra.equals("")){
							codbarra = cursorItem.getString(cursorItem.getColumnIndex("cod_produto"));
						}
				
						d2 tableItem = new d2(7);
						tableItem.N(100f);
						tableItem.O(sizes);
						tableItem.K(3f);
						z1 c1 = new z1(new i0(codbarra, f4));
						z1 c2 = new z1(new i0(cursorItem.getString(cursorItem.getColumnIndex("nome")), f4));
						tableItem.L(5f);
						tableItem.I(1);
						z1 c3 = new z1(new i0(String.format("%.3f", qtde), f4));
						z1 c4 = new z1(new i0(cursorItem.getString(cursorItem.getColumnIndex("unidade")), f4));
						z1 c5 = new z1(new i0(BrUtils.currencyFormat.format(descontoItemVenda), f4));
						z1 c6 = new z1(new i0(BrUtils.currencyFormat.format(valor), f4));
						z1 c7 = new z1(new i0(BrUtils.currencyFormat.format(subtotalItemVenda), f4));
						c1.q(0);
						c2.q(0);
						c3.q(0);
						c4.q(0);
						c5.q(0);
						c6.q(0);
						c7.q(0);
						tableItem.a(c1);
						tableItem.a(c2);
						tableItem.a(c3);
						tableItem.a(c4);
						tableItem.a(c5);
						tableItem.a(c6);
						tableItem.a(c7);
						document.b(tableItem);
						// Adds each item's stored subtotal, so the printed Subtotal is the sum of
						// the item lines regardless of the sale's own value.
						subtotal += subtotalItemVenda;
					}while(cursorItem.moveToNext());
				}
		
				cursorItem.close();
				
				b_2 ls1 = new b_2();
				ls1.b(new e.i.b.e_2(0, 0, 0, 68));
				document.b(ls1);
			
			// se não é pedido
			if(!isOrderMode){
				h0 totalVendaS = new h0();
				totalVendaS.L(2);
				totalVendaS.N(25f);
				totalVendaS.P(5f);
				totalVendaS.add(new i0("Pagamento: " + formapag + "          Subtotal: " + BrUtils.currencyFormat.format(subtotal), f4));
				document.b(totalVendaS);
			}
			
			// total de descontos
			h0 totalVendaD = new h0();
			totalVendaD.L(2);
			totalVendaD.N(25f);
			totalVendaD.add(new i0("Desconto: " + BrUtils.currencyFormat.format(discount), f4));
			document.b(totalVendaD);
			
			// valor total da venda
			h0 totalVenda = new h0();
			totalVenda.L(2);
			totalVenda.N(25f);
			totalVenda.P(7f);
			totalVenda.O(7f);
			totalVenda.add(new i0("TOTAL: " + BrUtils.currencyFormat.format(finalValue), f1));
			document.b(totalVenda);

			b_2 ls2 = new b_2();
			ls2.b(new e.i.b.e_2(0, 0, 0, 68));
			document.b(ls2);
		
			// imprime parcelas
            String selectQueryParc = "select * from receber where cancelado is null and cod_venda = " + saleCodeView.getText().toString() + " order by vencimento";
			// Installments are listed by due date and numbered from 1. valor_pago is parsed too,
			// so a null paid value ends the build in the catch.
			Cursor cursorParc = MainActivity.database.rawQuery(selectQueryParc, null);
		
			if(cursorParc.moveToFirst()){
				d2 tablep = new d2(4);
				tablep.M(250f);
				tablep.J(true);
				tablep.L(5f);
				tablep.I(1);
				z1 cellParcela = new z1(new i0("Parcela", f4));
				z1 cellVencimento = new z1(new i0("Vencimento", f4));
				z1 cellValor = new z1(new i0("Valor", f4));
				z1 cellValorPago = new z1(new i0("Valor Pago", f4));
				cellParcela.q(2);
				cellVencimento.q(2);
				cellValor.q(2);
				cellValorPago.q(2);
				tablep.a(cellParcela);
				tablep.a(cellVencimento);
				tablep.a(cellValor);
				tablep.a(cellValorPago);
			    document.b(tablep);

				int ip = 1;
				do{
					String venc = dateFormatter.isoToBrDate(cursorParc.getString(cursorParc.getColumnIndex("vencimento")));
					double valor = Double.parseDouble(cursorParc.getString(cursorParc.getColumnIndex("valor")));
					double valorPago = Double.parseDouble(cursorParc.getString(cursorParc.getColumnIndex("valor_pago")));
				
					d2 tableParc = new d2(4);
					tableParc.M(250f);
					tableParc.J(true);
					tableParc.L(5f);
					tableParc.I(1);
				 
					z1 c1 = new z1(new i0(String.valueOf(ip), f4));
					z1 c2 = new z1(new i0(venc, f4));
					z1 c3 = new z1(new i0(BrUtils.currencyFormat.format(valor), f4));
					z1 c4 = new z1(new i0(BrUtils.currencyFormat.format(valorPago), f4));
					c1.q(0);
					c2.q(0);
					c3.q(0);
					c4.q(0);
					tableParc.a(c1);
					tableParc.a(c2);
					tableParc.a(c3);
					tableParc.a(c4);
					document.b(tableParc);
				
					ip = ip + 1;
				}while(cursorParc.moveToNext());
			}
		
			cursorParc.close();
		
			// The signature label is followed by two blank paragraphs, which leave room to sign
			// above the separator.
			h0 assinatura = new h0();
			assinatura.L(0);
			assinatura.M(25f);
			assinatura.add(new i0("Assinatura do cliente:", f4));
			document.b(assinatura);
		
			h0 assinatura1 = new h0();
			assinatura1.L(0);
			assinatura1.M(25f);
			assinatura1.add(new i0(" ", f4));
			document.b(assinatura1);
		
			h0 assinatura2 = new h0();
			assinatura2.L(0);
			assinatura2.M(25f);
			assinatura2.add(new i0(" ", f4));
			document.b(assinatura2);
		
			b_2 ls3 = new b_2();
			ls3.b(new e.i.b.e_2(0, 0, 0, 68));
			document.b(ls3);
		
			h0 pobs = new h0();
			pobs.L(0);
			pobs.M(25f);
			pobs.add(new i0("Observações: " + observacao, f4));
			document.b(pobs);
			
			document.close();
		}
		catch (Exception ex){
			Toast.makeText(this, "Erro criar PDF. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The saleId argument is matched against itens_venda._id, so it selects a single sale item
	 * row. Operation B subtracts that item's quantity from stock and logs an exit, and any other
	 * operation adds it back and logs an entry. It returns false for non-product items or on
	 * error.
	 */
	public final Boolean updateItemStock(String saleId, String operation){
		try{
			String iQueryItem = "select itens_venda.*,produtos.tipo from itens_venda,produtos " +
									"where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda._id = " + saleId;

			Cursor cursorItem = MainActivity.database.rawQuery(iQueryItem, null);
			String codigoProduto = "", qtdeItemVenda = "";
			// The last row whose product tipo is Produtos supplies the product and quantity. A row
			// of any other type leaves codigoProduto empty, and the method returns false without
			// changing stock.
			if(cursorItem.moveToFirst()){
				do{
					if(cursorItem.getString(cursorItem.getColumnIndex("tipo")).equals("Produtos")){
						codigoProduto = cursorItem.getString(cursorItem.getColumnIndex("cod_produto"));
						qtdeItemVenda = cursorItem.getString(cursorItem.getColumnIndex("qtde"));
					}
				}while(cursorItem.moveToNext());
			}
		
			if(codigoProduto.equals(""))
				return false;
			
			// atualiza quantidade em estoque
			GregorianCalendar g_calendar = new GregorianCalendar();
				
			int val_dia = g_calendar.get(Calendar.DAY_OF_MONTH);
			int val_mes = g_calendar.get(Calendar.MONTH);
			int val_ano = g_calendar.get(Calendar.YEAR);

			// Builds the movement date as year, month and day padded to 4, 2 and 2 characters.
			// Calendar.MONTH is zero-based, so 1 is added to the month.
			String dataFormatada = dateFormatter.padLeft(Integer.toString(val_ano), 4) +
									dateFormatter.padLeft(Integer.toString((val_mes + 1)), 2) +
										dateFormatter.padLeft(Integer.toString(val_dia), 2);
					
			String entrada = qtdeItemVenda, saida = "0", descricao;
			// For B with a quantity of 2, estoque drops by 2 and the movement gets entrada 0 and
			// saida 2. Otherwise estoque rises by 2 and entrada takes the quantity while saida
			// stays 0.
			if(operation.equals("B")){
				descricao = "Baixa de estoque, Venda N. " + saleCodeView.getText().toString();
				MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - " + qtdeItemVenda + " where _id = '" + codigoProduto + "'");
				saida = qtdeItemVenda;
				entrada = "0";
			}
			else{
				// Both descriptions quote the sale id currently in saleCodeView rather than the
				// saleId argument.
				descricao = "Cancelado estoque, Venda N. " + saleCodeView.getText().toString();
				MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque + " + qtdeItemVenda + " where _id = '" + codigoProduto + "'");
			}

			// Every successful stock change also writes one movprodutos row with the date, the
			// description and the entry and exit quantities. codempresa is left empty.
			MainActivity.database.execSQL("insert into movprodutos(cod_produto,data,descricao,entrada,saida,codempresa)values(" +
											codigoProduto + ",'" + dataFormatada + "','" + descricao + "'," + entrada + "," + saida + ",'')");
		}
		catch(Exception ex){
			Toast.makeText(this, "Erro estoque item venda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}

}
