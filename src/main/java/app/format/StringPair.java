/*
 * A mutable holder of two public String fields, with no methods.
 */
package app.format;

public class StringPair {
    public String first;
    public String second;
}
