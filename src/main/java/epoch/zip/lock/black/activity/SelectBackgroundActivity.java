/*
 * Shows a grid of built-in background images, stores the tapped one's index as the lock
 * background, then requests an ad and closes. The images come from the static cache in
 * AppConstants when it holds any. Otherwise a LoadBackgroundsTask loads them through
 * BitmapProvider on a worker thread, fills the cache and builds the grid. Banner and interstitial
 * ads load at creation. showAd runs on a grid tap, the back button and the back key, and chooses
 * between the interstitial, a StartApp ad and a rewarded video using counters kept in AdPrefs.
 * Pausing the screen finishes it.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.MitUtils.image.BitmapProvider;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.Prefs;

import java.util.ArrayList;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    // Fields
    ImageView backButton;
    GridView gridBackground;
    /**
     * Created in onCreate before any load task starts, because the task's worker thread calls it
     * once for each image index.
     */
    BitmapProvider bitmapLoader;
    /**
     * Kept so onDestroy can reach the task's progress dialog. It stays null when the cache already
     * held images and no task ran.
     */
    LoadBackgroundsTask loadTask;

    AdView bannerAd;
    AdRequest adRequest;
    StartAppAd startAppAd;
    Activity activity;
    /**
     * Created in loadAds only when R.bool.isAdVisible is true. showAd reads it only behind the
     * same check, so with ads off it is never touched while null.
     */
    InterstitialAd interstitialAd;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_select_background);

        // initViews runs before loadAds, because loadAds loads the banner into the view that
        // initViews finds.
        initViews();

        // activity must be set before updateAdCounter and loadAds, which pass it to AdPrefs and to
        // the interstitial.
        activity = SelectBackgroundActivity.this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        updateAdCounter();
        loadAds();

        this.bitmapLoader = new BitmapProvider(this);

        try {
            // An empty cache means no load has finished in this process yet, so a task loads the
            // images behind a progress dialog. Otherwise the grid is built directly over the
            // shared cached list, with no dialog and no loading.
            if (AppConstants.cachedBitmaps.size() == 0) {
                (loadTask = new LoadBackgroundsTask()).execute();
            } else {
                BackgroundAdapter adp = new BackgroundAdapter(getApplicationContext(), AppConstants.cachedBitmaps);
                gridBackground.setAdapter(adp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Marks the built-in image as the active background and clears the gallery
                    // photo and color flags. SetMyPhotoActivity sets these same three flags the
                    // other way round.
                    Prefs.saveBoolean(getApplicationContext(), "prf_set_bg_img", true);
                    // Position i is the image from loadBackground(i), because images load in index
                    // order and a failure only cuts off the tail. Tapping the third cell stores 2.
                    // The same position is also written under a second key through storeInt.
                    Prefs.saveInt(getApplicationContext(), "prf_bg_img", position);
                    Prefs.storeInt(getApplicationContext(), "setLastImagePOS", position);
                    Prefs.saveBoolean(getBaseContext(), "prf_gallery_img", false);
                    Prefs.saveBoolean(getApplicationContext(), "prf_bg_color", false);
                    Toast.makeText(getBaseContext(), "Set background done.", Toast.LENGTH_SHORT).show();

                    // showAd runs before finish, so its counter updates and ad requests start
                    // while this screen is still open.
                    showAd();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Method to initialize view objects
     */
    private void initViews() {
        gridBackground = (GridView) findViewById(R.id.gvBackground);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back button is registered with this listener, so it is the only case
            // handled.
            switch (v.getId()) {
                case R.id.btn_back:
                    showAd();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAds() {
        // With R.bool.isAdVisible false nothing loads, the banner keeps its layout visibility and
        // interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            //banner ad
            bannerAd.loadAd(adRequest);
            // The banner is hidden after a failed load and shown once an ad arrives.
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
     * Runs only while MitSplashCount is below 10. It cycles SplashCount from 0 up to
     * mitSplashFrequency: at the frequency it resets to 0, otherwise it disables the StartApp
     * splash and adds 1. Starting from 0 with a frequency of 3, successive screen creations store
     * 1, 2, 3, then 0.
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
     * Does nothing unless ads are enabled. A loaded interstitial is always shown and
     * MitSplashCount is reset to 0. Without one, RewardCount decides the path: when it equals
     * rewardGFrequency a rewarded video is requested, otherwise a StartApp ad. With
     * rewardGFrequency 2, two received StartApp ads bring RewardCount to 2, and the next call
     * without an interstitial requests the video.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // RewardGCount counts interstitial shows. It wraps to 0 on the show that finds it
                // equal to rewardFrequency and rises by 1 on every other show.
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
                            // The counters rise only when an ad is actually received. A failed
                            // load leaves them unchanged, so the next call takes the same branch
                            // again.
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
     * Uses a fresh StartAppAd for each request. RewardCount returns to 0 only when the video
     * loads, so after a failed load the next showAd without an interstitial asks for a video
     * again. The completion listener takes no action.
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

    // Methods
    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
        // Any pause finishes the activity, including one caused by another screen covering it, so
        // the user never comes back to it in a paused state.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the banner that onPause paused. The null check covers the case where the view
        // was not found.
        if (bannerAd != null)
            bannerAd.resume();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // A screen left while loading must not keep the loading dialog's window.
        if (loadTask != null && loadTask.progressDialog != null) {
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Custom grid view adapter for bitmap resource
     */
    public class BackgroundAdapter extends BaseAdapter {

        // Fields
        ArrayList<Bitmap> bitmaps;
        private LayoutInflater inflater = null;
        Context context;

        // Constructor
        public BackgroundAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One cell per loaded bitmap. A partial load gives fewer than 16 cells.
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bitmap. The click handler here uses only
            // the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView imageView = null;
            // A recycled view is reused as is, and only its bitmap is replaced. New views get a
            // fixed height of 540 px and FIT_XY scaling, so every cell has the same height
            // whatever the image's proportions.
            if (view == null) {
                imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 540));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            } else {
                imageView = (ImageView) view;
            }
            imageView.setImageBitmap(bitmaps.get(position));
            return imageView;
        }
    }

    /**
     * -------------------------------------------
     * Inner Class - LoadBackgroundsTask
     * -------------------------------------------
     */
    private class LoadBackgroundsTask extends AsyncTask {

        // Fields
        private ProgressDialog progressDialog;

        // Methods
        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on the worker thread, so loading the bitmaps does not block the UI.
            return loadBitmaps(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, so showResults can safely touch the grid and the static
            // cache. The cast matches the list that loadBitmaps returns.
            showResults((ArrayList) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before loading starts. Making it non-cancelable keeps the
            // user on the dialog until showResults dismisses it.
            progressDialog = new ProgressDialog(SelectBackgroundActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            // Loads into a list of this task's own; showResults hands it to the shared cache on
            // the UI thread, so no grid ever shows a list that this thread is still filling.
            ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
            try {
                // Loads indices 0 to 15. An exception stops the loop, and the images loaded so
                // far are cached and returned. Because the cache is then not empty, later visits
                // show that partial set without loading again.
                for (int i = 0; i < 16; i++) {
                    Bitmap bitmap = bitmapLoader.loadBackground(i);
                    loaded.add(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loaded;
        }

        protected void showResults(ArrayList<Bitmap> bitmaps) {
            if (bitmaps != null) {
                // A screen reopened while an earlier one was loading runs a second load; only the
                // first to finish fills the cache.
                if (AppConstants.cachedBitmaps.isEmpty()) {
                    AppConstants.cachedBitmaps.addAll(bitmaps);
                }
                // The grid uses this task's own list. When an earlier load already filled the
                // cache, this list is separate from the cached one.
                BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), bitmaps);
                gridBackground.setAdapter(adapter);
            } else {
                Toast.makeText(SelectBackgroundActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Dissmiss progressDialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
