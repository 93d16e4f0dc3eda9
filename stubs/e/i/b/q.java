// Shrunk name of iText's com.itextpdf.text.Image: a layer over the served itextg class, not a stand-in.
package e.i.b;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import java.io.IOException;
import java.net.URL;

public class q extends Image {
    public q(Image image) { super(image); }

    // Image.getInstance picks the concrete image class; Image's copy constructor carries it over.
    public static q J(URL url) throws BadElementException, IOException { return new q(getInstance(url)); }
}
