/*
 * Reads and writes the app's settings in the default shared preferences file, one static call per
 * value, with the constants above as its keys. The file is separate from the "LOCKSCREEN" file
 * that LockPrefs uses, so the same key in both never collides. Every write here goes through
 * apply, so reads in the same process see the new value at once while the disk write finishes in
 * the background. Every read hands back the caller's default for a missing key and stores nothing.
 */
package epoch.zip.lock.black.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
	public static final String ZIPPER_POS = "zipperPOS";
	public static final String PENDENT_POS = "pendentPOS";
	public static final String BG_IMG = "prf_bg_img";
	public static final String SET_BG_COLOR = "set_BG_color";
	public static final String KEY_NAME = "Name";
	public static final String DISPLAY_NAME = "display_name";
	public static final String DATE_TIME_STATUS = "prf_date_time_status";
	public static final String DATE_FONT_NAME = "datefontName";
	public static final String NAME_FONT_NAME = "namefontName";
	public static final String MY_PHOTO_URI = "prf_my_photo_uri";
	/**
	 * The shared start of IS_SET_URI_FIRST and IS_SET_URI_SECOND: PREFIX_IS_SET + "uri_first"
	 * gives exactly "prf_is_set_uri_first".
	 */
	public static final String PREFIX_IS_SET = "prf_is_set_";
	public static final String SELECTED_URI_FIRST = "prf_selected_uri_first";
	public static final String LOCK_STATUS = "lock_status";
	public static final String SET_PHOTOS = "set_photos";
	public static final String IS_SET_URI_FIRST = "prf_is_set_uri_first";
	public static final String SELECTED_URI_SECOND = "prf_selected_uri_second";
	public static final String IS_SET_URI_SECOND = "prf_is_set_uri_second";
	public static final String IS_ENABLED_PHOTO = "prf_isenabled_photo";
	public static final String SELECTED_FRAME_POSITION = "prf_selected_frame_position";
	public static final String ZIPPER_IMG = "prf_zipper_img";
	public static final String PENDANT_IMG = "prf_pendant_img";
	public static final String ON = "on";
	public static final String OFF = "off";
	public static final String BG_COLOR = "prf_bg_color";
	public static final String SET_BG_IMG = "prf_set_bg_img";
	public static final String GALLERY_IMG = "prf_gallery_img";
	public static final String SET_NAME_COLOR = "set_name_color";
	public static final String SET_COLOR = "set_color";

	/**
	 * A null value passed to putString removes the key, so a later getString returns the caller's
	 * default.
	 */
	public static void saveString(Context mcontext, String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * def comes back only when the key is absent. A key holding another type, such as an int saved
	 * by saveInt, makes this read throw ClassCastException.
	 */
	public static String getString(Context mcontext, String key, String def) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		return prefs.getString(key, def);
	}

	/**
	 * Replaces whatever type the key held before, so later getString or getInt reads of that key
	 * throw ClassCastException.
	 */
	public static void saveBoolean(Context mcontext, String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * def comes back only for a missing key; a non-boolean stored under the key throws
	 * ClassCastException.
	 */
	public static boolean getBoolean(Context mcontext, String key, boolean def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
		return prefs.getBoolean(key, def);
	}

	/**
	 * AppTestCase.prefs reads this same default file, so tests see the values written here.
	 */
	public static void saveInt(Context context, String key, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * def comes back only for a missing key; storing 5 then reading with def 0 gives 5.
	 */
	public static int getInt(Context context, String key, int def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(key, def);
	}

	/**
	 * storeInt/loadInt and storeBoolean/loadBoolean behave exactly like saveInt/getInt and
	 * saveBoolean/getBoolean on the same file, so either pair reads what the other wrote.
	 */
	public static void storeInt(Context context, String key, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int loadInt(Context context, String key, int def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(key, def);
	}

	public static void storeBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean loadBoolean(Context context, String key, boolean def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, def);
	}
}
