/*
 * Dialog confirmation handler for an accounts-payable screen: when no payment section is visible,
 * it marks the record cancelled in the local database and clears its enviar column, then shows a
 * toast and closes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.prirazo.syncpos.ContasPagarCad;
import com.prirazo.syncpos.MainActivity;

public class ContasPagarCancelListener2 implements DialogInterface.OnClickListener {
    public final ContasPagarCad activity;

    public ContasPagarCancelListener2(ContasPagarCad activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try{
            String msg = "";
            // With a visible payment section, the method returns early if temVinculoCompra reports
            // true; otherwise it only reports the reversal, with no database update here.
            if(activity.llPagamento.getVisibility()==View.VISIBLE){ //TEM PAGAMENTO
                if(activity.temVinculoCompra()){
                    return;
                }
                msg = "Pagamento estornado com sucesso.";

            }
            else{
                MainActivity.database.execSQL("update pagar set cancelado = 1, enviar = null where _id = "+ activity.codigoPagar +"");
                msg = "Contas a pagar excluído com sucesso.";
            }

            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

            activity.finish();
        }
        catch(Exception e){
            Toast.makeText(activity, "Erro ao estornar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
