package epoch.zip.lock.black.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the client of the maker's cross-promotion ad server (no such server here). It hands
 * the activity, when it listens, an empty list at once; updateCount records nothing.
 */
public class GridAdsLoader {

    public interface AdsListener {
        void onAdsLoaded(ArrayList<AdItem> adItems);
    }

    public GridAdsLoader(Activity activity) {
        if (activity instanceof AdsListener) {
            ((AdsListener) activity).onAdsLoaded(new ArrayList<AdItem>());
        }
    }

    public void updateCount(String packageName) {
    }
}
