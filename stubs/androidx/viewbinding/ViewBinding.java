// Stand-in for androidx.viewbinding:viewbinding's ViewBinding (artifact not served here); PowerMenu's classes
// refer to it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
