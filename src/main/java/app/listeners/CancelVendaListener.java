/*
 * Handles the choice made in a dialog that cancels the sale whose code is shown in
 * VendasCons.saleCodeView. In order mode the vendas row is only relabelled PEDIDO CANCELADO.
 * Otherwise each open item is passed to updateItemStock with "E". The first open receivable is
 * then reversed with a new mov_caixa row and marked cancelled together with its receber_aux rows,
 * and the sale gets status CANCELADA. Any exception shows a Toast and stops the sequence, leaving
 * earlier writes in place and skipping the searchSales refresh that follows success.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.VendasCons;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;

public class CancelVendaListener implements DialogInterface.OnClickListener {
    private final VendasCons vendasCons;
    private final String[] options;

    public CancelVendaListener(VendasCons vendasCons, String[] options) {
        this.vendasCons = vendasCons;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the dialog's option labels; only CONFIRMAR cancels, and every other option
        // merely dismisses the dialog.
        if (options[which].equals("CONFIRMAR")) {
            Boolean success;
            try {
                String mensagem;
                // isOrderMode is read at click time, so the branch follows the screen's current
                // mode; orders get no stock or financial reversal here.
                if (vendasCons.isOrderMode) {
                    // Pedido: apenas muda o status.
                    MainActivity.database.execSQL("update vendas set enviar = null, status = 'PEDIDO CANCELADO' where _id = "
                            + vendasCons.saleCodeView.getText().toString());
                    mensagem = "Pedido foi cancelado com sucesso!";
                } else {
                    // Cancelar os itens da venda.
                    String consultaItens = "select itens_venda.*,produtos.nome from itens_venda,produtos where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda.cod_venda = "
                            + vendasCons.saleCodeView.getText().toString();
                    Cursor cItens = MainActivity.database.rawQuery(consultaItens, null);
                    if (cItens.moveToFirst()) {
                        do {
                            // Each item id goes through saleItemCodeView and is read back as text
                            // for updateItemStock, which gets "E" for every item; the view keeps
                            // the last id afterwards.
                            vendasCons.saleItemCodeView.setText(cItens.getString(cItens.getColumnIndex("_id")));
                            vendasCons.updateItemStock(vendasCons.saleItemCodeView.getText().toString(), "E");
                        } while (cItens.moveToNext());
                    }

                    // Estornar o receber e o movimento banco/caixa.
                    String consultaReceber = "select _id,cod_mov_caixa from receber where cancelado is null and cod_venda = "
                            + vendasCons.saleCodeView.getText().toString();
                    Cursor cReceber = MainActivity.database.rawQuery(consultaReceber, null);
                    // Only the first open receivable for the sale is reversed; when there is none,
                    // the sale is still set to CANCELADA.
                    if (cReceber.moveToFirst()) {
                        String codReceber = cReceber.getString(cReceber.getColumnIndex("_id"));
                        String consultaMov = "select * from mov_caixa where cancelado is null and _id = "
                                + cReceber.getString(cReceber.getColumnIndex("cod_mov_caixa"));
                        Cursor cMov = MainActivity.database.rawQuery(consultaMov, null);
                        // Without an open linked cash movement no reversal row is inserted, yet
                        // the receivable is still cancelled.
                        if (cMov.moveToFirst()) {
                            String codBancoCaixa = cMov.getString(cMov.getColumnIndex("cod_banco_caixa"));
                            String entrada = cMov.getString(cMov.getColumnIndex("entrada"));
                            Date date = new Date();
                            String hoje = new SimpleDateFormat("dd/MM/yyyy").format(date);
                            // This mirrors the original receipt: its entrada amount is written as
                            // saida with 0.00 entrada, so a 200.00 receipt into an account becomes
                            // a 200.00 outflow from the same cod_banco_caixa, dated today after
                            // brToIsoDate converts the dd/MM/yyyy string.
                            MainActivity.database.execSQL("insert into mov_caixa (data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,CodEmpresa)values('"
                                    + VendasCons.dateFormatter.brToIsoDate(hoje) + "'," + codBancoCaixa + ",16,0.00," + entrada
                                    + ",'Estorno Receber','')");
                        }
                        MainActivity.database.execSQL("update receber set cancelado = 1, enviar = null where cod_venda = "
                                + vendasCons.saleCodeView.getText().toString());
                        // receber_aux rows are matched by the receivable id taken from the first
                        // row, not by the sale code.
                        MainActivity.database.execSQL("update receber_aux set cancelado = 1, enviar = null where cod_receber = "
                                + codReceber);
                    }
                    MainActivity.database.execSQL("update vendas set enviar = null, status = 'CANCELADA' where _id = "
                            + vendasCons.saleCodeView.getText().toString());
                    mensagem = "Venda e financeiro cancelados com sucesso!";
                }
                // mensagem is set per branch, so the Toast tells whether an order or a sale with
                // its financials was cancelled.
                Toast.makeText(vendasCons, mensagem, Toast.LENGTH_SHORT).show();
                success = Boolean.TRUE;
            } catch (Exception e) {
                Toast.makeText(
                        vendasCons,
                        AppUtils.newBuilder("Erro ao cancelar. Motivo: ").append(e.getMessage()).toString(),
                        Toast.LENGTH_SHORT
                ).show();
                success = Boolean.FALSE;
            }
            if (success) {
                vendasCons.searchSales();
            }
        } else {
            dialog.dismiss();
        }
    }
}
