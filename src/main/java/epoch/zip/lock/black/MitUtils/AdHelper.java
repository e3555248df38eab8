package epoch.zip.lock.black.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import epoch.zip.lock.black.utils.AppConstants;

/**
 * Opens the store links of the main screen and the ad grids.
 */
public class AdHelper {

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.DEVELOPER_URL)));
    }

    public static void openRateUs(Activity activity) {
        openAdLink(activity, activity.getPackageName());
    }

    /**
     * Opens the store page of the given package.
     */
    public static void openAdLink(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
