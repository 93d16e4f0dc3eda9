// Half-renamed name of iText's com.itextpdf.text.DocumentException: with e.i.b.k, a layer over the served itextg.
package e.i.b;

public class DocumentException extends com.itextpdf.text.DocumentException {
}
