/*
 * Shows the current lock-screen theme as small round previews and lets the user change it. The
 * wallpaper row and the photo text open other activities, and the color row opens a color wheel
 * whose OK button stores the color and clears the image flags. Each onResume calls refreshTheme,
 * so the previews reread Prefs and show whatever was saved while another screen was in front. Ads
 * are set up once in onCreate. Leaving by the back button or the back key runs showInterstitial,
 * which picks an AdMob interstitial, a StartApp ad or a rewarded video using counters kept in
 * AdPrefs.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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
import epoch.zip.lock.black.utils.BitmapLoader;
import epoch.zip.lock.black.utils.Prefs;

public class SetThemeActivity extends AppCompatActivity implements View.OnClickListener {
    TextView setMyPhotoText;

    CircleImageView wallPreview, colorPreview, myPhotoPreview;
    RelativeLayout wallLayout, colorLayout;
    ImageView backButton;
    /**
     * Created in onCreate before the first onResume, because loadPreviews calls loadBackground on
     * it.
     */
    BitmapProvider backgroundLoader;
    AdRequest adRequest;
    Activity activity;
    /**
     * Assigned only in setupAds when R.bool.isAdVisible is true; showInterstitial checks the same
     * flag before using it, so it is never read while null.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_theme);

        // Must run before setupAds, which loads an ad into the bannerAd found here.
        initViews();

        // Assigned before updateAdCounter and setupAds, which pass it to AdPrefs and to the ad
        // constructors.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        backgroundLoader = new BitmapProvider(activity);
        updateAdCounter();
        setupAds();
    }

    public void initViews() {

        setMyPhotoText = (TextView) findViewById(R.id.txtViewSetMyPhoto);

        wallLayout = (RelativeLayout) findViewById(R.id.rel_setWall);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
        wallPreview = (CircleImageView) findViewById(R.id.bg1);
        colorPreview = (CircleImageView) findViewById(R.id.img_SelColor);
        myPhotoPreview = (CircleImageView) findViewById(R.id.img_myPhoto);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        setMyPhotoText.setOnClickListener(this);

        wallLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Called from onResume. It redraws the wallpaper and photo previews and then the color swatch.
     */
    public void refreshTheme() {
        loadPreviews();
        applyColorPreview();
    }

    public void loadPreviews() {
        // prf_bg_img holds the chosen background index; 0 is also what a missing key returns.
        int bgNumber = Prefs.getInt(getApplicationContext(), "prf_bg_img", 0);
        if (bgNumber == 0) {
            Bitmap bitmap = backgroundLoader.loadBackground(bgNumber);
            if (bitmap != null) {
                // Shrinks the preview to 50x50 and copies it to RGB_565, which has no alpha and
                // uses 2 bytes per pixel instead of 4.
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                wallPreview.setImageBitmap(bpImg);
            }
            // Writes index 0 back, so the key exists after the first visit even if it was never
            // set.
            Prefs.saveInt(getApplicationContext(), "prf_bg_img", 0);
        } else {

            // Reads the same key again, so imagePostion always equals bgNumber here.
            int imagePostion = Prefs.getInt(getApplicationContext(), "prf_bg_img", 0);
            Bitmap bitmap = backgroundLoader.loadBackground(imagePostion);
            if (bitmap != null) {
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                wallPreview.setImageBitmap(bpImg);
            }
        }

        // The color picker's OK handler sets this flag to false, so after a color is picked the
        // photo preview falls back to the default drawable.
        boolean isMyPhoto = Prefs.getBoolean(getApplicationContext(), "prf_gallery_img", false);
        if (isMyPhoto) {
            // When loadBitmap returns null, the view keeps the image it already had.
            Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(Prefs.getString(getApplicationContext(), "prf_my_photo_uri", "")));
            if (bitmap != null) {
                Bitmap bpImg = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                myPhotoPreview.setImageBitmap(bpImg);
            }
        } else {
            myPhotoPreview.setImageResource(R.drawable.ic_small_preview);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The interstitial is requested first and the activity then finishes, so any ad
                // opens as this screen closes.
                showInterstitial();
                finish();
                break;
            case R.id.rel_setWall:
                // No result is read back; the new wallpaper appears when onResume reruns
                // refreshTheme.
                startActivity(new Intent(SetThemeActivity.this, SelectBackgroundActivity.class));
                break;
            case R.id.txtViewSetMyPhoto:
                startActivity(new Intent(SetThemeActivity.this, SetMyPhotoActivity.class));
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
        }
    }

    public void showColorPicker() {
        try {
            // The wheel starts at the stored set_BG_color. Once applyColorPreview has run, an
            // unset 0 has already been replaced by Color.WHITE.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(Prefs.loadInt(getApplicationContext(), "set_BG_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        // Live selection is ignored; nothing is stored until OK is pressed.
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Marks the color as the active background and clears the gallery and
                            // wallpaper flags. SettingActivity.refreshThemePreview checks the
                            // gallery flag first, so clearing it lets the color win there.
                            Prefs.saveBoolean(getBaseContext(), "prf_bg_color", true);
                            Prefs.storeInt(getApplicationContext(), "set_BG_color", selectedColor);
                            Prefs.saveBoolean(getBaseContext(), "prf_gallery_img", false);
                            Prefs.saveBoolean(getBaseContext(), "prf_set_bg_img", false);
                            // Redraws the swatch right away instead of waiting for the next
                            // onResume.
                            applyColorPreview();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed, and nothing is
            // stored.
            e.printStackTrace();
        }
    }

    public void applyColorPreview() {
        // 0 serves both as the default for a missing key and as the marker for no color chosen.
        int clrBGColor = Prefs.loadInt(getApplicationContext(), "set_BG_color", 0);
        try {
            if (clrBGColor == 0) {
                // Example: on a first visit the key is absent, loadInt gives 0, Color.WHITE is
                // stored, and the reload below fills the swatch white.
                Prefs.storeInt(getApplicationContext(), "set_BG_color", Color.WHITE);
            }

            Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            // Reads the key again instead of reusing clrBGColor, so the white written above is
            // what gets drawn.
            bitmap.eraseColor(Prefs.loadInt(getApplicationContext(), "set_BG_color", 0));
            colorPreview.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAds() {
        // When this flag is false, nothing below runs: interstitialAd stays null and the banner is
        // never loaded.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The banner hides when loading fails and shows once an ad arrives.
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

            // The interstitial is requested once per activity instance; showInterstitial shows it
            // only when isLoaded reports true.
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
        // SplashCount cycles only while MitSplashCount is below 10. showInterstitial raises
        // MitSplashCount on each StartApp fallback and zeroes it whenever the AdMob ad shows.
        int splashCount = AdPrefs.getMitSplashCount(activity);
        if (splashCount < 10) {
            // Example: with mitSplashFrequency 3 and SplashCount 0, four calls store 1, 2, 3 and
            // then 0.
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
                // Both branches show the ad and zero MitSplashCount. RewardGCount resets to 0 when
                // it equals rewardFrequency and otherwise goes up by one; with rewardFrequency 2
                // and a start of 0, successive shows store 1, 2, 0.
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
                // With no AdMob ad loaded, RewardCount decides: when it equals rewardGFrequency a
                // rewarded video is tried, otherwise a StartApp ad is loaded.
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad arg0) {
                            startAppAd.showAd();
                            // The counters advance only after an ad is received; a failed load
                            // leaves them unchanged.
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
     * Uses its own StartAppAd instance, not startAppAd. RewardCount returns to 0 only in onReceiveAd.
     */
    private void showRewardedVideo() {
        final StartAppAd startAppAdVideo = new StartAppAd(activity);
        // Completion is ignored, so watching the video changes no state here.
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
                // Because the reset waits for a received video, a failed load keeps RewardCount at
                // rewardGFrequency, and the next fallback tries the video again.
                AdPrefs.setRewardCount(activity, 0);
            }
        });
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads all previews on every return to this screen.
        refreshTheme();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed already finishes the activity; the interstitial is requested
        // as the screen closes.
        super.onBackPressed();
        showInterstitial();
        finish();
    }
}
