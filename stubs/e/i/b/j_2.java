// Shrunk name of iText's com.itextpdf.text.Document: a layer over the served itextg class, not a stand-in.
package e.i.b;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;

public class j_2 extends com.itextpdf.text.Document {
    public j_2(Rectangle pageSize) { super(pageSize); }

    public j_2(Rectangle pageSize, float left, float right, float top, float bottom) {
        super(pageSize, left, right, top, bottom);
    }

    public boolean b(Element element) throws DocumentException { return add(element); }

    public boolean c(float left, float right, float top, float bottom) {
        return setMargins(left, right, top, bottom);
    }

    public void d() { open(); }
}
