// Half-renamed name of iText's com.itextpdf.text.Font: the same layer class as e.i.b.n, over the served itextg.
package e.i.b;

public class Font extends n {
    public Font(int family, float size) { super(family, size); }

    public Font(int family, float size, int style) { super(family, size, style); }

    public Font(int family, float size, int style, com.itextpdf.text.BaseColor color) {
        super(family, size, style, color);
    }
}
