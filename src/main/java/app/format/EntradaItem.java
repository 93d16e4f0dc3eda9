/*
 * Public string fields only; amount is text, so it must be parsed before any arithmetic.
 */
package app.format;

/**
 * One purchase in the purchase list; every field starts null.
 */
public class EntradaItem {
    public String id;
    public String code;
    public String status;
    public String title;
    public String name;
    public String amount;
    public String detail;
}
