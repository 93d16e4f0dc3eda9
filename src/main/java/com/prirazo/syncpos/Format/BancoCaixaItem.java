/*
 * Public string fields only; cancelado is text, not a boolean, and any field may be null.
 */
package com.prirazo.syncpos.Format;

/**
 * One cash or bank account in the account list; every field starts null.
 */
public class BancoCaixaItem {
    public String id;
    public String descricao;
    public String cancelado;
}
