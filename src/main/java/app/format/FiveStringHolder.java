/*
 * Mutable holder of five public string fields, with no behaviour.
 */
package app.format;

public class FiveStringHolder {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
}
