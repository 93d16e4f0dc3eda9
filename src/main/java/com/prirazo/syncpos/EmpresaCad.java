/*
 * Edits the company record in the local database. onCreate fills the form from the row named by
 * the "cod" extra, unless the "acao" extra is "Novo". The save menu item inserts a row with _id 1
 * for a new record, then rewrites every column with one update. The CEP button fetches address
 * fields on a background CepLookupTask, and leaving the CNPJ field checks it as a CNPJ or a CPF by
 * digit count. Choosing a logo passes permission checks and opens CropNovo. onActivityResult then
 * re-encodes the cropped image and UploadImageTask posts it, storing the new name in logoFileName,
 * which loadLogo displays through Picasso.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.format.BrUtils;
import app.format.CepInfo;
import app.format.MaskTextWatcher;
import app.listeners.EmpresaCadClickListener;
import app.listeners.EmpresaCadDialogListener;
import app.listeners.EmpresaCadLogoDeleteListener;
import app.listeners.EmpresaCadNoOpListener;
import app.listeners.EmpresaCadNoOpListener2;

import e.i.b.x0.n3.a_2;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EmpresaCad extends AppCompatActivity {
	
	public LinearLayout     principalLayout;
	public TextView         nomeView;
	public TextView         razaoView;
	public EditText         foneView;
	public TextView         cnpjView;
	public TextView         cepView;
	public TextView         enderecoView;
	public TextView         numeroView;
	public TextView         bairroView;
	public TextView         cidadeView;
	public TextView         estadoView;
	public ImageView        logoView;
	
	public String           empresaId;
	public String           action;
	/**
	 * Static, so it outlives one instance of the screen. It is shared by onCreate, the upload task
	 * and the save update, which writes it into the logo column.
	 */
	public static String    logoFileName = "";
	
	public BrUtils          utils = new BrUtils();
	/**
	 * Filled by onActivityResult just before UploadImageTask starts; doInBackground sends it as
	 * the "base64" form field.
	 */
	public String           imageBase64;
	
	@SuppressLint("CutPasteId")
	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        // ler layout
        setContentView(R.layout.empresa_cad);

        // Reset on every open so a name left by an earlier instance is not saved into this record.
        logoFileName = "";
        
        // ler compon :action bar p/ navegar
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true); 
	    
	    // ler componentes da tela
	    nomeView         = (TextView)findViewById(R.id.txtNome);
	    razaoView        = (TextView)findViewById(R.id.txtRazao);
	    foneView         = (EditText)findViewById(R.id.txtFone);
	    cnpjView         = (TextView)findViewById(R.id.txtCnpj);
	    cepView          = (TextView)findViewById(R.id.txtCep);
	    enderecoView     = (TextView)findViewById(R.id.txtEndereco);
	    numeroView       = (TextView)findViewById(R.id.txtNr);
	    bairroView       = (TextView)findViewById(R.id.txtBairro);
	    cidadeView       = (TextView)findViewById(R.id.txtCidade);
	    estadoView       = (TextView)findViewById(R.id.txtEstado);
	    principalLayout  = (LinearLayout)findViewById(R.id.PPrincipal);
	    logoView 		 = (ImageView)findViewById(R.id.imglogo);

	    // acao e codigo para incluir/alterar
		action           = getIntent().getStringExtra("acao");
		// The caller must supply "acao"; if that extra is missing, the equals call below throws
		// before any field is read.
		empresaId        = getIntent().getStringExtra("cod");
		
		if (action.equals("Novo")){
	        // titulo da tela
			getSupportActionBar().setTitle("Nova Empresa");
		}else {
			// visualizar empresa
			try{
				// Any failure here is swallowed by the empty catch, so the form simply stays
				// blank.
				String sqlCommand = "select * from empresa where _id = ?";	
				Cursor CR = MainActivity.database.rawQuery(sqlCommand, new String[]{empresaId});
				if(CR.moveToFirst()){	
					nomeView.setText(CR.getString(CR.getColumnIndex("nome")));
					razaoView.setText(CR.getString(CR.getColumnIndex("razao")));
					// titulo da tela
					getSupportActionBar().setTitle(nomeView.getText().toString());

					// campos restantes
					foneView.setText(CR.getString(CR.getColumnIndex("fone")));
					cnpjView.setText(CR.getString(CR.getColumnIndex("cnpj")));
					cepView.setText(CR.getString(CR.getColumnIndex("CEP")));
					enderecoView.setText(CR.getString(CR.getColumnIndex("endereco")));
					numeroView.setText(CR.getString(CR.getColumnIndex("numero")));
					bairroView.setText(CR.getString(CR.getColumnIndex("bairro")));
					cidadeView.setText(CR.getString(CR.getColumnIndex("cidade")));
					estadoView.setText(CR.getString(CR.getColumnIndex("estado")));
					logoFileName = "";
					// Both SQL null and the literal text "null" count as no logo, leaving
					// logoFileName at "" so loadLogo shows nothing.
					if (CR.getString(CR.getColumnIndex("logo")) != null && !CR.getString(CR.getColumnIndex("logo")).equals("null")){
						logoFileName = CR.getString(CR.getColumnIndex("logo"));
					}
					//montar endereco da imagem
					loadLogo(logoFileName);
				}
				CR.close();
			}catch (Exception e){
			}
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// mascara telefone
		foneView.addTextChangedListener(new MaskTextWatcher("(##)#####-####",foneView));
		
		ImageButton ButtonCep = (ImageButton) findViewById(R.id.btnConsultaCEP);
		ButtonCep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwok = connectivity.getActiveNetworkInfo();
				// The lookup runs only with an active, connected network; otherwise an alert is
				// shown and no field is touched.
				if (activeNetwok != null && activeNetwok.isConnected()){
					//limpar campos endereco, bairro, cidade e estado
					bairroView.setText("");
					cidadeView.setText("");
					enderecoView.setText("");
					estadoView.setText("");
					// Strips '.', '-' and '/', so "01001-000" is sent as "01001000".
					String cepParaConsulta = cepView.getText().toString().replace(".","").replace("-","").replace("/","");
					new CepLookupTask().execute(cepParaConsulta);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(EmpresaCad.this);
					builder.setTitle("Sem Internet!");
					builder.setMessage("Não tem nenhuma conexão de rede disponível!");
					builder.setPositiveButton("OK", new EmpresaCadDialogListener(EmpresaCad.this));
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.show();
				}
			}
        });

		cnpjView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus, not while typing.
				if (!hasFocus){
						// verificar cpf e cnpj
						BrUtils utils = new BrUtils();;
						// Punctuation is stripped before counting digits: "12.345.678/0001-90"
						// gives 14 digits and takes the CNPJ branch, and "123.456.789-09" gives 11
						// and takes the CPF branch. An empty field is accepted as is.
						String doc = cnpjView.getText().toString().replace(".","").replace("-","").replace("/","");
						if (doc.length() == 0){
							return;
						}else{
							if (doc.length() >= 14){
								if (utils.isValidCnpj(doc)){
									return;
								}else{
									Snackbar.make(principalLayout,"CNPJ inválido!",Snackbar.LENGTH_LONG)
										.setAction("Fechar", new EmpresaCadClickListener(EmpresaCad.this))
										.show();
									// The invalid value is wiped, so it cannot reach the save
									// update.
									cnpjView.setText("");
									cnpjView.setFocusable(true);
								}
							}else{
								if (BrUtils.isValidCpf(doc)){
									return;
								}else{
									Snackbar.make(principalLayout,"CPF inválido!",Snackbar.LENGTH_LONG)
										.setAction("Fechar", new EmpresaCadNoOpListener(EmpresaCad.this))
										.show();
									cnpjView.setText("");
									cnpjView.setFocusable(true);
								}
							}
						}
				}
		    }
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cadastro, menu);
		MenuItem itemMenu = menu.findItem(R.id.nav_excluir);
		// Deleting is not offered on this screen, so the shared menu's delete item is hidden.
		itemMenu.setVisible(false);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			case android.R.id.home:	finish();break;
			case R.id.nav_salvar:	// salvar registros
									try	{
										Boolean exist = false;
										// verificar campos obrigatorios
										if (nomeView.getText().toString().equals("")){
											Toast.makeText(this, "Preencher nome da empresa!", Toast.LENGTH_SHORT).show();
											break;
										}
										// A blank razao defaults to the name instead of blocking
										// the save.
										if (razaoView.getText().toString().equals("")){
											razaoView.setText(nomeView.getText().toString());
										}
										// Five characters or fewer is rejected; with the mask,
										// "(11)9" is already five.
										if (foneView.getText().toString().length() <= 5){
											Toast.makeText(this, "Preencher telefone da empresa!", Toast.LENGTH_SHORT).show();
											break;
										}
										String sqlCommand;
										// The duplicate-name check applies only to new records;
										// one matching row is enough to refuse the save.
										if (action.equals("Novo")){	
											// verificar se ja existe empresa com o mesmo nome
											sqlCommand = "select nome from empresa where nome = ?"; 
											Cursor CR = MainActivity.database.rawQuery(sqlCommand, new String[]{nomeView.getText().toString()});
											if(CR.moveToFirst()) { do { exist = true; } while(CR.moveToNext()); }
											if (exist){
												Toast.makeText(this, "Empresa já cadastrada...tente outro nome!", Toast.LENGTH_SHORT).show();
												break;
											}
										}
										if (action.equals("Novo")){	
											// A new record always gets _id 1. The insert creates
											// the row with nome and razao only, and the update
											// below fills in the rest.
											empresaId = "1";
											sqlCommand = "insert into empresa("
												+ "_id," 
												+ "nome,"
												+ "razao"
												+ ")values("
												+ empresaId + ","
												+ "?,"
												+ "?"
												+ ")";
											MainActivity.database.execSQL(sqlCommand, new Object[]{
												nomeView.getText().toString(),
												razaoView.getText().toString()});
										}

										// Every field is rewritten, enviar is reset to null, and
										// ie, im and cnae are blanked. The array below must keep
										// the same order as the placeholders.
										sqlCommand = "update empresa set "
											+ "enviar = null, "
											+ "nome = ?,"
											+ "razao = ?,"
											+ "fone = ?,"
											+ "cnpj = ?,"
											+ "ie = '', "
											+ "im = '', " 
											+ "cnae = '', "
											+ "cep = ?, "
											+ "endereco = ?, "
											+ "numero = ?, "
											+ "bairro = ?, "
											+ "cidade = ?, "
											+ "estado = ?, "
											+ "logo = ?"
											+ " where _id = ?";
										MainActivity.database.execSQL(sqlCommand, new Object[]{
											nomeView.getText().toString(),
											razaoView.getText().toString(),
											foneView.getText().toString(),
											cnpjView.getText().toString(),
											cepView.getText().toString(),
											enderecoView.getText().toString(),
											numeroView.getText().toString(),
											bairroView.getText().toString(),
											cidadeView.getText().toString(),
											estadoView.getText().toString(),
											logoFileName,
											empresaId});
										Toast.makeText(getApplicationContext(),"Dados atualizados com sucesso!", Toast.LENGTH_SHORT).show();

										// fechar tela de cadastro de empresas
										finish();
									}catch (Exception e) {
										Toast.makeText(this, "Erro salvar dados. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
									}
									break;
		}
	    return super.onOptionsItemSelected(item);
	}

	@Override
	 public void onPause() {
	  super.onPause();
	 } 
	 
	/**
	 * Builds a CepInfo off the UI thread. Any Throwable yields null, and onPostExecute then leaves
	 * the cleared fields empty.
	 */
	public class CepLookupTask extends AsyncTask<String, Void, CepInfo> {
		 @Override  
		 public CepInfo doInBackground(String... cep) {
			 CepInfo cepInfo = null;
			 try {
			     cepInfo = new CepInfo(cep[0]);
			 } catch (Throwable ignored) {}
		     return cepInfo;   
		 }

		 @Override
		 public void onPostExecute(CepInfo cepInfo){
		     if (cepInfo != null) {
				 bairroView.setText(cepInfo.bairro);
				 cidadeView.setText(cepInfo.cidade);
				 enderecoView.setText(cepInfo.endereco);
				 estadoView.setText(cepInfo.estado);
		     }
		 }
     }		

	public class UploadImageTask extends AsyncTask<Void, Void, String> {
		/**
		 * Shown in onPreExecute as non-cancelable, so the user waits until the post finishes.
		 */
		public ProgressDialog  progressDialog = new ProgressDialog(EmpresaCad.this);
		
		@Override
		public String doInBackground(Void... unused) {

			String text = "Upload realizado com sucesso!";

			String contaemail=getConfigEmail();
			// An empty account email means there is nowhere to upload, so no request is made and
			// only the message changes.
			if (contaemail.equals("")){
				text = "Conectar em sua conta para upload!";
			}else {
				// The name is a millisecond count plus ".jpg". It is set before the request
				// because it is also sent as the ImageName field.
				logoFileName = System.currentTimeMillis() + ".jpg";

				// upload
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("base64", imageBase64));
				nameValuePairs.add(new BasicNameValuePair("ImageName", logoFileName));
				nameValuePairs.add(new BasicNameValuePair("conta", contaemail));

				try {
					String url_select = "http://loja.example/vendas/upload/upload.php";
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url_select);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					// The body is read and discarded; only an exception counts as failure,
					// whatever the HTTP status.
					EntityUtils.toString(httpEntity);
				} catch (Exception e) {
					// On failure the name is cleared, so the following loadLogo call shows nothing
					// and a later save stores an empty logo.
					logoFileName = "";
					text="Erro upload. Motivo: " + e.toString();
					return text;
				}
				// For an existing record the logo column is updated at once, independent of the
				// save button.
				if (!empresaId.equals("")) {
					String sqlCommand = "update empresa set logo = ? where _id = ?";
					MainActivity.database.execSQL(sqlCommand, new Object[]{logoFileName, empresaId});
				}
		}
			return text;
		}
		
		@Override
		public void onPostExecute(String a) {
			super.onPostExecute(a);
			progressDialog.hide();
	        progressDialog.dismiss();
	        
	        // Reloads from the server using the name this task just set.
	        loadLogo(logoFileName);

			Toast.makeText(getApplicationContext(), a, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
	        progressDialog.setMessage("Aguarde upload da imagem!");
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// 128 is the request code both permission requests in logotipo use. The grant branches
		// perform no action, so after granting, the user must tap the logo again to continue.
		switch (requestCode){ //	Símbolo Permissão: 128
			case 128: {
				int i = 0;
				for (i = 0; i < permissions.length; i++) {
					if (permissions[i].equalsIgnoreCase(
							Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] ==
							PackageManager.PERMISSION_GRANTED) {
						// aquiu vai o codigo que manipula a localizacao do usuario
					} else if (permissions[i].equalsIgnoreCase(
							Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] ==
							PackageManager.PERMISSION_GRANTED) {
						// inserir aqui os codigos que utilizam o armazenamento externo
					} else if (permissions[i].equalsIgnoreCase(
							Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] ==
							PackageManager.PERMISSION_GRANTED) {
						// aqui vão os codigos que utilizam a leitura do armazenamento
					}
				}
			}
			break;
		}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);}

    // inserir logo
	@SuppressLint("IntentReset")
	public void logotipo(View view) { 

		// verificar permissoes
		Boolean hasGallery = false;
		// Storage permission is checked first and camera permission second. A missing permission
		// shows a rationale toast or a request and stops there, without opening the cropper.
		if (ContextCompat.checkSelfPermission(EmpresaCad.this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> PontoVenda.", Toast.LENGTH_SHORT).show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,},
					128);
			}
		} else {
			hasGallery = true;
		}

		if (hasGallery){
			Boolean hasCamera = false;
			if (ContextCompat.checkSelfPermission(EmpresaCad.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					Toast.makeText(this, "É preciso sua permissão utilizar a camera. Configurações -> Aplicativos -> PontoVenda.", Toast.LENGTH_SHORT).show();
				} else {
					ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.CAMERA,},
						128);
				}
			} else {
				hasCamera = true;
			}
			if (hasCamera){

				// verificar se tem logo
				Boolean logoExist = false;
				try{
					if (!empresaId.equals("")) {
						// coalesce turns a null logo into "", so length() never meets null. A name
						// counts as an existing logo only when it has at least 5 characters.
						String sqlCommand = "select coalesce(logo, '')as logo from empresa where _id = ?";
						Cursor CR = MainActivity.database.rawQuery(sqlCommand, new String[]{empresaId});
						if(CR.moveToFirst() && CR.getString(CR.getColumnIndex("logo")).length() >= 5) {
							logoExist = true;
						}else{
							CR.close();
						}
					}
				}catch (Exception e) {
					Toast.makeText(this, "Erro imagem. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
				}

				// With an existing logo the user picks change, delete or cancel. Otherwise
				// CropNovo opens directly, with request code 9 and "destino" set to "logo".
				if (logoExist){
					try {
						final String[] items = {"Alterar logo", "Excluir logo", "Cancelar"};

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {

								if (items[item].equals("Alterar logo")) {
									Intent intent = new Intent(getApplicationContext(), CropNovo.class);
									intent.putExtra("destino", "logo");
									startActivityForResult(intent, 9);
								} else
									if (items[item].equals("Excluir logo")) {
										AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(EmpresaCad.this);
										confirmBuilder.setTitle("Excluir");
										confirmBuilder.setMessage("Deseja excluir esta logo?");
										confirmBuilder.setPositiveButton("SIM", new EmpresaCadLogoDeleteListener(EmpresaCad.this));
										confirmBuilder.setNegativeButton("NÃO", new EmpresaCadNoOpListener2(EmpresaCad.this));
										confirmBuilder.create().show();
									} else
										if (items[item].equals("Cancelar")) {
											dialog.dismiss();
										}
							}
						});

						builder.show();
					} catch (Exception ignored) {

					}
				}else {
					Intent intent = new Intent(this, CropNovo.class);
					intent.putExtra("destino", "logo");
					startActivityForResult(intent, 9);
				}
			}	
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {

		try{
			switch (requestCode) {    
				case 9:
					// Request code 9 is the CropNovo result. The cropped image arrives through the
					// static MainActivity.croppedImageBase64, not through the Intent, and
					// resultCode is not checked.
					if (MainActivity.croppedImageBase64 != ""){
						byte[] decodedString = Base64.decode(MainActivity.croppedImageBase64, Base64.DEFAULT);
						Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

						// The decoded image goes to utils.scaleBitmap with 400, then JPEG at
						// quality 25. The bytes go through a_2.c into imageBase64 before the
						// upload starts.
						Bitmap foto = utils.scaleBitmap(bitmap, 400);
						if(foto != null){
							ByteArrayOutputStream baos = new ByteArrayOutputStream();  
							foto.compress(Bitmap.CompressFormat.JPEG, 25, baos);  
							imageBase64 = a_2.c(baos.toByteArray());

							new UploadImageTask().execute(new Void[0]);
						}
					}
					break;
			}
		}catch (Exception e){
			Toast.makeText(this, "Ocorreu um erro. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public final void loadLogo(String logoName){
		try{
			// Nothing is loaded unless both a file name and an account email exist. The image path
			// is built from the email and the file name.
			if (!logoName.equals("")){
				String contaemail=getConfigEmail();
				if (!contaemail.equals("")){
					Picasso.get()
					.load("http://loja.example/vendas/upload/"+ contaemail + "/" + logoName)
					.into(logoView, null);
				}
			}
    	}catch (Exception e) {
			Toast.makeText(this, "Erro buscar imagem. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * Returns the email from the first config row, or "" when there is no row, the value is null
	 * or the query fails. Callers treat "" as no account.
	 */
	public final String getConfigEmail() {
		String contaemail = "";
	    try	{
			String sqlCommand = "select email from config";
			Cursor CR = MainActivity.database.rawQuery(sqlCommand, null);
			                                                                        
			if(CR.moveToFirst()) {
				if (CR.getString(CR.getColumnIndex("email")) != null){
					contaemail = CR.getString(CR.getColumnIndex("email"));
				}
			}
		    CR.close();
	    }catch (Exception e) {
           Toast.makeText(EmpresaCad.this, "Erro buscar e-mail. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
	    }
	    return contaemail;
	}

}
