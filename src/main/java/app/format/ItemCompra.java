/*
 * Only strings, so quantity, value and subtotal must be parsed before they are calculated with.
 */
package app.format;

/**
 * One item of the purchase being edited; every field starts null.
 */
public class ItemCompra {
    public String id;
    public String nome;
    public String codProduto;
    public String codBarras;
    public String quantidade;
    public String qtdeValor;
    public String valor;
    public String subtotal;
}
