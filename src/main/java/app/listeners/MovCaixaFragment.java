/*
 * Bottom sheet of cash movement actions shown over MovCaixaCons. The adjustment entry resolves the
 * id of the account selected in MovCaixaCons.spTipoConta, then opens MovCaixaCad for a new entry
 * on it. The transfer entry opens MovCaixaTransf with no extras.
 */
package app.listeners;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.MovCaixaCad;
import com.prirazo.syncpos.MovCaixaCons;
import com.prirazo.syncpos.MovCaixaTransf;
import com.prirazo.syncpos.R;

public class MovCaixaFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    
    public static final int defaultIndex = 0;
    
    public View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent;

            if (view.getId() == R.id.tv_acerto) {
                // Reads the static spinner on MovCaixaCons, which must already be created and have
                // an item selected.
                String bancoCaixa = MovCaixaCons.spTipoConta.getSelectedItem().toString();
                String id = "0";
                Cursor cursor;
                try {
                    // The lookup is parameterised on descricao. If several accounts share a
                    // description, the first returned row wins; if none match, id stays "0".
                    String sql = "select _id from banco_caixa where descricao = ?";
                    cursor = MainActivity.database.rawQuery(sql, new String[]{bancoCaixa});
                    if (cursor.moveToFirst()) {
                        id = cursor.getString(cursor.getColumnIndex("_id"));
                    } else {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // After an error the screen still opens, with cod_banco_caixa "0".
                    Toast.makeText(getActivity(), "Erro buscar id conta. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                intent = new Intent(getActivity(), MovCaixaCad.class);
                intent.putExtra("acao", "Novo");
                intent.putExtra("cod_banco_caixa", id);
                // The name is read from the spinner again and equals bancoCaixa.
                intent.putExtra("nome_banco_caixa", MovCaixaCons.spTipoConta.getSelectedItem().toString());
                startActivity(intent);

            } else if (view.getId() == R.id.tv_transf) {
                intent = new Intent(getActivity(), MovCaixaTransf.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_movcaixa, container, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_acerto);
        textView.setOnClickListener(actionClickListener);

        textView = (TextView) view.findViewById(R.id.tv_transf);
        textView.setOnClickListener(actionClickListener);

        return view;
    }
}
