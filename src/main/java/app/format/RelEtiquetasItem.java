/*
 * Shared by two kinds of rows, each filling only its own fields (id, nome and so on, or code,
 * name, description) and leaving the others null.
 */
package app.format;

/**
 * One row of a simple list: a client (ClientesCons) or a label layout (rel_etiquetas); every field starts null.
 */
public class RelEtiquetasItem {
    public String id;
    public String nome;
    public String documento;
    public String endereco;
    public String cidade;
    public String celular;
    public String rota;
    public String cancelado;
    public String code;
    public String name;
    public String description;
}
