package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.EntradaNovo;

import app.util.AppUtils;

public class EditParcelaListener implements DialogInterface.OnClickListener {
    private final EntradaNovo entradaNovo;
    private final String parcela;
    private final String vencimento;
    private final String valor;

    public EditParcelaListener(
            EntradaNovo entradaNovo, String parcela, String vencimento, String valor
    ) {
        this.entradaNovo = entradaNovo;
        this.parcela = parcela;
        this.vencimento = vencimento;
        this.valor = valor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            entradaNovo.qtdeParcelas.setEnabled(false);
            EntradaNovo.vencimentoView.setText(valor);
            entradaNovo.valorParcelas.setText(vencimento);
            entradaNovo.btnGerarParcelas.setText(
                    "ALTERAR PARCELA " + parcela + "."
            );
        } catch (Exception e) {
            AppUtils.showError(
                    e, AppUtils.newBuilder(
                            "Erro alterar item parcela. Motivo: "
                    ), entradaNovo, Toast.LENGTH_SHORT
            );
        }
    }
}
