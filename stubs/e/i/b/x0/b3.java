// Shrunk name of iText's com.itextpdf.text.pdf.PdfWriter: a layer over the served itextg class, not a stand-in.
package e.i.b.x0;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.OutputStream;

public class b3 extends PdfWriter {
    public static PdfWriter E(Document document, OutputStream os) throws DocumentException {
        return getInstance(document, os);
    }
}
