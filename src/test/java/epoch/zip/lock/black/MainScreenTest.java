package epoch.zip.lock.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import epoch.zip.lock.black.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The start: the launcher intent opens the main screen (M1). */
    @Test
    public void launcherOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.btn_Start));
        assertEquals("on", PreferenceManager.getDefaultSharedPreferences(context).getString("prf_date_time_status", ""));
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(context).getInt("set_color", 0));
        assertEquals(1, context.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        System.out.println("Main screen is up: " + main.getClass().getName());
    }
}
