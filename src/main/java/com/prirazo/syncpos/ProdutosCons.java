/*
 * Shows a searchable list of products or services from the local SQLite database and, depending on
 * the "acao" extra, opens a row for editing, copies the chosen row into another screen's static
 * views, or opens a label dialog. loadProducts is the only place the list is rebuilt: it reads the
 * type spinner, filter panel, radio buttons and search text, refills produtos, and installs a
 * fresh ProdutoAdapter and click listener. Creation, return from ProdutosCad (request code 1),
 * barcode scans, search text and Buscar all lead back to it. The options menu exports the
 * currently loaded produtos to a PDF through generatePdf, which stores the file in the static
 * pdfFile for showPdfOptions to share or preview. The spinners are filled in onCreate before the
 * first load because loadProducts reads their selections.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;
import app.format.ProdutoItem;

import app.listeners.ProdutosConsAddLabelListener;
import app.listeners.ProdutosConsRemoveLabelListener;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import e.i.b.e_2;
import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.k;
import e.i.b.n;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.z1;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single screen that serves both as the product/service catalogue and as a lookup for other
 * screens, with behaviour switched by acao.
 */
public class ProdutosCons extends AppCompatActivity {
	public static BrUtils util = new BrUtils();
	public ProdutoAdapter produtoAdapter;
	public ListView listView;
	/**
	 * Rows currently shown, rebuilt by each loadProducts call; after a successful load it ends
	 * with a blank placeholder whose codigo is empty, and generatePdf reads this list instead of
	 * querying again.
	 */
	public ArrayList<ProdutoItem> produtos;
	/**
	 * Static so it can be reached outside this instance; reassigned with a freshly inflated
	 * etiquetas_qtde layout on every label click in Etiqueta mode, before the dialog is built.
	 */
	public static View etiquetaView = null;
	public AlertDialog etiquetaDialog;
	/**
	 * Filter panel, hidden at start, toggled by the filtrar menu item and hidden again by Buscar
	 * before it reloads.
	 */
	public ScrollView searchPanel;
	public RadioButton rbOrdemCodigo;
	public RadioButton rbOrdemNome;
	public RadioButton rbOrdemValorMaior;
	public RadioButton rbOrdemValorMenor;
	public RadioButton rbStatusTodos;
	public RadioButton rbStatusAtivos;
	public RadioButton rbStatusInativos;
	public Spinner spinnerGrupo;
	public Spinner spinnerFornecedor;
	public Spinner spinnerTipo;
	
	public ArrayAdapter<String> grupoAdapter;
	public ArrayAdapter<String> fornecedorAdapter;
	/**
	 * Prefix for product photo URLs; getView appends the configured e-mail, a slash and the photo
	 * file name.
	 */
	public static String imageBaseUrl = "http://loja.example/vendas/upload/";
	/**
	 * Screen mode taken from the starting intent's "acao" extra; it selects the row-click
	 * behaviour and, for "Etiqueta", the row order.
	 */
	public String acao;

