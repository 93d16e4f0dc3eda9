/*
 * Records a transfer between two bank or cash accounts as two mov_caixa rows. onCreate fills the
 * origin, destination and reason spinners from non-cancelled banco_caixa and tipo_conta rows, each
 * list led by a prompt entry. On save, the prompts are rejected and the amount is parsed. A
 * non-zero amount becomes an outflow row on the origin account and an inflow row on the
 * destination account. Both rows share the date, type and observation, and each gets its own id
 * and time. Descriptions are turned back into _id values by findTipoContaId and findBancoCaixaId.
 */
package com.prirazo.syncpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.format.BrUtils;

import app.listeners.MoedaTextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MovCaixaTransf extends AppCompatActivity{
	public EditText valorField;
	public EditText obsField;
	public Spinner motivoSpinner;
	public Spinner origemSpinner;
	public Spinner destinoSpinner;
	public static BrUtils formatter = new BrUtils();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cadastro, menu);
		MenuItem excluir = menu.findItem(R.id.nav_excluir);
		excluir.setVisible(false);
		return true;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mov_caixa_transf);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		valorField = (EditText) findViewById(R.id.txtvalor);
		obsField = (EditText) findViewById(R.id.txtobs);
		origemSpinner = (Spinner) findViewById(R.id.sp_origem);
		destinoSpinner = (Spinner) findViewById(R.id.sp_destino);
		motivoSpinner = (Spinner) findViewById(R.id.sp_tipoconta);
		
		ArrayList<String> bancoCaixaOrigemList = new ArrayList<String>();
		ArrayList<String> bancoCaixaDestinoList = new ArrayList<String>();
		// These prompt texts sit at index 0 and are recognised on save by exact string comparison,
		// so they must stay identical to the literals checked in onOptionsItemSelected.
		bancoCaixaOrigemList.add("SELECIONE CONTA ORIGEM");
		bancoCaixaDestinoList.add("SELECIONE CONTA DESTINO");
		
		// One query fills both lists. Origin and destination therefore offer the same accounts in
		// the same order, each shifted by one for the prompt.
		final Cursor cBancoCaixa = MainActivity.database.rawQuery("Select _id, descricao from banco_caixa where cancelado is null order by upper(descricao)",null);
		if(cBancoCaixa.moveToFirst())
		{
			do
			{
				bancoCaixaOrigemList.add(cBancoCaixa.getString(cBancoCaixa.getColumnIndex("descricao")));
				
				bancoCaixaDestinoList.add(cBancoCaixa.getString(cBancoCaixa.getColumnIndex("descricao")));	
			}
			while(cBancoCaixa.moveToNext());
		}
		cBancoCaixa.close();	
		ArrayAdapter<String> bancoCaixaAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,bancoCaixaOrigemList);
		origemSpinner.setAdapter(bancoCaixaAdapter);
		
		ArrayAdapter<String> bancoCaixaDestAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,bancoCaixaDestinoList);
		destinoSpinner.setAdapter(bancoCaixaDestAdapter);
		
		ArrayList<String> tipoContaList = new ArrayList<String>();
		tipoContaList.add("SELECIONE MOTIVO");
		final Cursor cTipoConta = MainActivity.database.rawQuery("Select _id, descricao from tipo_conta where cancelado is null order by upper(descricao)",null);
		if(cTipoConta.moveToFirst())
		{
			do
			{
				tipoContaList.add(cTipoConta.getString(cTipoConta.getColumnIndex("descricao")));		
			}
			while(cTipoConta.moveToNext());
		}
		cTipoConta.close();	
		
		ArrayAdapter<String> motivoAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,tipoContaList);
		motivoSpinner.setAdapter(motivoAdapter);

		valorField.addTextChangedListener(new MoedaTextWatcher(valorField));
		valorField.setText(BrUtils.currencyFormat.format(0L));
		// The observation is prefilled but editable. Whatever it holds at save time is copied into
		// both rows.
		obsField.setText("Transferência");
		
		getSupportActionBar().setTitle("Transferência");		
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
				// Each check returns right after its toast, so at most one prompt message appears
				// and nothing is written.
				if(origemSpinner.getSelectedItem().toString().equals("SELECIONE CONTA ORIGEM"))
				{
					Toast.makeText(MovCaixaTransf.this, "Selecione conta origem!", Toast.LENGTH_SHORT).show();
					return super.onOptionsItemSelected(item);
				}
				if(destinoSpinner.getSelectedItem().toString().equals("SELECIONE CONTA DESTINO"))
				{
					Toast.makeText(MovCaixaTransf.this, "Selecione conta destino!", Toast.LENGTH_SHORT).show();
					return super.onOptionsItemSelected(item);
				}
				if(motivoSpinner.getSelectedItem().toString().equals("SELECIONE MOTIVO"))
				{
					Toast.makeText(MovCaixaTransf.this, "Selecione o motivo!", Toast.LENGTH_SHORT).show();
					return super.onOptionsItemSelected(item);
				}
				
				double valorTransf = formatter.parseMoney(valorField.getText().toString());
				// A zero amount, such as the untouched initial field, is refused with a prompt
				// instead of inserting two empty rows.
				if(valorTransf != 0.00)
				{
					//debito na conta origem
					String data = formatter.currentDateCompact();;
					// Unmatched descriptions resolve to "0", which would then be stored as the
					// code.
					String codTipoConta = findTipoContaId(motivoSpinner.getSelectedItem().toString());
					String codOrigem = findBancoCaixaId(origemSpinner.getSelectedItem().toString());
					int entrada = 0;
					// The same field text is parsed again, giving the same value as valorTransf,
					// for example 150.00 as saida here and as entrada on the destination row.
					double saida = formatter.parseMoney(valorField.getText().toString());
					String newId = MainActivity.generateUniqueId(MainActivity.database,"mov_caixa");
					ContentValues values = new ContentValues();
					values.put("_id", newId);
					values.put("data", data);
					values.put("cod_banco_caixa", codOrigem);
					values.put("cod_tipo_conta", codTipoConta);
					values.put("entrada", entrada);
					values.put("saida", saida);
					values.put("obs",obsField.getText().toString());
					values.put("hora", formatter.currentTime());
					// insertOrThrow raises an exception on failure, which the catch below turns
					// into a toast while the screen stays open.
					MainActivity.database.insertOrThrow("mov_caixa", null, values);
				
					//credito na conta destino
					String codDestino = findBancoCaixaId(destinoSpinner.getSelectedItem().toString());
					// The destination row mirrors the origin row, with the amount as entrada and
					// saida set to zero, so the two rows cancel out across the accounts.
					double entradaDestino = formatter.parseMoney(valorField.getText().toString());
					int saidaDestino = 0;
					// A second id is generated after the first row is stored, so the two rows get
					// different _id values.
					String newIdDestino = MainActivity.generateUniqueId(MainActivity.database,"mov_caixa");
					ContentValues valuesDestino = new ContentValues();
					valuesDestino.put("_id", newIdDestino);
					valuesDestino.put("data", data);
					valuesDestino.put("cod_banco_caixa", codDestino);
					valuesDestino.put("cod_tipo_conta", codTipoConta);
					valuesDestino.put("entrada", entradaDestino);
					valuesDestino.put("saida", saidaDestino);
					valuesDestino.put("obs",obsField.getText().toString());
					valuesDestino.put("hora", formatter.currentTime());
					MainActivity.database.insertOrThrow("mov_caixa", null, valuesDestino);
					
					Toast.makeText(MovCaixaTransf.this, "Transferência registrada com sucesso.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					Toast.makeText(MovCaixaTransf.this, "Informe valor transferência!", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(MovCaixaTransf.this, "Erro ao transferir. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();			
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Finds the first tipo_conta _id whose description matches exactly among rows with cancelado
	 * null. It returns "0" when there is no match, or after a long toast if the query throws.
	 */
	public final String findTipoContaId(String descricao)
	{
		try
		{
			String sql = "select _id from tipo_conta where descricao = ? and cancelado is null";
			Cursor busca = MainActivity.database.rawQuery(sql, new String[] {descricao});
			if(busca.moveToFirst())
			{
			  return busca.getString(busca.getColumnIndex("_id"));
			}
			busca.close();			
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Erro buscar tipo conta. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return "0";
	}
	
	/**
	 * Works like findTipoContaId but matches on description alone, including rows whose cancelado
	 * is set. If several accounts share a description, the first row the query returns wins.
	 */
	public final String findBancoCaixaId(String descricao)
	{
		try
		{
			String sql = "select _id from banco_caixa where descricao = ?";
			Cursor busca = MainActivity.database.rawQuery(sql, new String[] {descricao});
			if(busca.moveToFirst())
			{
			  return busca.getString(busca.getColumnIndex("_id"));
			}
			busca.close();			
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Erro buscar banco/caixa. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return "0";
	}
}
