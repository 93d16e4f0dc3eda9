// Shrunk name of iText's com.itextpdf.text.pdf.PdfPCell: a layer over the served itextg class, not a stand-in.
package e.i.b.x0;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

public class z1 extends com.itextpdf.text.pdf.PdfPCell {
    public z1(Phrase phrase) { super(phrase); }

    public z1(Image image, boolean fit) { super(image, fit); }

    public void L(float height) { setFixedHeight(height); }

    public void M(int alignment) { setHorizontalAlignment(alignment); }

    public void N(float padding) { setPadding(padding); }

    public void O(float padding) { setPaddingBottom(padding); }

    public void P(int alignment) { setVerticalAlignment(alignment); }

    public void n(BaseColor color) { setBackgroundColor(color); }

    public void q(int border) { setBorder(border); }

    public void t(BaseColor color) { setBorderColor(color); }
}
