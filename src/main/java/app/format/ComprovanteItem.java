/*
 * Only public string fields, with no logic; amounts and quantities arrive already formatted, so
 * anyone who calculates with them must parse them first.
 */
package app.format;

/**
 * One row of a sale: a receipt line (tipo, descricao, quantidade, total) or an item of the sale being edited; every field starts null.
 */
public class ComprovanteItem {
    public String id;
    public String nome;
    public String codProduto;
    public String codBarras;
    public String descricao;
    public String quantidade;
    public String valor;
    public String subtotal;
    public String tipo;
    public String total;
}
