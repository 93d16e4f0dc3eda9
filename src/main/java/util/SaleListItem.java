/*
 * Public string fields with getters for six of them; code, status and title have no getter and are
 * read directly.
 */
package util;

/**
 * One sale or order in the sales list; every field starts null.
 */
public class SaleListItem {
    public String id;
    public String code;
    public String status;
    public String date;
    public String title;
    public String clientName;
    public String value;
    public String discount;
    public String label;

    /**
     * The getters return the fields as they are, null included.
     */
    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getClientName() {
        return clientName;
    }

    public String getValue() {
        return value;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLabel() {
        return label;
    }
}
