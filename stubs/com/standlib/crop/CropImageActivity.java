/*
 * Crops the picked image to its largest centred part at the asked ratio and finishes inside
 * onCreate, showing nothing. The library's screen instead lets the user move the crop window and
 * confirm.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Working replacement for the crop library's screen: it reads the picked image, keeps its largest
 * centred part at the asked aspect ratio, saves that in the app's cache and returns its Uri. A
 * failure returns result code 204.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (intent.getBooleanExtra(CropImage.EXTRA_FIXED_ASPECT, false)) {
                int x = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
                int y = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                if ((long) width * y > (long) height * x) {
                    width = height * x / y;
                } else {
                    height = width * y / x;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        }
        finish();
    }
}
