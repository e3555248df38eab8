/*
 * Runs the home screen. It sets up a full-screen layout, writes default preferences and routes
 * taps on the start, privacy, more-apps, hot-apps, share, rate and exit controls. Start calls
 * requestAppPermissions, and on Android 6.0 and later it also opens the draw-over-apps settings.
 * When the permission callback reports PERMISSIONS_REQUEST_CODE, SettingActivity opens.
 * onAdsLoaded fills the ad grid and records a count per package before opening that package's
 * link. The back key and the exit button both show the exit ads dialog.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.black.MitUtils.AdHelper;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.AdItem;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.BackAdsGridDialog;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.TrendingAdsGridDialog;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.AppRater;
import epoch.zip.lock.black.utils.ConnectivityReceiver;
import epoch.zip.lock.black.utils.Prefs;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.AdsListener {
    /**
     * This code tags the overlay settings screen so that its result can be told apart in
     * onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;
    ImageView btnStart;
    TextView txtPrivacyPolicy;
    ImageView btnMoreApps;
    ImageView btnHotApps;
    ImageView btnShare;
    ImageView btnRateUs;
    ImageView btnExitApp;
    GridView adsGridView;
    BackAdsGridDialog exitAds;
    TrendingAdsGridDialog hotAds;
    Activity activity;
    GridAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = this;
        // This is set before any tap can reach ConnectivityReceiver.isConnected in onClick.
        ConnectivityReceiver.appContext = getApplicationContext();
        initViews();
        // With no stored value the default empty string comes back, so the first launch writes
        // "on" and any value saved later is kept.
        String dateTimeStatus = Prefs.getString(getApplicationContext(), "prf_date_time_status", "");
        if (dateTimeStatus.equalsIgnoreCase("")) {
            Prefs.saveString(getApplicationContext(), "prf_date_time_status", "on");
        }
        // Unlike the status above, set_color is reset to -1 every time this activity is created.
        Prefs.storeInt(getApplicationContext(), "set_color", -1);
        AppRater.rateIfNeeded(activity);
        // exitAds and hotAds stay null until these lines run, which is why the click and back
        // handlers check them for null.
        adsLoader = new GridAdsLoader(activity);
        exitAds = new BackAdsGridDialog(activity);
        hotAds = new TrendingAdsGridDialog(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            // Only this request code leads anywhere. Other codes fall through, and denials are
            // ignored.
            case PERMISSIONS_REQUEST_CODE:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void initViews() {
        this.btnStart = (ImageView) findViewById(R.id.btn_Start);
        txtPrivacyPolicy = (TextView) findViewById(R.id.txt_privacypolicy);
        btnMoreApps = (ImageView) findViewById(R.id.btn_more_apps);
        btnHotApps = (ImageView) findViewById(R.id.btn_hot_apps);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnRateUs = (ImageView) findViewById(R.id.btn_rate_us);
        btnExitApp = (ImageView) findViewById(R.id.btn_exit_app);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);

        this.btnStart.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);
        btnHotApps.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnExitApp.setOnClickListener(this);
        txtPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Start:
                // Both requests run from one tap: the app permission request first, then the
                // overlay settings screen if it is still needed.
                requestAppPermissions();
                requestOverlayPermission();
                break;
            case R.id.txt_privacypolicy:
                // When offline the tap does nothing, because both breaks simply end the case.
                if (ConnectivityReceiver.isConnected()) {
                    String privacyUrl = getString(R.string.privacy_url);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)));
                    break;
                }
                break;
            case R.id.btn_more_apps:
                AdHelper.openMoreApps(activity);
                break;
            case R.id.btn_hot_apps:
                if (hotAds != null)
                    hotAds.showTrendingAdsDialog();
                break;
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.CREATED_VIA_TEXT);
                // If no app accepts the share intent, startActivity throws, and the exception is
                // only printed.
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_rate_us:
                AdHelper.openRateUs(activity);
                break;
            case R.id.btn_exit_app:
                if (exitAds != null)
                    exitAds.showBackAdsDialog();
                break;

        }
    }

    public void requestOverlayPermission() {
        // canDrawOverlays exists only from API 23, so the version test comes first and the &&
        // stops before the call on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            // The package URI opens the overlay setting for this app, and the result comes back
            // under OVERLAY_REQUEST_CODE.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), OVERLAY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(this)) {
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity here and only shows the exit
        // dialog when it exists.
        if (exitAds != null)
            exitAds.showBackAdsDialog();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> adItems) {
        // A null list leaves the grid untouched, while an empty list still makes it visible with
        // no items.
        if (adItems != null) {
            adsGridView.setVisibility(View.VISIBLE);
            AdGridAdapter adGridAdapter = new AdGridAdapter(activity, R.layout.ads_griditem, adItems);
            adsGridView.setAdapter(adGridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The captured list is the one given to the adapter, so position picks the
                    // item that was tapped.
                    AdItem adItem = adItems.get(position);
                    String packageName = adItem.getPackageName();
                    // The package's count is updated before its link is opened.
                    adsLoader.updateCount(packageName);
                    AdHelper.openAdLink(activity, packageName);
                }
            });
        }
    }


}
