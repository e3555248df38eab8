/*
 * Decodes the file at the Uri's string form into a Bitmap, retrying once downsampled after an
 * OutOfMemoryError; gives null when decoding fails.
 */
package epoch.zip.lock.black.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader {
	public static Bitmap loadBitmap(Uri imageUri) {
		final String path = imageUri.toString();
		Bitmap icon = null;
		try {
			icon = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			try {
				// Retry at half resolution
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 2 decodes a 4000x3000 image as 2000x1500, a quarter of the
				// pixels.
				opts.inSampleSize = 2;
				icon = BitmapFactory.decodeFile(path, opts);
			} catch (Exception | OutOfMemoryError f) {
				f.printStackTrace();
			}
		}
		return icon;
	}
}
