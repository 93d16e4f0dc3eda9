// Half-renamed name of iText's com.itextpdf.text.PageSize: the same layer class as e.i.b.g0, over the served itextg.
package e.i.b;

public class PageSize extends g0 {
}
