/*
 * Only public strings, with no logic. Each screen that builds a row sets just the fields it later
 * reads back, and every other field stays null, so code that reads a row must not assume any
 * particular field is set. Amounts, dates and the selected flag are all text, so they need parsing
 * before any arithmetic or comparison.
 */
package app.format;

/**
 * One payable installment as listed or edited; every field starts null.
 */
public class ContaRow {
    public String id;
    public String codEntrada;
    public String seq;
    public String numero;
    public String ordem;
    public String duplicata;
    public String cliente;
    public String accountName;
    public String obs;
    public String paymentForm;
    public String entryCode;
    public String selected;
    public String amount;
    public String amountDecimal;
    public String valor;
    public String valorDecimal;
    public String valorText;
    public String valorPago;
    public String paidAmount;
    public String remaining;
    public String vencimento;
    public String dataVencimento;
    public String dueDate;
    public String dueDateText;
    public String paymentDate;
    public String overdueDays;
    public String overdueText;
    public String footerText;
}
