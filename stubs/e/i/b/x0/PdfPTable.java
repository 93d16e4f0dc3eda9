// Half-renamed name of iText's com.itextpdf.text.pdf.PdfPTable: the same layer class as e.i.b.x0.d2, over the served itextg.
package e.i.b.x0;

public class PdfPTable extends d2 {
    public PdfPTable(int numColumns) { super(numColumns); }
}
