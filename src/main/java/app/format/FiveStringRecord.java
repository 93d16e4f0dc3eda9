/*
 * Mutable record of five public string fields, with no logic.
 */
package app.format;

public class FiveStringRecord {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
}
