/*
 * Only public strings, with no logic. Different screens fill different subsets, either the
 * installment fields or only descricao, and leave the rest null. Values, dates and the delay count
 * are all text, some in raw form and some formatted, so a reader must parse whichever form it
 * uses.
 */
package app.format;

/**
 * One receivable installment as listed or edited, or a report entry (descricao only); every field starts null.
 */
public class ParcelaItem {
    public String id;
    public String codVenda;
    public String sequence;
    public String number;
    public String num;
    public String numTexto;
    public String duplicata;
    public String saleNumber;
    public String customerName;
    public String address;
    public String accountName;
    public String obs;
    public String paymentForm;
    public String selected;
    public String value;
    public String rawValue;
    public String valorTexto;
    public String valorFormatado;
    public String paidValue;
    public String pagoTexto;
    public String textoPago;
    public String remainingValue;
    public String vencimento;
    public String vencimentoFormatado;
    public String dueDate;
    public String dueDateText;
    public String dueDateStatus;
    public String delayDays;
    public String paymentDate;
    public String footerText;
    /**
     * descricao is the only field a report entry sets; the other fields stay null.
     */
    public String descricao;
}
