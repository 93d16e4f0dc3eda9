/*
 * Bottom sheet of shortcuts to the sales and purchase lists, new receivable and payable entries,
 * and the customer and product lists. One shared listener dispatches by view id. The receivable,
 * payable, customer and product entries first require an active plan through hasActivePlan, then
 * every entry checks its MainActivity permission. onCreateView attaches the listener and labels
 * the customer and product entries with live counts read from the database.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.syncpos.ClientesCons;
import com.prirazo.syncpos.ContasPagarCad;
import com.prirazo.syncpos.ContasReceberCad;
import com.prirazo.syncpos.EntradaCons;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCons;
import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasCons;

public class MenuAcaoFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Created with the fragment, so it exists before onCreateView attaches it. getActivity inside
     * it is only valid while the fragment is attached.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent;
            String msg = "Usuário não tem permissão para acessar este módulo.";

            // Sales and purchases are gated by permission only, with no plan check.
            if (view.getId() == R.id.tv_nova_venda) {
                if (MainActivity.hasPermission("vendas")) {
                    intent = new Intent(getActivity(), VendasCons.class);
                    intent.putExtra("mes", 0);
                    intent.putExtra("ano", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.tv_nova_compra) {
                if (MainActivity.hasPermission("compras")) {
                    intent = new Intent(getActivity(), EntradaCons.class);
                    intent.putExtra("mes", 0);
                    intent.putExtra("ano", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.tv_nova_receita) {
                // The plan check runs before the permission check, so a user without a plan sees
                // only the premium toast that hasActivePlan(true) shows itself.
                if (!hasActivePlan(true)) {
                    return;
                }

                if (MainActivity.hasPermission("receber")) {
                    intent = new Intent(getActivity(), ContasReceberCad.class);
                    intent.putExtra("acao", "Novo");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.tv_nova_despesa) {
                if (!hasActivePlan(true)) {
                    return;
                }

                if (MainActivity.hasPermission("pagar")) {
                    intent = new Intent(getActivity(), ContasPagarCad.class);
                    intent.putExtra("acao", "Novo");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.tv_clientes) {
                if (!hasActivePlan(true)) {
                    return;
                }

                if (MainActivity.hasPermission("clientes")) {
                    intent = new Intent(getActivity(), ClientesCons.class);
                    intent.putExtra("tipo", "Clientes");
                    // The tipo extras "Clientes" and "Produtos" match the tipo values counted in
                    // onCreateView.
                    intent.putExtra("acao", "");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            } else if (view.getId() == R.id.tv_produtos) {
                if (!hasActivePlan(true)) {
                    return;
                }

                if (MainActivity.hasPermission("produtos")) {
                    intent = new Intent(getActivity(), ProdutosCons.class);
                    intent.putExtra("tipo", "Produtos");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_acao, container, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_nova_venda);
        textView.setOnClickListener(menuClickListener);

        textView = (TextView) view.findViewById(R.id.tv_nova_compra);
        textView.setOnClickListener(menuClickListener);

        textView = (TextView) view.findViewById(R.id.tv_nova_receita);
        textView.setOnClickListener(menuClickListener);

        textView = (TextView) view.findViewById(R.id.tv_nova_despesa);
        textView.setOnClickListener(menuClickListener);

        textView = (TextView) view.findViewById(R.id.tv_clientes);
        textView.setOnClickListener(menuClickListener);

        // Builds the label "Clientes (N)", so 12 active customers give "Clientes (12)". N stays
        // "0" if the query fails or yields no row.
        String str = "Clientes (";
        String val = "0";
        Cursor cursor;
        try {
            // count wrapped in coalesce returns one row counting customers whose cancelado is null
            // and whose tipo is 'Clientes'.
            String sql = "select coalesce(count(_id), 0) as total from clientes where cancelado is null and tipo = 'Clientes'";
            cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // getString on the integer count returns its text form, which is concatenated
                // directly into the label.
                val = cursor.getString(cursor.getColumnIndex("total"));
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Erro buscar clientes. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // textView still refers to tv_clientes here; it is only reassigned afterwards, so this
        // order keeps the count on the right view.
        textView.setText(str + val + ")");

        textView = (TextView) view.findViewById(R.id.tv_produtos);
        textView.setOnClickListener(menuClickListener);

        // Same counting pattern for products, filtered on tipo 'Produtos'.
        str = "Produtos (";
        val = "0";
        try {
            String sql = "select coalesce(count(_id), 0) as total from produtos where cancelado is null and tipo = 'Produtos'";
            cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                val = cursor.getString(cursor.getColumnIndex("total"));
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Erro buscar produtos. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        textView.setText(str + val + ")");

        return view;
    }
    
    // Any of the Google plan, the site plan or the trial unlocks the premium modules
    public boolean hasActivePlan(boolean isShowMessage) {
        // getPreferences reads the preferences file private to the hosting activity, named after
        // its class. Flags written through another activity's getPreferences are not seen, and a
        // missing flag reads as false.
        boolean isPlanGoogle = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("plano_google", false);
        boolean isPlanSite = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("plano_site", false);
        boolean isEvaluationPlan = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("avaliacao", false);
        
        if (isPlanGoogle) {
            return true;
        } else if (isPlanSite) {
            return true;
        } else if (isEvaluationPlan) {
            return true;
        }
        
        // With isShowMessage false, callers can test the plan without any toast.
        if (isShowMessage) {
            Toast.makeText(getActivity(), "Necessário assinatura premium para acessar este módulo.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
