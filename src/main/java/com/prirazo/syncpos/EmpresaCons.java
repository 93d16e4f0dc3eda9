/*
 * Lists the company for this device. Every onStart reloads the empresa table, ordered by nome,
 * into StringPair entries holding _id and nome, and binds them to the ListView through
 * EmpresaAdapter. Row taps go to EmpresaConsItemClickListener, and a row with a blank name shows a
 * prompt to enter the company data.
 */
package com.prirazo.syncpos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.format.StringPair;
import app.listeners.EmpresaConsItemClickListener;

import java.util.ArrayList;

public class EmpresaCons extends AppCompatActivity{
	
	public ListView                    listView;
	
	public ArrayList<StringPair>       empresas;
	public EmpresaAdapter              adapter;
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
       
        // ler layout
        setContentView(R.layout.empresa_cons);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
        
	    // ler componente
	    listView = (ListView) findViewById(R.id.list); 
		
		// titulo da tela
		getSupportActionBar().setTitle("Minha empresa");
		getSupportActionBar().setSubtitle("Dados da sua empresa");
    }    

	
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_consulta, menu);
	
		// ocultar itens do menu
		MenuItem itemMenu = menu.findItem(R.id.pesq);
		// Searching is not offered here, so the shared menu's search item is hidden.
		itemMenu.setVisible(false);
		
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
				
	@Override
	 public void onStart(){
	  super.onStart();
	  
	  // carregar empresas
	  loadEmpresas();
	 }
			
	public final void loadEmpresas(){
		   	
        try	{
        	// A fresh list is built on each call. moveToFirst runs without a loop, so at most the
        	// first row by nome is added.
        	empresas = new ArrayList<StringPair>();
			String sqlCommand = "select * from empresa order by nome ";

			Cursor CR = MainActivity.database.rawQuery(sqlCommand, null);	                                                     
			if(CR.moveToFirst()) {
				String nome = CR.getString(CR.getColumnIndex("nome"));
				String codigo = CR.getString(CR.getColumnIndex("_id"));
				String razao = CR.getString(CR.getColumnIndex("razao"));
				String endereco = CR.getString(CR.getColumnIndex("endereco"));
				String fone = CR.getString(CR.getColumnIndex("fone"));
				String cnpj = CR.getString(CR.getColumnIndex("cnpj"));
				String ie = CR.getString(CR.getColumnIndex("ie"));
				String cidade = CR.getString(CR.getColumnIndex("cidade"));
				String cep = CR.getString(CR.getColumnIndex("CEP"));
				String numero = CR.getString(CR.getColumnIndex("numero"));
				String bairro = CR.getString(CR.getColumnIndex("bairro"));
				String im = CR.getString(CR.getColumnIndex("IM"));
				String cnae = CR.getString(CR.getColumnIndex("CNAE"));
				String codigoibge = CR.getString(CR.getColumnIndex("codIBGE"));
				String estado = CR.getString(CR.getColumnIndex("estado"));
				String crt = CR.getString(CR.getColumnIndex("CRT"));

				// first holds the _id and second holds the nome; the adapter displays only second.
				StringPair stringPair = new StringPair();
				stringPair.first = codigo;
				stringPair.second = nome;
				empresas.add(stringPair);
			}
			CR.close();
			
			// montar lista de empresas
			adapter = new EmpresaAdapter(this, empresas); 
	        listView.setAdapter(adapter);
			
	        // acao para incluir/alterar empresa
	        listView.setOnItemClickListener(new EmpresaConsItemClickListener(this));
			listView.setCacheColorHint(0);
          }catch(Exception e){ 
        	  Toast.makeText(this, "Erro ao pesquisar. Motivo: " + e.getMessage(),Toast.LENGTH_SHORT).show();
          }
	}
	
	public class EmpresaAdapter extends BaseAdapter {  
	    public LayoutInflater inflater;  
	    public ArrayList<StringPair> empresas;
	 
	    public EmpresaAdapter(Context context, ArrayList<StringPair> items) {  
	        empresas = items;  
	        inflater = LayoutInflater.from(context);  
	    }  
	 
	    @Override
	    public int getCount() {  
	        return empresas.size();  
	    }  
	 
	    @Override
	    public Object getItem(int position) {  
	        return empresas.get(position);  
	    }  
	 
	    @Override
	    public long getItemId(int position) {  
	        // The id is the list position, not the _id, which sits in the StringPair.
	        return position;  
	    }  
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        StringPair stringPair = empresas.get(position);
	 
	        // A new row view is inflated on every call; convertView is not reused.
	        convertView = inflater.inflate(R.layout.listview_empresa, null);  
	 
			// An empty name shows a prompt to fill in the company data instead of a blank row.
			if (stringPair.second.equals("")) {
				TextView Nomeclie = (TextView) convertView.findViewById(R.id.NomeEmp);
				Nomeclie.setText("Informe os dados da sua empresa!");
			}else{
	 			TextView Nomeclie = (TextView) convertView.findViewById(R.id.NomeEmp);
				Nomeclie.setText(stringPair.second);
			}

	        return convertView;  
	    }  
	}  

}
