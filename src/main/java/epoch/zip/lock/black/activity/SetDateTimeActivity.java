/*
 * Lets the user turn the lock screen date and time display on or off, pick its font from a dialog
 * list and pick its color from a color wheel, saving each choice through Prefs. The switch writes
 * "on" or "off" under prf_date_time_status as it changes. The font dialog saves the tapped list
 * position under datefontName. The color picker's OK button stores the color under set_color and
 * repaints the preview swatch. Each resume repaints the swatch and makes sure a font index is
 * stored. Ads load and show as in SelectBackgroundActivity, with showAd on both back exits.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.adapter.ClockFontAdapter;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.Prefs;

public class SetDateTimeActivity extends AppCompatActivity implements View.OnClickListener {
    // Fields
    private SwitchCompat dateSwitch = null;
    RelativeLayout fontLayout, colorLayout;
    ImageView colorPreview;
    ImageView backButton;

    AdView bannerAd;
    AdRequest adRequest;
    StartAppAd startAppAd;
    Activity activity;
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_set_date_time);

        // Initialize views
        initViews();

        // Must be set before updateAdCounter and loadAds, which pass it to AdPrefs and to the
        // interstitial.
        activity = SetDateTimeActivity.this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        updateAdCounter();
        loadAds();

        // Only a stored value equal to "on", ignoring case, checks the switch. Any other value,
        // including a missing one, leaves it off.
        if (Prefs.getString(getApplicationContext(), "prf_date_time_status", "").equalsIgnoreCase("on")) {
            dateSwitch.setChecked(true);
        } else {
            dateSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write it back.
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Prefs.saveString(getApplicationContext(), "prf_date_time_status", "on");
                } else {
                    Prefs.saveString(getApplicationContext(), "prf_date_time_status", "off");
                }
            }
        });
    }

    /**
     * Initialize view widgets
     */
    public void initViews() {

        dateSwitch = (SwitchCompat) findViewById(R.id.switch_Datesetting);
        fontLayout = (RelativeLayout) findViewById(R.id.rel_DateTimeFont);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Font and color rows open their pickers. The back button requests an ad and then closes.
        switch (v.getId()) {
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            case R.id.btn_back:
                showAd();
                finish();
                break;
        }
    }

    /**
     * Show dialog: Select font
     */
    private void showFontDialog() {
        try {
            // A new dialog is built on every tap, listing AppConstants.FONT_PATHS through
            // ClockFontAdapter.
            Dialog fontDialog = new Dialog(this);
            fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontDialog.setContentView(R.layout.dlg_sel_font);
            ListView lvFonts = (ListView) fontDialog.findViewById(R.id.lvFont);
            ClockFontAdapter adapter = new ClockFontAdapter(this, AppConstants.FONT_PATHS);
            lvFonts.setAdapter(adapter);
            lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Saves the list position as the font index, so the first font is stored as 0.
                    // Dismissing here means one tap both saves and closes.
                    Prefs.saveInt(getApplicationContext(), "datefontName", position);
                    fontDialog.dismiss();
                }
            });

            fontDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // Opens on the stored set_color value. The live selection listener does nothing, so
            // only OK saves, and Cancel leaves the stored color unchanged.
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("Choose color")
                    .initialColor(Prefs.loadInt(getApplicationContext(), "set_color", 0x00000000))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Stored through storeInt and read back through loadInt, the same pair
                            // updateColorPreview uses.
                            Prefs.storeInt(getApplicationContext(), "set_color", selectedColor);
                            updateColorPreview();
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
            e.printStackTrace();
        }
    }

    /**
     * A stored color of 0, which is also what a missing value reads as, is replaced by opaque
     * white 0xFFFFFFFF before the swatch is painted. Choosing fully transparent black (0x00000000)
     * in the picker therefore also turns into white.
     */
    public void updateColorPreview() {
        try {
            // Get selected color, defaulting to white
            if (Prefs.loadInt(getApplicationContext(), "set_color", 0x00000000) == 0) {
                Prefs.storeInt(getApplicationContext(), "set_color", 0xFFFFFFFF);
            }

            colorPreview.setBackgroundColor(Prefs.loadInt(getApplicationContext(), "set_color", 0x00000000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verify DateTime font set or not.
     * If not, assign a default value to it
     */
    private void ensureDefaultFont() {
        // Reads the font index with 0 as the default and writes 0 back when it sees 0, so the key
        // is stored even if the font dialog was never opened. Indices above 0 are left as they
        // are.
        try {
            int fontName = Prefs.getInt(getApplicationContext(), "datefontName", 0);
            if (fontName == 0) {
                Prefs.saveInt(getApplicationContext(), "datefontName", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            //banner ad
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });

            //interstetial ad
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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

    /**
     * Same cycle as in SelectBackgroundActivity: only while MitSplashCount is below 10,
     * SplashCount counts up to mitSplashFrequency and then resets to 0, and the splash is disabled
     * on each counting step.
     */
    private void updateAdCounter() {
        if (AdPrefs.getMitSplashCount(activity) < 10) {
            //controlling start app
            if (AdPrefs.getSplashCount(activity) == (AdPrefs.mitSplashFrequency))
            {
                AdPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPrefs.setSplashCount(activity, AdPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * Same choice as in SelectBackgroundActivity. A loaded interstitial is shown first. Otherwise
     * RewardCount reaching rewardGFrequency triggers a rewarded video, and any other value
     * triggers a StartApp ad whose counters rise only if the ad arrives.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                if (AdPrefs.getRewardGCount(activity) == (AdPrefs.rewardFrequency)) {
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdPrefs.setMitSplashCount(activity, 0);
                    AdPrefs.setRewardGCount(activity, AdPrefs.getRewardGCount(activity) + 1);
                }
            } else {
                //interstetial is not loaded
                //check start app counter
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    //show start video
                    showRewardedVideo();
                } else {
                    //showing start app ths this time
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdPrefs.setRewardCount(activity, AdPrefs.getRewardCount(activity) + 1);
                            AdPrefs.setMitSplashCount(activity, AdPrefs.getMitSplashCount(activity) + 1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    /**
     * RewardCount resets to 0 only when the video loads. A failed load keeps it at the frequency,
     * so the next showAd without an interstitial tries a video again.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,
                new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        // Rewarded Video ad was loaded
                        rewardedVideo.showAd();
                        AdPrefs.setRewardCount(activity, 0);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        // Rewarded Video ad failed to load
                    }
                });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the swatch shows the stored color, or white,
        // from the first display onward.
        super.onResume();
        // Update color preview
        updateColorPreview();

        // Ensure default font
        ensureDefaultFont();

        // Resume banner Ad
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        // Unlike SelectBackgroundActivity, pausing only pauses the banner and leaves this screen
        // open.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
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
        // The ad request is made after the default back handling has started closing the screen.
        super.onBackPressed();
        showAd();
        finish();

    }
}
