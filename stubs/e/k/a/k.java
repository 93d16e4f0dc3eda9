// Stand-in for Android-Image-Cropper's CropImage helpers (com.theartofdev.edmodo.cropper.CropImage, not served
// here), under the shrunk name the code uses: b = getCaptureImageOutputUri, k = startPickImageActivity.
package e.k.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class k {
    private k() {
    }

    // Where a camera capture is written: a file in the external cache.
    public static Uri b(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : Uri.fromFile(new File(dir, "pickImageResult.jpeg"));
    }

    // Opens the image chooser; the picked image comes back under request code 200.
    public static void k(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"), 200);
    }
}
