/*
 * Only public fields, with no logic, so a reader must allow for null in any field that its builder
 * did not set.
 */
package app.format;

/**
 * One entry of the help menu: its position as text and the label shown; every field starts null.
 */
public class AjudaItem {
    public String type;
    public String text;
}
