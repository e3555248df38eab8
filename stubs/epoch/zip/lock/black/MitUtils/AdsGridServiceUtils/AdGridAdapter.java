package epoch.zip.lock.black.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.black.R;

import java.util.ArrayList;

/**
 * Stand-in for the ad grid's adapter (no ad server here): each cell shows the app's name.
 */
public class AdGridAdapter extends ArrayAdapter<AdItem> {
    private final int layout;

    public AdGridAdapter(Activity activity, int layout, ArrayList<AdItem> adItems) {
        super(activity, layout, adItems);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_ad_name)).setText(getItem(position).getName());
        return view;
    }
}
