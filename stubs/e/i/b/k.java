// Shrunk name of iText's com.itextpdf.text.DocumentException: a layer over the served itextg class, not a stand-in.
package e.i.b;

public class k extends DocumentException {
}
