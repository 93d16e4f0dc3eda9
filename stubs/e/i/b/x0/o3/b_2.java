// Shrunk name of iText's com.itextpdf.text.pdf.draw.LineSeparator: a layer over the served itextg class, not a stand-in.
package e.i.b.x0.o3;

import com.itextpdf.text.BaseColor;

public class b_2 extends com.itextpdf.text.pdf.draw.LineSeparator {
    public void b(BaseColor color) { setLineColor(color); }
}