	public ProdutosCons() {
		new Handler();
		// Starting from empty keeps acao non-null for the equals calls made before and after
		// onCreate reads the intent.
		acao = "";
	}
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.produtos_cons);
        
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// Creates a new record: the three product entries of the type spinner collapse to
		// "Produtos", so ProdutosCad only receives "Produtos" or "Serviços". Request code 1 makes
		// onActivityResult reload the list when that screen returns.
		fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Without the "produtos" permission only a toast is shown and nothing opens.
            	if (MainActivity.hasPermission("produtos")){
            		
            		String tipo = spinnerTipo.getSelectedItem().toString();
            		if (!tipo.equals("Serviços")) tipo = "Produtos";
            		
			        Intent intent = new Intent(ProdutosCons.this, ProdutosCad.class);
					intent.putExtra("acao", "Novo");
					intent.putExtra("tipo", tipo);
					ProdutosCons.this.startActivityForResult(intent, 1);
	            }else{
	    			Toast.makeText(ProdutosCons.this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
	    		}
            }
        });
	
		
		// The Up arrow's press arrives as android.R.id.home in onOptionsItemSelected, which
		// finishes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);      
        
        listView = (ListView) findViewById(R.id.list);
        rbOrdemCodigo = (RadioButton) findViewById(R.id.opt_ordem_codigo);
        rbOrdemNome = (RadioButton) findViewById(R.id.opt_ordem_nome);
        rbOrdemValorMaior = (RadioButton) findViewById(R.id.opt_ordem_valor_maior);
        rbOrdemValorMenor = (RadioButton) findViewById(R.id.opt_ordem_valor_menor);
        rbStatusTodos = (RadioButton) findViewById(R.id.opt_status_todos);
        rbStatusAtivos = (RadioButton) findViewById(R.id.opt_status_ativos);
        rbStatusInativos = (RadioButton) findViewById(R.id.opt_status_inativos);
		spinnerGrupo = (Spinner) findViewById(R.id.txtGrupo);
		spinnerTipo = (Spinner) findViewById(R.id.txttipo);
		spinnerFornecedor = (Spinner) findViewById(R.id.txtFornecedor);
        searchPanel = (ScrollView) findViewById(R.id.llPesquisa);
        
        searchPanel.setVisibility(View.GONE);
        
        /**
         * Spinner tipo
         */
		try {
			// Only the texts matter: loadProducts maps every entry except "Serviços" to tipo
			// "Produtos", and adds a stock condition for the "com estoque" and "sem estoque"
			// entries.
			ArrayList<String> spnArray = new ArrayList<String>();
			spnArray.add("Produtos");
			spnArray.add("Produtos com estoque");
			spnArray.add("Produtos sem estoque");
			spnArray.add("Serviços");
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spnArray);
			spinnerTipo.setAdapter(spinnerArrayAdapter);
		} catch (Exception ex) {

		}
		
        
        /**
         * Spinner grupo
         */
		try {
			ArrayList<String> spnArray = new ArrayList<String>();
			// The first entry is a sentinel that makes loadProducts skip the grupo condition. Only
			// uncancelled groups are listed, by name; with an empty table moveToFirst is false and
			// only the sentinel remains.
			spnArray.add("Todos os Grupos");
			Cursor c = MainActivity.database.rawQuery("select * from grupos where cancelado is null order by nome", null);
			if (c.moveToFirst()) {
				do {
					spnArray.add(c.getString(c.getColumnIndex("nome")));
				} while (c.moveToNext());
			}
			c.close();
			
			grupoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spnArray);
			spinnerGrupo.setAdapter(grupoAdapter);
		} catch (Exception ex) {

		}
		
		
		/**
         * Spinner fornecedor
         */
		try {
			ArrayList<String> spnArray = new ArrayList<String>();
			// Same sentinel pattern; suppliers are clients whose tipo is 'Fornecedores' and that
			// are not cancelled. loadProducts turns the chosen name back into an id with
			// findClienteId, so suppliers sharing a name resolve to whichever row that query
			// returns first.
			spnArray.add("Todos os Fornecedores");
			Cursor c = MainActivity.database.rawQuery("select Nome from clientes where tipo = 'Fornecedores' and cancelado is null order by Nome", null);
			if (c.moveToFirst()) {
				do {
					spnArray.add(c.getString(c.getColumnIndex("Nome")));
				} while (c.moveToNext());
			}
			c.close();
			
			fornecedorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spnArray);
			spinnerFornecedor.setAdapter(fornecedorAdapter);
		} catch (Exception ex) {

		}
		

		// A missing extra becomes the empty mode, in which a row click opens the product for
		// editing.
		if (getIntent().getStringExtra("acao")==null){
			acao = "";
		}else{
			acao = getIntent().getStringExtra("acao");
		}
        
        // Runs after all three spinners have adapters because loadProducts reads their selected
        // items; the empty string means no text filter.
        loadProducts("");
        
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // parseActivityResult yields null for results that do not come from the scanner, which
		 // sends them to the final else branch.
		 IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		// handle scan result
		 if(requestCode==1){
			 loadProducts("");
		 }else{
		
			 if (scanResult != null) {		
				 // getContents is null when the scan was cancelled or read nothing.
				 String itemNumber = scanResult.getContents();
				 
				 if (itemNumber==null){
					Toast.makeText(this, "Leitura não realizada!", Toast.LENGTH_LONG).show();    
					// Orientation is handed back to the user's setting after the scanner returns,
					// in both outcomes.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				 }else{					
						try {							
							// The scanned text becomes the filter, so it matches cod_barras
							// exactly or appears anywhere in nome.
							loadProducts(itemNumber);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						} catch (Exception case1) {
							Toast.makeText(this, scanResult.getContents(), Toast.LENGTH_LONG).show();
						}
				 }
			 }
			  
			 else{
				 super.onActivityResult(requestCode, resultCode, data);
			 }
		 }
			
	}
	
	
	/**
	 * Rebuilds produtos from the produtos table using filtro plus the current filter controls,
	 * then installs a new adapter and click listener. Any exception, including a null numeric
	 * column, ends in the toast below; produtos may then be partly refilled while the list view
	 * keeps its previous adapter.
	 */
	public final void loadProducts(String filtro){
		

		try {	
			
			getSupportActionBar().setTitle("");


			ProdutoItem item;
			
			produtos = new ArrayList<>();
			
			
			// From here on tipo is either "Produtos" or "Serviços"; the raw spinner text is read
			// again below for the stock conditions.
			String tipo = spinnerTipo.getSelectedItem().toString();
    		if (!tipo.equals("Serviços")){
    			tipo = "Produtos";
    		}
			getSupportActionBar().setTitle(tipo);
    		
        	// tipo is one of two fixed strings and is written into the SQL directly; filter text
        	// and group name go through args instead.
        	String whereSql = " where tipo = '"+tipo+"' ";
        	ArrayList<String> args = new ArrayList<String>();

        	// Example: filtro "7891", group "Bebidas", a supplier with _id 5, Ativos and "Produtos
        	// com estoque" give where tipo = 'Produtos' and (nome like ? or cod_barras = ?) and
        	// grupo = ? and cod_fornecedor = 5 and cancelado is null and estoque > 0, with args
        	// ["%7891%", "7891", "Bebidas"]. args must be appended in the same order as the ?
        	// markers.
        	if (!filtro.equals("")){
        		whereSql += " and (nome like ? or cod_barras = ?) ";
        		args.add("%"+filtro+"%");
        		args.add(filtro);
        	}
        	
        	// Group and supplier filters apply only to products; for services they are ignored
        	// even when selected.
        	if (tipo.equals("Produtos")){
	        	String grupo = spinnerGrupo.getSelectedItem().toString();
	        	if(!grupo.equals("Todos os Grupos")) {
	        		whereSql += " and grupo = ? ";
	        		args.add(grupo);
	        	}
	        	
	        	String fornecedor = spinnerFornecedor.getSelectedItem().toString();
	        	if(!fornecedor.equals("Todos os Fornecedores")) {
	        		// The supplier id is inlined rather than bound, so args stays aligned with the
	        		// markers; an unknown name yields "0", which matches only products whose
	        		// cod_fornecedor is 0.
	        		whereSql += " and cod_fornecedor = "+findClienteId(fornecedor)+" ";
	        	}
        	}
        	
        	getSupportActionBar().setSubtitle("");
        	
        	if (rbStatusAtivos.isChecked()) {
	        	whereSql += " and cancelado is null ";
	        }else if (rbStatusTodos.isChecked()) {
	        	getSupportActionBar().setSubtitle("Todos");
	        }else if (rbStatusInativos.isChecked()) {
	        	whereSql += " and cancelado = 1 ";
	        	getSupportActionBar().setSubtitle("Inativos");
	        }
        	
        	// Compares the raw spinner text because tipo was already collapsed; estoque > 0
        	// against <= 0 means zero stock counts as without stock.
        	if (spinnerTipo.getSelectedItem().toString().equals("Produtos com estoque")) {
        		whereSql += " and estoque > 0 ";
        	}
        	
        	if (spinnerTipo.getSelectedItem().toString().equals("Produtos sem estoque")) {
        		whereSql += " and estoque <= 0 ";
        	}
        	
        	// Name order is the fallback when no order radio button is checked; _id gives code
        	// order.
        	String sqlOrdem = " order by nome ";
        	
        	if (rbOrdemNome.isChecked()) {
	        	sqlOrdem = " order by nome ";
	        }else if (rbOrdemCodigo.isChecked()){
	        	sqlOrdem = " order by _id ";
	        } else if (rbOrdemValorMaior.isChecked()){
	        	sqlOrdem = " order by preco desc ";
	        } else if (rbOrdemValorMenor.isChecked()){
	        	sqlOrdem = " order by preco asc ";
	        }


			// coalesce turns a null desconto into 0 and null etiqueta, foto and cancelado into
			// empty strings, so later equals calls and the discount parse do not meet null. In
			// Etiqueta mode the chosen order is replaced by etiqueta descending, then nome.
			String sql = "select _id,cod_barras,nome,preco,margem," +
					"estoque,tipo,custo,coalesce(desconto, 0)as desconto,coalesce(etiqueta, '')as etiqueta," +
					"coalesce(foto, '')as foto,coalesce(cancelado, '')as cancelado " +
					"from produtos " + whereSql + (acao.equals("Etiqueta")?" order by etiqueta desc, nome ":sqlOrdem);


			// The array keeps the marker order built above; with no text or group filter it is
			// empty.
			Cursor c = MainActivity.database.rawQuery(sql, args.toArray(new String[0]));

			if (c.moveToFirst()) {
	    		
	            do {	

	            	item = new ProdutoItem();
	            	
	            	// These four columns are read as text and parsed; a null value throws and ends
	            	// the whole load in the outer catch.
	            	Double custo = Double.parseDouble(c.getString(c.getColumnIndex("custo")));
	        		Double valor = Double.parseDouble(c.getString(c.getColumnIndex("preco")));
	        		Double estoque = Double.parseDouble(c.getString(c.getColumnIndex("estoque")));
	        		Double margem = Double.parseDouble(c.getString(c.getColumnIndex("margem")));
	            	
	            	item.codigo = c.getString(c.getColumnIndex("_id"));
	                item.nome = c.getString(c.getColumnIndex("nome"));
	                item.estoque = c.getString(c.getColumnIndex("estoque"));
	                item.tipo = c.getString(c.getColumnIndex("tipo"));
	                // The ...Texto fields are display strings for the row card; the dot-separated
	                // copies set below exist for parsing back.
	                item.estoqueTexto = "Estoque: " + String.format("%.2f", estoque);
	                item.precoTexto = BrUtils.currencyFormat.format(valor);
	                item.custoTexto = BrUtils.currencyFormat.format(custo);
        			// Services get no barcode line.
        			if (tipo.equals("Serviços")){
        				String preco = BrUtils.currencyFormat.format(valor);
        				
        				item.codBarras = "";
        			}
        			else {
        				
        				String etiqueta = "";
        				if (acao.equals("Etiqueta") && c.getString(c.getColumnIndex("etiqueta"))!=null){
        					etiqueta = c.getString(c.getColumnIndex("etiqueta"));
        				}
        				
        				String preco = BrUtils.currencyFormat.format(valor);
        			    String estoqueFormat = String.format("%.2f", estoque);
        			    
        			    //VERIFICA SE TEM CÓDIGO DE BARRAS
        			    if (!c.getString(c.getColumnIndex("cod_barras")).equals("")){
        			    	item.codBarras = "Cód. Barras: " + c.getString(c.getColumnIndex("cod_barras"));
        			    }else{
                			item.codBarras = "";
        			    }
        			    
        			}
	                // Formatted with the default locale, then commas replaced by dots so
	                // Double.parseDouble can read them back in the click handler and generatePdf;
	                // for example 12.5 under a comma-decimal locale becomes "12,50" and then
	                // "12.50". Rounding to two decimals here means a margin of 33.333 is later
	                // read as 33.33.
	                item.preco = String.format("%.2f", valor).replace(",", ".");
	                item.custo = String.format("%.2f", custo).replace(",", ".");
	                item.margem = String.format("%.2f", margem).replace(",", ".");
	                // Coalesced column text, "0" when null; Buscar mode parses it as a percentage.
	                item.desconto = c.getString(c.getColumnIndex("desconto"));
	                
	                item.foto = c.getString(c.getColumnIndex("etiqueta"));
	                item.foto = c.getString(c.getColumnIndex("foto"));
	                // "" for active rows; getView paints the row red only when it equals "1".
	                item.cancelado = c.getString(c.getColumnIndex("cancelado"));
	            	//Add to ArrayList
	                produtos.add(item);

	            } while (c.moveToNext());
	        }
	        c.close();

			/** add blank placeholder item to the end of the list
	        */
	          item = new ProdutoItem();
	          // The trailing blank row has an empty codigo, the marker getView uses to hide its
	          // views, the click listener uses to ignore it and generatePdf uses to skip it.
	          item.codigo = "";
	          item.nome = "";
	          item.estoque = "";
	          item.tipo = "";
	          item.estoqueTexto = "";
	          item.precoTexto = "";
	          item.codBarras = "";
	          item.preco = "";
	          item.custo = "";
	          item.desconto = "";
	          item.foto = "";
	          item.cancelado = "";
	          produtos.add(item);
	        
			// A new adapter is built on every reload, wrapping the list just rebuilt.
			produtoAdapter = new ProdutoAdapter(ProdutosCons.this, produtos);
			listView.setAdapter(produtoAdapter);

			// The listener is replaced on each reload too, and reads acao at click time.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int position, long id) {
                    
                    // Taken from the adapter, so position maps straight to produtos.
                    ProdutoItem item = (ProdutoItem)adapterView.getAdapter().getItem(position);
                    
                    // The placeholder row is ignored.
                    if (!item.codigo.equals("")){
                    	// The lookup modes write the chosen row into static views of the calling
                    	// screen and then reach finish() below; services are refused for stock
                    	// adjustment, stock entry and labels, and those early returns keep this
                    	// screen open.
                    	if (acao.equals("BuscarAcertoCad")){
	                    	if(item.tipo.equals("Serviços")) {
								Toast.makeText(ProdutosCons.this, "Não é possível acerto estoque de serviços!", Toast.LENGTH_SHORT).show();
								return;
							}else{
		                    	// The stock label receives the stock text exactly as stored in the
		                    	// database.
		                    	AcertoEstoque.productInput.setText(item.nome);
		            			AcertoEstoque.productInput.setTag(item.codigo);
		            			AcertoEstoque.stockLabel.setText(item.estoque);
		            		}
						}else if (acao.equals("BuscarAcerto")){
							if(item.tipo.equals("Serviços")) {
								Toast.makeText(ProdutosCons.this, "Não é possível acerto estoque de serviços!", Toast.LENGTH_SHORT).show();
								return;
							}else{
		                    	AcertoEstoqueCons.productInput.setText(item.nome);
		            			AcertoEstoqueCons.productInput.setTag(item.codigo);
		            		}
						}else if (acao.equals("BuscarEntrada")){									
							if(item.tipo.equals("Serviços")) {
								Toast.makeText(ProdutosCons.this, "Não é possível escolher serviços para este módulo!", Toast.LENGTH_SHORT).show();
								return;
							}else{
	                            EntradaNovo.acProduto.setText(item.nome);
	                            EntradaNovo.acProduto.setTag(item.codigo);
	                            // item.custo was dot-formatted in loadProducts, so it parses
	                            // regardless of locale; the cost fills both subtotal and unit
	                            // value for a quantity of 1.
	                            Double custo = Double.parseDouble(item.custo);
	                            EntradaNovo.subTotalView.setText(BrUtils.currencyFormat.format(custo));
	                            EntradaNovo.valorView.setText(BrUtils.currencyFormat.format(custo));
	                            EntradaNovo.qtdeView.setText("1");
                            }
						}else if (acao.equals("Buscar")){		
							
							VendasNovo.produtoInput.setText(item.nome);
							VendasNovo.produtoInput.setTag(item.codigo);
							// Applies the product's percentage discount: preco 10.00 with desconto
							// 15 gives 10 - 10 * 15 / 100 = 8.50 as subtotal and unit value, while
							// the list price 10.00 and the cost are shown separately. Services are
							// accepted in this mode.
							Double estoque = Double.parseDouble(item.estoque);
							Double valor = Double.parseDouble(item.preco);
							Double tValor = Double.parseDouble(item.preco);
							Double tCusto = Double.parseDouble(item.custo);
							Double tDesconto = Double.parseDouble(item.desconto);
							valor =  tValor - (tValor * tDesconto / 100);
							// Stock is shown with three decimals and a dot separator.
							VendasNovo.estoqueTextView.setText(String.format("%.3f", estoque).replace(",", "."));
							VendasNovo.valorProdutoTextView.setText(BrUtils.currencyFormat.format(tValor));
							VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(valor));
							VendasNovo.valorEditText.setText(BrUtils.currencyFormat.format(valor));
							VendasNovo.custoEditText.setText(BrUtils.currencyFormat.format(tCusto));
							VendasNovo.qtdeTextView.setText("1");
							VendasNovo.tipoTextView.setText(item.tipo);
							
	                    }else if (acao.equals("Etiqueta")){				
							if(item.tipo.equals("Serviços")) {
								Toast.makeText(ProdutosCons.this, "Não é possível escolher serviços para este módulo!", Toast.LENGTH_SHORT).show();
								return;
							}else{
								

				                // The dialog buttons receive this activity and the product code;
				                // returning without finish keeps the list open for further
				                // choices.
				                try {
				                	
				            		etiquetaView  = getLayoutInflater().inflate(R.layout.etiquetas_qtde, null);
				                    
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProdutosCons.this);
				 
									alertDialogBuilder.setTitle("Adicionar/Remover Etiqueta");
									alertDialogBuilder.setMessage(item.nome);
				            		alertDialogBuilder.setView(etiquetaView);		            		
				            		
				            		alertDialogBuilder.setPositiveButton("ADICIONAR", new ProdutosConsAddLabelListener(ProdutosCons.this, item.codigo));
				            		alertDialogBuilder.setNegativeButton("REMOVER", new ProdutosConsRemoveLabelListener(ProdutosCons.this, item.codigo));
				             	  
							 	    (etiquetaDialog = alertDialogBuilder.create()).show();
							 	    return;
				                	
				                 } catch (Exception ex) {
		             			    Toast.makeText(ProdutosCons.this, "Erro layout etiqueta. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
		             			    return;
		             		    } 
							}
						}else{

							// The default mode opens the product for editing with the same
							// two-value tipo as the add button; request code 1 triggers a reload
							// when ProdutosCad returns, and the return keeps this screen open.
							String tipo = spinnerTipo.getSelectedItem().toString();
				    		if (!tipo.equals("Serviços")) tipo = "Produtos";
				    		
				    		//Cadastro de produtos
	                    	Intent intentProdutos = new Intent(getApplicationContext(), ProdutosCad.class);	                    	
	                    	intentProdutos.putExtra("acao", "Alterar");
	                    	intentProdutos.putExtra("cod", item.codigo);	                    	
	                    	intentProdutos.putExtra("tipo", tipo);
	                    	startActivityForResult(intentProdutos, 1);
	                    	
	                    	return;
						}
						
                    
                    	// Reached only by the lookup modes after they filled the caller's views.
                    	ProdutosCons.this.finish();
                    }                    
                }
            });

			listView.setCacheColorHint(0);


		} catch (Exception ex) {
			Toast.makeText(ProdutosCons.this, "Erro Pesquisar. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
				
	}
	
	/**
	 * Reads the e-mail from the first config row; returns "" when the table is empty, the column
	 * is null or the query fails, the failure also showing a toast on cons. getView calls it once
	 * per rendered row, so each row runs this query.
	 */
	public static String loadEmail(ProdutosCons cons){
		String email = "";
			 try{
					Cursor c2 = MainActivity.database.rawQuery("select email from config", null);

					if (c2.moveToFirst()) {
						if (c2.getString(c2.getColumnIndex("email"))!=null){
							email = c2.getString(c2.getColumnIndex("email"));
						}
					}

					c2.close();
				    		
			 }catch(Exception ex){
				 Toast.makeText(cons, "Erro buscar e-mail. Motivo: "+ex.toString(), Toast.LENGTH_SHORT).show();
			 }
		return email;		
				
	}
		
	/**
	 * Inflates a new listview_produtos card for every position, without reusing the recycled view;
	 * item ids are simply positions.
	 */
	public class ProdutoAdapter extends BaseAdapter {
		 public LayoutInflater inflater;
	        public ArrayList<ProdutoItem> items;


	        public ProdutoAdapter(Context context, ArrayList<ProdutoItem> produtos) {
	            items = produtos;
	            inflater = LayoutInflater.from(context);  
	        }

	        @Override
	        public int getCount() {
	            return items.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return items.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        
	        
	 
	        @Override
	        public View getView(int position, View view, ViewGroup parent) {
	            ProdutoItem produto = items.get(position);
	            View card = inflater.inflate(R.layout.listview_produtos, null);
	             
	            // INVISIBLE keeps the placeholder row's space in the list while showing nothing,
	            // unlike GONE.
	            if (produto.codigo.equals("")) {
	            	card.findViewById(R.id.Preco).setVisibility(View.INVISIBLE);
	            	card.findViewById(R.id.Custo).setVisibility(View.INVISIBLE);
	            	card.findViewById(R.id.Estoque).setVisibility(View.INVISIBLE);
	            	card.findViewById(R.id.Nome).setVisibility(View.INVISIBLE);
	            	card.findViewById(R.id.CodBarras).setVisibility(View.INVISIBLE);
	            	card.findViewById(R.id.ivImage).setVisibility(View.INVISIBLE);
	            }else{
	            	
	            	((TextView)card.findViewById(R.id.Preco)).setText(produto.precoTexto);
	            	((TextView)card.findViewById(R.id.Custo)).setText("Custo: "+produto.custoTexto);
	                ((TextView)card.findViewById(R.id.Estoque)).setText(produto.estoqueTexto);	                
	                ((TextView)card.findViewById(R.id.Nome)).setText(produto.nome);
	                ((TextView)card.findViewById(R.id.CodBarras)).setText(produto.codBarras);
	                
	                // Cost is visible only in BuscarEntrada mode, where the chosen row's cost
	                // becomes the entry value.
	                if (!acao.equals("BuscarEntrada")){
	                	card.findViewById(R.id.Custo).setVisibility(View.INVISIBLE);
	                }
	                
	                
	                try{
	                	String nomeFoto = produto.foto;
	                	String email = loadEmail(ProdutosCons.this);
	                	
	                	// A photo is requested only when its file name has at least five
	                	// characters and an e-mail is configured; the URL is imageBaseUrl, the
	                	// e-mail, a slash and the file name. Exceptions here are swallowed and the
	                	// card keeps its layout image.
	                	if (nomeFoto.length() >= 5 && !email.equals("")) {
	                		
	                		String url = imageBaseUrl+email+"/"+nomeFoto;
	                		Picasso.get()
		                    .load(url)
		                    .into((ImageView)card.findViewById(R.id.ivImage), null);
	                	}
                        
	                }catch(Exception ex){
	                	
	                }
	                
	                // Cancelled products, with cancelado "1", get a red name and price; other rows
	                // keep the layout's colours.
	                if (produto.cancelado.equals("1")) {
	                	((TextView)card.findViewById(R.id.Nome)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
		                ((TextView)card.findViewById(R.id.Preco)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
	                }
	                
	            }		   
	 
	            return card;
	        }
		
	}
	
	
	 /**
	  * Has the public void (View) signature a layout onClick attribute requires; it hides the
	  * filter panel and reloads with the panel's choices applied and no text filter, dropping any
	  * search text.
	  */
	 public void Buscar(View v){
		 //Ocultar
		 searchPanel.setVisibility(View.GONE);
		 loadProducts("");
	 }
	 
	 

	    // menu

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.menu_consulta_prod, menu);

	        
	        MenuItem searchItem = menu.findItem(R.id.pesq);

	        // Get the SearchView and set the searchable configuration
	        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	        SearchView searchView = null;
	        
	        if (searchItem != null) {
	        	searchView = (SearchView) searchItem.getActionView();
	        }
	        if (searchView != null) {
	            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	            
	            // Every submit and every keystroke reloads the whole list with the typed text as
	            // filter; clearing the box reloads with an empty filter, removing the text
	            // condition. Returning false leaves the SearchView's default handling in place.
	            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	                @Override
	                public boolean onQueryTextSubmit(String query) {
	                	loadProducts(query);
	                    return false;
	                }

					@Override
					public boolean onQueryTextChange(String newText) {
						 loadProducts(newText);
						 return false;
					}
	            });
	        }

	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem menuItem) {
	        // Handle item selection
	        boolean permission = true;
	        // Each case breaks out to the superclass call, whose result is returned.
	        switch (menuItem.getItemId()) {
	            // Respond to the action bar's Up/Home button
	            case android.R.id.home:
	                finish();
	            	break;
	            // Storage permission is checked only below Android Q; from Q on the PDF is
	            // produced without it. When it is missing the tap shows a rationale toast or asks
	            // for it with request code 128, and no PDF is made on this tap.
	            case R.id.nav_pdf:
					permission = true;
					//Checking the permission
	            	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
						
						//If permission is not granted returning false
						permission = false;
						
						//Existem situações em que não solicita a permissão.
						if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							Toast.makeText(this,"É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.",Toast.LENGTH_SHORT).show();
						}else{
							androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},128);
						}
					}
					if (permission){
						try {
							String tipo = spinnerTipo.getSelectedItem().toString();
							if (!tipo.equals("Serviços")) tipo = "Produtos";

							// The name follows the collapsed tipo, so all three product entries
							// write RELPRODUTOS.PDF and services write RELSERVICOS.PDF, replacing
							// the previous file of that name.
							String fileName = "RELSERVICOS";

							if (tipo.equals("Produtos")) fileName = "RELPRODUTOS";


							generatePdf(fileName);
							showPdfOptions();
						}catch (IOException ex){
							ex.printStackTrace();
							Toast.makeText(this,"Erro arquivo pdf. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
						}catch(k dex){
							dex.printStackTrace();
							Toast.makeText(this,"Erro pdf. Motivo: "+dex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
	            	
	                break;
	            // Shows the filter panel when hidden and hides it when shown; the filters take
	            // effect only through Buscar.
	            case R.id.filtrar:
	                //Verificar
	                if (searchPanel.getVisibility() == View.VISIBLE) {
	                	searchPanel.setVisibility(View.GONE);
	                }
	                else {
	                	searchPanel.setVisibility(View.VISIBLE);
	                }
	                break;
	            // Camera permission follows the same rationale-or-request pattern with code 128;
	            // once granted, the scanner starts with LeitorCodBarras as capture screen and its
	            // result comes back through onActivityResult.
	            case R.id.nav_barra:	            
	            	try {
						permission = true;
						//Checking the permission
						if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
										
							//If permission is not granted returning false
							permission = false;
							
							if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
								Toast.makeText(this,"É preciso sua permissão utilizar a camera. Configurações -> Aplicativos -> SyncPos.",Toast.LENGTH_SHORT).show();
							}else{
								androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},128);
							}
						}
						if (permission){
			            	IntentIntegrator scanner = new IntentIntegrator(ProdutosCons.this);
		                    scanner.setPrompt("Posicione um código de barras");
		                    scanner.setBeepEnabled(true);
		            		scanner.setCaptureActivity(LeitorCodBarras.class);
		                    scanner.initiateScan();
						}
						
		            } catch (Exception ex) {
				        Toast.makeText(this, "Erro ao ler código barras. Motivo:"+ex.getMessage(),Toast.LENGTH_SHORT).show();
				    }
		            
		            break;
	            
	            default: 
                    break;

	        }
	        return super.onOptionsItemSelected(menuItem);
	    }
	    
	    /**
	     * Set by generatePdf before writing and read by the share and preview actions of
	     * showPdfOptions, so those use the most recent report.
	     */
	    public static File pdfFile;
	    /**
	     * Writes a report of the rows now in produtos, so it reflects the last loadProducts,
	     * search text included, not filter changes made since. Headings and the issue line come
	     * from the spinners and radio buttons at call time; errors inside are reported by toast.
	     */
	    public void generatePdf(String nomeArquivo) throws IOException, k {

	        try {
	        	
	            // Reports go to a SyncPos folder inside the app's internal files directory,
	            // created on first use.
	            File pdfDir = new File(getFilesDir(), "SyncPos");

				if (!pdfDir.exists())
					pdfDir.mkdirs();

				// pdfFile is updated before the stream opens; opening it replaces any previous
				// file of the same name.
				pdfFile = new File(pdfDir, nomeArquivo + ".PDF");
				FileOutputStream output = new FileOutputStream(pdfFile);


				e.i.b.j_2 document = new e.i.b.j_2(g0.a, 10, 10, 10, 10);
	            document.c(10, 10, 10, 10);
				Date dataAtual = new Date();											
				// Issue date printed as day/month/year.
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");			
				String strData2 = dateFormat2.format(dataAtual);			
				
				b3.E(document, output);

	            document.d();

	            n paragraphFont = new n(3, 20, 1,
	                    null);
	            
	            n paragraphFontEmpresa = new n(3, 18, 1,
	                    null);

	            n paragraphFontSub = new n(3, 12, 1,
	                    null);


	            n tableFont = new n(3, 12, -1,
	                    null);
	            
	            //Usar nome da empresa
	            String nome = "Minha Empresa";
	            
	            // The company name comes from the first empresa row; "Minha Empresa" stays when
	            // that table is empty.
	            Cursor c = MainActivity.database.rawQuery("select nome from empresa", null);

				if (c.moveToFirst()) {	                    
					nome = c.getString(c.getColumnIndex("nome"));
		        }
		        c.close();
	            
      
	            
	            // Create Paragraph 1
	            h0 paragraph1 = new h0();
	            paragraph1.setAlignment(1); //align center
	            
	            // Same two-value tipo as loadProducts; it picks the title and whether the stock
	            // column is filled.
	            String tipo = spinnerTipo.getSelectedItem().toString();
	    		if (!tipo.equals("Serviços")) tipo = "Produtos";
	    		
	    		if (tipo.equals("Produtos")){
	    			paragraph1.add(new i0(Float.NaN, "LISTAGEM DE PRODUTOS", paragraphFont));
	    		}else{
	    			paragraph1.add(new i0(Float.NaN, "LISTAGEM DE SERVIÇOS", paragraphFont));
	    		}
	    		
	    		
				document.b(paragraph1);
				
				// Create Paragraph 2
				h0 paragraph3 = new h0();
				paragraph3.setAlignment(1); //align center
				paragraph3.add(new i0(Float.NaN, nome, paragraphFontEmpresa));
				document.b(paragraph3);
				
				// The issue line shows grupo, fornecedor and status as currently selected, even
				// for services where loadProducts ignores grupo and fornecedor; with no status
				// checked the status text is empty.
				String grupo = spinnerGrupo.getSelectedItem().toString();
	    		String fornecedor = spinnerFornecedor.getSelectedItem().toString();
	    		String strStatus = "";
				if (rbStatusTodos.isChecked()) {
					strStatus = "Todos";
				}else if (rbStatusAtivos.isChecked()) {
					strStatus = "Ativos";
				}else if (rbStatusInativos.isChecked()) {
					strStatus = "Inativos";
				}
				
				
				h0 paragraph5 = new h0();
				paragraph5.setAlignment(0); //align left
				paragraph5.setIndentationLeft(10);

				paragraph5.add(new i0(Float.NaN, "Emissão: "+strData2+"   Grupo: "+grupo + ", Fornecedor: "+ fornecedor +", Status: "+strStatus, tableFont));
				document.b(paragraph5);
				
				// Create Paragraph
				h0 paragraph6 = new h0();
				paragraph6.setAlignment(1); //align center
				paragraph6.setIndentationLeft(10);
				
				paragraph6.add(new i0(Float.NaN, " ", tableFont));
				document.b(paragraph6);
				
				d2 table1 = new d2(8);		

	            table1.M(520f);

	            table1.setLockedWidth(true);
				table1.setSpacingBefore(5f);
				table1.setHorizontalAlignment(1);

	            z1 col1T1 = new z1(new i0(Float.NaN, "Código", paragraphFontSub));
	            z1 col2T1 = new z1(new i0(Float.NaN, "Cód. Barras", paragraphFontSub));
	            z1 col3T1 = new z1(new i0(Float.NaN, "Descrição", paragraphFontSub));
	            z1 col4T1 = new z1(new i0(Float.NaN, "Unid.", paragraphFontSub));
	            z1 col5T1 = new z1(new i0(Float.NaN, "Pr. Custo", paragraphFontSub));
	            z1 col6T1 = new z1(new i0(Float.NaN, "Margem", paragraphFontSub));
	            z1 col7T1 = new z1(new i0(Float.NaN, "Pr. Venda", paragraphFontSub));
	            // The last heading is blank for services.
	            z1 col8T1 = new z1(new i0(Float.NaN, tipo.equals("Produtos")?"Estoque":" ", paragraphFontSub));

	            
				col1T1.setBorder(2);
				col2T1.setBorder(2);
				col3T1.setBorder(2);
				col4T1.setBorder(2);
				col5T1.setBorder(2);
				col6T1.setBorder(2);
				col7T1.setBorder(2);
				col8T1.setBorder(2);
				
	            table1.a(col1T1);
	            table1.a(col2T1);
	            table1.a(col3T1).setColspan(2);
	            table1.a(col4T1);
	            table1.a(col5T1);
	            table1.a(col6T1);
	            table1.a(col7T1);
	            table1.a(col8T1);
	            
	            document.b(table1);

				ProdutoItem item;
				
				d2 table2;
				
				// Running totals over the rows that are not the placeholder.
				double valorTotalCusto = 0;
				double valorTotalPreco = 0;
				double qtde = 0;
				double estoqueTotal = 0;
            	
                 //LISTAR PRODUTOS
                 for (int i=0; i < produtos.size(); i++) {
       	    	     item = produtos.get(i);
       	    	     
       	    	     // Skips the trailing placeholder, whose empty numeric strings would not
       	    	     // parse.
       	    	     if (!item.codigo.equals("")){
	       	    	     // Here preco holds the cost, parsed from item.custo; custo, margem and
	       	    	     // preco were dot-formatted in loadProducts, while item.estoque is the raw
	       	    	     // database text.
	       	    	     double preco = Double.parseDouble(item.custo);
			             double margem = Double.parseDouble(item.margem);
			             double valor = Double.parseDouble(item.preco);
			             double estoque = Double.parseDouble(item.estoque);
			             
			             table2 = new d2(8);		
			            		
			    		table2.M(520f);

			    		table2.setLockedWidth(true);
			    		table2.setSpacingBefore(5f);
			    		table2.setHorizontalAlignment(1);
			             
			             z1 col1T2 = new z1(new i0(Float.NaN, item.codigo, tableFont));
			             // item.codBarras already carries the "Cód. Barras: " prefix, or is empty
			             // for services and products without barcode.
			             z1 col2T2 = new z1(new i0(Float.NaN, item.codBarras, tableFont));
			             z1 col3T2 = new z1(new i0(Float.NaN, item.nome, tableFont));
			             z1 col4T2 = new z1(new i0(Float.NaN, null, tableFont));
			             z1 col5T2 = new z1(new i0(Float.NaN, BrUtils.currencyFormat.format(preco), tableFont));
			             z1 col6T2 = new z1(new i0(Float.NaN, String.format("%.2f", margem), tableFont));
			             z1 col7T2 = new z1(new i0(Float.NaN, BrUtils.currencyFormat.format(valor), tableFont));			    		
			             // Stock is printed with three decimals for products and left blank for
			             // services.
			             z1 col8T2 = new z1(new i0(Float.NaN, tipo.equals("Produtos")?String.format("%.3f", estoque):" ", tableFont));			    		
			    		
			            col1T2.setBorder(0);
			            col2T2.setBorder(0);
			            col3T2.setBorder(0);
			            col4T2.setBorder(0);
			            col5T2.setBorder(0);
			            col6T2.setBorder(0);
			            col7T2.setBorder(0);
			            col8T2.setBorder(0);
			             table2.a(col1T2);
			             table2.a(col2T2);
			             table2.a(col3T2).setColspan(2);
			             table2.a(col4T2);
			             table2.a(col5T2);
			             table2.a(col6T2);
			             table2.a(col7T2);
			             table2.a(col8T2);
			             
			             document.b(table2);
			             
			    		// Totals weight cost and sale price by stock: cost 2.00 with stock 10 plus
			    		// cost 5.00 with stock 3 gives a cost total of 20 + 15 = 35.00. Negative
			    		// stock lowers the totals, and a service's stock is still added even
			    		// though its column is blank.
			    		valorTotalCusto = valorTotalCusto + (preco * estoque);
						valorTotalPreco = valorTotalPreco + (valor * estoque);
						// qtde is a double, so the count prints as, for example, "2.0".
						qtde += 1;
						estoqueTotal += estoque;
						
       	    	     }
                 }
                 
                 h0 paragraph9a = new h0();
                 paragraph9a.setAlignment(0); //align left
                 paragraph9a.setSpacingAfter(5);
                 paragraph9a.add(new i0(Float.NaN, " ", tableFont));
	               
	               document.b(paragraph9a);
                 
               //Separator
	    	      e.i.b.x0.o3.b_2 separator = new e.i.b.x0.o3.b_2();
	    	      separator.setLineColor(new e_2(0, 0, 0, 68));
	    	      
	    	      document.b(separator);
	               
	               
	               h0 paragraph10a = new h0();
	               paragraph10a.setAlignment(0); //align left
	               paragraph10a.setIndentationLeft(20);
                 
                 paragraph10a.add(new i0(Float.NaN, "Custo Total: "+BrUtils.currencyFormat.format(valorTotalCusto), tableFont));
               
                 document.b(paragraph10a);
                 
                 h0 paragraph11a = new h0();
                 paragraph11a.setAlignment(0); //align left
                 paragraph11a.setIndentationLeft(20);
                 
                 paragraph11a.add(new i0(Float.NaN, "Valor Total: "+BrUtils.currencyFormat.format(valorTotalPreco), tableFont));
               
                 document.b(paragraph11a);
                 
                 h0 paragraph12a = new h0();
                 paragraph12a.setAlignment(0); //align left
                 paragraph12a.setIndentationLeft(20);
                 
                 paragraph12a.add(new i0(Float.NaN, "Estoque Total: "+String.format("%.3f", estoqueTotal), tableFont));
               
                 document.b(paragraph12a);
                 
                 h0 paragraph13a = new h0();
                 paragraph13a.setAlignment(0); //align left
                 paragraph13a.setIndentationLeft(20);

                 paragraph13a.add(new i0(Float.NaN, "Quantidade de Produtos: "+ qtde, tableFont));
               
                 document.b(paragraph13a);
                 
                 
                 
                 h0 paragraph7b = new h0();
                 paragraph7b.setAlignment(0); //align left
                 paragraph7b.setSpacingAfter(3);

                 paragraph7b.add(new i0(Float.NaN, " ", tableFont));
               
                 document.b(paragraph7b);
                 
                 //Separator
	               e.i.b.x0.o3.b_2 separator3 = new e.i.b.x0.o3.b_2();
	               separator3.setLineColor(new e_2(0, 0, 0, 68));
	               
	               document.b(separator3);
                 
	    	     document.close();
	          
	        
	        } catch (Exception ex) {
	        	Toast.makeText(this,"Erro criar PDF. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    /**
	     * Offers share, preview or cancel for pdfFile; the choice is found by comparing label
	     * strings, so the three resource strings must differ.
	     */
	    public void showPdfOptions(){
	    	try{
				final String[] options = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("PDF gerado, o que deseja fazer?");

				DialogInterface.OnClickListener optionsListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selected) {

						if (options[selected].equals(getString(R.string.label_email))) {
							// Share the PDF
							try {
								Intent intent = new Intent(Intent.ACTION_SEND);
								// The read grant lets the receiving app open the content URI; the
								// authority passed to getUriForFile is the package name, so the
								// manifest's FileProvider must declare that authority or the call
								// throws and the toast below shows.
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.setType("application/pdf");
								intent.putExtra(Intent.EXTRA_STREAM,
										FileProvider.getUriForFile(ProdutosCons.this, getPackageName(), pdfFile));
								// When no app can handle the share, nothing happens.
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								}
							} catch (Exception ex) {
								Toast.makeText(ProdutosCons.this, "Erro enviar e-mail. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else if (options[selected].equals(getString(R.string.label_preview))) {
							// Open the PDF in a viewer
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								// Preview has no resolve check; with no PDF viewer installed
								// startActivity throws and the toast reports it.
								intent.setDataAndType(FileProvider.getUriForFile(ProdutosCons.this, getPackageName(), pdfFile),
										"application/pdf");
								startActivity(intent);
							} catch (Exception ex) {
								Toast.makeText(ProdutosCons.this, "Erro ao visualizar. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else if (options[selected].equals(getString(R.string.label_cancel))) {
							dialog.dismiss();

						} 

					}
				};
				alertDialogBuilder.setItems(options, optionsListener);

                // show it
                alertDialogBuilder.show();
	    	}catch(Exception ex){
				Toast.makeText(ProdutosCons.this, "Erro mensagem PDF. Motivo: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
	    }
	    
		
	    /**
	     * Returns the _id of the first client whose Nome matches exactly, or "0" when none matches
	     * or the query fails; loadProducts inlines the result into its SQL.
	     */
	    public final String findClienteId(String nome) {
			Cursor c;
			String cod = "0";
			try{
				String strSql = "select _id from clientes where Nome = ?";
				c = MainActivity.database.rawQuery(strSql, new String[]{nome});
				if (c.moveToFirst()) {
					cod = c.getString(c.getColumnIndex("_id"));
				}
				c.close();
			} catch (Exception ex) {}
			return cod;
		}

		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	    }

	    /*
	     * onSaveInstanceState Method
	     */
	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	       // Only the default view state is saved; acao is read again from the intent and the list
	       // rebuilt in onCreate.
	       super.onSaveInstanceState(outState);
	     }
	    
	    /**
	     * Request code 128 is shared by the storage and camera requests made in
	     * onOptionsItemSelected; nothing here repeats the PDF or the scan, so the user picks the
	     * menu item again after granting.
	     */
	    @Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			
			if(requestCode==128){
				 
				for (int i = 0; i < permissions.length; i++) {
		             if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
		                     && grantResults[i]==PackageManager.PERMISSION_GRANTED) {
		            	 
		             }
		             if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
		                     && grantResults[i]==PackageManager.PERMISSION_GRANTED) {
		            	 
		             }
		             
		             if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
		                     && grantResults[i]==PackageManager.PERMISSION_GRANTED) {
		            	 
		             }
		        }
			}
			
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	    
		
}
