/*
 * A mutable holder of four public String fields, with no methods.
 */
package app.format;

public class StringQuad {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
