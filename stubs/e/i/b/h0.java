// Shrunk name of iText's com.itextpdf.text.Paragraph: a layer over the served itextg class, not a stand-in.
package e.i.b;

public class h0 extends com.itextpdf.text.Paragraph {
    public h0() { super(); }

    public void L(int alignment) { setAlignment(alignment); }

    public void M(float indentation) { setIndentationLeft(indentation); }

    public void N(float indentation) { setIndentationRight(indentation); }

    public void O(float spacing) { setSpacingAfter(spacing); }

    public void P(float spacing) { setSpacingBefore(spacing); }
}
