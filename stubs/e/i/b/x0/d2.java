// Shrunk name of iText's com.itextpdf.text.pdf.PdfPTable: a layer over the served itextg class, not a stand-in.
package e.i.b.x0;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;

public class d2 extends com.itextpdf.text.pdf.PdfPTable {
    public d2(int numColumns) { super(numColumns); }

    public PdfPCell a(PdfPCell cell) { return addCell(cell); }

    public void I(int alignment) { setHorizontalAlignment(alignment); }

    public void J(boolean lockedWidth) { setLockedWidth(lockedWidth); }

    public void K(float spacing) { setSpacingAfter(spacing); }

    public void L(float spacing) { setSpacingBefore(spacing); }

    public void M(float totalWidth) { setTotalWidth(totalWidth); }

    public void N(float widthPercentage) { setWidthPercentage(widthPercentage); }

    public void O(float[] relativeWidths) throws DocumentException { setWidths(relativeWidths); }
}
