/*
 * All values, including stock, price, cost and margin, are strings, so they need parsing before
 * any arithmetic; every field may be null.
 */
package app.format;

/**
 * One product in the product list; every field starts null.
 */
public class ProdutoItem {
    public String codigo;
    public String nome;
    public String tipo;
    public String codBarras;
    public String estoque;
    public String estoqueTexto;
    public String preco;
    public String precoTexto;
    public String custo;
    public String custoTexto;
    public String margem;
    public String desconto;
    public String foto;
    public String cancelado;
}
