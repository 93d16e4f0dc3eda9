/*
 * Shows a one-month business summary read from the shared SQLite database in
 * MainActivity.database. It covers sales, cost and profit, purchases, receivables and payables due
 * in the month, stock value, and the top five products and customers by sales. The month and year
 * fields drive it all: refreshMonth seeds them from the current date on first use, writes the
 * label 'MonthName year' into txtMonth and calls loadReport, which parses that label back into
 * text bounds such as 20230301 to 20230331 for its queries. The arrow layouts call IncMes and
 * DecMes, which roll the month with year carry and refresh again. querySales and queryEntries
 * return their figures as text in a Totals object that loadReport parses and formats.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

import java.util.GregorianCalendar;

/**
 * Every view field is bound in onCreateView and must be set before refreshMonth or loadReport run,
 * since both write to the views directly with no null checks.
 */
public class MonthlySummaryFragment extends Fragment {

    // DECLARE TODOS OS COMPONENTES
    public LinearLayout llNextMonth;
    /**
     * Clickable layout wired in onCreateView to DecMes; llNextMonth above is wired to IncMes the
     * same way.
     */
    public LinearLayout llPreviousMonth;
    /**
     * Holds a label such as 'Março 2023'; loadReport reads the period back from this text, so its
     * format must stay a month name, one space and a four-digit year.
     */
    public TextView txtMonth;
    public TextView txtPurchaseQuantity;
    public TextView txtPurchaseValue;
    public TextView txtPurchaseCount;
    public TextView txtStockQuantity;
    public TextView txtStockSaleValue;
    public TextView txtStockCosttValue;
    public TextView txtSalesQuantity;
    public TextView txtSalesValue;
    public TextView txtSalesCount;
    public TextView txtCostTotal;
    public TextView txtProfit;
    /**
     * Profit as a percentage of sales value, written with a trailing %; imgProfitPercentage beside
     * it shows a down arrow when the percentage is negative.
     */
    public TextView txtProfitPercentage;
    public ImageView imgProfitPercentage;
    /**
     * Sum of receivables due in the month whose pagamento is empty text; txtTotalReceive holds the
     * same sum without that filter.
     */
    public TextView txtToReceive;
    /**
     * Sum of payables due in the month whose pagamento is empty text; txtTotalPay holds the same
     * sum without that filter.
     */
    public TextView txtToPay;
    public TextView txtTotalReceive;
    public TextView txtTotalPay;

    /**
     * Value column of the five ranked product rows; slot n shows the nth product by summed item
     * subtotal, after zero totals are skipped.
     */
    public TextView txtVlProd1;
    public TextView txtVlProd2;
    public TextView txtVlProd3;
    public TextView txtVlProd4;
    public TextView txtVlProd5;
    /**
     * Value column of the five ranked customer rows, filled in the same slot order as the
     * products.
     */
    public TextView txtVlCli1;
    public TextView txtVlCli2;
    public TextView txtVlCli3;
    public TextView txtVlCli4;
    public TextView txtVlCli5;

    /**
     * Name columns for the rankings; slot 1 of each list also carries the placeholder text when
     * nothing is found.
     */
    public TextView txtCliente1;
    public TextView txtCliente2;
    public TextView txtCliente3;
    public TextView txtCliente4;
    public TextView txtCliente5;
    public TextView txtProd1;
    public TextView txtProd2;
    public TextView txtProd3;
    public TextView txtProd4;
    public TextView txtProd5;

    /**
     * Row containers for the rankings; loadReport hides slots 2 to 5 before each query and makes
     * one visible for each row it fills.
     */
    public LinearLayout formProd1;
    public LinearLayout formProd2;
    public LinearLayout formProd3;
    public LinearLayout formProd4;
    public LinearLayout formProd5;
    public LinearLayout formCli1;
    public LinearLayout formCli2;
    public LinearLayout formCli3;
    public LinearLayout formCli4;
    public LinearLayout formCli5;

    /**
     * Carries one query's results as numeric text so loadReport can parse them with
     * Double.valueOf; queryEntries always sets cost to '0'.
     */
    public class Totals {

        public String value; // Valor em R$
        public String count; // Quantidade: Ex Quantidade de entradas
        public String cost; // Valor total dos custos dos produtos
        public String quantity; // Quantidade de produtos

        public Totals(String value, String count, String cost, String quantity) {
            this.value = value;
            this.count = count;
            this.cost = cost;
            this.quantity = quantity;
        }

        public String getCost() {
            return cost;
        }

        public String getCount() {
            return count;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getValue() {
            return value;
        }
    }

    // Mês atual
    public int month = -1;
    // Ano
    public int year = 0;

    public MonthlySummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Steps the shown month back by one, wrapping from January (0) to December (11) of the
     * previous year, e.g. month 0, year 2024 becomes month 11, year 2023. month is expected to be
     * 0 to 11 here, which refreshMonth ensures when the view is created.
     */
    public void DecMes(View v){
        if(month == 0) {
            month = 11;
            year--;
        }else{
            month--;
        }
        // Relabels txtMonth and reruns every query for the new month.
        refreshMonth();
        return;
    }

