// Shrunk name of iText's com.itextpdf.text.Phrase: a layer over the served itextg class, not a stand-in.
package e.i.b;

import com.itextpdf.text.Font;

public class i0 extends com.itextpdf.text.Phrase {
    public i0(String string, Font font) { super(string, font); }

    public i0(float leading, String string, Font font) { super(leading, string, font); }
}
