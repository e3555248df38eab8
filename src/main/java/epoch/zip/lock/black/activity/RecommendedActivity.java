/*
 * Hands this activity, which implements AdsListener, to GridAdsLoader in onCreate. The grid gets
 * an adapter only when onAdsLoaded delivers a non-null list, and that same list is what a tap
 * looks up. Each tap reports the package to the loader's updateCount and then opens its store page
 * through AdHelper.
 */
package epoch.zip.lock.black.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import epoch.zip.lock.black.MitUtils.AdHelper;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.AdItem;
import epoch.zip.lock.black.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import epoch.zip.lock.black.R;

import java.util.ArrayList;

/**
 * Lists the recommended apps that GridAdsLoader hands in. A tap counts the app and opens its
 * store page.
 */
public class RecommendedActivity extends Activity implements View.OnClickListener, GridAdsLoader.AdsListener {
    GridView appsGridView;
    GridAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reuses the background-selection layout, so the grid is found under that layout's
        // gvBackground id.
        setContentView(R.layout.activity_select_background);
        appsGridView = (GridView) findViewById(R.id.gvBackground);
        findViewById(R.id.btn_back).setOnClickListener(this);
        adsLoader = new GridAdsLoader(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> adItems) {
        // adItems is final so the click listener can read it; a tap's position indexes the same
        // list the adapter shows.
        if (adItems != null) {
            appsGridView.setAdapter(new AdGridAdapter(this, R.layout.ads_griditem, adItems));
            appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = adItems.get(position).getPackageName();
                    // The tap is counted before the store page opens.
                    adsLoader.updateCount(packageName);
                    AdHelper.openAdLink(RecommendedActivity.this, packageName);
                }
            });
        }
    }
}
