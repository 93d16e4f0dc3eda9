package com.prirazo.syncpos;

import android.app.Activity;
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

import app.format.StringQuad;

import java.util.ArrayList;

public class FormaPagamentoCons extends AppCompatActivity {

  public ListView listView;
  public FormaPagamentoAdapter adapter;
  public ArrayList<StringQuad> items;
  /**
   * Taken from the intent. When it is an empty string, the status filter items are made visible in
   * the menu.
   */
  public String acao;

  public final void loadFormas(String pesq, String status1) {
    try {
      items = new ArrayList<StringQuad>();
      String where = " where descricao like ? ";
      String[] args = new String[]{"%" + pesq + "%"};

      // The subtitle is reset first, so "Ativos" ends up with no subtitle while the other two name
      // their filter.
      getSupportActionBar().setSubtitle("");
      if (status1.equals("Ativos")) {
        where += " and cancelado is null ";
      } else if (status1.equals("Todos")) {
        getSupportActionBar().setSubtitle("Todos");
      } else if (status1.equals("Inativos")) {
        where += " and cancelado = 1 ";
        getSupportActionBar().setSubtitle("Inativos");
      }
      // coalesce turns a null cancelado into '', so fourth is never null when getView compares it.
      Cursor res = MainActivity.database.rawQuery("select _id,descricao,tipo,coalesce(cancelado, '')as cancelado from forma_pagamento " + where + " order by descricao ", args);
      if (res.moveToFirst()) {
        do {
          StringQuad novo = new StringQuad();
          novo.first = res.getString(res.getColumnIndex("_id"));
          novo.second = res.getString(res.getColumnIndex("descricao"));
          novo.third = res.getString(res.getColumnIndex("tipo"));
          novo.fourth = res.getString(res.getColumnIndex("cancelado"));
          items.add(novo);
        } while (res.moveToNext());
      }
      res.close();
      adapter = new FormaPagamentoAdapter(this, items);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          StringQuad item = (StringQuad) parent.getAdapter().getItem(position);
          // Opens edit mode with the row's _id as cod. An inactive form opens too, and saving it
          // there makes it active again, because FormaPagamentoCad clears cancelado.
          Intent tela = new Intent(getApplicationContext(), FormaPagamentoCad.class);
          tela.putExtra("acao", "Alterar");
          tela.putExtra("cod", item.first);
          startActivity(tela);
        }
      });
      listView.setCacheColorHint(0);
    } catch (Exception ex) {
      Toast.makeText(FormaPagamentoCons.this, "Erro ao pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forma_pagamento_cons);

    FloatingActionButton fabNovo = (FloatingActionButton) findViewById(R.id.fab);
    fabNovo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Activity c = FormaPagamentoCons.this;
        // "Novo" mode with no cod, so FormaPagamentoCad starts an empty form.
        Intent tela = new Intent(c, FormaPagamentoCad.class);
        tela.putExtra("acao", "Novo");
        c.startActivity(tela);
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

    // The filter items are shown only when acao is an empty string. Otherwise they keep the
    // visibility set in the menu resource.
    if (acao.equals("")) {
      menu.findItem(R.id.nav_todos).setVisible(true);
      menu.findItem(R.id.nav_ativos).setVisible(true);
      MenuItem inativos = menu.findItem(R.id.nav_inativos);
      inativos.setVisible(true);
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
          loadFormas(query, "Ativos");
          return false;
        }

        @Override
        public boolean onQueryTextSubmit(String newText) {
          loadFormas(newText, "Ativos");
          return false;
        }
      });

    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (android.R.id.home == id) {
      finish();
    } else if (id == R.id.nav_todos) {
      loadFormas("", "Todos");
    } else if (id == R.id.nav_ativos) {
      loadFormas("", "Ativos");
    } else if (id == R.id.nav_inativos) {
      loadFormas("", "Inativos");
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    loadFormas("", "Ativos");
  }

  public class FormaPagamentoAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<StringQuad> items;

    public FormaPagamentoAdapter(Context context, ArrayList<StringQuad> itensDB) {
      items = itensDB;
      inflater = LayoutInflater.from(context);
    }

    public int getCount() {
      return items.size();
    }

    public Object getItem(int position) {
      return items.get(position);
    }

    /**
     * Positions serve as ids, so the click handler takes _id from the StringQuad.
     */
    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      StringQuad atual = items.get(position);
      convertView = inflater.inflate(R.layout.listview_forma_pagamento, null);

      TextView descricao;
      descricao = (TextView) convertView.findViewById(R.id.Descricao);
      descricao.setText(atual.second);

      TextView tipo;
      tipo = (TextView) convertView.findViewById(R.id.Tipo);
      tipo.setText(atual.third);

      // Only "1" turns the text red. Rows are inflated fresh each time, so no color carries over
      // from a reused view.
      if (atual.fourth.equals("1")) { // Cancelado
        descricao.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
      }

      return convertView;
    }
  }
}
