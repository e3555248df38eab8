/*
 * Robolectric tests for the lock screen and the service that raises it. One test starts the lock
 * service from the settings switch, sends screen-off broadcasts and checks which activity start
 * follows, depending on the phone's call state. The others seed preferences, open
 * LockscreenActivity and compare what it draws against reference images loaded through
 * BitmapProvider. The last one feeds touch events to the pendant and checks how far it moves and
 * when the screen finishes.
 */
package epoch.zip.lock.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import epoch.zip.lock.black.MitUtils.image.BitmapProvider;
import epoch.zip.lock.black.activity.LockscreenActivity;
import epoch.zip.lock.black.service.LockscreenService;
import epoch.zip.lock.black.utils.AppConstants;

public class LockScreenTest extends AppTestCase {

    /** With the lock on, screen-off starts the lock screen unless a call is active. */
    @Test
    public void screenOffStartsLockScreenWhenNoCall() {
        ((SwitchCompat) reachSettings().findViewById(R.id.switch_locksetting)).setChecked(true);
        // The switch only asks for the service to start; building it from that pending intent and
        // running create and startCommand lets it register its screen-off receiver before the
        // broadcast is sent.
        Robolectric.buildService(LockscreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // lock intent must carry it.
        Intent lock = nextStarted();
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone is ringing, the same broadcast must start nothing, so an incoming call
        // is not hidden behind the lock screen.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextStarted());
    }

    /** The lock screen shows what the settings chose. */
    @Test
    public void lockScreenShowsTheChosenSettings() throws Exception {
        // Every lock screen feature is seeded at once: a colour background, zipper 4, pendant 6,
        // date/time with font 3 and a colour, a name with font path 5 and a colour, and two photo
        // files with frame 2.
        prefs().edit().putBoolean("prf_bg_color", true).putInt("set_BG_color", 0xFF123456)
                .putInt("prf_zipper_img", 4).putInt("prf_pendant_img", 6)
                .putString("prf_date_time_status", "on").putInt("datefontName", 3).putInt("set_color", 0xFFFFFF00)
                .putString("prf_is_set_", "on").putString("display_name", "Bob")
                .putString("namefontName", AppConstants.FONT_PATHS[5]).putInt("set_name_color", 0xFF00FFFF)
                .putString("set_photos", "on").putBoolean("prf_isenabled_photo", true)
                .putString("prf_selected_uri_first", writeImage(50, 50, Color.RED).getPath())
                .putString("prf_selected_uri_second", writeImage(50, 50, Color.GREEN).getPath())
                .putInt("prf_selected_frame_position", 2).commit();
        LockscreenActivity lock = open(LockscreenActivity.class);
        // BitmapProvider is used here only to load reference images that the screen's output is
        // compared against.
        BitmapProvider provider = new BitmapProvider(app);

        Bitmap cover = bitmapOf(lock, R.id.img_lock_cover);
        // The cover's corner shows the stored background colour.
        assertEquals(0xFF123456, cover.getPixel(2, 2));
        // The cover's centre pixel must match a fixed pixel of zipper 4, so the chosen zipper is
        // drawn over the middle of the background.
        assertEquals(provider.loadZipper(4).getPixel(24, 100), cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
        assertTrue(bitmapOf(lock, R.id.img_pendant).sameAs(provider.loadPendant(6)));

        TextView time = lock.findViewById(R.id.txt_time);
        assertFalse(time.getText().toString().isEmpty());
        assertEquals(0xFFFFFF00, time.getCurrentTextColor());
        TextView name = lock.findViewById(R.id.txt_Name);
        assertEquals("Bob", name.getText().toString());
        assertEquals(0xFF00FFFF, name.getCurrentTextColor());

        // As in the photo settings, the centre pixel (200, 200) of each photo view keeps its
        // source colour.
        assertEquals(Color.RED, bitmapOf(lock, R.id.imageview_first).getPixel(200, 200));
        assertEquals(Color.GREEN, bitmapOf(lock, R.id.imageview_second).getPixel(200, 200));
        assertTrue(bitmapOf(lock, R.id.imageview_first_frame).sameAs(provider.loadFrame(2)));
    }

    /** The background is the gallery photo, else the wallpaper; what is off stays hidden. */
    @Test
    public void backgroundFollowsTheSettingsOrder() throws Exception {
        // With neither the gallery flag nor the colour flag set, the stored wallpaper index 2
        // decides the background, and date/time is off.
        prefs().edit().putInt("prf_bg_img", 2).putString("prf_date_time_status", "off").commit();
        LockscreenActivity lock = open(LockscreenActivity.class);
        assertEquals(new BitmapProvider(app).loadBackground(2).getPixel(5, 5), bitmapOf(lock, R.id.img_lock_cover).getPixel(2, 2));
        assertEquals(View.GONE, lock.findViewById(R.id.txt_time).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.txt_Name).getVisibility());
        // The photo views stay empty when set_photos and the photo flag were never stored.
        assertNull(((ImageView) lock.findViewById(R.id.imageview_first)).getDrawable());

        // Both the gallery and colour flags are now on; the magenta gallery photo must win, so the
        // gallery photo is checked before the colour.
        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_bg_color", true)
                .putString("prf_my_photo_uri", writeImage(90, 160, Color.MAGENTA).getPath()).commit();
        assertEquals(Color.MAGENTA, bitmapOf(open(LockscreenActivity.class), R.id.img_lock_cover).getPixel(2, 2));
    }

    private static void touch(View view, int action, float y) {
        // Each event has down time 0, x fixed at 10 and no meta state; only the action and y
        // change.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /** A short pull opens and shuts again; a long one unlocks. Back does nothing. */
    @Test
    public void pullingThePendantUnlocks() {
        LockscreenActivity lock = open(LockscreenActivity.class);
        View pendant = lock.findViewById(R.id.img_pendant);
        // The cover bitmap is sampled at the top middle, where the zipper's closed state is
        // visible.
        Bitmap shown = bitmapOf(lock, R.id.img_lock_cover);
        int height = shown.getHeight();
        int closed = shown.getPixel(shown.getWidth() / 2, 2);

        touch(pendant, MotionEvent.ACTION_DOWN, 10);
        // A move of one fifth of the cover's height should move the pendant by exactly that
        // distance.
        touch(pendant, MotionEvent.ACTION_MOVE, 10 + height / 5);
        assertEquals(height / 5, pendant.getTranslationY(), 0.5);
        assertEquals("opened", Color.TRANSPARENT, shown.getPixel(shown.getWidth() / 2, 2));
        touch(pendant, MotionEvent.ACTION_UP, 10 + height / 5);
        // One second of looper time lets the release animation finish, so the pendant is back at 0
        // and the cover closed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lock.isFinishing());
        assertEquals(0, pendant.getTranslationY(), 0.01);
        assertEquals("shut again", closed, shown.getPixel(shown.getWidth() / 2, 2));

        // Back must not finish the lock screen, since that would bypass unlocking.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        touch(pendant, MotionEvent.ACTION_DOWN, 10);
        // A pull to 60% of the height is past the unlock distance, and releasing it finishes the
        // screen.
        touch(pendant, MotionEvent.ACTION_MOVE, 10 + height * 0.6f);
        touch(pendant, MotionEvent.ACTION_UP, 10 + height * 0.6f);
        assertTrue(lock.isFinishing());
    }
}
