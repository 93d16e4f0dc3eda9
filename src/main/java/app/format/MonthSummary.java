/*
 * Values are stored already formatted as text, so this holder can only be shown, not summed; any
 * new total needs its own formatted field.
 */
package app.format;

/**
 * Totals of one month for the home screen, already formatted; every field starts null.
 */
public class MonthSummary {
    public String qtdeVendas;
    public String valorVendas;
    public String qtdePedidos;
    public String valorPedidos;
    public String qtdeEntradas;
    public String valorEntradas;
    public String aReceber;
    public String receberQuitado;
    public String aPagar;
    public String pagarQuitado;
    public String saldo;
}
