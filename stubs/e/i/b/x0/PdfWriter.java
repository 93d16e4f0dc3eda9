// Half-renamed name of iText's com.itextpdf.text.pdf.PdfWriter: the same layer class as e.i.b.x0.b3, over the served itextg.
package e.i.b.x0;

public class PdfWriter extends b3 {
}
