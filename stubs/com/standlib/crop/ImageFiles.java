package com.standlib.crop;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Working replacement for the crop library's file helper: copyToAppFiles copies the image at a
 * path into the app's own files and returns the copy's path. A failed copy throws an unchecked
 * exception.
 */
public class ImageFiles {
    public static String copyToAppFiles(Context context, String path) {
        File copy = new File(context.getFilesDir(), "photo_" + System.nanoTime() + ".jpg");
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return copy.getAbsolutePath();
    }
}
