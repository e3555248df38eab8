package epoch.zip.lock.black;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import epoch.zip.lock.black.activity.MainActivity;
import epoch.zip.lock.black.activity.SettingActivity;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.LockscreenManager;
import epoch.zip.lock.black.utils.LockscreenUtil;

/**
 * Runs the app's screens in Robolectric as the app joins them: screens are opened from the
 * intents that other screens start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        // One test's process-wide singletons and caches must not leak into the next.
        ReflectionHelpers.setStaticField(LockscreenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockscreenUtil.class, "instance", null);
        AppConstants.cachedBitmaps.clear();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return launch(screen, new Intent(app, screen)).get();
    }

    /** Opens the screen that the last started intent names, checking that it is that screen. */
    protected <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent).get();
    }

    /** The settings screen as a user reaches it: the main screen's Start, permissions granted. */
    protected SettingActivity reachSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        open(MainActivity.class).findViewById(R.id.btn_Start).performClick();
        return openStarted(SettingActivity.class);
    }

    /** A screen as a user reaches it: from the settings screen, through its row. */
    protected <T extends Activity> T reach(int settingsRow, Class<T> screen) {
        reachSettings().findViewById(settingsRow).performClick();
        return openStarted(screen);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view in the tree under root that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The bitmap that the ImageView with this id shows. */
    protected static Bitmap bitmapOf(Activity screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    protected File writeImage(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), "picked_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps the pick view, answers the gallery with the image, runs the crop screen that the
     * activity starts and hands its answer back. Returns the crop screen's result code.
     */
    protected int pickAndCrop(Activity activity, int pickViewId, File image) {
        activity.findViewById(pickViewId).performClick();
        Intent pick = nextStarted();
        org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(com.standlib.crop.CropImageActivity.class, cropRequest).create().get();
        int code = shadowOf(crop).getResultCode();
        shadowOf(activity).receiveResult(cropRequest, code, shadowOf(crop).getResultIntent());
        return code;
    }
}
