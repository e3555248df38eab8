/*
 * Keeps lock-screen strings and booleans in the private "LOCKSCREEN" preferences file, which init
 * must open before any other call. Reading a missing key first commits its default, so later reads
 * find it stored, and every write commits synchronously.
 */
package epoch.zip.lock.black.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPrefs {
	private static final String PREFS_NAME = "LOCKSCREEN";
	private static SharedPreferences prefs = null;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
	}

	/**
	 * Stores the enum constant's default when the key is absent, then reads it back. The read's
	 * own fallback is the text "null", which is also INIT's default.
	 */
	public static String getStringFor(PrefKey key) {
		if(prefs == null || !prefs.contains(key.name())) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toString(), key.getValue());
			editor.commit();
		}

		return prefs.getString(key.toString(), "null");
	}

	public static void putStringFor(PrefKey key, String value) {
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toString(), value);
			editor.commit();
		}
	}

	public static void putBoolean(String key, boolean value) {
		if (key != null && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * A missing key is committed as false before the read, so a first read returns false and
	 * leaves the key stored.
	 */
	public static boolean getBoolean(String key) {
		if (prefs == null || !prefs.contains(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
		return prefs.getBoolean(key, false);
	}

	public enum PrefKey {
		INIT("null");

		private String value;

		PrefKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}
}
