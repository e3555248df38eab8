package epoch.zip.lock.black.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.black.R;

public class FontSampleAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final String[] fontNames;

    public FontSampleAdapter(Activity activity, String[] fontNames) {
        super(activity, R.layout.dlg_set_name_font_row, fontNames);
        this.activity = activity;
        this.fontNames = fontNames;
    }

    /**
     * Inflates a new row on every call and ignores the passed view. Each row shows the fixed
     * sample text in the font at fontNames[position].
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Typeface font;
        View row =
                this.activity.getLayoutInflater().inflate(R.layout.dlg_set_name_font_row, null, true);
        try {
            TextView textView = (TextView) row.findViewById(R.id.txt_SetNameRow);
            // fontNames[position] is an asset path. If the font cannot load, the exception is caught
            // and the row keeps its layout text and typeface.
            font = Typeface.createFromAsset(getContext().getAssets(), this.fontNames[position]);
            textView.setText("John");
            textView.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }
}
