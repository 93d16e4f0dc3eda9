// Half-renamed name of iText's com.itextpdf.text.Phrase: the same layer class as e.i.b.i0, over the served itextg.
package e.i.b;

import com.itextpdf.text.Font;

public class Phrase extends i0 {
    public Phrase(String string, Font font) { super(string, font); }
}
