// Half-renamed name of iText's com.itextpdf.text.Document: the same layer class as e.i.b.j_2, over the served itextg.
package e.i.b;

import com.itextpdf.text.Rectangle;

public class Document extends j_2 {
    public Document(Rectangle pageSize) { super(pageSize); }

    public Document(Rectangle pageSize, float left, float right, float top, float bottom) {
        super(pageSize, left, right, top, bottom);
    }
}
