/*
 * Settles a payable installment when the payment dialog's confirm button is pressed. It reads the
 * paid amount, payment date, receipt box, account and payment method from the static
 * ContasPagarCons.alertView. Inside one database transaction it then writes a cash movement, a
 * payment detail row and the updated payable. If no payment method id is found, nothing is
 * written, and the same dialog is reopened through alertBaixar with the installment data given to
 * the constructor.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirazo.syncpos.ContasPagarCons;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

public class ContasPagarBaixaListener implements DialogInterface.OnClickListener {
    public final ContasPagarCons contasPagar;
    public final String observacao;
    public final String codigoPagar;
    public final String parcela;
    public final String vencimento;

    public ContasPagarBaixaListener(ContasPagarCons contasPagar, String observacao, String codigoPagar, String parcela, String vencimento) {
        this.contasPagar = contasPagar;
        this.observacao = observacao;
        this.codigoPagar = codigoPagar;
        this.parcela = parcela;
        this.vencimento = vencimento;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays true unless the method check below fails; an exception also leaves it true, so the
        // dialog is not reopened after an error.
        boolean pagamentoEfetuado = true;
        String valorPagoStr = ((TextView) ContasPagarCons.alertView.findViewById(R.id.txtValorPago)).getText().toString();
        String pagamentoStr = ((TextView) ContasPagarCons.alertView.findViewById(R.id.txtDataPgto)).getText().toString();
        Boolean chkrecibo = false;
        if (((CheckBox) ContasPagarCons.alertView.findViewById(R.id.chk_recibo)).isChecked()) {
            chkrecibo = true;
        }
        String conta = ((Spinner) ContasPagarCons.alertView.findViewById(R.id.spTipoConta)).getSelectedItem().toString();
        String idBanco;
        try {
            // The account spinner shows descriptions, so the id is looked up by description. No
            // match or a query error falls back to "0".
            Cursor cursor = MainActivity.database.rawQuery("select _id from banco_caixa where descricao = ?", new String[]{conta});
            if (cursor.moveToFirst()) {
                idBanco = cursor.getString(cursor.getColumnIndex("_id"));
            } else {
                cursor.close();
                idBanco = "0";
            }
        } catch (Exception e) {
            Toast.makeText(contasPagar.getApplicationContext(), "Erro buscar id conta. Motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
            idBanco = "0";
        }

        try {
            // This parsed value from the activity's selectedRestante is compared with the typed
            // amount further down to detect a partial payment.
            Double valorPago = Double.parseDouble(contasPagar.selectedRestante);
            Double valorPagoInt = ContasPagarCons.dateHelper.parseMoney(valorPagoStr);
            String pagamento = ContasPagarCons.dateHelper.brToIsoDate(pagamentoStr);
            String codForma = contasPagar.getFormaPagamentoId(((Spinner) ContasPagarCons.alertView.findViewById(R.id.txtFormas)).getSelectedItem().toString());

            // An empty id from getFormaPagamentoId stops the payment. Nothing is written, and the
            // cleared flag makes the dialog reopen at the end.
            if (codForma.equals("")) {
                Toast.makeText(contasPagar, "Selecione uma forma de pagamento!", Toast.LENGTH_SHORT).show();
                pagamentoEfetuado = false;
            } else {
                pagamentoEfetuado = true;
                // Both new ids are generated before beginTransaction, and codMovCaixa is reused in
                // the payable update to link the two rows.
                String codMovCaixa = MainActivity.generateUniqueId(MainActivity.database,"mov_caixa");
                MainActivity.database.beginTransaction();
                // The amount goes into saida while entrada is 0.00, and cod_tipo_conta is the
                // fixed value 17. The date is converted from the dialog's text again rather than
                // reusing the pagamento variable.
                MainActivity.database.execSQL("insert into mov_caixa (_id,data,cod_banco_caixa," +
                        "cod_tipo_conta," +
                        "entrada," +
                        "saida," +
                        "obs," +
                        "hora)" +
                        "values(" +
                        codMovCaixa + "," +
                        "?," +
                        idBanco + "," +
                        "17," +
                        "0.00," +
                        valorPagoInt + "," +
                        "?," +
                        "?" +
                        ")", new Object[]{
                        ContasPagarCons.dateHelper.brToIsoDate(pagamentoStr),
                        "Baixa pagamento de " + observacao,
                        ContasPagarCons.dateHelper.currentTime()});

                String idAux = MainActivity.generateUniqueId(MainActivity.database, "pagar_aux");
                // This is the detail row for this single payment. Juros and desconto are always 0
                // here, and usuario comes from the "login" config value.
                ContentValues contentValues = new ContentValues();
                contentValues.put("_id", idAux);
                contentValues.put("cod_pagar", contasPagar.payId);
                contentValues.put("cod_forma", codForma);
                contentValues.put("pagamento", pagamento);
                contentValues.put("hora", ContasPagarCons.dateHelper.currentTime());
                contentValues.put("valor_pago", valorPagoInt);
                contentValues.put("juros", 0);
                contentValues.put("desconto", 0);
                contentValues.put("usuario", contasPagar.getConfig("login"));
                MainActivity.database.insertOrThrow("pagar_aux", null, contentValues);

                // Example: a remaining 100.00 and a typed amount parsing to 40 gives 40 < 100, so
                // pagamento is cleared and the payable gets an empty payment date. A typed 100
                // keeps the date.
                if (valorPagoInt < valorPago) {
                    pagamento = "";
                }

                // Valor_pago is incremented rather than replaced, so repeated partial payments
                // accumulate. Enviar is reset to null on every settlement.
                MainActivity.database.execSQL("update pagar set enviar = null, valor_pago = valor_pago + " + valorPagoInt + ", pagamento = ?, cod_mov_caixa = " + codMovCaixa + " where _id = " + contasPagar.payId, new Object[]{pagamento});
                // Without setTransactionSuccessful before endTransaction, SQLite rolls back the
                // cash movement, the detail row and the update together.
                MainActivity.database.setTransactionSuccessful();
                MainActivity.database.endTransaction();
                // The list is refreshed only after the commit, so it reads the new values.
                contasPagar.pesquisar();

                // The receipt is printed only when the box is checked and checkStoragePermission
                // returns true.
                if (chkrecibo && contasPagar.checkStoragePermission()) {
                    contasPagar.printReceipt();
                }

                Toast.makeText(contasPagar, "Conta baixada com sucesso!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Ending a transaction that was never marked successful rolls back whatever inserts
            // already ran before the failure.
            if (MainActivity.database.inTransaction()) {
                MainActivity.database.endTransaction();
            }
            Toast.makeText(contasPagar, "Erro baixar parcela. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Reopening passes the constructor's values back, so the user can choose a payment method
        // and confirm again.
        if (!pagamentoEfetuado) {
            ContasPagarCons.alertBaixar(contasPagar, codigoPagar, parcela, vencimento, observacao);
        }
    }
}
