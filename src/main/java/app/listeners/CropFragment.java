/*
 * Fragment that shows a crop view and stores the result. Its layout comes from the CropPreset
 * named by the "DEMO_PRESET" argument, and onAttach registers it on the hosting CropNovo activity,
 * which must be that type. Menu items crop, rotate or flip the image. A finished crop, whether
 * from the asynchronous callback or from result code 203 with RESULT_OK, goes to saveCroppedImage.
 * That method writes a JPEG string into a static field of MainActivity or ProdutosCad, chosen by
 * CropNovo.destination. Listeners are set in onViewCreated and cleared in onDetach.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.prirazo.syncpos.CropNovo;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCad;
import com.prirazo.syncpos.R;

import imagecrop.core.result.data.CroppedImageResult;
import shared.util.codec.text.encoding.BytesEncoder;

import java.io.ByteArrayOutputStream;

/**
 * Fragment that shows the CropImageView for the chosen preset.
 */
public final class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Set in onAttach and read by onCreateView, which the fragment lifecycle always runs later, so
     * the switch there sees a value.
     */
    public CropPreset cropPreset;
    /**
     * Stays null until onViewCreated runs, which is why onDetach checks it before clearing the
     * listeners.
     */
    public CropImageView cropImageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // valueOf needs the exact constant name, so "RECT" works but "rect" throws, as does a
        // missing argument.
        cropPreset = CropPreset.valueOf(getArguments().getString("DEMO_PRESET"));
        ((CropNovo) activity).cropFragment = this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropImageView = view.findViewById(R.id.cropImageView);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        configureCropView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (cropImageView != null) {
            cropImageView.setOnSetImageUriCompleteListener(null);
            cropImageView.setOnCropImageCompleteListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // RECT and CUSTOM share one layout. Every layout must contain the id cropImageView, or
        // onViewCreated fails when it sets the listeners.
        switch (cropPreset) {
            case RECT:
            case CUSTOM:
                root = inflater.inflate(R.layout.fragment_main_rect, container, false);
                break;
            case CIRCULAR:
                root = inflater.inflate(R.layout.fragment_main_oval, container, false);
                break;
            case CUSTOMIZED_OVERLAY:
                root = inflater.inflate(R.layout.fragment_main_customized, container, false);
                break;
            case MIN_MAX_OVERRIDE:
                root = inflater.inflate(R.layout.fragment_main_min_max, container, false);
                break;
            case SCALE_CENTER_INSIDE:
                root = inflater.inflate(R.layout.fragment_main_scale_center, container, false);
                break;
            default:
                throw new IllegalStateException("Unknown preset: " + cropPreset);
        }
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_action_crop) {
            // Returns at once; the crop arrives later in onCropImageComplete, which saves it.
            cropImageView.getCroppedImageAsync();
            return true;
        }
        if (item.getItemId() == R.id.main_action_rotate) {
            // Each selection adds 90 degrees, so four selections bring the image back to where it
            // started.
            cropImageView.rotateImage(90);
            return true;
        }

        if (item.getItemId() == R.id.main_action_flip_horizontally) {
            // The flip is toggled, so a second selection undoes the first.
            cropImageView.flipImageHorizontally();
            return true;
        }
        if (item.getItemId() == R.id.main_action_flip_vertically) {
            cropImageView.flipImageVertically();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a failed load is reported; a successful one needs no action here.
        if (error != null) {
            Toast.makeText(getActivity(), "Ocorreu um erro. Motivo: " + error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // The crop asked for from the menu reached no listener, so it was never saved; it is saved here.
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        saveCroppedImage();
    }

    /**
     * Compresses the cropped image to JPEG and stores it encoded as the logo or the product image.
     */
    public final void saveCroppedImage() {
        try {
            Matrix matrix = new Matrix();
            // The matrix uses the view's own rotation. At 0 it is the identity, so the second
            // bitmap keeps the same pixels.
            matrix.setRotate(cropImageView.getRotation());
            // Scaling to the crop's own width and height keeps its size, so a 300x300 crop stays
            // 300x300.
            Bitmap mutableBitmap = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(),
                    cropImageView.getCroppedImage().getWidth(), cropImageView.getCroppedImage().getHeight(), true);
            Bitmap bitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), matrix, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 25 on the 0 to 100 scale gives a small, lossy JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, outputStream);
            String bitmapString = BytesEncoder.encode(outputStream.toByteArray());
            // Only the exact value "logo" stores into MainActivity; any other destination stores
            // into ProdutosCad, and a null destination throws and ends in the error toast.
            if (CropNovo.destination.equals("logo")) {
                MainActivity.croppedImageBase64 = bitmapString;
                Toast.makeText(getActivity(), "Logotipo enviado com sucesso!", Toast.LENGTH_SHORT).show();
            } else {
                ProdutosCad.pendingImageBase64 = bitmapString;
                Toast.makeText(getActivity(), "Imagem enviada com sucesso!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // On any failure nothing is stored and the exception message is shown instead.
            Toast.makeText(getActivity(), "Erro ao salvar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void configureCropView() {
        Pair<Integer, Integer> ar = new Pair<>(1, 1);
        cropImageView.getScaleType();
        cropImageView.getCropShape();
        cropImageView.getGuidelines();
        cropImageView.getAspectRatio();
        boolean overlayOption = cropImageView.isFixAspectRatio();
        cropImageView.getMaxZoom();
        boolean flipHorizontally = cropImageView.isFlippedHorizontally();
        ((CropNovo) getActivity()).getClass();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // saveCroppedImage reads the crop from cropImageView, not from the returned intent, and
        // runs only for an OK result, even when data is null.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    CroppedImageResult resultUri = (CroppedImageResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                }
                saveCroppedImage();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Ocorreu um erro. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
