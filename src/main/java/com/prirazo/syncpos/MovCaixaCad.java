/*
 * Records one cash movement, either money in or money out, against the bank or cash account whose
 * code and name arrive as intent extras. onCreate fills the account-type spinner from tipo_conta,
 * presets the date text to today and sets the amount field to zero. Saving turns the date into ISO
 * form, resolves the chosen type description back to its _id through findTipoContaId, and inserts
 * one mov_caixa row. The static dateField is shared with the static nested DatePickerFragment,
 * which writes the picked date straight into it.
 */
package com.prirazo.syncpos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.format.BrUtils;

import app.listeners.MoedaTextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class MovCaixaCad extends AppCompatActivity {
	public RadioButton entradaOption;
	public EditText valorField;
	public TextView obsField;
	public Spinner tipoContaSpinner;
	/**
	 * Static so that DatePickerFragment, which holds no reference to this activity, can set the
	 * date text; it points at the most recently created screen.
	 */
	public static TextView dateField;
	public ArrayList<String> tipoContaList;
	public ArrayAdapter<String> tipoContaAdapter;
	public String nomeBancoCaixa;
	public String codBancoCaixa;
	/**
	 * Shared by this activity and DatePickerFragment for padding, date conversion, money parsing
	 * and the time stamp.
	 */
	public static BrUtils formatter = new BrUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mov_caixa_cad);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		entradaOption = (RadioButton) findViewById(R.id.opt_entrada);
		RadioButton saidaOption = (RadioButton) findViewById(R.id.opt_saida);
		valorField = (EditText) findViewById(R.id.txtValor);
		obsField = (TextView) findViewById(R.id.txtObs);
		dateField = (TextView) findViewById(R.id.txtData);
		tipoContaSpinner = (Spinner) findViewById(R.id.spTipoConta);
		getIntent().getStringExtra("acao");
		codBancoCaixa = getIntent().getStringExtra("cod_banco_caixa");
		nomeBancoCaixa = getIntent().getStringExtra("nome_banco_caixa");
		tipoContaList = new ArrayList<String>();
		// Only rows with cancelado null are listed, sorted without regard to case, so the
		// spinner's entries match what findTipoContaId can find.
		final Cursor cTipoContas = MainActivity.database.rawQuery("Select _id, descricao from tipo_conta where cancelado is null order by upper(descricao)",null);
		if(cTipoContas.moveToFirst())
		{
			do
			{
				tipoContaList.add(cTipoContas.getString(cTipoContas.getColumnIndex("descricao")));
			}
			while(cTipoContas.moveToNext());
		}
		cTipoContas.close();			
		tipoContaAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,tipoContaList);
		tipoContaSpinner.setAdapter(tipoContaAdapter);
		
		final Calendar calSetDate = Calendar.getInstance();
		int anoAtual = calSetDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added; for example, 5 March gives day 5 and
		// month 3, and the text begins 05/03/.
		int mesAtual = calSetDate.get(Calendar.MONTH) + 1;
		int diaAtual = calSetDate.get(Calendar.DAY_OF_MONTH);
		// This dd/MM/yyyy text is what brToIsoDate later reads on save.
		dateField.setText(formatter.padLeft(Integer.toString(diaAtual), 2) + "/" + formatter.padLeft(Integer.toString(mesAtual), 2) + "/" + anoAtual);
		dateField.setOnClickListener(new View.OnClickListener() 
		{     
		      @Override
		      public void onClick(View v) 
		      {
		        DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
		      }
	    });
		// Focus on the field opens the picker as well as a click, so reaching the field without a
		// tap also shows the dialog.
		dateField.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
		      @Override
		      public void onFocusChange(View v, boolean hasFocus) 
		      {
		    	  if(hasFocus)
		    	  {
			        DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getSupportFragmentManager(), "datePicker");
		    	  }
		      }
	    });
		dateField.setCursorVisible(false);
		// With no key listener the keyboard cannot edit the text, so only the date picker can
		// change it.
		dateField.setKeyListener(null);
		
		// The watcher is attached before the next line, so the initial zero text already passes
		// through it.
		valorField.addTextChangedListener(new MoedaTextWatcher(valorField));
		valorField.setText(BrUtils.currencyFormat.format(0L));
		
		getSupportActionBar().setTitle(nomeBancoCaixa);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (android.R.id.home == id) 
		{
			finish();
		}
		else if (id == R.id.nav_salvar) 
		{
			try
			{
				String data = formatter.brToIsoDate(dateField.getText().toString());
				// A description with no match yields "0", which is then stored as cod_tipo_conta.
				// With an empty spinner, getSelectedItem returns null and toString throws, which
				// the catch below reports.
				String codTipoConta = findTipoContaId(tipoContaSpinner.getSelectedItem().toString());
				// If the entrada button is not checked, the amount is saved as an outflow. This
				// includes the case where neither button is checked.
				if (entradaOption.isChecked()) 
				{
					double entrada = formatter.parseMoney(valorField.getText().toString());
					double saida = 0.00;
					String newId = MainActivity.generateUniqueId(MainActivity.database,"mov_caixa");
					String xql = "insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)" +
							"values(" + newId + ",'" + data + "'," + codBancoCaixa + "," + codTipoConta + "," + 
							entrada + "," + saida + ",?,'" + formatter.currentTime() + "')";
					// Only the observation text is passed as a bound argument. The other values
					// are placed into the SQL text.
					MainActivity.database.execSQL(xql, new Object[] {obsField.getText().toString()});
				} 
				else 
				{
					double entrada = 0.00;
					double saida = formatter.parseMoney(valorField.getText().toString());
					String newId = MainActivity.generateUniqueId(MainActivity.database,"mov_caixa");
					String xql = "insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)" +
							"values(" + newId + ",'" + data + "'," + codBancoCaixa + "," + codTipoConta + "," + 
							entrada + "," + saida + ",?,'" + formatter.currentTime() + "')";
					MainActivity.database.execSQL(xql, new Object[] {obsField.getText().toString()});
				}
				Toast.makeText(MovCaixaCad.this, "Acerto registrado com sucesso.", Toast.LENGTH_SHORT).show();
				finish();
			}
			catch(Exception e)
			{
				// On any failure the screen stays open with its inputs, so the user can correct
				// them and save again.
				Toast.makeText(MovCaixaCad.this, "Erro ao salvar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();			
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cadastro, menu);
		MenuItem excluir = menu.findItem(R.id.nav_excluir);
		// The shared cadastro menu includes a delete action, which is hidden because this screen
		// only creates movements.
		excluir.setVisible(false);
		return true;
	}
	
	/**
	 * Returns the _id of the first tipo_conta with exactly this description, or "0" when none
	 * matches or the query throws (after a toast). Cancelled rows are excluded, as in the spinner.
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
	 * Static, as fragments must be, so the framework can recreate it without an enclosing activity
	 * instance. It reaches the screen only through the static dateField and formatter.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
	{
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) 
	    {
	        // The dialog opens on today's date, not on the date currently shown in the field.
	        final Calendar c = Calendar.getInstance();
	        int ano = c.get(Calendar.YEAR);
	        int mes = c.get(Calendar.MONTH);
	        int dia = c.get(Calendar.DAY_OF_MONTH);
	        return new DatePickerDialog(getActivity(), this, ano, mes, dia);
	    }
	    
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) 
	    {
	    	// DatePicker months count from zero, so December arrives as 11 and is written as 12.
	    	month = month + 1;
	    	String mesStr = Integer.toString(month);
	    	mesStr = formatter.padLeft(mesStr, 2);        
	    	String diaStr = Integer.toString(day);
	    	diaStr = formatter.padLeft(diaStr, 2);        
	    	dateField.setText(diaStr + "/" + mesStr + "/" + year);
	    }
	}
}
