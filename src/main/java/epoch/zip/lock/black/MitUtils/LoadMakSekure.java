package epoch.zip.lock.black.MitUtils;

import android.content.Context;

/**
 * Holds the AES key of the images under assets/standImage. Its 16 characters' bytes are the
 * 128-bit key that EncryptedAssetLoader decrypts them with.
 */
public class LoadMakSekure {
    private static final String KEY = "ZipLockStandKey1";

    public LoadMakSekure(Context context) {
    }

    public String getKey() {
        return KEY;
    }
}
