/*
 * A mutable holder of three public String fields, with no methods.
 */
package app.format;

public class StringTriple {
    public String first;
    public String second;
    public String third;
}
