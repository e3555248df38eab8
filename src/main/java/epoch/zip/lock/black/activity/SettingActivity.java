/*
 * Runs the main settings screen of the lock screen. A switch turns the lock on or off, rows open
 * the screens for zipper, pendant, theme, date and time, name, photos and recommended apps, and
 * one more row opens the system screen for setting a device password. onResume redraws the theme,
 * zipper and pendant previews from Prefs, so whatever those screens stored shows up on return. The
 * switch keeps LockPrefs and Prefs in step and starts or stops LockscreenManager. Ads follow the
 * same counter scheme as SetThemeActivity: banner and interstitial are set up in onCreate, and
 * showInterstitial runs when leaving by the back button or key.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import de.hdodenhof.circleimageview.CircleImageView;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.MitUtils.image.BitmapProvider;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.BitmapLoader;
import epoch.zip.lock.black.utils.LockPrefs;
import epoch.zip.lock.black.utils.LockscreenManager;
import epoch.zip.lock.black.utils.Prefs;

public class SettingActivity extends Activity implements View.OnClickListener {

    TextView statusText;

    int screenWidth, screenHeight;

    ImageView zipperPreview, pendantPreview, backButton;
    CircleImageView themePreview;
    RelativeLayout recommendedLayout, disableLockLayout, zipperLayout, pendantLayout, themeLayout, dateTimeLayout, nameLayout, photosLayout;
    /**
     * Created in onCreate before the first onResume, because refreshThemePreview loads wallpapers
     * through it.
     */
    BitmapProvider backgroundLoader;
    AdRequest adRequest;
    Activity activity;
    /**
     * Created only in setupAds when R.bool.isAdVisible is true; showInterstitial tests that flag
     * before touching it, so it is never read while null.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdView bannerAd;

    /**
     * Starts null and is set only in initViews, so onCreate must call initViews before using it.
     */
    private SwitchCompat lockSwitch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setings);
        // Runs first so lockSwitch, disableLockLayout and bannerAd exist before the code below and
        // setupAds use them.
        initViews();

        // Assigned before updateAdCounter and setupAds, which hand it to AdPrefs and the ad
        // constructors.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();
        setupAds();


        backgroundLoader = new BitmapProvider(activity);
        // LockPrefs is given a context here, before getBoolean reads ISLOCK below.
        LockPrefs.init(activity);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        lockSwitch.setTextOn("yes");
        lockSwitch.setTextOff("no");
        // The checked state is set before the listener is attached, so restoring it does not start
        // or stop the lock screen or show a toast.
        if (LockPrefs.getBoolean("ISLOCK")) {
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(false);
        }

        // Each toggle writes ISLOCK to LockPrefs and lock_status ("on" or "off") to Prefs. Both
        // are updated before LockscreenManager is started or stopped, so the two stores stay in
        // step.
        lockSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            LockPrefs.putBoolean("ISLOCK", true);
                            Prefs.saveString(getApplicationContext(), "lock_status", "on");
                            LockscreenManager.getInstance(activity).startLockScreen();
                            // statusText changes only on a toggle; until then it shows whatever
                            // the layout sets.
                            statusText.setText("Enable Lock Screen");
                            Toast.makeText(activity,
                                    "Enable slidelock successfully",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            LockPrefs.putBoolean("ISLOCK", false);
                            Prefs.saveString(getApplicationContext(), "lock_status", "off");
                            LockscreenManager.getInstance(activity).stopLockScreen();
                            statusText.setText("Disable Lock Screen");
                            Toast.makeText(activity,
                                    "Disable slidelock successfully",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // initViews does not register disableLockLayout with the activity, so this is its only
        // click handler.
        disableLockLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_SET_NEW_PASSWORD asks the system to show its screen for choosing a new
                // device lock password.
                Intent intent = new Intent(
                        DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                SettingActivity.this.startActivity(intent);
            }
        });
    }

    public void initViews() {
        statusText = (TextView) findViewById(R.id.text_en);

        recommendedLayout = (RelativeLayout) findViewById(R.id.btn_recommendedapps);
        disableLockLayout = (RelativeLayout) findViewById(R.id.disablescreenlock);
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_locksetting);
        zipperLayout = (RelativeLayout) findViewById(R.id.rel_setZipper);
        pendantLayout = (RelativeLayout) findViewById(R.id.rel_setPendent);
        themeLayout = (RelativeLayout) findViewById(R.id.rel_setTheme);
        dateTimeLayout = (RelativeLayout) findViewById(R.id.rel_setDateAndTime);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_NameSetting);
        photosLayout = (RelativeLayout) findViewById(R.id.rel_setPhotos);
        zipperPreview = (ImageView) findViewById(R.id.imgZipperPreview);
        pendantPreview = (ImageView) findViewById(R.id.imgPendentPreview);
        themePreview = (CircleImageView) findViewById(R.id.img_setThemePic);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);

        // disableLockLayout and lockSwitch are absent here; onCreate gives them their own
        // listeners.
        recommendedLayout.setOnClickListener(this);
        zipperLayout.setOnClickListener(this);
        pendantLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        dateTimeLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Exceptions from startActivity, such as ActivityNotFoundException, are caught and
        // printed, so a bad tap does nothing instead of ending the app.
        try {
            switch (v.getId()) {
                case R.id.btn_back:
                    // The interstitial is requested before finish, so any ad opens as this screen
                    // closes.
                    showInterstitial();
                    finish();
                    break;
                case R.id.btn_recommendedapps:
                    startActivity(new Intent(SettingActivity.this, RecommendedActivity.class));
                    break;
                case R.id.rel_setZipper:
                    startActivity(new Intent(SettingActivity.this, ZipperPreviewActivity.class));
                    break;
                case R.id.rel_setPendent:
                    startActivity(new Intent(SettingActivity.this, PendantPreviewActivity.class));
                    break;
                case R.id.rel_setTheme:
                    // SetThemeActivity writes the color and flags read by refreshThemePreview;
                    // they appear here when onResume runs on return.
                    startActivity(new Intent(SettingActivity.this, SetThemeActivity.class));
                    break;
                case R.id.rel_setDateAndTime:
                    startActivity(new Intent(SettingActivity.this, SetDateTimeActivity.class));
                    break;
                case R.id.rel_NameSetting:
                    startActivity(new Intent(SettingActivity.this, SetNameActivity.class));
                    break;
                case R.id.rel_setPhotos:
                    startActivity(new Intent(SettingActivity.this, SetPhotosActivity.class));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshThemePreview() {
        // Exactly one source is drawn, in the order gallery photo, solid color, wallpaper.
        // SetThemeActivity's color OK clears the gallery and wallpaper flags, so after a color is
        // picked the color branch wins.
        boolean isGalleryImage = Prefs.getBoolean(getApplicationContext(), "prf_gallery_img", false);
        boolean isBGColor = Prefs.getBoolean(getApplicationContext(), "prf_bg_color", false);
        boolean isWallImage = Prefs.getBoolean(getApplicationContext(), "prf_set_bg_img", false);

        if (isGalleryImage) {
            // When loadBitmap returns null, the preview keeps its previous image.
            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(Prefs.getString(getApplicationContext(), "prf_my_photo_uri", "")));
            if (bitmap != null) {
                // Scales to 50x50 and copies to RGB_565, which has no alpha and uses half the
                // memory of ARGB_8888.
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(bpImg);
            }
        } else if (isBGColor) {
            // Fills a 50x50 swatch with set_BG_color. No white default is written here; a
            // never-stored key makes loadInt return 0, and that is what gets drawn.
            Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Prefs.loadInt(getApplicationContext(), "set_BG_color", 0));
            themePreview.setImageBitmap(bitmap);
        } else if (isWallImage) {
            int wallPosition = Prefs.getInt(getApplicationContext(), "prf_bg_img", 0);
            Bitmap bitmap = backgroundLoader.loadBackground(wallPosition);
            if (bitmap != null) {
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(bpImg);
            }
        } else {
            // Same as the wallpaper branch, so with no flags set the stored background index, 0 by
            // default, is still shown.
            int wallPosition = Prefs.getInt(getApplicationContext(), "prf_bg_img", 0);
            Bitmap bitmap = backgroundLoader.loadBackground(wallPosition);
            if (bitmap != null) {
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(bpImg);
            }
        }
    }

    private void refreshZipperPreview() {
        try {
            int zipperPosition = Prefs.getInt(getApplicationContext(), "prf_zipper_img", 0);

            // Index 0 is written back so the key exists after the first visit; any other value
            // indexes ZIPPER_ICONS directly.
            if (zipperPosition == 0) {
                Prefs.saveInt(getApplicationContext(), "prf_zipper_img", 0);
                zipperPreview.setImageResource(AppConstants.ZIPPER_ICONS[0]);
            } else {
                int pos = Prefs.getInt(getApplicationContext(), "prf_zipper_img", 0);
                // A stored index outside ZIPPER_ICONS throws ArrayIndexOutOfBoundsException; the
                // catch below prints it and the preview keeps its old image.
                zipperPreview.setImageResource(AppConstants.ZIPPER_ICONS[pos]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPendantPreview() {
        try {
            int pendentPosition = Prefs.getInt(getApplicationContext(), "prf_pendant_img", 0);

            if (pendentPosition == 0) {
                // Writes 0 back so the key exists, then shows the first pendant icon.
                Prefs.saveInt(getApplicationContext(), "prf_pendant_img", 0);
                pendantPreview.setImageResource(AppConstants.PENDANT_ICONS[0]);
            } else {
                int pos = Prefs.getInt(getApplicationContext(), "prf_pendant_img", 0);
                // An index beyond PENDANT_ICONS throws; the catch below prints it and leaves the
                // previous icon in place.
                pendantPreview.setImageResource(AppConstants.PENDANT_ICONS[pos]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes the activity; the interstitial is requested as it
        // closes.
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    private void setupAds() {
        // Skipped entirely when ads are turned off in resources; interstitialAd then stays null
        // and the banner is never loaded.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed banner is hidden so it takes no space, and a loaded one is made
                    // visible.
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            // Requested once per activity instance; showInterstitial shows it only after isLoaded
            // is true.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    private void updateAdCounter() {
        // SplashCount cycles only while MitSplashCount is below 10. MitSplashCount grows on each
        // StartApp fallback and drops to 0 each time the AdMob ad shows.
        int splashCount = AdPrefs.getMitSplashCount(activity);
        if (splashCount < 10) {
            // Example: with mitSplashFrequency 3, a stored 3 is reset to 0; a stored 1 becomes 2
            // and the StartApp splash is disabled again.
            if (AdPrefs.getSplashCount(activity) == AdPrefs.mitSplashFrequency) {
                AdPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPrefs.setSplashCount(activity, AdPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    public void showInterstitial() {
        // Prefer the AdMob interstitial; otherwise fall back to a StartApp ad.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Either way the AdMob ad shows and MitSplashCount returns to 0. RewardGCount is
                // zeroed when it equals rewardFrequency and otherwise incremented; starting at 0
                // with rewardFrequency 2, shows store 1, 2, 0.
                if (AdPrefs.getRewardGCount(activity) == AdPrefs.rewardFrequency) {
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, AdPrefs.getRewardGCount(activity) + 1);
                }
            } else {
                // Reached only when AdMob has nothing loaded. A RewardCount equal to
                // rewardGFrequency tries the rewarded video, and any other value loads a StartApp
                // ad.
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad arg0) {
                            startAppAd.showAd();
                            // Both counters move only once an ad has arrived; onFailedToReceiveAd
                            // leaves them as they were.
                            AdPrefs.setRewardCount(activity, AdPrefs.getRewardCount(activity) + 1);
                            AdPrefs.setMitSplashCount(activity, AdPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad arg0) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Uses a separate StartAppAd instance. RewardCount is zeroed only in onReceiveAd.
     */
    private void showRewardedVideo() {
        final StartAppAd startAppAdVideo = new StartAppAd(activity);
        // The completion callback is empty, so finishing the video grants nothing here.
        startAppAdVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        startAppAdVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }

            @Override
            public void onReceiveAd(Ad ad) {
                startAppAdVideo.showAd();
                // Since the reset waits for a received video, a failed load leaves RewardCount at
                // rewardGFrequency, and the next fallback tries the video again.
                AdPrefs.setRewardCount(activity, 0);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner whenever the screen leaves the foreground.
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the three previews on every return, so values stored by the screens opened from
        // here show without a restart.
        refreshThemePreview();
        refreshZipperPreview();
        refreshPendantPreview();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            // The banner is destroyed before super.onDestroy, while the activity it belongs to
            // still exists.
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
