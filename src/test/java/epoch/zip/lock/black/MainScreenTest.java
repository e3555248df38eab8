/*
 * Robolectric tests for the main screen. The first test launches it through the launcher intent
 * and checks the preferences written on first start and the launch counter. Later tests seed the
 * rate dialog's "apprater" preferences, grant or refuse permissions, change network state and
 * press each button, then check the next started intent or the dialog shown. The final test feeds
 * loaded ad items straight into the activity and checks its grid.
 */
package epoch.zip.lock.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.AdItem;
import epoch.zip.lock.black.activity.MainActivity;
import epoch.zip.lock.black.activity.SettingActivity;
import epoch.zip.lock.black.utils.AppConstants;

public class MainScreenTest extends AppTestCase {

    /** The start: the launcher intent opens the main screen. */
    @Test
    public void launcherOpensMainScreen() throws Exception {
        // The launcher intent is resolved from the package manager and its component class is
        // loaded reflectively, so the test follows the manifest's launcher entry rather than
        // naming the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).get();
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.btn_Start).isShown());
        // A first start writes the defaults: date/time "on", set_color -1 (white as a signed int)
        // and a launch_count of 1.
        assertEquals("on", prefs().getString("prf_date_time_status", ""));
        assertEquals(-1, prefs().getInt("set_color", 0));
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        System.out.println("Main screen is up: " + main.getClass().getName());
    }

    @Test
    public void startKeepsTheDateTimeChoice() {
        // A stored "off" must survive the start-up defaults, so they are written only when no
        // value exists.
        prefs().edit().putString("prf_date_time_status", "off").commit();
        open(MainActivity.class);
        assertEquals("off", prefs().getString("prf_date_time_status", ""));
    }

    /** The third launch three days after the first shows the rate dialog; "No, thanks" ends it. */
    @Test
    public void rateDialogFromThirdLaunchAfterThreeDays() {
        // The count is seeded at 1 and the first launch is two days ago, so the open below is
        // still too early for the dialog. 86400000 ms is one day.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).commit();
        open(MainActivity.class);
        assertNull("too early", ShadowDialog.getLatestDialog());

        // Moving the first launch to four days ago makes the next open qualify.
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
        open(MainActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        withText(rate.getWindow().getDecorView(), "No, thanks").performClick();
        assertFalse(rate.isShowing());
        // "No, thanks" stores dontshowagain, which stops the dialog on every later launch.
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // Resetting clears the shadow's latest dialog, so the null check below only sees a dialog
        // from this open.
        ShadowDialog.reset();
        open(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** With the permission, Start opens the settings screen. */
    @Test
    public void startWithPermissionsOpensSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both the storage permission and overlay drawing are granted, so Start has nothing to
        // request and goes straight to settings.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one activity start follows the click.
        assertNull(nextStarted());
    }

    /** A refused permission opens nothing but the overlay request. */
    @Test
    public void startWithPermissionsDeniedStaysOnMainScreen() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_Start).performClick();
        // With nothing granted, Start asks for permissions with request code 200.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand, since Robolectric does not answer the request itself.
        main.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", nextStarted().getAction());
        // Every remaining start intent must be implicit, so no app screen opens after the refusal.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    /** The privacy link opens only while connected. */
    @Test
    public void privacyPolicyOpensOnlyWhenConnected() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.txt_privacypolicy).performClick();
        // Robolectric's default connectivity shadow reports an active network, so the first click
        // opens the privacy URL.
        assertEquals(main.getString(R.string.privacy_url), nextStarted().getDataString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, and then the same click starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.txt_privacypolicy).performClick();
        assertNull(nextStarted());
    }

    /** Share, rate and more apps. */
    @Test
    public void shareRateAndMoreApps() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.CREATED_VIA_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.btn_rate_us).performClick();
        // Rate us opens the store page for this app's own package.
        assertEquals("market://details?id=epoch.zip.lock.black", nextStarted().getDataString());
        main.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(AppConstants.DEVELOPER_URL, nextStarted().getDataString());
    }

    /** Hot apps opens its dialog; exit and back ask, and yes closes the app. */
    @Test
    public void hotAppsAndExitDialogs() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_hot_apps).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The hot apps dialog is dismissed so the next latest alert dialog is the exit prompt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer leaves the main screen running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btn_exit_app).performClick();
        // The exit button asks the same question, and the positive answer finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Loaded ads fill the grid; a click opens the app's store page. */
    @Test
    public void adsGridShowsLoadedAppsAndOpensThem() {
        MainActivity main = open(MainActivity.class);
        // onAdsLoaded is called directly with two items, so no network fetch is involved.
        main.onAdsLoaded(new ArrayList<>(Arrays.asList(
                new AdItem("First", "org.example.first"), new AdItem("Second", "org.example.second"))));
        GridView grid = main.findViewById(R.id.ads_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second item, so its package appears in the store link.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=org.example.second", nextStarted().getDataString());
    }
}
