/*
 * Mutable record of three public string fields, with no logic.
 */
package app.format;

public class ThreeStringRecord {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
}
