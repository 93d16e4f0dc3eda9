/*
 * One static call that turns bytes into Base64 text through iText's encoder; nothing else happens
 * here.
 */
package shared.util.codec.text.encoding;

import com.itextpdf.text.pdf.codec.Base64;

/**
 * Base64 text of bytes, by the same encoder the image uploads use (iText's Base64.encodeBytes).
 */
public class BytesEncoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeBytes(bytes);
    }
}
