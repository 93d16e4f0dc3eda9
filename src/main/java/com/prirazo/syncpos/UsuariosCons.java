/*
 * Lists users from the shared database by name search and status, then returns a tapped user to
 * the screen that opened this one or opens the user editor. onCreate stores the "acao" mode from
 * the launching intent, and onStart, the status menu items and the search box all call
 * loadUsuarios, which rebuilds the list and its adapter from scratch each time. In the "Buscar..."
 * modes a tap writes the user's name and id into a static view of the calling screen and finishes.
 * In any other mode it opens UsuariosCad to edit that user.
 */
package com.prirazo.syncpos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;
import app.format.UsuarioItem;

import java.util.ArrayList;

public class UsuariosCons extends AppCompatActivity {

	/**
	 * Replaced with a new list on every loadUsuarios call; the adapter reads this same list.
	 */
	public ArrayList<UsuarioItem> usuarios;
	public UsuariosAdapter adapter;
	public ListView listView;
	/**
	 * Mode taken from the launching intent; an empty string means user management, and the
	 * "Buscar..." values mean picking a user for another screen.
	 */
	public String acao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usuarios_cons);

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// New users can be created only when MainActivity.hasPermission("usuarios")
				// returns true; otherwise only a toast is shown.
				if(MainActivity.hasPermission("usuarios")){
					Intent it = new Intent(UsuariosCons.this, UsuariosCad.class);
					it.putExtra("acao", "Novo");
					startActivity(it);							
				}else
				{
					Toast.makeText(UsuariosCons.this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();					
				}
		    }
		});	        

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		listView = (ListView) findViewById(R.id.list);
		acao = getIntent().getStringExtra("acao");		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_consulta, menu);

		// The status filters are shown only in management mode, when acao is an empty string.
		if (acao.equals("")) {
			menu.findItem(R.id.nav_todos).setVisible(true);
			menu.findItem(R.id.nav_ativos).setVisible(true);
			menu.findItem(R.id.nav_inativos).setVisible(true);
		}

		MenuItem searchItem = menu.findItem(R.id.pesq);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = null;
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextChange(String query) {
          
					loadUsuarios(query,"Ativos");
					return false;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
          
          loadUsuarios(query,"Ativos");
					return false;
				}
			});

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (android.R.id.home == id) {
			finish();
		} else if (id == R.id.nav_todos) {
			loadUsuarios("","Todos");
		} else if (id == R.id.nav_inativos) {
			loadUsuarios("","Inativos");

		} else if (id == R.id.nav_ativos) {
			loadUsuarios("","Ativos");
		}


		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Reloading in onStart makes changes saved in UsuariosCad show when the user comes back to
		// this list.
		loadUsuarios("","Ativos");
    
    // força a inicialização estática de BrUtils
    Object formato = BrUtils.currencyFormat;
	}

	public final void loadUsuarios(String pesquisa, String tipo) {
		try {
			usuarios = new ArrayList<UsuarioItem>();
			String adm = "";
			String sql = "";

			sql = " where nome like ? ";

			String automatico = "";

			getSupportActionBar().setSubtitle("");

			if (tipo.equals("Ativos")) {

				adm = " and cancelado is null ";
				sql += adm;

			} else if (tipo.equals("Todos")) {

				getSupportActionBar().setSubtitle("Todos");

			} else if (tipo.equals("Inativos")) {
				adm = " and cancelado = 1 ";
				sql += adm;
				getSupportActionBar().setSubtitle("Inativos");
			}
			
			// coalesce turns a null cancelado into 0, so the adapter's equals("1") test always
			// gets a string.
			sql = "select _id,nome,senha,automatico,coalesce(cancelado, 0)as cancelado from usuarios " +
							  sql + " order by nome ";
			
			// The search text is bound as a parameter and wrapped in %, so it matches anywhere in
			// the name; an empty search matches every name.
			Cursor c = MainActivity.database.rawQuery(sql, new String[] { "%" + pesquisa + "%" });

			if (c.moveToFirst()) {
				do {

					// Only the value "1" gets the "(Automático)" label; any other value clears the
					// label for this row.
					if (c.getString(c.getColumnIndex("automatico")).equals("1")) {
						automatico = "(Automático)";
					} else {
						automatico = "";
					}

					UsuarioItem item = new UsuarioItem();

					item.id = c.getString(c.getColumnIndex("_id"));
					item.nome = c.getString(c.getColumnIndex("nome"));
					item.senha = c.getString(c.getColumnIndex("senha"));
					item.cancelado = c.getString(c.getColumnIndex("cancelado"));
					item.autoLabel = automatico;

					usuarios.add(item);

				} while (c.moveToNext());
			}
			c.close();

			adapter = new UsuariosAdapter(this, usuarios);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					UsuarioItem it = (UsuarioItem) parent.getAdapter().getItem(position);

					// In the picking modes the id goes into the target view's tag and the name
					// into its text, and then the activity finishes. The editor branch returns
					// early, so the list stays open behind the editor.
					if (acao.equals("Buscar")) {
						VendasNovo.funcionarioInput.setText(it.nome);
						VendasNovo.funcionarioInput.setTag(it.id);
					} else if (acao.equals("BuscarVendaCons")) {
						VendasCons.employeeFilter.setText(it.nome);
						VendasCons.employeeFilter.setTag(it.id);
					} else if (acao.equals("BuscarReceberCons")) {
						ContasReceberCons.employeeSearch.setText(it.nome);
						ContasReceberCons.employeeSearch.setTag(it.id);
					} else if (acao.equals("BuscarTransporte")) {
						EntradaNovo.acFuncionario.setText(it.nome);
						EntradaNovo.acFuncionario.setTag(it.id);
					} else {

						Intent intent = new Intent(getApplicationContext(), UsuariosCad.class);

						intent.putExtra("acao", "Alterar");

						intent.putExtra("cod", it.id);
						intent.putExtra("usuario", it.nome);
						intent.putExtra("senha", it.senha);
						intent.putExtra("auto", it.autoLabel);

						startActivity(intent);

						return;
					}
					finish();
				}
			});
			listView.setCacheColorHint(0);
		} catch (Exception ex) {
			// Any failure while querying shows a toast, and the previous adapter stays on the
			// list.
			Toast.makeText(this, "Erro ao pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * Inflates a fresh row for every position and shows the name and the automatic label. It draws
	 * inactive users (cancelado "1") in the red colour.
	 */
	public class UsuariosAdapter extends BaseAdapter {
		public ArrayList<UsuarioItem> usuarios;
		public LayoutInflater inflater;

		public UsuariosAdapter(Context context, ArrayList<UsuarioItem> usuarios) {
			this.usuarios = usuarios;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return usuarios.size();
		}

		@Override
		public Object getItem(int position) {
			return usuarios.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			UsuarioItem it = usuarios.get(position);
			view = this.inflater.inflate(R.layout.listview_usuarios, null);
			((TextView) view.findViewById(R.id.Usuario)).setText(it.nome);
			((TextView) view.findViewById(R.id.Auto)).setText(it.autoLabel);

			if (it.cancelado.equals("1")) {

				((TextView) view.findViewById(R.id.Usuario))
				  .setTextColor(ContextCompat.getColor(UsuariosCons.this.getApplicationContext(), R.color.vermelho));
			}

			return view;
		}
	}
}
