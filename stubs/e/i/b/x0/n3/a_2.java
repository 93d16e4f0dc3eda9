// Shrunk name of iText's com.itextpdf.text.pdf.codec.Base64: a layer over the served itextg class, not a stand-in.
// Base64's constructor is private, so this name cannot extend it; its one member hands on to the real one.
package e.i.b.x0.n3;

import com.itextpdf.text.pdf.codec.Base64;

public final class a_2 {
    private a_2() { }

    public static String c(byte[] source) { return Base64.encodeBytes(source); }
}
