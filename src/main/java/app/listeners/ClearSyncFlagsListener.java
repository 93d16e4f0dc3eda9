/*
 * Sets the enviar column to null across the local sync tables, then starts a sync if MainActivity
 * reports pending work. Master tables such as usuarios, clientes and produtos are cleared
 * entirely. Sales, entries and their items, product movements, receivables, payables, cash
 * movements and visits are cleared only within the dates read from the txtdataini and txtdatafim
 * fields of MainActivity.dialogView. Sync starts only when hasPendingSync is true and no refresh
 * is showing. Any exception stops at the failing statement and is reported in a Toast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

import app.util.AppUtils;

public class ClearSyncFlagsListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public ClearSyncFlagsListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both bounds are read once, before any update, through AppUtils.readDate with
        // MainActivity.formatter, and are inserted unquoted into every date filter below with >=
        // and <=, so the range is inclusive at both ends.
        String dataini = AppUtils.readDate(
                (TextView) MainActivity.dialogView.findViewById(
                        R.id.txtdataini
                ), MainActivity.formatter
        );
        String datafim = AppUtils.readDate(
                (TextView) MainActivity.dialogView.findViewById(
                        R.id.txtdatafim
                ), MainActivity.formatter
        );

        try {
            // Limpar flags das tabelas de sincronização.
            MainActivity.database.execSQL(
                    "update usuarios set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update clientes set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update forma_pagamento set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update transporte set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update grupos set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update produtos set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update banco_caixa set enviar = null"
            );
            MainActivity.database.execSQL(
                    "update grupos set enviar = null"
            );

            // Limpar flags de vendas.
            String consultaitens = (
                    "select _id from vendas where data >= " + dataini + " and data <= " + datafim
            );
            // Sales are walked one by one so that each sale's itens_venda rows, which are filtered
            // by cod_venda rather than by date, are cleared together with it.
            Cursor cEntradas = MainActivity.database.rawQuery(consultaitens, null);
            if (cEntradas.moveToFirst()) {
                do {
                    String codVenda = cEntradas.getString(cEntradas.getColumnIndex("_id"));

                    MainActivity.database.execSQL(
                            "update vendas set enviar = null where _id = " + codVenda
                    );
                    MainActivity.database.execSQL(
                            "update itens_venda set enviar = null where cod_venda = " + codVenda
                    );
                } while (cEntradas.moveToNext());
            }
            // Closing here lets cEntradas be reassigned to the entrada query below.
            cEntradas.close();

            // Limpar flags de movimentos produtos.
            MainActivity.database.execSQL(
                    "update movprodutos set enviar = null where data >= " + dataini
                            + " and data <= " + datafim
            );

            // Limpar flags de todas de à receber e à pagar.
            MainActivity.database.execSQL(
                    "update receber set enviar = null where emissao >= " + dataini
                            + " and emissao <= " + datafim
            );
            // A receivable is cleared when either its emissao or its vencimento falls in the
            // range, since the two updates run independently.
            MainActivity.database.execSQL(
                    "update receber set enviar = null where vencimento >= " + dataini
                            + " and vencimento <= " + datafim
            );
            // receber_aux rows are selected by their own pagamento date, not through the receber
            // rows cleared above.
            MainActivity.database.execSQL(
                    "update receber_aux set enviar = null where pagamento >= " + dataini
                            + " and pagamento <= " + datafim
            );

            MainActivity.database.execSQL(
                    "update pagar set enviar = null where emissao >= " + dataini
                            + " and emissao <= " + datafim
            );
            MainActivity.database.execSQL(
                    "update pagar set enviar = null where vencimento >= " + dataini
                            + " and vencimento <= " + datafim
            );
            MainActivity.database.execSQL(
                    "update pagar_aux set enviar = null where pagamento >= " + dataini
                            + " and pagamento <= " + datafim
            );

            // Limpar flags de entradas.
            consultaitens = (
                    "select _id from entrada where data >= " + dataini + " and data <= " + datafim
            );
            // Entries follow the same pattern as sales: each entrada in range also clears its
            // itens_entrada rows by cod_entrada.
            cEntradas = MainActivity.database.rawQuery(consultaitens, null);
            if (cEntradas.moveToFirst()) {
                do {
                    String codEntrada = cEntradas.getString(cEntradas.getColumnIndex("_id"));

                    MainActivity.database.execSQL(
                            "update entrada set enviar = null where _id = " + codEntrada
                    );
                    MainActivity.database.execSQL(
                            "update itens_entrada set enviar = null where cod_entrada = " + codEntrada
                    );
                } while (cEntradas.moveToNext());
            }
            cEntradas.close();

            // Limpar flags de mov caixa.
            MainActivity.database.execSQL(
                    "update mov_caixa set enviar = null where data >= " + dataini
                            + " and data <= " + datafim
            );

            // Limpar flags de visitas.
            MainActivity.database.execSQL(
                    "update visitas set enviar = null where data >= " + dataini
                            + " and data <= " + datafim
            );

            // The sync starts only when there is pending work and no refresh is already running,
            // so no second sync is started over one in progress.
            if (activity.hasPendingSync()) {
                // Iniciar sincronização automaticamente sem apertar a refresh layout.
                if (!activity.refreshLayout.isRefreshing()) {
                    // When startSync returns false, the refresh indicator is switched off so it
                    // does not stay on without a sync.
                    if (!activity.startSync()) {
                        activity.refreshLayout.setRefreshing(false);
                    }
                }
            }
        } catch (Exception e) {
            // Updates run before the failing statement stay applied; only the exception message is
            // shown.
            Toast.makeText(
                    activity,
                    AppUtils.newBuilder(
                            "Erro enviar dados. Motivo: "
                    ).append(e.getMessage()).toString(), Toast.LENGTH_SHORT
            ).show();
        }
    }
}
