// Shrunk name of iText's com.itextpdf.text.BaseColor: a layer over the served itextg class, not a stand-in.
package e.i.b;

public class e_2 extends com.itextpdf.text.BaseColor {
    public static final com.itextpdf.text.BaseColor a = WHITE;
    public static final com.itextpdf.text.BaseColor b = GRAY;
    public static final com.itextpdf.text.BaseColor c = DARK_GRAY;
    public static final com.itextpdf.text.BaseColor d = BLACK;
    public static final com.itextpdf.text.BaseColor e_4 = RED;
    public static final com.itextpdf.text.BaseColor f = GREEN;
    public static final com.itextpdf.text.BaseColor g = BLUE;

    public e_2(int red, int green, int blue) { super(red, green, blue); }

    public e_2(int red, int green, int blue, int alpha) { super(red, green, blue, alpha); }
}
