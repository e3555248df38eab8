package epoch.zip.lock.black.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the maker's trending-apps dialog (no ad server here): it has no apps to list.
 */
public class TrendingAdsGridDialog {
    private final Activity activity;

    public TrendingAdsGridDialog(Activity activity) {
        this.activity = activity;
    }

    public void showTrendingAdsDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Hot apps")
                .setMessage("No apps to list.")
                .setPositiveButton("OK", null)
                .show();
    }
}
