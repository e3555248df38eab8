/*
 * Robolectric tests for the settings screen. They toggle the lock switch and follow the started
 * and stopped services, the lock flag in the separate "LOCKSCREEN" preferences and the receiver
 * the service registers. Other tests check that each settings row opens its screen, and that a
 * zipper or pendant tapped in its grid is stored and then shown in the settings previews after the
 * screen resumes. chooseFromGrid performs the open, tap and close steps shared by the zipper and
 * pendant grids.
 */
package epoch.zip.lock.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import epoch.zip.lock.black.activity.PendantPreviewActivity;
import epoch.zip.lock.black.activity.RecommendedActivity;
import epoch.zip.lock.black.activity.SetDateTimeActivity;
import epoch.zip.lock.black.activity.SetNameActivity;
import epoch.zip.lock.black.activity.SetPhotosActivity;
import epoch.zip.lock.black.activity.SetThemeActivity;
import epoch.zip.lock.black.activity.SettingActivity;
import epoch.zip.lock.black.activity.ZipperPreviewActivity;
import epoch.zip.lock.black.service.LockscreenService;
import epoch.zip.lock.black.service.LockscreenViewService;
import epoch.zip.lock.black.utils.AppConstants;

public class SettingsTest extends AppTestCase {

    private boolean isLock() {
        // ISLOCK lives in its own "LOCKSCREEN" preferences file, apart from the file returned by
        // prefs().
        return app.getSharedPreferences("LOCKSCREEN", 0).getBoolean("ISLOCK", false);
    }

    /** The lock switch starts the lock service and stores the state; off stops both. */
    @Test
    public void lockSwitchStartsAndStopsTheLockService() {
        SettingActivity settings = reachSettings();
        SwitchCompat lockSwitch = settings.findViewById(R.id.switch_locksetting);
        assertFalse(lockSwitch.isChecked());

        lockSwitch.setChecked(true);
        assertTrue(isLock());
        assertEquals("on", prefs().getString("lock_status", ""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());
        // The service is built from the started intent and given a start command so that its
        // receiver and keyguard lock exist for the checks below.
        LockscreenService service = Robolectric.buildService(LockscreenService.class, started).create().startCommand(0, 1).get();
        boolean screenOffReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Any registered receiver whose filter includes screen-off is enough to pass.
            screenOffReceiver |= wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenOffReceiver);
        // keyguardLock is a private field of the service, read by reflection.
        KeyguardManager.KeyguardLock keyguardLock = ReflectionHelpers.getField(service, "keyguardLock");
        assertFalse("a non-secure keyguard is disabled", shadowOf(keyguardLock).isEnabled());

        // A freshly opened settings screen reads the stored state, so its switch comes up checked.
        assertTrue("reopened, the switch shows the state", ((SwitchCompat) open(SettingActivity.class)
                .findViewById(R.id.switch_locksetting)).isChecked());

        // Turning off stops two services, the view service first and then the lock service, and
        // the stopped-service queue is read in that order.
        lockSwitch.setChecked(false);
        assertFalse(isLock());
        assertEquals("off", prefs().getString("lock_status", ""));
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The disable-lock row opens the system's set-password screen. */
    @Test
    public void disableLockRowOpensSetPassword() {
        open(SettingActivity.class).findViewById(R.id.disablescreenlock).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, nextStarted().getAction());
    }

    /** Each row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = open(SettingActivity.class);
        // rows and screens are parallel arrays: the row at each index must open the screen at the
        // same index, so both must change together.
        int[] rows = {R.id.rel_setZipper, R.id.rel_setPendent, R.id.rel_setTheme, R.id.rel_setDateAndTime,
                R.id.rel_NameSetting, R.id.rel_setPhotos, R.id.btn_recommendedapps};
        Class<?>[] screens = {ZipperPreviewActivity.class, PendantPreviewActivity.class, SetThemeActivity.class,
                SetDateTimeActivity.class, SetNameActivity.class, SetPhotosActivity.class, RecommendedActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // openStarted builds the screen from the pending start intent, which also clears it
            // before the next row is clicked.
            openStarted(screens[i].asSubclass(Activity.class));
        }
    }

    /** A tapped zipper and pendant are stored and shown by the settings previews. */
    @Test
    public void chosenZipperAndPendantShowInPreviews() {
        // The activity is launched through a controller so the test can pause and resume it later.
        ActivityController<SettingActivity> controller = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        SettingActivity settings = controller.get();
        // With nothing chosen, the zipper preview shows the first entry of ZIPPER_ICONS.
        assertEquals(AppConstants.ZIPPER_ICONS[0].intValue(), shadowOf(((ImageView) settings.findViewById(R.id.imgZipperPreview)).getDrawable()).getCreatedFromResId());

        chooseFromGrid(settings, R.id.rel_setZipper, ZipperPreviewActivity.class, 5);
        // A zipper choice is stored under two keys, prf_zipper_img and zipperPOS, both holding the
        // position; pendant choices likewise use prf_pendant_img and pendentPOS.
        assertEquals(5, prefs().getInt("prf_zipper_img", -1));
        assertEquals(5, prefs().getInt("zipperPOS", -1));
        chooseFromGrid(settings, R.id.rel_setPendent, PendantPreviewActivity.class, 7);
        assertEquals(7, prefs().getInt("prf_pendant_img", -1));
        assertEquals(7, prefs().getInt("pendentPOS", -1));

        // The previews update only when the screen resumes, so pause then resume makes it read the
        // new choices.
        controller.pause().resume();
        assertEquals(AppConstants.ZIPPER_ICONS[5].intValue(), shadowOf(((ImageView) settings.findViewById(R.id.imgZipperPreview)).getDrawable()).getCreatedFromResId());
        assertEquals(AppConstants.PENDANT_ICONS[7].intValue(), shadowOf(((ImageView) settings.findViewById(R.id.imgPendentPreview)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the row's grid screen, taps the item at position and checks that the screen closes. */
    private void chooseFromGrid(SettingActivity settings, int row, Class<? extends Activity> screen, int position) {
        settings.findViewById(row).performClick();
        Activity grid = openStarted(screen);
        RecyclerView items = grid.findViewById(R.id.zipper_recyclerview);
        // The item may lie off screen; scrolling to it and idling lays it out, otherwise
        // findViewHolderForAdapterPosition would return null.
        items.scrollToPosition(position);
        idle();
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.zip_thumbnail).performClick();
        // A tap on a grid item must also close the grid screen.
        assertTrue(grid.isFinishing());
    }
}
