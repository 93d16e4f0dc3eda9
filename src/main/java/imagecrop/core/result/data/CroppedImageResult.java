/*
 * Wraps one Uri so that it can travel as a Parcelable extra. writeToParcel writes only the uri,
 * and CREATOR reads it back in the same single step, so a new field would have to be written and
 * read in the same order in both places.
 */
package imagecrop.core.result.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a crop activity hands back in its result intent under "CROP_IMAGE_EXTRA_RESULT": the
 * Uri of the cropped image.
 */
public class CroppedImageResult implements Parcelable {
    /**
     * Final and set only by the constructor; it may be null, and a null is written to the parcel
     * and read back as null.
     */
    public final Uri uri;

    public CroppedImageResult(Uri uri) {
        this.uri = uri;
    }

    public static final Creator<CroppedImageResult> CREATOR = new Creator<CroppedImageResult>() {
        @Override
        public CroppedImageResult createFromParcel(Parcel in) {
            // The Uri class loader is passed so that readParcelable can rebuild the Uri.
            return new CroppedImageResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public CroppedImageResult[] newArray(int size) {
            return new CroppedImageResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
