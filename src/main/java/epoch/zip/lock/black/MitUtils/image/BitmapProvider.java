/*
 * Turns an item position into an asset file name and decodes that file into a Bitmap through
 * EncryptedAssetLoader.loadBitmap, passing the key from the LoadMakSekure built in the
 * constructor. Backgrounds, zippers and pendants use a fixed name at position 0 and prefix plus
 * position + 1 after that, while frames and numbered masks always use position + 1. Each load
 * method catches the checked I/O and cipher exceptions, prints them and returns null, so callers
 * must handle a null Bitmap.
 */
package epoch.zip.lock.black.MitUtils.image;

import android.content.Context;
import android.graphics.Bitmap;

import epoch.zip.lock.black.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class BitmapProvider {
    Context context;
    LoadMakSekure loadMakSekure;

    /**
     * The key source is built once here, and getKey is called on it again for every load.
     */
    public BitmapProvider(Context context) {
        this.context = context;
        loadMakSekure = new LoadMakSekure(this.context);
    }

    public Bitmap loadBackground(int position) {
        Bitmap background = null;
        try {
            String fileName;
            // The fixed first name equals what the formula would give, since "bg" + 1 + ".jpg" is
            // bg1.jpg.
            if (position == 0) {
                fileName = AssetNames.FIRST_BACKGROUND_NAME;
            } else {
                // Names are one-based, so position 1 gives bg2.jpg and position 2 gives "bg" + 3 +
                // ".jpg" = bg3.jpg.
                fileName = AssetNames.BACKGROUND_PREFIX + (position + 1) + AssetNames.JPG_EXTENSION;
            }
            background = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return background;
    }

    public Bitmap loadZipper(int position) {
        Bitmap zipper = null;
        try {
            String fileName = "";
            if (position == 0) {
                fileName = AssetNames.FIRST_ZIPPER_NAME;
            } else {
                // Position 1 gives zipper_2.png. Note the underscore, which pendant names lack
                // (pendant2.png).
                fileName = AssetNames.ZIPPER_PREFIX + (position + 1) + AssetNames.PNG_EXTENSION;
            }
            zipper = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return zipper;
    }

    public Bitmap loadPendant(int position) {
        Bitmap pendant = null;
        try {
            String fileName;
            if (position == 0) {
                fileName = AssetNames.FIRST_PENDANT_NAME;
            } else {
                fileName = AssetNames.PENDANT_PREFIX + (position + 1) + AssetNames.PNG_EXTENSION;
            }
            pendant = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return pendant;
    }

    public Bitmap loadMask() {
        Bitmap mask = null;
        try {
            // This mask has one fixed name, unlike loadNumberedMask, which gives mask1.png for
            // position 0.
            String fileName = "mask.png";
            mask = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return mask;
    }

    public Bitmap loadFrame(int position) {
        Bitmap temp = null;
        // No special case at position 0, so the first frame is frame1.png and position 4 is
        // frame5.png.
        String fileName = AssetNames.FRAME_PREFIX + (position + 1) + AssetNames.PNG_EXTENSION;
        try {
            temp = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public Bitmap loadNumberedMask(int position) {
        Bitmap temp = null;
        String fileName = AssetNames.MASK_PREFIX + (position + 1) + AssetNames.PNG_EXTENSION;
        try {
            temp = EncryptedAssetLoader.loadBitmap(
                    context, fileName, loadMakSekure.getKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return temp;
    }

}
