/*
 * Opens the report activity that matches the tapped row in RelatorioFragment's list by comparing
 * its descricao against eight fixed names. Matching is exact and case-sensitive, so these strings
 * must equal the ones the fragment builds. Any other text returns without starting anything. The
 * intent is built on the fragment's host activity and started through the fragment.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ParcelaItem;

import com.prirazo.syncpos.rel_comissao;
import com.prirazo.syncpos.rel_dre;
import com.prirazo.syncpos.rel_estoque;
import com.prirazo.syncpos.rel_etiquetas;
import com.prirazo.syncpos.rel_extrato;
import com.prirazo.syncpos.rel_lucro;
import com.prirazo.syncpos.rel_lucro_grupo;
import com.prirazo.syncpos.rel_vendas_rotas;

public class RelatorioItemClickListener implements AdapterView.OnItemClickListener {
    public final RelatorioFragment relatorioFragment;

    public RelatorioItemClickListener(RelatorioFragment relatorioFragment) {
        this.relatorioFragment = relatorioFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ParcelaItem parcelaItem;
        Intent intent;
        // The item is fetched by position from the adapter, which returns the fragment's
        // ParcelaItem at that index.
        parcelaItem = (ParcelaItem) parent.getAdapter().getItem(position);

        if (parcelaItem.descricao.equals("Relatório de comissão")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_comissao.class);
        } else if (parcelaItem.descricao.equals("Etiqueta de produtos")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_etiquetas.class);
        } else if (parcelaItem.descricao.equals("Lucratividade por produto")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_lucro.class);
        } else if (parcelaItem.descricao.equals("Lucratividade por grupo")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_lucro_grupo.class);
        } else if (parcelaItem.descricao.equals("Relatório de vendas por rotas")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_vendas_rotas.class);
        } else if (parcelaItem.descricao.equals("Relatório de estoque")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_estoque.class);
        } else if (parcelaItem.descricao.equals("Relatório DRE")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_dre.class);
        } else if (parcelaItem.descricao.equals("Extrato de vendas")) {
            intent = new Intent(relatorioFragment.getActivity(), rel_extrato.class);
        } else {
            // Returning here also keeps intent from being used without a value on the unmatched
            // path.
            return;
        }

        relatorioFragment.startActivity(intent);
    }
}
