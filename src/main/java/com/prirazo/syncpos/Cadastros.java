/*
 * Routes the registration menu to its list and edit screens. Each navigation item is first checked
 * with MainActivity.hasPermission for its module. If allowed, the matching activity starts with
 * the extras that screen reads, such as 'tipo' and an empty 'acao'. A refused permission falls
 * through to a shared denial toast. The company item opens the first existing company for editing,
 * or the company list when there is none.
 */
package com.prirazo.syncpos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

public class Cadastros extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public NavigationView navigationView;

    /**
     * Returns true on every path, so the selection always counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // Each branch returns only when the permission check passes. A refusal drops out of the if
        // chain to the denial toast at the end.
        if (id == R.id.nav_clientes) {
            if(MainActivity.hasPermission("clientes")) {
                intent = new Intent(Cadastros.this, ClientesCons.class);
                intent.putExtra("tipo", "Clientes");
                // An empty 'acao' is the value BancoCaixaCons checks before showing its status
                // filter items; the other list screens here receive the same value.
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_fornecedores) {
            if(MainActivity.hasPermission("fornecedores")) {
                // Suppliers reuse ClientesCons and are told apart only by the 'tipo' extra.
                intent = new Intent(Cadastros.this, ClientesCons.class);
                intent.putExtra("tipo", "Fornecedores");
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_produtos) {
            if(MainActivity.hasPermission("produtos")) {
                intent = new Intent(Cadastros.this, ProdutosCons.class);
                intent.putExtra("tipo", "Produtos");
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_grupos) {
            // Product groups are gated by the 'produtos' permission rather than by one of their
            // own.
            if(MainActivity.hasPermission("produtos")) {
                intent = new Intent(Cadastros.this, GruposCons.class);
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_transporte) {
            if(MainActivity.hasPermission("transporte")) {
                intent = new Intent(Cadastros.this, TransporteCons.class);
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_formapgto) {
            if(MainActivity.hasPermission("formas")) {
                intent = new Intent(Cadastros.this, FormaPagamentoCons.class);
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        }  else if (id == R.id.nav_tipo_conta) {
            if(MainActivity.hasPermission("tipo_contas")) {
                intent = new Intent(Cadastros.this, TipoContaCons.class);
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        } else if (id == R.id.nav_rotas) {
            if(MainActivity.hasPermission("rotas")) {
                intent = new Intent(Cadastros.this, RotaClienteCons.class);
                startActivity(intent);
                return true;
            }

        } else if (id == R.id.nav_caixa) {
            if(MainActivity.hasPermission("caixa_banco")) {
                intent = new Intent(Cadastros.this, BancoCaixaCons.class);
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        } else if (id == R.id.nav_usuarios) {
            if(MainActivity.hasPermission("usuarios")) {
                intent = new Intent(Cadastros.this, UsuariosCons.class);
                intent.putExtra("acao", "");
                startActivity(intent);
                return true;
            }

        } else if (id == R.id.nav_empresa) {
            if(MainActivity.hasPermission("empresa")) {
                // When at least one company row exists, the first one ordered by nome is opened
                // for editing. With none, the company list screen opens instead.
                Cursor rsEmpresa = MainActivity.database.rawQuery("select _id from empresa order by nome", null);
                if (rsEmpresa.moveToFirst()) {
                    intent = new Intent(getApplicationContext(), EmpresaCad.class);
                    intent.putExtra("acao", "Alterar");
                    intent.putExtra("cod", rsEmpresa.getString(rsEmpresa.getColumnIndex("_id")));
                    startActivity(intent);
                    return true;
                } else {
                    intent = new Intent(Cadastros.this, EmpresaCons.class);
                    startActivity(intent);
                    return true;
                }
            }

        } else {
            // Unknown ids return at once with no toast, so the denial message appears only after a
            // failed permission check.
            return true;
        }

        showPermissionDenied();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastros);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // This activity listens to its own navigation menu; onNavigationItemSelected does all the
        // routing.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow only closes this screen, and super is still called afterwards.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(){
        super.onStart();
    }


    /**
     * Shared by every permission branch above; it only informs the user and starts nothing.
     */
    public final void showPermissionDenied() {
        Toast.makeText(Cadastros.this, "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
    }
}
