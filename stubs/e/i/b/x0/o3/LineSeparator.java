// Half-renamed name of iText's com.itextpdf.text.pdf.draw.LineSeparator: the same layer class as e.i.b.x0.o3.b_2, over the served itextg.
package e.i.b.x0.o3;

public class LineSeparator extends b_2 {
}
