package epoch.zip.lock.black.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the maker's exit dialog with its ad grid (no ad server here): it asks whether to
 * exit and finishes the activity on yes.
 */
public class BackAdsGridDialog {
    private final Activity activity;

    public BackAdsGridDialog(Activity activity) {
        this.activity = activity;
    }

    public void showBackAdsDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
