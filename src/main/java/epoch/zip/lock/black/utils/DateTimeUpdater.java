/*
 * Fills three TextViews with the current time, the AM/PM marker and the date, read from one
 * Calendar snapshot in the device's default locale and time zone. The caller builds the object
 * with the views and must call updateDateTime again whenever the display should refresh.
 */
package epoch.zip.lock.black.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUpdater {
    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar counts SUNDAY as 1, so Sunday maps to "Sun".
     */
    private String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
    private String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private TextView timeView, dateView, amPmView;

    public DateTimeUpdater(TextView time, TextView date, TextView ampm) {
        this.timeView = time;
        this.dateView = date;
        this.amPmView = ampm;
    }

    @SuppressLint("SimpleDateFormat")
    public void updateDateTime() {
        // Only the time and date views are checked here. amPmView is used without a check, so the
        // caller must pass a non-null view.
        if(timeView != null && dateView != null) {
            Calendar cal = Calendar.getInstance();
            // Patterns "h:mm" and "aa" turn 14:05 into "2:05" and "PM". The pattern "dd MMM yy"
            // gives a two-digit day, a short month name and a two-digit year.
            SimpleDateFormat dateTime = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat currentTime = new SimpleDateFormat("h:mm");
            SimpleDateFormat AmPm = new SimpleDateFormat("aa");
            String date = dateTime.format(cal.getTime());
            String time = currentTime.format(cal.getTime());
            String am_pm = AmPm.format(cal.getTime());

            int currentHr = cal.get(Calendar.HOUR_OF_DAY);
            int currentMin = cal.get(Calendar.MINUTE);

            String dayName = DAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1];
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String monthName = MONTH_NAMES[cal.get(Calendar.MONTH)];

            String displayTime = "";
            if (currentHr < 10) {
                displayTime += "0";
                displayTime += currentHr;
            } else {
                displayTime += currentHr;
            }
            displayTime += ":";
            if (currentMin < 10) {
                displayTime += "0";
                displayTime += currentMin;
            } else {
                displayTime += currentMin;
            }

            String displayDate = dayName + "  " + day + " " + monthName;

            // All three strings come from the formatters above, so the texts follow the default
            // locale's month names and AM/PM markers.
            timeView.setText(time);
            dateView.setText(date);
            amPmView.setText(am_pm);
        }
    }
}
