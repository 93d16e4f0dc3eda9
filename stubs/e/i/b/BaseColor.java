// Half-renamed name of iText's com.itextpdf.text.BaseColor: the same layer class as e.i.b.e_2, over the served itextg.
package e.i.b;

public class BaseColor extends e_2 {
    public BaseColor(int red, int green, int blue, int alpha) { super(red, green, blue, alpha); }
}
