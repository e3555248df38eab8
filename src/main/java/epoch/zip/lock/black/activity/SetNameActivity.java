/*
 * Settings screen for a display name, its font and its colour, and an on/off switch, all kept in
 * shared preferences through Prefs, plus banner, interstitial and StartApp ads. onCreate binds the
 * views and sets up the ads, and onResume fills missing name and font defaults and refreshes the
 * name label and colour swatch. Row clicks open a name dialog, a font list or a colour picker, and
 * each writes its choice back to preferences. Leaving by the back button or back key first asks
 * showInterstitialAd to pick an ad network from counters kept in AdPrefs.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import epoch.zip.lock.black.adapter.FontSampleAdapter;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.Prefs;

public class SetNameActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout nameRow, fontRow, colorRow;
    TextView nameText;
    ImageView backButton, colorPreview;
    /**
     * Set to this in onCreate after bindViews; the ad helpers and AdPrefs calls use it, so
     * countVisit and loadAds must run after that assignment.
     */
    Activity activity;
    private SwitchCompat enableSwitch = null;
    AdRequest adRequest;
    AdView adView;
    /**
     * Created only in loadAds when R.bool.isAdVisible is true; showInterstitialAd checks the same
     * flag before using it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_name);
        bindViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        countVisit();
        loadAds();
        // Only the exact text "on" (ignoring case) checks the switch; the empty default and "off"
        // both leave it unchecked.
        if (Prefs.getString(getApplicationContext(), "prf_is_set_", "").equalsIgnoreCase("on")) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write the preference back.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Prefs.saveString(getApplicationContext(), "prf_is_set_", "on");
                } else {
                    Prefs.saveString(getApplicationContext(), "prf_is_set_", "off");
                }
            }
        });
    }

    private void updateNameLabel() {
        // Reads the same key that ensureDefaultName fills; on a first run it is still empty here,
        // so the literal "Name" is shown, which matches the default written next.
        if (Prefs.getString(getApplicationContext(), "display_name", "").length() != 0) {
            nameText.setText(Prefs.getString(getApplicationContext(), "display_name", ""));
        } else {
            nameText.setText("Name");
        }
    }

    private void bindViews() {
        nameRow = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontRow = (RelativeLayout) findViewById(R.id.rel_SetNameFont);
        colorRow = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        nameText = (TextView) findViewById(R.id.txt_Name);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        enableSwitch = (SwitchCompat) findViewById(R.id.switch_NameSetting);
        backButton = (ImageView) findViewById(R.id.btn_back);
        adView = (AdView) findViewById(R.id.banner_adView);

        // All four rows route to this activity's onClick, which switches on the view id.
        fontRow.setOnClickListener(this);
        colorRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    //Show dialog to edit name
    public void showNameDialog() {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            final EditText editText = (EditText) dialog.findViewById(R.id.edt_displayName);
            // The cursor is placed while the field still holds only its layout text, before the
            // saved name is put in below.
            editText.setSelection(editText.getText().length());
            TextView okButton = (TextView) dialog.findViewById(R.id.dialogbtnok);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.dialogbtncan);

            String name = Prefs.getString(getApplicationContext(), "display_name", "");
            // Pre-fills the field with the saved name, or with "Name" when nothing is stored yet.
            if (name.length() != 0) {
                editText.setText("");
                editText.append(name);
            } else {
                editText.setText("");
                editText.append("Name");
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mVal = editText.getText().toString();
                    // A non-empty entry is saved and shown at once with a toast; an empty entry
                    // stores "Name" but leaves the label unchanged until the next onResume.
                    if (mVal.length() != 0) {
                        Prefs.saveString(getApplicationContext(), "display_name", mVal);
                        nameText.setText(mVal);
                        Toast.makeText(getApplicationContext(), "Name Set Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Prefs.saveString(getApplicationContext(), "display_name", "Name");
                    }
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ///ensure name
    private void ensureDefaultName() {
        try {
            String name = Prefs.getString(getApplicationContext(), "display_name", "");
            if (name.length() == 0) {
                Prefs.saveString(getApplicationContext(), "display_name", "Name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // The ad is requested before finish() so it can appear as the screen closes.
                showInterstitialAd();
                finish();
                break;
            case R.id.rel_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFont:
                showFontDialog();
                break;
            case R.id.rel_SetNameColor:
                showColorPicker();
                break;
        }
    }

    //ensure font
    private void ensureDefaultFont() {

        try {

            String temp = Prefs.getString(getApplicationContext(), "namefontName", "");

            // Only an unset font is replaced; the first entry of AppConstants.FONT_PATHS is the
            // default.
            if (temp.equals("")) {
                Prefs.saveString(getApplicationContext(), "namefontName", AppConstants.FONT_PATHS[0]);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(Prefs.loadInt(getApplicationContext(), "set_name_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                            // Only the OK button stores the colour; the live selection listener
                            // and Cancel leave the preference untouched.
                            Prefs.storeInt(getApplicationContext(), "set_name_color", selectedColor);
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

    //update color preview
    public void updateColorPreview() {
        try {
            // A stored 0 counts as unset and is replaced with Color.WHITE (-1), so a picked fully
            // transparent black (0) also turns into white here.
            if (Prefs.loadInt(getApplicationContext(), "set_name_color", 0) == 0) {
                Prefs.storeInt(getApplicationContext(), "set_name_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(Prefs.loadInt(getApplicationContext(), "set_name_color", 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show Select Font Dialog
    private void showFontDialog() {
        try {

            final Dialog d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dlg_name_sel_font);
            ListView lview = (ListView) d.findViewById(R.id.lvNameFont);
            // The adapter and the click handler index the same FONT_PATHS array, so a list
            // position maps straight to its font path.
            FontSampleAdapter mAdapter = new FontSampleAdapter(this, AppConstants.FONT_PATHS);
            lview.setAdapter(mAdapter);
            lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Only the preference changes; nothing on this screen displays the font.
                    Prefs.saveString(getApplicationContext(), "namefontName", AppConstants.FONT_PATHS[position]);
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception e) {
            Log.e("ContentValues", "" + e);
        }
    }

    //Load Ads
    private void loadAds() {
        // A resource flag turns every ad on or off; when false neither the banner nor the
        // interstitial is loaded.
        boolean isVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isVisible) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is hidden on a failed load and shown again once an ad arrives.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // The interstitial is loaded here ahead of time so showInterstitialAd can check
            // isLoaded() when the user leaves.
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

    //Count visits on screens
    private void countVisit() {
        // Runs only while the MitSplash counter is below 10; showInterstitialAd resets it to 0 on
        // each interstitial shown and adds 1 for each StartApp ad shown.
        if (AdPrefs.getMitSplashCount(activity) < 10) {
            // The splash counter cycles from 0 up to mitSplashFrequency and back to 0; for a
            // frequency of 3 successive visits go 0, 1, 2, 3, 0, and StartApp's splash is disabled
            // on each step that increments.
            if (AdPrefs.getSplashCount(activity) == AdPrefs.mitSplashFrequency) {
                AdPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPrefs.setSplashCount(activity, AdPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    //Show interstitial ad
    public void showInterstitialAd() {
        boolean isVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isVisible) {
            // A loaded interstitial is always shown; the branches differ only in the RewardG
            // counter, which counts up to rewardFrequency and then resets to 0.
            if (interstitialAd.isLoaded()) {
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
                // With no interstitial ready, the RewardCount counter picks between a StartApp
                // rewarded video (when it equals rewardGFrequency) and a plain StartApp ad.
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // The StartApp ad is shown only once it is received, and only then are
                            // both counters advanced; a failed load changes nothing.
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

    // Show StartApp Video Ads
    private void showRewardedVideo() {
        // A new StartAppAd is made for each video rather than reusing startAppAd.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                // RewardCount goes back to 0 only when a video is received; if loading fails it
                // stays at rewardGFrequency and the next exit tries a video again.
                AdPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed before the defaults are written, so a first run shows "Name" from
        // the fallback rather than from the stored value.
        updateNameLabel();
        ensureDefaultName();
        ensureDefaultFont();
        // Also writes white into the colour preference when it is still 0.
        updateColorPreview();
        // The banner's lifecycle follows the activity: resumed here, paused in onPause and
        // destroyed in onDestroy.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad request and finish() come after the default back handling, the same order as the
        // back button in onClick.
        showInterstitialAd();
        finish();
    }

}
