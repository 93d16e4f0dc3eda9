// Half-renamed name of iText's com.itextpdf.text.pdf.PdfPCell: the same layer class as e.i.b.x0.z1, over the served itextg.
package e.i.b.x0;

import com.itextpdf.text.Phrase;

public class PdfPCell extends z1 {
    public PdfPCell(Phrase phrase) { super(phrase); }
}