    /**
     * Steps forward one month, wrapping from December (11) to January (0) of the next year, e.g.
     * month 11, year 2023 becomes month 0, year 2024, then reloads through refreshMonth.
     */
    public void IncMes(View v){

        if(month == 11){
            month = 0;
            year++;
        }else{
            month++;
        }
        refreshMonth();
        return;
    }

    /**
     * Rebuilds every figure on screen for the month shown in txtMonth. It derives the period from
     * the label, fills sales and profit from querySales and purchases from queryEntries, then runs
     * its own queries for receivables, payables, stock and the two rankings, closing each cursor
     * before the next. All steps share one try block, so the first exception stops the remaining
     * updates and is reported in a Toast; views not yet reached keep their earlier text.
     */
    public final void loadReport() {

        try {
            // DEFINE O MES E ANO
            String mes_ano = txtMonth.getText().toString();
            // The last four characters are the year and everything before the final space is the
            // month name; e.g. 'Março 2023' (length 10) gives '2023' and 'Março'.
            String ano = mes_ano.substring(mes_ano.length() -4,mes_ano.length());
            String mes = mes_ano.substring(0,mes_ano.length() -5);
            // Gives empty text if the name is not one of the twelve spelled by MonthName.
            String mes_num = monthNumber(mes);

            // The bounds are compared as text with the date columns; appending 01 and 31 to year
            // and month spans every possible day, e.g. March 2023 gives '20230301' to '20230331'.
            String data_inicio = ano + mes_num + "01";
            String data_fim = ano + mes_num + "31";

            // Label of the month before, e.g. 'Janeiro 2024' gives 'Dezembro 2023'.
            String mes_ano_ant = previousMonth(mes_ano);

            // Year and two-digit month of that preceding label, split the same way as the current
            // one.
            String y_now = mes_ano_ant.substring(mes_ano_ant.length() -4,mes_ano_ant.length());
            String m_now = monthNumber(mes_ano_ant.substring(0,mes_ano_ant.length() -5));

            String y_ant = mes_ano_ant.substring(mes_ano_ant.length() -4,mes_ano_ant.length());
            String m_ant = monthNumber(mes_ano_ant.substring(0,mes_ano_ant.length() -5));


            // RECUPERA AS VENDAS/CUSTOS E CALCULA O LUCRO
            Totals totalVenda = querySales(data_inicio, data_fim);
            // Totals holds numeric text; the sale count is shown with no decimals and the other
            // figures with two.
            double valor_total_venda_atu = Double.valueOf(totalVenda.getCount()).doubleValue();
            txtSalesCount.setText(String.format("%.0f", valor_total_venda_atu));

            double valor_total_form_venda = Double.valueOf(totalVenda.getQuantity()).doubleValue();
            txtSalesQuantity.setText(String.format("%.2f", valor_total_form_venda));

            double valor_total_venda = Double.valueOf(totalVenda.getValue()).doubleValue();
            txtSalesValue.setText(String.format("%.2f", valor_total_venda));

            double valor_total_custo = Double.valueOf(totalVenda.getCost()).doubleValue();
            txtCostTotal.setText(String.format("%.2f", valor_total_custo));

            // Profit is sales value minus the summed item cost that querySales computes from the
            // sold items.
            double lucro = valor_total_venda - valor_total_custo;
            txtProfit.setText(String.format("%.2f", lucro));

            // The percentage stays 0 when there were no sales, avoiding a division by zero; e.g.
            // sales 200 and cost 150 give profit 50 and 25.00%.
            double porcentagem_lucro = 0L;
            if (valor_total_venda>0) {
                porcentagem_lucro = 100D * (lucro / valor_total_venda);
            }
            txtProfitPercentage.setText(String.format("%.2f", porcentagem_lucro) + "%");

            // Zero counts as non-negative and gets the up arrow.
            if(porcentagem_lucro < 0) { // verifica se vai ser uma seta para cima ou para baixo
                imgProfitPercentage.setImageResource(R.drawable.down_24);
            }else{
                imgProfitPercentage.setImageResource(R.drawable.up_24);
            }

            // RECUPERA AS COMPRAS
            Totals totalCompra = queryEntries(data_inicio, data_fim);

            double valocomon_total_compra_atu = Double.valueOf(totalCompra.getCount()).doubleValue();
            txtPurchaseCount.setText(String.format("%.0f", valocomon_total_compra_atu));

            double valor_total_quantidade_compra = Double.valueOf(totalCompra.getQuantity()).doubleValue();
            txtPurchaseQuantity.setText(String.format("%.2f", valor_total_quantidade_compra));

            double valor_total_compra = Double.valueOf(totalCompra.getValue()).doubleValue();
            txtPurchaseValue.setText(String.format("%.2f", valor_total_compra));


            // RECUPERA AS CONTAS A RECEBER EM ABERTO
            String sqlr = "select sum(receber.valor)as a_receber from receber" +
                    " where receber.cancelado is null and receber.vencimento >= '" + data_inicio + "' and receber.vencimento <= '" + data_fim + "' and receber.pagamento = ''";
            // Open receivables are non-cancelled rows with vencimento inside the month and
            // pagamento equal to empty text.
            Cursor cr = MainActivity.database.rawQuery(sqlr, null);

            // An aggregate without group by returns exactly one row, so this branch runs; a null
            // sum, which means no matches, is replaced by '0' before parsing.
            boolean existeRegistro = cr.moveToFirst();
            if (existeRegistro) {
                Double a_receber_atraso = Double.parseDouble(cr.getString(cr.getColumnIndex("a_receber")) != null ? cr.getString(cr.getColumnIndex("a_receber")) : "0");
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                txtToReceive.setText(""+ String.format("%.2f", a_receber_atraso));
            }
            cr.close();

            // RECUPERA AS CONTAS A RECEBER
            String sqlt = "select sum(receber.valor)as total" +
                    " from receber where receber.cancelado is null and receber.vencimento >= '" + data_inicio + "' and receber.vencimento <= '" + data_fim + "'";
            // Same month window without the pagamento filter, so settled and open receivables are
            // both included.
            Cursor ct = MainActivity.database.rawQuery(sqlt, null);

            boolean existeRegistroT = ct.moveToFirst();
            if (existeRegistroT) {
                Double total_conta_receber = Double.parseDouble(ct.getString(ct.getColumnIndex("total")) != null ? ct.getString(ct.getColumnIndex("total")) : "0");
                txtTotalReceive.setText(""+ String.format("%.2f", total_conta_receber));
            }
            ct.close();

            // RECUPERA AS CONTAS A PAGAR EM ABERTO
            String sqla = "select sum(pagar.valor)as a_pagar from pagar" +
                    " where pagar.cancelado is null and pagar.vencimento >= '" + data_inicio + "' and pagar.vencimento <= '" + data_fim + "' and pagar.pagamento = ''";
            // Open payables use the same rule as open receivables: not cancelled, due in the
            // month, pagamento empty.
            Cursor ca = MainActivity.database.rawQuery(sqla, null);

            boolean existeRegistroa = ca.moveToFirst();
            if (existeRegistroa) {
                Double a_pagar_atraso = Double.parseDouble(ca.getString(ca.getColumnIndex("a_pagar")) != null? ca.getString(ca.getColumnIndex("a_pagar")) : "0");
                txtToPay.setText(""+ String.format("%.2f", a_pagar_atraso));
            }
            ca.close();

            // RECUPERA AS CONTAS A PAGAR
            String sqlta = "select sum(pagar.valor)as total" +
                    " from pagar where pagar.cancelado is null and pagar.vencimento >= '" + data_inicio + "' and pagar.vencimento <= '" + data_fim + "'";
            // All non-cancelled payables due in the month, settled or not.
            Cursor ta = MainActivity.database.rawQuery(sqlta, null);

            boolean existeRegistrota = ta.moveToFirst();
            if (existeRegistrota) {
                Double total_conta_pagar = Double.parseDouble(ta.getString(ta.getColumnIndex("total")) != null ? ta.getString(ta.getColumnIndex("total")) : "0");
                txtTotalPay.setText(""+ String.format("%.2f", total_conta_pagar));
            }
            ta.close();

            //RECUPERA A POSIÇAO DO ESTOQUE
            String sql2 = "select sum(estoque) estoque, sum(estoque * custo) custo, sum(estoque * preco) venda from produtos where produtos.cancelado is null";
            // Stock position ignores the selected month: it sums over every non-cancelled product,
            // stock times cost and stock times price; e.g. 4 units at cost 2.50 and price 4 add 4,
            // 10 and 16.
            Cursor c2 = MainActivity.database.rawQuery(sql2, null);

            boolean existeRegistro2 = c2.moveToFirst();
            if (existeRegistro2) {
                // Each of the three sums is null when no product matches, so each is replaced by
                // '0' on its own.
                Double qtd_estoque = Double.parseDouble(c2.getString(c2.getColumnIndex("estoque")) != null ? c2.getString(c2.getColumnIndex("estoque")) : "0");
                txtStockQuantity.setText(String.format("%.2f", qtd_estoque));
                Double valor_estoque = Double.parseDouble(c2.getString(c2.getColumnIndex("custo")) != null ? c2.getString(c2.getColumnIndex("custo")) : "0");
                txtStockCosttValue.setText("" + String.format("%.2f", valor_estoque));
                Double venda_estoque = Double.parseDouble(c2.getString(c2.getColumnIndex("venda")) != null ? c2.getString(c2.getColumnIndex("venda")) : "0");
                txtStockSaleValue.setText("" + String.format("%.2f", venda_estoque));
            }
            c2.close();

            // ISSO AQUI É A PARTE DA QUERY QUE BUSCA AS VENDAS COM OS PRODUTOS TALZ
            String sql3 = "select sum(itens_venda.subtotal) valor, produtos.nome from vendas,itens_venda,produtos" +
                    " where vendas._id=itens_venda.cod_venda and itens_venda.cod_produto=produtos._id and vendas.status = 'CONFIRMADA'" +
                    " and vendas.data >= '" + data_inicio + "' and vendas.data <= '" + data_fim + "'" +
                    " group by produtos.nome order by sum(itens_venda.subtotal) desc LIMIT 0,5";

            // Reset before querying: slot 1 shows the placeholder and the rest are hidden, so a
            // month with no confirmed sales shows only 'Sem dados neste período.' and rows left
            // from the previous month disappear.
            formProd1.setVisibility(View.VISIBLE);
            formProd2.setVisibility(View.GONE);
            formProd3.setVisibility(View.GONE);
            formProd4.setVisibility(View.GONE);
            formProd5.setVisibility(View.GONE);
            txtProd1.setText("Sem dados neste período.");
            txtVlProd1.setText("");

            // Top product names by summed item subtotal of confirmed sales in the month, largest
            // first; LIMIT 0,5 skips none and takes at most five.
            Cursor c3 = MainActivity.database.rawQuery(sql3, null);

            if (c3.moveToFirst()) {
                // cont is the next free slot; it only advances when a row is shown, so skipped
                // rows leave no gaps.
                int cont = 1;
                do {
                    // prod_nome holds the row's summed valor text, not a name; a null sum counts
                    // as '0'.
                    String prod_nome = "0";
                    if(c3.getString(c3.getColumnIndex("valor")) != null){
                        prod_nome = c3.getString(c3.getColumnIndex("valor"));
                    }
                    // Compared as text, so only a value that reads exactly '0' is skipped.
                    if(!prod_nome.equals("0")){ // se for igual a zero, não exibe
                        // Slot is chosen by cont, e.g. if the second row is skipped, the third row
                        // fills slot 2.
                        if (cont == 1) {
                            formProd1.setVisibility(View.VISIBLE);
                            Double valor_unitario = Double.parseDouble(prod_nome != null ? prod_nome : "0");
                            txtVlProd1.setText( "" + String.format("%.2f", valor_unitario));
                            // The product name overwrites the placeholder text set before the
                            // query.
                            txtProd1.setText(c3.getString(c3.getColumnIndex("nome")));
                        }else{
                            if (cont == 2) {
                                formProd2.setVisibility(View.VISIBLE);
                                Double valor_unitario = Double.parseDouble(prod_nome != null ? prod_nome : "0");
                                txtVlProd2.setText( "" + String.format("%.2f", valor_unitario));
                                txtProd2.setText(c3.getString(c3.getColumnIndex("nome")));
                            }else{
                                if (cont == 3) {
                                    formProd3.setVisibility(View.VISIBLE);
                                    Double valor_unitario = Double.parseDouble(prod_nome != null ? prod_nome : "0");
                                    txtVlProd3.setText( "" + String.format("%.2f", valor_unitario));
                                    txtProd3.setText(c3.getString(c3.getColumnIndex("nome")));
                                }else{
                                    if (cont == 4) {
                                        formProd4.setVisibility(View.VISIBLE);
                                        Double valor_unitario = Double.parseDouble(prod_nome != null ? prod_nome : "0");
                                        txtVlProd4.setText( "" + String.format("%.2f", valor_unitario));
                                        txtProd4.setText(c3.getString(c3.getColumnIndex("nome")));
                                    }else{
                                        if (cont == 5) {
                                            formProd5.setVisibility(View.VISIBLE);
                                            Double valor_unitario = Double.parseDouble(prod_nome != null ? prod_nome : "0");
                                            txtVlProd5.setText("" + String.format("%.2f", valor_unitario));
                                            txtProd5.setText(c3.getString(c3.getColumnIndex("nome")));
                                        }
                                    }
                                }
                            }
                        }
                        // The query returns at most five rows, so cont never goes past 6.
                        cont++;
                    }
                } while (c3.moveToNext());
            }
            c3.close();



            // BUSCA OS CLIENTES COM MAIOR VALOR DE VENDAS NO PERÍODO
            String sql4 = "select sum(vendas.valor_final) valor, clientes.Nome from vendas,clientes" +
                    " where vendas.cod_cliente=clientes._id and vendas.status = 'CONFIRMADA' and vendas.data >= '" + data_inicio + "' and vendas.data <= '" + data_fim + "' group by clientes.Nome order by sum(vendas.valor_final) desc LIMIT 0,5";

            formCli1.setVisibility(View.VISIBLE);
            formCli2.setVisibility(View.GONE);
            formCli3.setVisibility(View.GONE);
            formCli4.setVisibility(View.GONE);
            formCli5.setVisibility(View.GONE);
            txtCliente1.setText("Sem dados neste período.");
            txtVlCli1.setText("");

            // Customers ranked by summed valor_final of their confirmed sales in the month,
            // grouped by name, so customers sharing the same Nome share one row.
            Cursor c4 = MainActivity.database.rawQuery(sql4, null);

            if (c4.moveToFirst()) {
                // Same slot filling as the product ranking: zero totals are skipped without using
                // up a slot.
                int cont = 1;
                do {
                    String cli_nome = "0";
                    if(c4.getString(c4.getColumnIndex("valor")) != null){
                        cli_nome = c4.getString(c4.getColumnIndex("valor"));
                    }
                    if (!cli_nome.equals("0")) { // se for igual a zero, não exibe
                        if (cont == 1) {
                            formCli1.setVisibility(View.VISIBLE);
                            Double valor_unitario = Double.parseDouble(cli_nome != null ? cli_nome : "0");
                            txtVlCli1.setText( "" + String.format("%.2f", valor_unitario));
                            txtCliente1.setText(c4.getString(c4.getColumnIndex("Nome")));
                        } else {
                            if (cont == 2) {
                                formCli2.setVisibility(View.VISIBLE);
                                Double valor_unitario = Double.parseDouble(cli_nome != null ? cli_nome : "0");
                                txtVlCli2.setText( "" + String.format("%.2f", valor_unitario));
                                txtCliente2.setText(c4.getString(c4.getColumnIndex("Nome")));
                            } else {
                                if(cont == 3){
                                    formCli3.setVisibility(View.VISIBLE);
                                    Double valor_unitario = Double.parseDouble(cli_nome != null ? cli_nome : "0");
                                    txtVlCli3.setText( "" + String.format("%.2f", valor_unitario));
                                    txtCliente3.setText(c4.getString(c4.getColumnIndex("Nome")));
                                }else{
                                    if(cont == 4){
                                        formCli4.setVisibility(View.VISIBLE);
                                        Double valor_unitario = Double.parseDouble(cli_nome != null ? cli_nome : "0");
                                        txtVlCli4.setText( "" + String.format("%.2f", valor_unitario));
                                        txtCliente4.setText(c4.getString(c4.getColumnIndex("Nome")));
                                    }else{
                                        if(cont == 5){
                                            formCli5.setVisibility(View.VISIBLE);
                                            Double valor_unitario = Double.parseDouble(cli_nome != null ? cli_nome : "0");
                                            txtVlCli5.setText("" + String.format("%.2f", valor_unitario));
                                            txtCliente5.setText(c4.getString(c4.getColumnIndex("Nome")));
                                        }
                                    }
                                }
                            }
                        }
                        cont++;
                    }
                } while (c4.moveToNext());
            }
            c4.close();
        }catch (Exception e){
            // Shows the exception text; nothing is rethrown, so the handler in refreshMonth is not
            // reached by query errors.
            Toast.makeText(getContext(), "Erro relatórios. Motivo: " + e.toString() , Toast.LENGTH_SHORT).show();
        }

    }

