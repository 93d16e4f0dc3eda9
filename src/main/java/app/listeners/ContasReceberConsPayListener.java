/*
 * Records a payment on a receivable when the payment dialog is confirmed. It reads the amount,
 * date, receipt flag, account and payment form from the static ContasReceberCons.paymentView. It
 * then looks up the banco_caixa id of the chosen account. In one transaction it inserts a
 * mov_caixa row and a receber_aux row, then updates the receber row identified by
 * activity.paymentId. After the commit it refreshes the list and may generate a receipt. If no
 * payment form was chosen, it reopens the dialog with the values it was built with.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.ContasReceberCons;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

public class ContasReceberConsPayListener implements DialogInterface.OnClickListener {
    public final ContasReceberCons activity;
    /**
     * These constructor values are used only to rebuild the dialog through showPaymentDialog when
     * no payment form is chosen.
     */
    public final String descricao;
    public final String cod;
    public final String data;
    public final String nome;
    public final int tipo;

    public ContasReceberConsPayListener(ContasReceberCons activity, String descricao, String cod, String data, String nome, int tipo) {
        this.activity = activity;
        this.descricao = descricao;
        this.cod = cod;
        this.data = data;
        this.nome = nome;
        this.tipo = tipo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String valorPagoParcela = ((TextView) ContasReceberCons.paymentView.findViewById(R.id.txtValorPago)).getText().toString();
        // This local data holds the date typed in the dialog and hides the field of the same name.
        // The field is reached through this.data when the dialog is reopened.
        String data = ((TextView) ContasReceberCons.paymentView.findViewById(R.id.txtDataPgto)).getText().toString();
        Boolean isError = false;
        Boolean receipt = ((CheckBox) ContasReceberCons.paymentView.findViewById(R.id.chk_recibo)).isChecked();
        String tipoConta = ((Spinner) ContasReceberCons.paymentView.findViewById(R.id.spTipoConta)).getSelectedItem().toString();

        String codigoConta;

        try {
            // If no banco_caixa row has the selected description, or the lookup throws, the
            // account id falls back to "0" and the payment is still recorded.
            Cursor cursor = MainActivity.database.rawQuery("select _id from banco_caixa where descricao = ?", new String[]{tipoConta});
            if (cursor.moveToFirst()) {
                codigoConta = cursor.getString(cursor.getColumnIndex("_id"));
            } else {
                cursor.close();
                codigoConta = "0";
            }
        } catch (Exception e) {
            AppUtils.showErrorToast(e, AppUtils.messageBuilder("Erro buscar id conta. Motivo: "), activity.getApplicationContext(), Toast.LENGTH_LONG);
            codigoConta = "0";
        }

        try {
            // limite is parsed from the activity's selectedValue and is compared below with the
            // amount paid. If selectedValue is not numeric, this throws before anything is written
            // and the error dialog is shown.
            Double limite = Double.parseDouble(activity.selectedValue);
            Double valorPago = ContasReceberCons.dateHelper.parseMoney(valorPagoParcela);
            String paymentDate = ContasReceberCons.dateHelper.brToIsoDate(data);
            String formaPag = activity.paymentFormId(((Spinner) ContasReceberCons.paymentView.findViewById(R.id.txtFormas)).getSelectedItem().toString());

            // An empty id from paymentFormId skips every write and sets isError, so the dialog
            // comes back.
            if (formaPag.equals("")) {
                Toast.makeText(activity, "Selecione uma forma de pagamento!", Toast.LENGTH_SHORT).show();
                isError = true;
            } else {
                // The mov_caixa id is created before the transaction and reused below as
                // cod_mov_caixa on the receber row, which links the cash movement to the
                // receivable.
                String paymentCode = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");

                // The two inserts and the update share one transaction. If any of them throws, the
                // catch ends the transaction without setTransactionSuccessful, so nothing is
                // committed.
                MainActivity.database.beginTransaction();
                // The payment is stored as entrada with saida 0.00, using the fixed cod_tipo_conta
                // 13 and the current time as hora.
                MainActivity.database.execSQL("insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)values(" + paymentCode + ",?," + codigoConta + "," + 13 + "," + valorPago + ",0.00,?,'" + ContasReceberCons.dateHelper.currentTime() + "')",
                        new Object[]{paymentDate, "Baixa recebimento de " + descricao});

                String idPayment = MainActivity.generateUniqueId(MainActivity.database, "receber_aux");

                ContentValues values_aux = new ContentValues();
                values_aux.put("_id", idPayment);
                values_aux.put("cod_receber", activity.paymentId);
                values_aux.put("cod_forma", formaPag);
                values_aux.put("pagamento", paymentDate);
                values_aux.put("hora", ContasReceberCons.dateHelper.currentTime());
                values_aux.put("valor_pago", valorPago);
                values_aux.put("juros", 0);
                values_aux.put("desconto", 0);
                values_aux.put("usuario", activity.configValue("login"));

                MainActivity.database.insertOrThrow("receber_aux", null, values_aux);

                // a partial payment leaves the payment date empty
                String statusData = valorPago < limite ? "" : paymentDate;

                // valor_pago is increased rather than replaced, so repeated payments add up. With
                // limite 100, a payment of 60 stores an empty pagamento, while a payment of 100 or
                // more stores the payment date.
                String sqlBaixa = "update receber set login = ?, enviar = null, valor_pago = valor_pago + " +
                        valorPago + ", pagamento = ?, cod_mov_caixa = " + paymentCode + " where _id = " + activity.paymentId;
                MainActivity.database.execSQL(sqlBaixa, new Object[]{activity.configValue("login"), statusData});
                MainActivity.database.setTransactionSuccessful();
                MainActivity.database.endTransaction();
                // The list is reloaded only after the commit, so it shows the written values.
                activity.search();

                // A receipt is generated only when the checkbox is ticked and
                // checkStoragePermission returns true; otherwise the payment stands without one.
                if (receipt) {
                    if (activity.checkStoragePermission()) {
                        activity.generateReceipt();
                    }
                }
                Toast.makeText(activity, "Conta baixada com sucesso!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The exception may come from parsing, before beginTransaction, so endTransaction is
            // called only while a transaction is open. An exception from search or the receipt
            // step arrives after the commit, so the payment stays recorded while the error dialog
            // is shown.
            if (MainActivity.database.inTransaction()) {
                MainActivity.database.endTransaction();
            }
            AppUtils.logErrorDialog(e, AppUtils.messageBuilder("Erro baixar parcela. Motivo: "), activity, Toast.LENGTH_SHORT);
        }

        // the dialog is shown again only when no payment form was selected
        if (isError) {
            // this.data is the date given when the listener was created, not the one typed in the
            // dialog.
            ContasReceberCons.showPaymentDialog(activity, cod, this.data, nome, tipo, descricao);
        }
    }
}
