/*
 * Supplies rows for a clock font picker. Each row shows the current time on one line and the
 * weekday, month and day on the next, drawn in the typeface loaded from the asset path at that
 * position.
 */
package epoch.zip.lock.black.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.black.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockFontAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] fontNames;

    public ClockFontAdapter(Activity activity, String[] fontNames) {
        super(activity, R.layout.dlg_sel_font_row, fontNames);
        this.activity = activity;
        this.fontNames = fontNames;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Typeface font;
        // The recycled view argument is ignored, so every call inflates a new row.
        View row =
                this.activity.getLayoutInflater().inflate(R.layout.dlg_sel_font_row, null, true);
        try {
            TextView textView = (TextView) row.findViewById(R.id.txtNameRow);
            // If the font asset fails to load, the text is never set and the row keeps its layout
            // defaults.
            font = Typeface.createFromAsset(getContext().getAssets(), this.fontNames[position]);
            Calendar now = Calendar.getInstance();
            // The time is read on each call, so a row shows when it was drawn. hh is a 12-hour
            // clock with no AM/PM marker, so 14:05 shows as 02:05.
            textView.setText(
                    new SimpleDateFormat("hh:mm").format(now.getTime())
                            + "\n"
                            + new SimpleDateFormat("EEEE, MMMM d").format(now.getTime()));
            textView.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }
}