    // Função para recuperar o mes atual e exibir no txtMonth
    public final void refreshMonth(){
        // Reached from onCreateView and after each month step; it must set the label first, since
        // loadReport reads the period from txtMonth rather than from month and year.
        try {
            // -1 marks that no month was chosen yet, so the first call seeds month (0-based) and
            // year from the device's current date.
            if (month == -1) {
                GregorianCalendar dt = new GregorianCalendar();
                month = dt.get(GregorianCalendar.MONTH);
                year = dt.get(GregorianCalendar.YEAR);
            }
            // Seta o mes:
            String mes = MonthName(month + 1);
            // month is 0-based while MonthName expects 1 to 12, hence month + 1, e.g. month 1
            // gives 'Fevereiro'.
            txtMonth.setText(mes + " " + year); // ex. Fevereiro 2023
            // Must follow setText, because loadReport parses this label.
            loadReport();
        } catch(Exception ex){
            // Failures while building the label are shown here; loadReport reports its own errors.
            Toast.makeText(this.getContext(), "Erro consultar mês: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
        return;
    }

    /**
     * Parses a 'MonthName year' label and returns the label of the month before, going to December
     * of the prior year from January; e.g. 'Março 2023' gives 'Fevereiro 2023' and 'Janeiro 2024'
     * gives 'Dezembro 2023'. An unknown month name makes monthNumber return empty text, and
     * Integer.parseInt then throws NumberFormatException.
     */
    public final String previousMonth(String atual){
        String ano = atual.substring(atual.length() -4,atual.length());
        int ano_int = Integer.parseInt(ano);
        String mes = atual.substring(0,atual.length() -5);
        int m_int_atu = Integer.parseInt(monthNumber(mes));
        String ano_ant = "";
        String mes_ant = "";
        // Calcula qual será o ano e o mes anterior
        // Verifica se o mes for janeiro é pq volta para o ano anterior
        if (m_int_atu ==1){
            ano_ant = "" + (ano_int - 1);
            mes_ant = "12";
        }else{ // senao apenas subtrai um do mes e repete o ano
            ano_ant = "" + ano_int;
            // mes_ant has no leading zero, e.g. '2', which works because it is parsed back to an
            // int for MonthName.
            mes_ant = "" + (m_int_atu - 1);
        }

        String ult_dia = MonthName(Integer.parseInt(mes_ant)) + " " + ano_ant;
        return ult_dia;
    }

    /**
     * Maps 1 to 12 onto the Portuguese month names used in the label; any other number gives empty
     * text. The Integer argument is unboxed for each comparison, so null would throw
     * NullPointerException.
     */
    public final String MonthName(Integer mes){
        // Seta o mes:
        String md = "";
        if (mes == 1){
            md = "Janeiro";
        }else{
            if (mes == 2){
                md = "Fevereiro";
            }else{
                if (mes == 3){
                    md = "Março";
                }else{
                    if (mes == 4){
                        md = "Abril";
                    }else{
                        if (mes == 5){
                            md = "Maio";
                        }else{
                            if (mes == 6){
                                md = "Junho";
                            }else{
                                if (mes == 7){
                                    md = "Julho";
                                }else{
                                    if (mes == 8){
                                        md = "Agosto";
                                    }else{
                                        if (mes == 9){
                                            md = "Setembro";
                                        }else{
                                            if (mes == 10){
                                                md = "Outubro";
                                            }else{
                                                if (mes == 11){
                                                    md = "Novembro";
                                                }else{
                                                    if (mes == 12){
                                                        md = "Dezembro";
                                                    }else{
                                                        md = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return md;
    }

    /**
     * Inverse of MonthName: an exact, case-sensitive match of the name gives a two-digit month
     * such as '03', and anything else gives empty text. The leading zero keeps the bounds built in
     * loadReport eight characters long.
     */
    public final String monthNumber(String txt_mes){
        String md = "";
        if (txt_mes.equals("Janeiro")){
            md = "01";
        }else{
            if (txt_mes.equals("Fevereiro")){
                md = "02";
            }else{
                if (txt_mes.equals("Março")){
                    md = "03";
                }else{
                    if (txt_mes.equals("Abril")){
                        md = "04";
                    }else{
                        if (txt_mes.equals("Maio")){
                            md = "05";
                        }else{
                            if (txt_mes.equals("Junho")){
                                md = "06";
                            }else{
                                if (txt_mes.equals("Julho")){
                                    md = "07";
                                }else{
                                    if (txt_mes.equals("Agosto")){
                                        md = "08";
                                    }else{
                                        if (txt_mes.equals("Setembro")){
                                            md = "09";
                                        }else{
                                            if (txt_mes.equals("Outubro")){
                                                md = "10";
                                            }else{
                                                if (txt_mes.equals("Novembro")){
                                                    md = "11";
                                                }else{
                                                    if (txt_mes.equals("Dezembro")){
                                                        md = "12";
                                                    }else{
                                                        md = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return md;

    }

    // Query para consultar as compras
    public final Totals queryEntries(String data_inicio, String data_fim) {
        // RECUPERA AS COMPRAS
        String sql_compra = "select count(entrada._id)as nr_entradas, sum(entrada.valor_final)as valor_entradas" +
                " from entrada where entrada.data >= '" + data_inicio + "' and entrada.data <= '" + data_fim + "' and entrada.status = 'CONFIRMADA'";
        // Counts and totals confirmed purchase entries dated inside the bounds; count() is never
        // null but sum() is null when nothing matches, hence the null guards below.
        Cursor c_compra = MainActivity.database.rawQuery(sql_compra, null);

        boolean existeRegistro5 = c_compra.moveToFirst();
        // These defaults are returned unchanged if the cursor has no row.
        String total_quantidade = "0";
        String total_valor = "0";
        String total_itens = "0";

        if (existeRegistro5) {
            String nr_entradas = c_compra.getString(c_compra.getColumnIndex("nr_entradas")) != null ? c_compra.getString(c_compra.getColumnIndex("nr_entradas")) : "0";
            String valor_entradas = c_compra.getString(c_compra.getColumnIndex("valor_entradas")) != null ? c_compra.getString(c_compra.getColumnIndex("valor_entradas")) : "0";

            // Preenche os valores
            total_quantidade = nr_entradas;
            total_valor = valor_entradas;
        }
        c_compra.close();

        // RECUPERA AS QUANTIDADES DOS ITENS DAS ENTRADAS
        String sql_itens = "select coalesce(sum(itens_entrada.qtde), 0) as qtde from entrada inner join itens_entrada on entrada._id = itens_entrada.cod_entrada inner join produtos on itens_entrada.cod_produto = produtos._id "
                + " where entrada.data >= '" + data_inicio + "' and entrada.data <= '" + data_fim + "' and entrada.status = 'CONFIRMADA' and itens_entrada.cancelado is null";
        // Item quantity of those same entries, leaving out cancelled items; the inner join with
        // produtos drops items whose product row is missing, and coalesce turns an empty result
        // into 0.
        Cursor c_itens = MainActivity.database.rawQuery(sql_itens, null);

        boolean existeRegistroItens = c_itens.moveToFirst();
        if (existeRegistroItens) {
            total_itens = c_itens.getString(c_itens.getColumnIndex("qtde"));
        }
        c_itens.close();
        // Argument order is value, count, cost, quantity; cost is always '0' for purchases.
        return new Totals(
                total_valor,
                total_quantidade,
                "0",
                total_itens
        );
    }

    // Query para consultar vendas
    public final Totals querySales(String data_inicio, String data_fim) {

        // Recuperando as vendas
        String sql_venda = "select coalesce(count(vendas._id), 0) as nr_vendas, coalesce(sum(vendas.valor_final), 0) as valor_vendas" +
                " from vendas where vendas.data >= '" + data_inicio + "' and vendas.data <= '" + data_fim + "' and vendas.status = 'CONFIRMADA'";
        // Number and summed valor_final of confirmed sales in the period; coalesce returns 0
        // instead of null when none match, so no Java null guard is needed.
        Cursor c_venda = MainActivity.database.rawQuery(sql_venda, null);

        boolean existeRegistro4;
        existeRegistro4 = c_venda.moveToFirst();
        String total_quantidade = "0";
        String total_valor = "0";
        String total_itens = "0";
        String total_custo = "0";

        if (existeRegistro4) {
            String nr_vendas = c_venda.getString(c_venda.getColumnIndex("nr_vendas"));
            String valor_vendas = c_venda.getString(c_venda.getColumnIndex("valor_vendas"));

            // Preenche os valores
            total_quantidade = nr_vendas;
            total_valor = valor_vendas;
        }
        c_venda.close();


        // RECUPERA OS CUSTOS DOS ITENS VENDIDOS
        String sql_itens = "select coalesce(sum(itens_venda.qtde), 0) as qtde_vendas, coalesce(sum(itens_venda.qtde * itens_venda.custo), 0) as custo from vendas inner join itens_venda on vendas._id = itens_venda.cod_venda inner join produtos on itens_venda.cod_produto = produtos._id "
                + " where vendas.data >= '" + data_inicio + "' and vendas.data <= '" + data_fim + "' and vendas.status = 'CONFIRMADA' and itens_venda.cancelado is null";
        // Units sold and their cost, using the custo stored on each item times its qtde, e.g. 3
        // units at 10 plus 2 at 5 give quantity 5 and cost 40; cancelled items and items without a
        // matching product are left out.
        Cursor c_itens = MainActivity.database.rawQuery(sql_itens, null);

        boolean existeRegistroItens = c_itens.moveToFirst();
        if (existeRegistroItens) {
            total_itens = c_itens.getString(c_itens.getColumnIndex("qtde_vendas"));
            total_custo = c_itens.getString(c_itens.getColumnIndex("custo"));
        }
        c_itens.close();
        // Same argument order as queryEntries: value, count, cost, quantity.
        return new Totals(
                total_valor,
                total_quantidade,
                total_custo,
                total_itens
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the optional 'param1' and 'param2' strings when the fragment was created with an
        // arguments bundle.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_resumo without attaching it; the container only supplies layout
        // parameters.
        View rootView = inflater.inflate(R.layout.fragment_resumo, container, false);

        llNextMonth = (LinearLayout) rootView.findViewById(R.id.llProxMes);
        // Next-month arrow; each tap moves one month forward and reloads every figure.
        llNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncMes(v);
            }
        });

        llPreviousMonth = (LinearLayout) rootView.findViewById(R.id.llMesAnt);
        // Previous-month arrow; each tap moves one month back and reloads every figure.
        llPreviousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecMes(v);
            }
        });

        // Label view that refreshMonth writes and loadReport parses.
        txtMonth = (TextView) rootView.findViewById(R.id.txtMes);

        txtSalesCount = (TextView) rootView.findViewById(R.id.txtNrVendas);
        txtSalesQuantity = (TextView) rootView.findViewById(R.id.txtQtdeVendas);
        txtSalesValue = (TextView) rootView.findViewById(R.id.txtValorVendas);
        txtCostTotal = (TextView) rootView.findViewById(R.id.txtCustoTotal);
        txtProfit = (TextView) rootView.findViewById(R.id.txtLucro);
        ImageView imgPercTotalVenda = (ImageView) rootView.findViewById(R.id.imgPercTotalVenda);
        TextView txtPercCustoTotal = (TextView) rootView.findViewById(R.id.txtPercCustoTotal);
        ImageView imgPercCustoTotal = (ImageView) rootView.findViewById(R.id.imgPercCustoTotal);
        txtProfitPercentage = (TextView) rootView.findViewById(R.id.txtPercLucro);
        imgProfitPercentage = (ImageView) rootView.findViewById(R.id.imgPercLucro);
        TextView txtPercNrVendas = (TextView) rootView.findViewById(R.id.txtPercNrVendas);
        ImageView imgPercNrVendas = (ImageView) rootView.findViewById(R.id.imgPercNrVendas);

        txtPurchaseCount = (TextView) rootView.findViewById(R.id.txtNrCompras);
        txtPurchaseQuantity = (TextView) rootView.findViewById(R.id.txtQtdeCompras);
        txtPurchaseValue = (TextView) rootView.findViewById(R.id.txtValorCompras);
        TextView txtPercValorCompras = (TextView) rootView.findViewById(R.id.txtPercValorCompras);
        ImageView imgPercValorCompras = (ImageView) rootView.findViewById(R.id.imgPercValorCompras);
        TextView txtPercNrCompras = (TextView) rootView.findViewById(R.id.txtPercNrCompras);
        ImageView imgPercNrCompras = (ImageView) rootView.findViewById(R.id.imgPercNrCompras);

        txtToReceive = (TextView) rootView.findViewById(R.id.txtTotalReceberAberto);
        TextView txtPercTotalReceberAberto = (TextView) rootView.findViewById(R.id.txtPercTotalReceberAberto);
        ImageView imgPercTotalReceberAberto = (ImageView) rootView.findViewById(R.id.imgPercTotalReceberAberto);
        ImageView imgPercTotalReceber = (ImageView) rootView.findViewById(R.id.imgPercTotalReceber);
        txtTotalReceive = (TextView) rootView.findViewById(R.id.txtTotalReceber);
        TextView txtPercTotalReceber = (TextView) rootView.findViewById(R.id.txtPercTotalReceber);
        txtToPay = (TextView) rootView.findViewById(R.id.txtTotalPagarAberto);
        TextView txtPercTotalPagarAberto = (TextView) rootView.findViewById(R.id.txtPercTotalPagarAberto);
        ImageView imgPercTotalPagarAberto = (ImageView) rootView.findViewById(R.id.imgPercTotalPagarAberto);
        txtTotalPay = (TextView) rootView.findViewById(R.id.txtTotalPagar);
        TextView txtPercTotalPagar = (TextView) rootView.findViewById(R.id.txtPercTotalPagar);
        ImageView imgPercTotalPagar = (ImageView) rootView.findViewById(R.id.imgPercTotalPagar);

        txtStockQuantity = (TextView) rootView.findViewById(R.id.txtQtdeEstoque);
        txtStockCosttValue = (TextView) rootView.findViewById(R.id.txtCustoTotalEstoque);
        txtStockSaleValue = (TextView) rootView.findViewById(R.id.txtVendaTotalEstoque);

        // Ranking rows whose visibility loadReport sets again on every refresh.
        formProd1 = (LinearLayout) rootView.findViewById(R.id.form_prod1);
        formProd2 = (LinearLayout) rootView.findViewById(R.id.form_prod2);
        formProd3 = (LinearLayout) rootView.findViewById(R.id.form_prod3);
        formProd4 = (LinearLayout) rootView.findViewById(R.id.form_prod4);
        formProd5 = (LinearLayout) rootView.findViewById(R.id.form_prod5);

        txtProd1 = (TextView) rootView.findViewById(R.id.txtProd1);
        txtVlProd1 = (TextView) rootView.findViewById(R.id.txtValorProd1);;
        txtVlProd2 = (TextView) rootView.findViewById(R.id.txtValorProd2);;
        txtProd2 = (TextView) rootView.findViewById(R.id.txtProd2);;
        formProd3.setVisibility(View.VISIBLE);
        txtVlProd3 = (TextView) rootView.findViewById(R.id.txtValorProd3);;
        txtProd3 = (TextView) rootView.findViewById(R.id.txtProd3);;
        txtVlProd4 = (TextView) rootView.findViewById(R.id.txtValorProd4);;
        txtProd4 = (TextView) rootView.findViewById(R.id.txtProd4);;
        txtVlProd5 = (TextView) rootView.findViewById(R.id.txtValorProd5);;
        txtProd5 = (TextView) rootView.findViewById(R.id.txtProd5);;

        formCli1 = (LinearLayout) rootView.findViewById(R.id.form_cli1);
        formCli2 = (LinearLayout) rootView.findViewById(R.id.form_cli2);
        formCli3 = (LinearLayout) rootView.findViewById(R.id.form_cli3);
        formCli4 = (LinearLayout) rootView.findViewById(R.id.form_cli4);
        formCli5 = (LinearLayout) rootView.findViewById(R.id.form_cli5);

        txtCliente1 = (TextView) rootView.findViewById(R.id.txtCli1);
        txtCliente2 = (TextView) rootView.findViewById(R.id.txtCli2);
        txtCliente3 = (TextView) rootView.findViewById(R.id.txtCli3);
        txtCliente4 = (TextView) rootView.findViewById(R.id.txtCli4);
        txtCliente5 = (TextView) rootView.findViewById(R.id.txtCli5);

        txtVlCli1 = (TextView) rootView.findViewById(R.id.txtValorCli1);
        txtVlCli2 = (TextView) rootView.findViewById(R.id.txtValorCli2);
        txtVlCli3 = (TextView) rootView.findViewById(R.id.txtValorCli3);
        txtVlCli4 = (TextView) rootView.findViewById(R.id.txtValorCli4);
        txtVlCli5 = (TextView) rootView.findViewById(R.id.txtValorCli5);

        // Runs only after every field above is bound, since refreshMonth and loadReport write to
        // them directly. On first creation it shows the current month; if the view is created
        // again for the same fragment, month is no longer -1, so the month already chosen is
        // shown.
        refreshMonth();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
