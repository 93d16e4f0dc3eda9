// Shrunk name of iText's com.itextpdf.text.PageSize: a layer over the served itextg class, not a stand-in.
package e.i.b;

import com.itextpdf.text.Rectangle;

public class g0 extends com.itextpdf.text.PageSize {
    public static final Rectangle a = A4;
}
