/*
 * Decrypts AES-encrypted image assets and decodes them into Bitmaps. loadBitmap reads one file
 * from the standImage asset folder and lets failures propagate, while loadBitmaps reads a list of
 * names from a given folder into the shared static map, keyed by file name. Both methods write the
 * context, name list, descriptor and streams to static fields, overwriting them on each call. Both
 * also build the key from the given string's bytes.
 */
package epoch.zip.lock.black.MitUtils.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {

    public static Context app;
    public static FileInputStream fis;
    public static CipherInputStream cipherInputStream;
    public static ArrayList<String> namelist;
    public static AssetFileDescriptor fileDescriptor;

    /**
     * The map is never cleared here, so entries from earlier calls stay, insertion order is kept,
     * and a repeated name replaces its older Bitmap.
     */
    public static LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<>();

    public static LinkedHashMap<String, Bitmap> loadBitmaps(
            Context context, String[] fileNames, String folderPath, String key) {
        try {
            app = context;
            AssetManager am = app.getAssets();
            namelist = new ArrayList<>(Arrays.asList(fileNames));
            for (int i = 0; i < fileNames.length; i++) {
                fileDescriptor = am.openFd(folderPath + "/" + fileNames[i]);
                fis = fileDescriptor.createInputStream();
                // The key bytes come from the platform charset. AES needs 16, 24 or 32 of them,
                // and any other length makes cipher.init throw InvalidKeyException.
                SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, sks);
                cipherInputStream = new CipherInputStream(fis, cipher);
                // decodeStream returns null when the decrypted bytes are not an image, and that
                // null is stored under the name as well.
                Bitmap readBytes = BitmapFactory.decodeStream(cipherInputStream, null, null);
                bitmaps.put(fileNames[i], readBytes);
                cipherInputStream.close();
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the map returns holding whatever was added before it.
            e.printStackTrace();
        }
        return bitmaps;
    }

    public static Bitmap loadBitmap(
            Context context, String fileName, String key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        app = context;
        AssetManager am = app.getAssets();
        namelist = new ArrayList<>(Arrays.asList(new String[]{fileName}));
        fileDescriptor = am.openFd("standImage/" + fileName);
        fis = fileDescriptor.createInputStream();
        SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        cipherInputStream = new CipherInputStream(fis, cipher);
        Bitmap readBytes = BitmapFactory.decodeStream(cipherInputStream, null, null);
        // Closing the cipher stream also closes the underlying asset stream.
        cipherInputStream.close();
        return readBytes;
    }

}
