/*
 * Lists each customer with open receivables and their outstanding balance, plus the row count and
 * grand total, from the app's shared SQLite database. onStart loads every customer, and the
 * SearchView reloads the list on each query change or submit, filtered by customer name. Each load
 * rebuilds the accounts list and a fresh AccountAdapter and sets both on the ListView. Tapping a
 * row opens ContasReceberCons for that customer. A menu action asks for external-storage write
 * permission.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.format.BrUtils;
import app.format.ThreeStringHolder;

import java.util.ArrayList;

public class ContasAgrupadas extends AppCompatActivity
{
	/**
	 * Shared currency formatter, used for both the per-row balances and the grand total so they
	 * print the same way.
	 */
	public static BrUtils formatter = new BrUtils();
	public ListView listView;
	public TextView  countView;
	public TextView  totalView;

	/**
	 * Replaced on every load; the current adapter holds a reference to this same list object.
	 */
	public ArrayList<ThreeStringHolder> accounts;
	public AccountAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contas_agrupadas);
		
		// loadGroupedAccounts writes into these views, so it must not run before onCreate has
		// bound them; onStart is the first caller.
		listView = (ListView) findViewById(R.id.list);
		countView = (TextView) findViewById(R.id.txtnumero);
		totalView = (TextView) findViewById(R.id.txttotal);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Contas de Clientes");
		getSupportActionBar().setSubtitle("Em Aberto");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_consulta, menu);
		
        MenuItem item_pdf = menu.findItem(R.id.nav_pdf);
	    // The PDF action from the shared consulta menu is hidden on this screen.
	    item_pdf.setVisible(false);

		// Associate searchable configuration with the SearchView
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    MenuItem item_search = menu.findItem(R.id.pesq);

	    SearchView searchView = null;
	    if (item_search != null) 
	    	searchView = (SearchView) item_search.getActionView();
	    
	    if (searchView != null) 
	    {
	    	// Takes the search configuration declared for this activity's own component.
	    	searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
			{
				@Override 
				public boolean onQueryTextChange(String s) 
				{
					// Every keystroke reruns the whole query with the current text; returning
					// false leaves the SearchView's default handling in place.
					loadGroupedAccounts(s);
					return false; 
				}
				
				@Override 
				public boolean onQueryTextSubmit(String s) 
				{ 
					// Submitting reruns the same filtered load as typing does.
					loadGroupedAccounts(s);
					return false; 
				}
			});
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		// Respond to the action bar's Up/Home button
        if (android.R.id.home == id) 
        	finish();
		else 
		if (id == R.id.nav_pdf)
		{
			// If write access is not yet granted, a rationale case shows a toast pointing to the
			// app settings; otherwise the permission is requested with code 128.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
				} 
				else
				{
					// No explanation needed, we can request the permission.
					ActivityCompat.requestPermissions(this,	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
				}
			}
		}

		// Unhandled items, including home and nav_pdf after the branches above, still go to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		switch (requestCode) 
		{
			case 128: 
			{
				for (int i = 0; i < permissions.length; i++) 
				{
					if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) { }
					else 
					if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) { }
					else
					if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) { }
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Runs each time the activity becomes visible with an empty filter, so coming back from
		// ContasReceberCons shows fresh balances for all customers.
		loadGroupedAccounts(""); 
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes this screen directly.
		finish();
	}

	public final void loadGroupedAccounts(String pesquisa)
	{
		try {
			   // Grand total of the clamped per-customer balances.
			   double somatorio=0;

		        // A new list per call keeps rows from an earlier query out of the adapter built
		        // below.
		        accounts = new ArrayList<ThreeStringHolder>();

			    // Only receivables with cancelado null and an empty pagamento count. The balance
			    // is sum(valor) minus sum(valor_pago); a null sum is taken as 0 by coalesce.
			    String SQL_Cmd = 
   		             "select C._id, C.Nome as nome_cli, coalesce(sum(R.valor), 0) - coalesce(sum(R.valor_pago), 0) as valor from receber R "+
   		             "inner join clientes C on R.cod_cliente=C._id "+
   		             "where R.cancelado is null and R.pagamento = '' "+
   		             (!pesquisa.equals("") ? " and C.Nome like ? " : "") +
   		             "group by C._id, C.Nome ";
			   
			    // Rows come out alphabetically by customer name.
			    SQL_Cmd += " order by C.Nome ";  

			    // The search text is bound as a parameter instead of being put into the SQL.
			    String[] SQL_Args = !pesquisa.equals("") ? new String[]{"%" + pesquisa + "%"} : null;

			    // Runs on the static database held by MainActivity.
			    Cursor cursor = MainActivity.database.rawQuery(SQL_Cmd, SQL_Args);
			    int num_contas = 0;
			    // With no matching rows, the loop is skipped and the screen shows 0 accounts, a
			    // zero total and an empty list.
			    if (cursor.moveToFirst()) 
			    {
			    	do 
			    	{
	    		       double val   = 0;
				       ThreeStringHolder sh = new ThreeStringHolder();

				       sh.firstValue  = cursor.getString(cursor.getColumnIndex("_id"));
				       sh.secondValue = cursor.getString(cursor.getColumnIndex("nome_cli"));
	
				       // The balance is read as text and parsed; coalesce keeps it non-null. If
				       // valor sums to 150 and valor_pago to 200, the result -50 is clamped to 0,
				       // so an overpaid customer shows 0 and does not lower the total.
				       val = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor")));
				       if (val < 0) val = 0;
	
				       sh.thirdValue  = formatter.currencyFormat.format(val);
	
				       accounts.add(sh);
	
				       somatorio += val;
				       // Counts every returned customer, including those whose balance was clamped
				       // to 0.
				       num_contas++;
			    	} 
			    	while (cursor.moveToNext());
			    }

				cursor.close();
				
				// Mostra o total acumulado:
				countView.setText(Integer.toString(num_contas));
				totalView.setText(formatter.currencyFormat.format(somatorio));
				
				// A new adapter per load binds the list that was just built.
				adapter = new AccountAdapter(this, accounts);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// The row's holder carries the customer id in firstValue and the name in
						// secondValue.
						ThreeStringHolder sh = (ThreeStringHolder) parent.getAdapter().getItem(position);
						abrir_contas(sh.firstValue, sh.secondValue);
					}
				});
				listView.setCacheColorHint(Color.TRANSPARENT);

		   } catch (Exception e) {
			   // Any failure, such as a query or parse error, only shows a toast; the views keep
			   // whatever the last successful load set.
			   Toast.makeText(this, "Erro Pesquisar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();			   
		   }
	}
	
	//---------------------------------
	private void abrir_contas(String cod, String cliente)
	{
		// Hands the customer id and name to ContasReceberCons under the ca_ keys.
		Intent i = new Intent(this, ContasReceberCons.class);
		i.putExtra("ca_cod_cliente", cod);
		i.putExtra("ca_nome_cliente", cliente);
		startActivity(i);
	}

	//--------- Conteúdo para a listview ---------
	public class AccountAdapter extends BaseAdapter
	{
		public LayoutInflater inflater;
		/**
		 * Same list instance that loadGroupedAccounts built, not a copy.
		 */
		public ArrayList<ThreeStringHolder> accounts;
		
		public AccountAdapter(Context context, ArrayList<ThreeStringHolder> new_accounts)
		{
			this.accounts = new_accounts;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() 
		{
			return accounts.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ThreeStringHolder sh = accounts.get(position);
			// A new row view is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.listview_contas_agrupadas, null);
			
			TextView txtcliente = (TextView) view.findViewById(R.id.txtcliente);
	        txtcliente.setText(sh.secondValue);
			
			TextView txtvalor = (TextView) view.findViewById(R.id.txtvalor);
	        // Only the name and formatted balance are shown; the id stays in the holder for the
	        // click handler.
	        txtvalor.setText(sh.thirdValue);
	        
	        return view;
		}
	}
}
