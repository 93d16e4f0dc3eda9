/*
 * Lets the user pick an image and shows it in a crop fragment, with a circular preset when the
 * launching intent's "destino" extra is "logo" and a rectangular one otherwise. onCreate sets the
 * preset, adds the fragment via showCropFragment, and starts a picker with request code 200.
 * onActivityResult resolves the picked or captured URI and loads it into the fragment's crop view.
 * If reading the image needs storage permission, it first asks for it, stores the URI in
 * pendingUri, and loads it from onRequestPermissionsResult. Menu items other than Up are forwarded
 * to the fragment.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.theartofdev.edmodo.cropper.CropImage;
import app.listeners.CropPreset;
import app.listeners.CropFragment;

import java.io.InputStream;

public class CropNovo extends AppCompatActivity {

	/**
	 * Static, so the last "destino" extra stays readable from other classes after this activity
	 * sets it.
	 */
	public static String destination = "";
  /** The fragment holding the crop image view. */
  public CropFragment cropFragment;

  public CropNovo()
  {
    new Pair<>(1, 1);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) 
  {
    super.onPostCreate(savedInstanceState);
    // onPostCreate runs after onStart, by which point the fragment transaction committed in
    // onCreate has been executed.
    cropFragment.configureCropView();
  }

  /**
   * Holds the picked URI while the storage permission request with code 201 is pending.
   */
  public Uri pendingUri;
//-------------------------------------------------------------------------------------   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_novo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        destination = i.getStringExtra("destino");

        // On recreation the FragmentManager restores the crop fragment itself, so adding it again
        // and relaunching the picker is skipped.
        if (savedInstanceState != null) return;
        CropPreset crop_preset;
        // Only the exact value "logo" selects the circular preset and its title; any other value
        // gets the rectangular one.
        if (destination.equals("logo"))
        {
           getSupportActionBar().setTitle("Novo logo");
           crop_preset = CropPreset.CIRCULAR;
        }
        else
        {
           getSupportActionBar().setTitle("Imagem");
           crop_preset = CropPreset.RECT;
        }
        showCropFragment(crop_preset);

        // Ask the user to pick an image.
        Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The result comes back to onActivityResult under request code 200.
		startActivityForResult(Intent.createChooser(intent,"Selecionar uma imagem"), 200);
    }
//------------------------------------------------------------------------------------------------
    @SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageData) 
	{
		super.onActivityResult(requestCode, resultCode, imageData);
		
		try 
		{
			if (requestCode == 200)
			{	
			    if (resultCode == Activity.RESULT_OK) 
                {
			        // With no data URI, or when the result action is an image capture, the URI
			        // comes from CropImage.getCaptureImageOutputUri(this) instead of the intent.
			        boolean isCamera = true;
			        // With no intent or no data URI, isCamera stays true; with a data URI, it is
			        // true only when the result action is ACTION_IMAGE_CAPTURE.
			        if (imageData != null && imageData.getData() != null) 
			        {
			            final String action = imageData.getAction();
			            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
			        }
			        // If isCamera is true, the short-circuit keeps getData from being called on a
			        // null intent.
			        Uri selectedImageUri  = isCamera || imageData.getData() == null ? CropImage.getCaptureImageOutputUri(this) : imageData.getData();
			        
                    // For API >= 23 we need to check specifically that we have permissions to read external storage.
                    boolean requirePermissions = false;
                    // On API 23 and up without read permission, the code tries to open the URI; it
                    // asks for permission only if that open throws.
                    if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
                    {
                        // the permission is only needed if the image cannot be opened without it
                        try
                        {
                            InputStream stream = getContentResolver().openInputStream(selectedImageUri);
                            if (stream != null)
                                stream.close();
                        }
                        catch (Exception openError)
                        {
                            requirePermissions = true;
                        }
                    }

                    if (requirePermissions) 
                    {
                        // request permissions and handle the result in onRequestPermissionsResult()
                        pendingUri = selectedImageUri;
                        // The grant result arrives in onRequestPermissionsResult under code 201,
                        // which loads pendingUri.
                        requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                    }
                    else
                        cropFragment.cropImageView.setImageUriAsync(selectedImageUri);
                }
            }
			
		} 
		catch (Exception e) 
		{
			// Any failure while resolving or loading the image ends in a toast and leaves the crop
			// view unchanged.
			Toast.makeText(this, "Ocorreu um erro. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
//----------------------------------------- 	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {    	
    	try 
    	{
            if (requestCode == 2011)
            {
                // For code 2011, a grant reopens the library's image picker; a denial only shows a
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    CropImage.startPickImageActivity(this);
                else
                    Toast.makeText(this, "Permissão desativada para buscar imagens.", Toast.LENGTH_LONG).show();
            }
            else
            if (requestCode == 201)
            {
                // Loads the stored URI only when it is set and the first result is a grant;
                // otherwise the user gets a toast.
                if (pendingUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    cropFragment.cropImageView.setImageUriAsync(pendingUri);
                else
                	Toast.makeText(this, "Permissão desativada para buscar imagens.", Toast.LENGTH_LONG).show();                    
            }
    	}
    	catch (Exception e)
    	{
			Toast.makeText(this, "Ocorreu um erro. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
    	}
    }
//-----------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // close the activity on back navigation
        if (android.R.id.home == item.getItemId()) {
            finish();
        } 
        else {
            // handle crop menu items
            if (cropFragment != null && cropFragment.onOptionsItemSelected(item))
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
//----------------------------------------
    /**
     * Replaces the fragment in the container with a crop fragment for the given preset.
     */
    public final void showCropFragment(CropPreset preset) 
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = new CropFragment();
        
        Bundle args = new Bundle();
        // The preset travels as its enum name under the "DEMO_PRESET" key in the fragment's
        // arguments, which are kept when the fragment is recreated.
        args.putString("DEMO_PRESET", preset.name());
        
        fragment.setArguments(args);
        // Replace drops any fragment already in the container, so repeated calls never stack crop
        // fragments.
        fragmentTransaction.replace(R.id.container, fragment, null);
        // Commit is asynchronous; the fragment is attached later, not when this method returns.
        fragmentTransaction.commit();
    }

}
