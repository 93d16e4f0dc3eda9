// Shrunk name of iText's com.itextpdf.text.Font: a layer over the served itextg class, not a stand-in.
// The family comes as the shrunk code passes it: Font.FontFamily's ordinal + 1 (3 = TIMES_ROMAN).
package e.i.b;

import com.itextpdf.text.BaseColor;

public class n extends com.itextpdf.text.Font {
    public n(int family, float size) { super(FontFamily.values()[family - 1], size); }

    public n(int family, float size, int style) { super(FontFamily.values()[family - 1], size, style); }

    public n(int family, float size, int style, BaseColor color) {
        super(FontFamily.values()[family - 1], size, style, color);
    }
}
