// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper, not served
// here): shows the image and crops it for real. Rotation and flips are applied to the bitmap first; the crop
// window is kept in pixels of the turned image and covers all of it until set (it resets when the image turns).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends FrameLayout {
    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    public enum CropShape { RECTANGLE, OVAL }

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Rect cropRect;

        CropResult(Bitmap bitmap, Rect cropRect) {
            this.bitmap = bitmap;
            this.cropRect = cropRect;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    private final ImageView imageView;
    private Bitmap bitmap;
    private int degreesRotated;
    private boolean flipHorizontally;
    private boolean flipVertically;
    private Rect cropRect;
    /**
     * Fixed at the library's default options, with no setters; the library also lets the user drag
     * and zoom the crop window, which here moves only through setCropRect.
     */
    private final ScaleType scaleType = ScaleType.FIT_CENTER;
    private final CropShape cropShape = CropShape.RECTANGLE;
    private final Guidelines guidelines = Guidelines.ON_TOUCH;
    private final Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);
    private final boolean fixAspectRatio = false;
    private final int maxZoom = 4;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        degreesRotated = 0;
        flipHorizontally = false;
        flipVertically = false;
        imageChanged();
    }

    // Reads the image from the content resolver, then tells the listener how it went.
    public void setImageUriAsync(Uri uri) {
        Exception error = null;
        // Decodes at full size on the calling thread, so the listener runs before this returns;
        // the library loads on a background task and samples large images down.
        try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = stream == null ? null : BitmapFactory.decodeStream(stream);
            if (decoded == null) {
                throw new IOException("Failed to load sampled bitmap: " + uri);
            }
            setImageBitmap(decoded);
        } catch (Exception e) {
            error = e;
        }
        if (onSetImageUriCompleteListener != null) {
            onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
        }
    }

    public void rotateImage(int degrees) {
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        imageChanged();
    }

    public void flipImageHorizontally() {
        flipHorizontally = !flipHorizontally;
        imageChanged();
    }

    public void flipImageVertically() {
        flipVertically = !flipVertically;
        imageChanged();
    }

    public Rect getCropRect() {
        // The library gives this rect in the source bitmap's pixels, undoing the rotation; here it
        // stays in pixels of the turned image.
        return cropRect == null ? null : new Rect(cropRect);
    }

    // The rect is in pixels of the turned image and is clipped to it.
    public void setCropRect(Rect rect) {
        Bitmap turned = turnedBitmap();
        if (turned != null && rect != null) {
            Rect clipped = new Rect(rect);
            if (clipped.intersect(0, 0, turned.getWidth(), turned.getHeight())) {
                cropRect = clipped;
            }
        }
    }

    public Bitmap getCroppedImage() {
        Bitmap turned = turnedBitmap();
        if (turned == null) {
            return null;
        }
        return Bitmap.createBitmap(turned, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    // Crops, then hands the result to the crop listener.
    public void getCroppedImageAsync() {
        // Crops on the calling thread, unlike the library, which crops on a background task.
        Bitmap cropped = getCroppedImage();
        if (onCropImageCompleteListener != null) {
            onCropImageCompleteListener.onCropImageComplete(this, new CropResult(cropped, getCropRect()));
        }
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return aspectRatio;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public boolean isFlippedHorizontally() {
        return flipHorizontally;
    }

    private Bitmap turnedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degreesRotated);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void imageChanged() {
        Bitmap turned = turnedBitmap();
        cropRect = turned == null ? null : new Rect(0, 0, turned.getWidth(), turned.getHeight());
        imageView.setImageBitmap(turned);
    }
}
