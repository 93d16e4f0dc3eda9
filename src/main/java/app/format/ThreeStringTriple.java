/*
 * Mutable container of three public string fields, with no behaviour.
 */
package app.format;

public class ThreeStringTriple {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
}
