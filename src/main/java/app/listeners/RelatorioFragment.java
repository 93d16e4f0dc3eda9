/*
 * Shows a fixed menu of eight report names in a ListView and hands taps to
 * RelatorioItemClickListener, which opens a report screen by matching the exact name text.
 * onCreateView builds the list as ParcelaItem objects with only descricao set and binds them
 * through the inner RelatorioAdapter. Once the list is set up, it checks the external storage
 * write permission and either shows a hint or asks for it.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.format.ParcelaItem;

import com.prirazo.syncpos.R;

import java.util.ArrayList;

public class RelatorioFragment extends Fragment {
    public ListView relatoriosList;
    public RelatorioAdapter relatorioAdapter;
    public ArrayList<ParcelaItem> relatorios;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relatorio, container, false);

        // Obter referências dos elementos da interface
        relatoriosList = (ListView) view.findViewById(R.id.list);

        // A failure while building the list only shows a toast; the inflated view is still
        // returned and the permission check still runs.
        try {
            relatorios = new ArrayList<>();
            ParcelaItem ParcelaItem;

            // Adiciona os itens do relatório da lista
            ParcelaItem = new ParcelaItem();
            // Each description here must stay identical to a string RelatorioItemClickListener
            // compares, or tapping that row does nothing. The order of these additions is the
            // display order.
            ParcelaItem.descricao = "Relatório DRE";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Extrato de vendas";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Lucratividade por produto";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Lucratividade por grupo";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Relatório de vendas por rotas";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Relatório de estoque";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Relatório de comissão";
            relatorios.add(ParcelaItem);

            ParcelaItem = new ParcelaItem();
            ParcelaItem.descricao = "Etiqueta de produtos";
            relatorios.add(ParcelaItem);

            // Define o adaptador na ListView para preencher a lista
            relatorioAdapter = new RelatorioAdapter(getContext(), relatorios);
            // The adapter keeps a reference to this same list, not a copy, so later changes to
            // relatorios show on the next redraw.
            relatoriosList.setAdapter(relatorioAdapter);

            // Registra um clique para a ListView
            relatoriosList.setOnItemClickListener(new RelatorioItemClickListener(this));

            // A cache color hint of 0 is transparent, so the list draws no solid background while
            // scrolling.
            relatoriosList.setCacheColorHint(0);

        } catch (Exception e) {
            Toast.makeText(getContext(), "Erro buscar relatórios. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Solicitar permissão de gravação no armazenamento externo
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the platform says a rationale should be shown, typically after an earlier
            // refusal, only a hint toast appears and no prompt is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> AppVendas.", Toast.LENGTH_SHORT).show();
            } else {
                // The request goes through the host activity, so its result with code 128 arrives
                // in the activity's callback, not this fragment's.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
            }
        }

        return view;
    }


    /**
     * These lifecycle overrides only call through to Fragment and add no behavior.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Inner adapter that binds the fragment's report list; each row shows only descricao.
     */
    public class RelatorioAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<ParcelaItem> items;

        public RelatorioAdapter(Context context, ArrayList<ParcelaItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // Retorna o objeto na posição desejada
            return items.get(position);
        }

        /**
         * The position is used as the id, so ids stay valid only while the list order does not
         * change.
         */
        public long getItemId(int position) {
            // Usa a própria posição como ID
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Obtém o objeto Relatorio da posição atual
            ParcelaItem ParcelaItem = items.get(position);

            // Expande o layout
            convertView = inflater.inflate(R.layout.listview_relatorios, null);
            ((TextView) convertView.findViewById(R.id.Relatorio)).setText(ParcelaItem.descricao);
            return convertView;
        }
    }
}
