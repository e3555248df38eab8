/*
 * Reads and writes four integer counters in the "AdPrefs" preferences file through one private
 * getter and setter pair, so each public accessor only supplies its key. The three frequency
 * fields are plain static values held in memory and are not stored in the file.
 */
package epoch.zip.lock.black.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters that decide which ad path the screens take, kept in the "AdPrefs" preferences file.
 * Every counter reads 0 until it is first set.
 */
public class AdPrefs {
    private static final String PREFS_NAME = "AdPrefs";

    /**
     * These are not final, so any code can reassign them; they start at 3 and are not saved
     * alongside the counters.
     */
    public static int mitSplashFrequency = 3;
    public static int rewardFrequency = 3;
    public static int rewardGFrequency = 3;

    /**
     * Mode 0 is MODE_PRIVATE. A key that was stored with a non-int type throws ClassCastException
     * here instead of returning 0.
     */
    private static int get(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
    }

    private static void set(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt(key, value);
        // apply returns before the disk write finishes, but a later get in the same process
        // already sees the new value.
        editor.apply();
    }

    public static int getMitSplashCount(Context context) {
        return get(context, "MitSplashCount");
    }

    public static void setMitSplashCount(Context context, int value) {
        set(context, "MitSplashCount", value);
    }

    public static int getSplashCount(Context context) {
        return get(context, "SplashCount");
    }

    public static void setSplashCount(Context context, int value) {
        set(context, "SplashCount", value);
    }

    public static int getRewardGCount(Context context) {
        return get(context, "RewardGCount");
    }

    public static void setRewardGCount(Context context, int value) {
        set(context, "RewardGCount", value);
    }

    public static int getRewardCount(Context context) {
        return get(context, "RewardCount");
    }

    public static void setRewardCount(Context context, int value) {
        set(context, "RewardCount", value);
    }
}
