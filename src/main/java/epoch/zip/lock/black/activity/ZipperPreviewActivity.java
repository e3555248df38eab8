/*
 * Shows a full-screen grid of zipper images in three columns. Tapping an image stores its position
 * in preferences, may show an ad, and closes the screen. onCreate builds the views, starts the
 * StartApp SDK, advances the splash counter and loads the AdMob banner and interstitial before it
 * attaches the adapter. The back button, the system back key and each thumbnail tap all call
 * showInterstitialOrAd and then finish. Counters kept in AdPrefs are shared across these paths and
 * decide which ad network and which ad type are shown.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.Prefs;

public class ZipperPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    AdRequest adRequest;
    ImageView backButton;
    AdView adView;
    /**
     * Only created inside loadAds when the isAdVisible resource is true; it is read only under
     * that same flag, so it stays null whenever ads are off.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    Activity activity;
    private RecyclerView recyclerView;
    ZipperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because the platform rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zipper_preview);
        initViews();
        // Assigned before any ad call, because the SDK init, updateLaunchCounter and loadAds all
        // use it as their context.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs before loadAds so the splash counter advances once per creation of this screen,
        // whether or not ads are enabled.
        updateLaunchCounter();
        loadAds();
        adapter = new ZipperAdapter(this, AppConstants.ZIPPER_ICONS);
        GridLayoutManager grid = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(grid);
        // The span count of 3 must match the GridLayoutManager, or the column math in the
        // decoration goes wrong; dpToPx(20) gives 60 px at density 3.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(20), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.zipper_recyclerview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        adView = (AdView) findViewById(R.id.banner_adView);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_back: {
                    // The ad call only shows an ad or starts loading one, so finish runs straight
                    // after it and the screen closes whether or not an ad appears.
                    showInterstitialOrAd();
                    finish();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Backs the grid with an array of drawable resource ids, one per position; the item count is
     * the array length.
     */
    public class ZipperAdapter extends RecyclerView.Adapter {

        Context context;
        private Integer[] images;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((ZipperViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }


        public ZipperViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zipper_card_view, parent, false);
            return new ZipperViewHolder(itemView);

        }

        /**
         * A new click listener is set on every bind. The tap saves two values: getAdapterPosition
         * read at click time under one key, and the position captured at bind time under another.
         * The two differ only if the data changed after binding.
         */
        public void bindThumbnail(final ZipperViewHolder holder, final int position) {
            holder.thumbnail.setImageResource(images[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ZipperAdapter.this.context,"Zipper Set Successfully",Toast.LENGTH_SHORT).show();
                    Prefs.saveInt(ZipperAdapter.this.context, "prf_zipper_img", holder.getAdapterPosition());
                    Prefs.storeInt(ZipperAdapter.this.context, "zipperPOS", position);
                    showInterstitialOrAd();
                    finish();
                }
            });

        }


        public class ZipperViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ZipperViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.zip_thumbnail);

            }
        }


        @Override
        public int getItemCount() {
            return images.length;
        }


        /**
         * Stores the given array reference as is, so later changes to AppConstants.ZIPPER_ICONS
         * would show through.
         */
        public ZipperAdapter(Context con, Integer[] images) {
            context = con;
            this.images = images;
        }

    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Converts using the screen density and rounds to the nearest pixel, e.g. 20 dp at density
        // 2.625 is 52.5, which rounds to 53.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits a fixed spacing between the left and right sides of each cell so every column gets
     * the same total padding.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 60 and 3 columns, column 0 gets left 60 and right 20, column 1 gets
                // 40 and 40, and column 2 gets 20 and 60. Each cell loses 80, and each gap between
                // neighbours adds up to 60.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 60 gives column 0 left 0 and right 40, column 1 20 and
                // 20, and column 2 40 and 0. The outer edges stay flush while inner gaps still add
                // up to 60.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Every row except the first gets top spacing, which places the gap only between
                // rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void loadAds() {
        // When the isAdVisible resource is false, nothing is loaded: the banner stays as inflated
        // and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
            // The banner is hidden on a failed load and shown once an ad arrives, so the layout
            // never keeps an empty ad slot.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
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

    private void updateLaunchCounter() {
        // The splash counter only cycles while MitSplashCount is below 10. It counts up to
        // mitSplashFrequency and then resets to 0, so a frequency of 3 gives 0, 1, 2, 3, 0.
        if (AdPrefs.getMitSplashCount(activity) < 10) {

            if (AdPrefs.getSplashCount(activity) == AdPrefs.mitSplashFrequency) {
                AdPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPrefs.setSplashCount(activity, AdPrefs.getSplashCount(activity) + 1);

            }
        }

    }

    // Shows the AdMob interstitial if it is loaded, otherwise falls back to a StartApp ad
    public void showInterstitialOrAd() {
        // Guarded by the same flag as loadAds, which is the only place interstitialAd is created.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplashCount. RewardGCount goes
                // back to 0 when it equals rewardFrequency and otherwise goes up by one, so it
                // cycles from 0 to rewardFrequency.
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
                // When no interstitial is ready, RewardCount decides the fallback. At
                // rewardGFrequency a rewarded video is tried. Otherwise a StartApp ad loads
                // asynchronously, and only when it arrives is it shown and both RewardCount and
                // MitSplashCount incremented.
                if (AdPrefs.getRewardCount(activity) == AdPrefs.rewardGFrequency) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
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

    private void showRewardedVideo() {
        // Uses a separate StartAppAd instance from the field, so the rewarded load does not
        // replace the interstitial-style ad held in startAppAd.
        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad2) {
                ad.showAd();
                // RewardCount resets only when a video actually arrives, so after a failed load it
                // stays at the frequency and the next call tries a video again.
                AdPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroys the banner before the activity goes away so the ad view releases its resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity by default, so the ad call runs while
        // the activity is finishing.
        super.onBackPressed();
        showInterstitialOrAd();
        finish();
    }
}
