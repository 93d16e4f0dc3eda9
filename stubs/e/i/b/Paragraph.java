// Half-renamed name of iText's com.itextpdf.text.Paragraph: the same layer class as e.i.b.h0, over the served itextg.
package e.i.b;

public class Paragraph extends h0 {
}
