/*
 * Creates or edits a client route name in rota_cliente. The acao extra picks the mode: "Novo"
 * starts blank, and any other value loads the row whose _id is the cod extra. Saving inserts a new
 * row with a generated id or updates the loaded one. The delete action, hidden for new routes,
 * asks for confirmation in an AlertDialog whose buttons are handled by separate listener classes.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.RotaClienteCadDeactivateListener;
import app.listeners.RotaClienteCadNoOpListener;

public class RotaClienteCad extends AppCompatActivity {
	public TextView descricaoField;	
	public String acao;
	public String codigo;
	
	public AlertDialog alertDialog;
	public static final int DEFAULT_CODE = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cadastro, menu);
		MenuItem excluir = menu.findItem(R.id.nav_excluir);
		// The menu is built after onCreate, so acao is already set here.
		if(acao.equals("Novo"))
		{
			excluir.setVisible(false);
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rota_cliente_cad);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		descricaoField = (TextView) findViewById(R.id.txtDescricao);
		// The AllCaps filter turns typed text into capitals, so names are stored in upper case.
		descricaoField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		// The acao extra is required, since equals is called on it here and again when building
		// the menu and saving.
		acao = getIntent().getStringExtra("acao");
		codigo = getIntent().getStringExtra("cod");
		if(acao.equals("Novo"))
		{
			getSupportActionBar().setTitle("Nova rota");
		}
		else
		{
			String sql = "select * from rota_cliente where _id = " + codigo;
			Cursor busca = MainActivity.database.rawQuery(sql, null);
			if(busca.moveToFirst())
			{
			    descricaoField.setText(busca.getString(busca.getColumnIndex("nome")));
			}
			busca.close();
			// If no row matches codigo, the field stays empty and the title is empty too.
			getSupportActionBar().setTitle(descricaoField.getText().toString());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (android.R.id.home == id) 
		{
			finish();
		}
		else if (id == R.id.nav_salvar) 
		{
			try
			{
				// Only an exactly empty name is refused; a name made of spaces passes.
				if(descricaoField.getText().toString().equals(""))
				{
					Toast.makeText(RotaClienteCad.this, "Preencher nome da rota!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(acao.equals("Novo"))
					{
						String newId = MainActivity.generateUniqueId(MainActivity.database,"rota_cliente");
						String sql = "insert into rota_cliente(_id,nome)values(" + newId + ",?)";
						MainActivity.database.execSQL(sql, new Object[] {descricaoField.getText().toString()});
					}
					else
					{
						// Besides the name, the update sets enviar and cancelado to null, so
						// saving also clears any earlier cancellation of the route.
						String sql = "update rota_cliente set enviar = null, cancelado = null, " +
								"nome = ? " + 
								"where _id = " + codigo;
						MainActivity.database.execSQL(sql, new Object[] {descricaoField.getText().toString()});
					}
					Toast.makeText(RotaClienteCad.this, "Rota salva com sucesso.", Toast.LENGTH_SHORT).show();	
					finish();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(RotaClienteCad.this, "Erro ao salvar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();					
			}
		}
		else if (id == R.id.nav_excluir) 
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Desativar");
			alertDialogBuilder.setMessage("Desativar esta rota?");
			RotaClienteCadDeactivateListener deactivateListener = new RotaClienteCadDeactivateListener(this);
			alertDialogBuilder.setPositiveButton("SIM", deactivateListener);
			RotaClienteCadNoOpListener noOpListener = new RotaClienteCadNoOpListener(this);
			alertDialogBuilder.setNegativeButton("NÃO", noOpListener);
			// The dialog is kept in a public field, so it stays reachable from this activity,
			// which is handed to both listeners.
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}
}
