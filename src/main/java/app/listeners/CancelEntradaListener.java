/*
 * Handles the choice made in a dialog that cancels the purchase entry (entrada) whose code is
 * shown in the owning EntradaCons's saleCodeView. On CONFIRMAR it first cancels each open item
 * through EntradaCons.cancelarItem. It then reverses the linked payable: it inserts a reversal row
 * into mov_caixa and marks the pagar and pagar_aux rows cancelled. Finally it sets the entrada
 * status to CANCELADA, clearing enviar on every row it touches. An exception stops the sequence at
 * the failing statement, shows its message in a Toast and skips the list refresh, while statements
 * already executed stay applied.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.prirazo.syncpos.EntradaCons;
import com.prirazo.syncpos.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;

public class CancelEntradaListener implements DialogInterface.OnClickListener {
    private final EntradaCons entradaCons;
    private final String[] options;

    public CancelEntradaListener(EntradaCons entradaCons, String[] options) {
        this.entradaCons = entradaCons;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // options holds the labels shown in the dialog, so which indexes into it; only the label
        // CONFIRMAR runs the cancellation, and any other choice just dismisses.
        if (options[which].equals("CONFIRMAR")) {
            Boolean success;
            try {
                // Cancelar os itens da compra.
                String consultaItens = "select itens_entrada.*,produtos.nome from itens_entrada,produtos where itens_entrada.cancelado is null and itens_entrada.cod_produto=produtos._id and itens_entrada.cod_entrada = "
                        + entradaCons.saleCodeView.getText().toString();
                Cursor cItens = MainActivity.database.rawQuery(consultaItens, null);
                if (cItens.moveToFirst()) {
                    do {
                        // Each item id is routed through codItemView, and cancelarItem receives
                        // the text read back from that view, so afterwards the view holds the last
                        // item's id.
                        entradaCons.codItemView.setText(cItens.getString(cItens.getColumnIndex("_id")));
                        entradaCons.cancelarItem(entradaCons.codItemView.getText().toString());
                    } while (cItens.moveToNext());
                }

                // Estornar o pagar e o movimento banco/caixa.
                String consultaPagar = "select _id,cod_mov_caixa from pagar where cancelado is null and cod_entrada = "
                        + entradaCons.saleCodeView.getText().toString();
                Cursor cPagar = MainActivity.database.rawQuery(consultaPagar, null);
                // Only the first matching payable is reversed; if there is none, the entry is
                // still marked CANCELADA below.
                if (cPagar.moveToFirst()) {
                    String codPagar = cPagar.getString(cPagar.getColumnIndex("_id"));
                    String consultaMov = "select * from mov_caixa where cancelado is null and _id = "
                            + cPagar.getString(cPagar.getColumnIndex("cod_mov_caixa"));
                    Cursor cMov = MainActivity.database.rawQuery(consultaMov, null);
                    // If the linked cash movement is missing or already cancelled, no reversal row
                    // is written, but the payable is still cancelled.
                    if (cMov.moveToFirst()) {
                        String codBancoCaixa = cMov.getString(cMov.getColumnIndex("cod_banco_caixa"));
                        String saida = cMov.getString(cMov.getColumnIndex("saida"));
                        Date date = new Date();
                        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(date);
                        // The reversal writes the original saida amount into the entrada column
                        // with 0.00 as saida, so a 150.00 payment out of an account becomes a
                        // 150.00 inflow to the same cod_banco_caixa, dated today after
                        // dateHelper.toDbDate converts the dd/MM/yyyy string.
                        MainActivity.database.execSQL("insert into mov_caixa (data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,CodEmpresa)values('"
                                + EntradaCons.dateHelper.toDbDate(hoje) + "'," + codBancoCaixa + ",16," + saida
                                + ",0.00,'Estorno Pagar','')");
                    }
                    MainActivity.database.execSQL("update pagar set cancelado = 1, enviar = null where cod_entrada = "
                            + entradaCons.saleCodeView.getText().toString());
                    // pagar_aux rows are matched by the payable id taken from the first row, not
                    // by the entry code.
                    MainActivity.database.execSQL("update pagar_aux set cancelado = 1, enviar = null where cod_pagar = "
                            + codPagar);
                }
                MainActivity.database.execSQL("update entrada set enviar = null, status = 'CANCELADA' where _id = "
                        + entradaCons.saleCodeView.getText().toString());
                Toast.makeText(
                        entradaCons, "Compra, pagar e movimento banco/caixa cancelados sucesso!",
                        Toast.LENGTH_SHORT
                ).show();
                success = Boolean.TRUE;
            } catch (Exception e) {
                Toast.makeText(
                        entradaCons,
                        AppUtils.newBuilder("Erro cancelar compra. Motivo: ").append(e.getMessage()).toString(),
                        Toast.LENGTH_SHORT
                ).show();
                success = Boolean.FALSE;
            }
            // success gates the refresh, so searchEntries reloads the list only when every step
            // ran without throwing.
            if (success) {
                entradaCons.searchEntries();
            }
        } else {
            dialog.dismiss();
        }
    }
}
