/*
 * Decides on each launch whether to ask the user for a store rating, keeping its counters in a
 * private preferences file. rateIfNeeded counts the launch, records when the app first ran, and
 * shows the dialog once both thresholds are met. The dialog shares the caller's editor, so
 * choosing "No, thanks" writes a flag that makes every later call return at once.
 */
package epoch.zip.lock.black.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	private final static int MIN_LAUNCHES = 3;
	private final static int MIN_DAYS = 3;

	private final static String PACKAGE_NAME = "epoch.zip.lock.black";
	private final static String APP_NAME = "Black Zipper Lock Screen";

	public static void rateIfNeeded(final Activity activity) {
		// Mode 0 is MODE_PRIVATE, so only this app reads the "apprater" file.
		SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);

		// Once the flag is set, the method returns before counting, so launch_count stops growing.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been saved yet, so the timestamp is written only on
		// the first call.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		if (launch_count >= MIN_LAUNCHES) {
			// The product 3*24*60*60*1000 is 259,200,000 ms, which fits in an int. With these
			// thresholds the dialog appears from the third counted launch onward, once three days
			// have passed since the first.
			if (System.currentTimeMillis() >= date_firstLaunch + (MIN_DAYS * 24 * 60 * 60 * 1000)) {
				showRateDialog(activity, editor);
			}
		}
		// The dialog is not modal to this code, so show returns at once and this commit saves the
		// counters before the user picks anything.
		editor.commit();
	}

	public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Rate " + APP_NAME);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(activity);
		tv.setText("If you enjoy using " + APP_NAME + ", please take a moment to rate it. Thanks for your support!");
		tv.setWidth(240);
		tv.setPadding(8, 0, 8, 10);
		ll.addView(tv);

		Button b1 = new Button(activity);
		b1.setText("Rate " + APP_NAME);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(activity);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(activity);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This writes to the same editor that rateIfNeeded has already committed, so only
				// the flag is new in this second commit.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
