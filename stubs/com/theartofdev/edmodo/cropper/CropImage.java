// Stand-in for Android-Image-Cropper's CropImage helpers (com.theartofdev.edmodo:android-image-cropper, not served
// here): where a camera capture goes, and the image chooser.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class CropImage {
    private CropImage() {
    }

    // Where a camera capture is written: a file in the external cache.
    public static Uri getCaptureImageOutputUri(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : Uri.fromFile(new File(dir, "pickImageResult.jpeg"));
    }

    // Opens the image chooser; the picked image comes back under request code 200.
    public static void startPickImageActivity(Activity activity) {
        // Only the content picker; the library's chooser also offers camera capture apps.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"), 200);
    }
}
