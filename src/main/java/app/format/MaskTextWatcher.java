/*
 * Reformats an EditText as the user types so its content follows a mask, where # takes the next
 * character and any other mask character is a literal. onTextChanged strips punctuation, rebuilds
 * the text against the mask, writes it back and puts the cursor at the end. The setText call
 * re-enters onTextChanged, and the ignoreChange flag makes that second pass only store the
 * stripped text in lastText.
 */
package app.format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskTextWatcher implements TextWatcher {
    public final EditText editText;
    public final String mask;
    public boolean ignoreChange;
    public String lastText;

    public MaskTextWatcher(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
        this.lastText = "";

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        String text = "";
        char[] maskArray = mask.toCharArray();
        int index = 0;
        str = str.replaceAll("[.]", "");
        str = str.replaceAll("[-]", "");
        str = str.replaceAll("[/]", "");
        str = str.replaceAll("[(]", "");
        str = str.replaceAll("[ ]", "");
        str = str.replaceAll("[:]", "");
        str = str.replaceAll("[)]", "");

        // The change below comes from our own setText call; only remember the digits.
        if (ignoreChange) {
            lastText = str;
            ignoreChange = false;
            return;
        }

        // Mask literals are inserted only while the text grows, so deleting is not blocked.
        for (char maskChar : maskArray) {
            // Example with mask ##/## and lastText 12: typing 3 gives str 123, which is longer, so
            // the slash is inserted and text becomes 12/3. The last # then calls charAt past the
            // end, which throws and ends the loop.
            if ((maskChar == '#') || (str.length() <= lastText.length())) {
                try {
                    char strChar = str.charAt(index);
                    text += strChar;
                    index++;
                } catch (Exception e) {
                    break;
                }
            } else {
                text += maskChar;
            }
        }

        ignoreChange = true;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
