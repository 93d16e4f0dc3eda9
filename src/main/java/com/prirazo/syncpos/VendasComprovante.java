/*
 * Builds a printable sale receipt for the sale id passed in "codigo_venda" and lets the user share
 * it as an image. onCreate fills the header with the company name and phone, the logo, the
 * customer name and address, the date and the final total. It then calls loadVenda, which puts the
 * sale items and the payment instalments into one list. ajustarAltura stretches that list so the
 * whole receipt scrolls as one page. compartilhar_comprovante hides the buttons, draws the window
 * into a bitmap, writes it to the cache and sends it through the share chooser. Query errors are
 * shown as toasts, and logo errors are ignored.
 */
package com.prirazo.syncpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.format.BrUtils;
import app.format.ComprovanteItem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VendasComprovante extends AppCompatActivity {
	
	public Button btnCompartilhar, btnCancelar;
	public TextView txtEmpresa, txtCliente, txtEndereco, txtTotal, txtData;
	public ListView listProdutos;
	public ComprovanteAdapter itemAdapter;
	public ArrayList<ComprovanteItem> itens;
	/**
	 * Shared formatter used to turn the stored ISO date into the Brazilian date shown on the
	 * receipt.
	 */
	public static BrUtils dateFormatter = new BrUtils();
	public ImageView logoImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vendas_comprovante);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);				

		txtEmpresa = (TextView) findViewById(R.id.txtempresa_comp);
		txtCliente = (TextView) findViewById(R.id.txtcliente_comp);
		txtEndereco = (TextView) findViewById(R.id.txtend_comp);
		txtTotal = (TextView) findViewById(R.id.txttotal_comp);
		txtData = (TextView) findViewById(R.id.txtdata_comp);
		ScrollView scrollview = (ScrollView) findViewById(R.id.scroll_comp);
		listProdutos = (ListView) findViewById(R.id.list_produtos);
		btnCompartilhar = (Button) findViewById(R.id.btncompartilhar);		
		btnCancelar = (Button) findViewById(R.id.btncancelar);
		logoImage=(ImageView) findViewById(R.id.imglogo);

		// The sale id is bound as a query parameter in the header query and in both list queries.
		String cod = getIntent().getStringExtra("codigo_venda");
		
		try
		{
			loadLogoEmpresa();
			
			// Only the first empresa row is used; coalesce keeps a missing name or phone from
			// showing as "null".
			Cursor ce = MainActivity.database.rawQuery("select coalesce(nome, '')as nome,coalesce(fone,'')as fone from empresa", null);
			if (ce.moveToFirst()) {				
				txtEmpresa.setText(ce.getString(ce.getColumnIndex("nome"))+"  "+ 
						ce.getString(ce.getColumnIndex("fone")));
				
			}
			ce.close();
			// The inner join with clientes means a sale whose customer is missing returns no row,
			// so the header stays blank while loadVenda still fills the list.
			String sql = "select V.data,coalesce(V.valor_final, 0)as valor_final,coalesce(C.Nome, '') as nome_cli, C.Endereco, C.Nr, C.Bairro, C.Cidade, C.Estado from vendas V " +
				"inner join clientes C on V.cod_cliente=C._id " + " where V._id = ?";
			Cursor c_venda = MainActivity.database.rawQuery(sql, new String[] { cod });
			
			if (c_venda.moveToFirst()) {
				
				txtCliente.setText(c_venda.getString(c_venda.getColumnIndex("nome_cli")));
				
				String endereco = c_venda.getString(c_venda.getColumnIndex("Endereco")) + " " +
								c_venda.getString(c_venda.getColumnIndex("Nr")) + " " +
								c_venda.getString(c_venda.getColumnIndex("Bairro")); 
				
				// City and state are added only when Cidade is not empty, giving "street number
				// district, city-state".
				if (!c_venda.getString(c_venda.getColumnIndex("Cidade")).equals("")) {
					endereco += ", " + c_venda.getString(c_venda.getColumnIndex("Cidade")) + "-" + c_venda.getString(c_venda.getColumnIndex("Estado"));
				}
				txtEndereco.setText(endereco);
				txtData.setText(dateFormatter.isoToBrDate(c_venda.getString(c_venda.getColumnIndex("data"))));
				
				// valor_final is coalesced to 0, read as text, parsed and shown with the shared
				// currency format.
				Double total = Double.parseDouble(c_venda.getString(c_venda.getColumnIndex("valor_final")));

				txtTotal.setText(BrUtils.currencyFormat.format(total));
			}
			c_venda.close();		
			
			loadVenda(cod);
			
		}catch(Exception ex)
		{
      Context ctx = this.getApplicationContext();
      Toast.makeText(ctx, "Erro montar comprovante. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Runs two queries and appends both results to one list, items first and then instalments.
	 * Only the first row of each group gets tipo "Itens" or "Parcelas", which the adapter uses to
	 * show a section heading. For example, 3 items and 2 instalments give 5 rows with headings at
	 * positions 0 and 3.
	 */
	public final void loadVenda(String cod) {
		try {
			itens = new ArrayList<ComprovanteItem>();

			// Cancelled items (cancelado not null) are left out, and each item is joined to its
			// product for the name.
			String sql = "select itens_venda.*,produtos.nome,produtos.tipo from itens_venda,produtos where itens_venda.cancelado is null and " +
					"itens_venda.cod_produto=produtos._id and itens_venda.cod_venda = ?";

			Cursor c = MainActivity.database.rawQuery(sql, new String[] { cod });

			if (c.moveToFirst()) {
				int cont = 0;
				do {
					ComprovanteItem it = new ComprovanteItem();

					Double qtde = Double.parseDouble(c.getString(c.getColumnIndex("qtde")));
					Double total = Double.parseDouble(c.getString(c.getColumnIndex("subtotal")));

					if (cont == 0) {
						it.tipo = "Itens";
					} else {
						it.tipo = "";
					}

					it.descricao = c.getString(c.getColumnIndex("nome"));
					// The quantity goes through String.valueOf(Double), so 2 is shown as "2.0".
					it.quantidade = String.valueOf(qtde);
					it.total = BrUtils.currencyFormat.format(total);

					itens.add(it);

					cont++;

				} while (c.moveToNext());
			}
			c.close();
			
			//parcelas
			sql = "select R.*,coalesce(F.descricao, '') as nome_forma from receber R " +
				" inner join forma_pagamento F on R.cod_forma=F._id " + 
				" where R.cancelado is null " + " and R.cod_venda = ?";
			
			// Cancelled instalments are left out; the inner join also drops instalments whose
			// payment form is missing.
			c = MainActivity.database.rawQuery(sql, new String[] { cod });
			if (c.moveToFirst()) {
				int cont = 0;
				do{
					ComprovanteItem it = new ComprovanteItem();

					Double v = Double.parseDouble(c.getString(c.getColumnIndex("valor")));
					Double vp = Double.parseDouble(c.getString(c.getColumnIndex("valor_pago")));

					if (cont == 0) {
						it.tipo = "Parcelas";
					} else {
						it.tipo = "";
					}

					// In instalment rows the quantity and total columns carry the amount and the
					// amount paid, each with its own label.
					it.descricao = c.getString(c.getColumnIndex("duplicata"))+" - "+ c.getString(c.getColumnIndex("nome_forma"));
					it.quantidade = "Valor: " + BrUtils.currencyFormat.format(v);
					it.total = "Valor pago: " + BrUtils.currencyFormat.format(vp);

					itens.add(it);
					
					
					cont++;
				}while(c.moveToNext());
			}
			c.close();
			
			itemAdapter = new VendasComprovante.ComprovanteAdapter(this, itens);
			listProdutos.setAdapter(itemAdapter);
			listProdutos.setCacheColorHint(0);

			// This must run after the adapter is set, because it measures the rows through
			// listProdutos.getAdapter().
			ajustarAltura();
			
		} catch (Exception ex) {
			Toast.makeText(this, "Erro buscar venda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * The logo is loaded only when both the file name and the email in config are non-empty. The
	 * email becomes a path segment of the remote address, and Picasso loads the image into
	 * logoImage. All exceptions are swallowed, so the receipt still opens without a logo.
	 */
	public final void loadLogoFromUrl(String imgLogo){
		try		    
		{
			if(!imgLogo.equals("")){
			
					String contacontato="";
					try {
						Cursor c = MainActivity.database.rawQuery("select coalesce(email,'') as email from config", null);	
						if (c.moveToFirst()) {
							contacontato= c.getString(c.getColumnIndex("email"));
						}
						c.close();
					} catch (Exception e) {
						contacontato="";
					}
					
					if(!contacontato.equals("")){
				
						Picasso.get().load(
								"http://lojas.example/vendas/upload/"+contacontato+"/"+imgLogo).into(logoImage);
					}
			}
		}catch(Exception e){
			
		}
	}
	
	//metodos View
	public void compartilhar_comprovante(View view) {
    try {
      
  		// The buttons are hidden before drawing so they do not appear in the image; they are never
  		// shown again because the activity finishes afterwards.
  		btnCompartilhar.setVisibility(View.GONE);
  		btnCancelar.setVisibility(View.GONE);
  				
  		View rootView = ((ScrollView)findViewById(R.id.scroll_comp)).getRootView();
  		
  		// The bitmap takes the root view's current size, so the whole window, not just the scroll
  		// view, is captured.
  		Bitmap returnedBitmap = Bitmap.createBitmap(rootView.getWidth(),rootView.getHeight(), Bitmap.Config.ARGB_8888);
  		
  		Canvas canvas = new Canvas(returnedBitmap);
      rootView.draw(canvas);
  		
  		File imageFileFolder = null;
  		try {
  			// The file is written to the "imageview" folder in the app cache, and the same path is
  			// rebuilt below to get its content URI.
  			imageFileFolder = new File(getCacheDir(),"imageview");
  			imageFileFolder.mkdirs();
  			FileOutputStream stream = new FileOutputStream(imageFileFolder+"/comprovante.png");
  			returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
  			stream.close();

  		} catch (IOException e) {
  			e.printStackTrace();
  		}

  		imageFileFolder = new File(getCacheDir(),"imageview");
  		File newFile= new File(imageFileFolder, "comprovante.png");
  		
  		// The package name is passed as the FileProvider authority. The provider declared with
  		// that authority must cover this cache path, or getUriForFile throws and the outer catch
  		// shows a toast.
  		Uri imageUri =FileProvider.getUriForFile(this, this.getPackageName(), newFile);
  		
  		if (imageUri!= null)
  		{
  			Intent shareIntent = new Intent();
  			shareIntent.setAction(Intent.ACTION_SEND);
  			// The read grant lets the receiving app open the content URI. Because setType clears
  			// the data set just before, the image reaches the receiver through EXTRA_STREAM.
  			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  			shareIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
  			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
  			shareIntent.setType("image/png");
  			startActivity(Intent.createChooser(shareIntent, "Compartilhar via"));
  		}
  		
      // Finishes right after starting the chooser, so the hidden buttons never come back.
      VendasComprovante.this.finish();
      
    } catch (Exception e) {
      Toast.makeText(this, "Erro ao compartihar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }    
	}
	
	public void cancelar(View view) {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (android.R.id.home == id) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sums the measured height of every row plus one divider between each pair of rows, and sets
	 * that as the list height. This lets the ScrollView show the full list. For example, 5 rows of
	 * 40 px with 1 px dividers give 200 + 4 = 204 px.
	 */
	public final void ajustarAltura() {
		ListAdapter mAdapter = listProdutos.getAdapter();
		int totalHeight = 0;

		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listProdutos);
			// measure(0, 0) uses UNSPECIFIED in both directions, so each row reports its natural
			// height.
			mView.measure(0, 0);
			totalHeight += mView.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listProdutos.getLayoutParams();

		int alturaDiv = listProdutos.getDividerHeight();

		params.height = totalHeight + (alturaDiv * (mAdapter.getCount() - 1));

		listProdutos.setLayoutParams(params);
		listProdutos.requestLayout();
	}
	
	/**
	 * Inflates a new row per position with the heading hidden. It shows the heading only for rows
	 * whose tipo is "Itens" or "Parcelas".
	 */
	public class ComprovanteAdapter extends BaseAdapter {
		public ArrayList<ComprovanteItem> itens;
		public LayoutInflater mInflater;

		public ComprovanteAdapter(Context context, ArrayList<ComprovanteItem> itens) {
			this.itens = itens;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itens.size();
		}

		@Override
		public Object getItem(int position) {
			return itens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ComprovanteItem it = itens.get(position);
			
			View view = null;
			view = this.mInflater.inflate(R.layout.listview_comprovante, null);
			((TextView) view.findViewById(R.id.txttipo)).setVisibility(View.GONE);
			
			if(it.tipo.equals("Itens") || it.tipo.equals("Parcelas"))
			{
				String tipo = it.tipo.equals("Itens") ? "Itens" : "Parcelas";
				
				((TextView) view.findViewById(R.id.txttipo)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.txttipo)).setText(tipo);				
			}
			
			((TextView) view.findViewById(R.id.txtitem)).setText(it.descricao);
			((TextView) view.findViewById(R.id.txtqtde)).setText(it.quantidade);			
			((TextView) view.findViewById(R.id.txttotal)).setText(it.total);
			
			return view;
		}
		
  }
	
	/**
	 * Reads the logo file name from empresa. An empty name shows the bundled launcher icon, and
	 * any other name goes to loadLogoFromUrl. Errors are swallowed so a missing logo never stops
	 * the receipt from opening.
	 */
	public final void loadLogoEmpresa() 
	{
		try
		{
		Cursor c = MainActivity.database.rawQuery("select coalesce(logo, '') as logo from empresa", null);
		if (c.moveToFirst()) {
			String logo= c.getString(c.getColumnIndex("logo"));
			
			if(!logo.equals("")){
				loadLogoFromUrl(logo);
			}else{
				logoImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_novo));
			}
			
		}
		c.close();
		}catch(Exception e){
			
		}
	}
}
