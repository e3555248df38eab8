/*
 * Lets the user pick a gallery image, crop it to a fixed 9:16 frame and make it the lock
 * background. pickImage starts the system picker with request code 1, and that result starts the
 * crop screen. The crop result is copied into app files and its path is saved under
 * prf_my_photo_uri. The image is then shown in the preview and marked active by setting
 * prf_gallery_img and clearing the built-in image and color flags, which SelectBackgroundActivity
 * sets the other way round.
 */
package epoch.zip.lock.black.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.crop.ImageFiles;

import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.BitmapLoader;
import epoch.zip.lock.black.utils.Prefs;

public class SetMyPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    // Fields
    ImageView backButton;
    ImageView setPhotoButton;
    Bitmap photoBitmap;
    ImageView previewImage;
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_set_my_photo);

        // Init views
        initViews();

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * Method to initiate view objects
     */
    public void initViews() {
        previewImage = (ImageView) findViewById(R.id.imgMyPhotoPreview);
        setPhotoButton = (ImageView) findViewById(R.id.btn_setMyPhoto);
        backButton = (ImageView) findViewById(R.id.btn_back);

        setPhotoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Routed through onBackPressed, so both back paths close the screen the same way.
                onBackPressed();
                break;
            case R.id.btn_setMyPhoto:
                pickImage();
                break;
        }
    }

    /**
     * Method to pick image
     */
    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            // Request code 1 is the value onActivityResult checks to recognise the picker's
            // result.
            startActivityForResult(pickIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful pick with code 1 leads to cropping. A cancelled pick returns a result
        // other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                cropImage(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Crop Result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop library decodes its own result from the returned intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = result.getUri();
                    // The cropped file is copied into app storage, and the copy's path is what
                    // gets saved and shown.
                    String path = ImageFiles.copyToAppFiles(getApplicationContext(), uri.getPath());

                    // Save image path
                    Prefs.saveString(getApplicationContext(), "prf_my_photo_uri", path);

                    // Show image in the preview image
                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(path));
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), photoBitmap);
                    previewImage.setBackground(drawable);

                    // Ensure, set photo is enabled
                    Prefs.saveBoolean(getBaseContext(), "prf_gallery_img", true);
                    Prefs.saveBoolean(getBaseContext(), "prf_set_bg_img", false);
                    Prefs.saveBoolean(getBaseContext(), "prf_bg_color", false);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop failed
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Method to launch crop image activity
     *
     * @param imageUri Uri of the selected image
     */
    private void cropImage(Uri imageUri) {
        // A 9:16 ratio with setFixAspectRatio keeps the crop frame portrait at all sizes, for
        // example 900 by 1600 px. Multi-touch resizing is turned off, and guidelines are always
        // drawn.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(9, 16)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
