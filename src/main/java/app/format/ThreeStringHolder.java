/*
 * Mutable holder of three public string fields, with no behaviour.
 */
package app.format;

public class ThreeStringHolder {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
}
