/*
 * Runs as a started service that reacts to the screen turning off. Each time, it stops
 * LockscreenViewService and, if no phone call is active, opens LockscreenActivity in a fresh task.
 * Each start command registers the screen-off receiver and rebuilds the system keyguard lock. The
 * keyguard is disabled when LockscreenUtil reports it is not secure and re-enabled otherwise.
 * Destroying the service unregisters the receiver and re-enables the keyguard.
 */
package epoch.zip.lock.black.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import epoch.zip.lock.black.activity.LockscreenActivity;
import epoch.zip.lock.black.utils.LockscreenUtil;

public class LockscreenService extends Service {
    private final String tag = "LockscreenService";
    private int startId = 0;
    private Context context = null;
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Ignores any broadcast that is not a screen-off event.
            if (ctx == null || !intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                return;
            }

            // Stop the lockscreen view service
            Intent stopIntent = new Intent(context, LockscreenViewService.class);
            stopService(stopIntent);

            // Check whether is on call
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Only CALL_STATE_IDLE counts as no call, so a ringing or ongoing call stops the lock
            // screen from opening.
            boolean isCallIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;

            if (isCallIdle) {
                startLockscreenActivity();
            }
        }
    };
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private void toggleScreenReceiver(boolean isRegister) {
        if (isRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        } else {
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;

        toggleScreenReceiver(true);

        // The intent is only logged when null, which happens when a sticky service is restarted by
        // the system.
        if (intent == null) {
            Log.d(tag, "LockscreenService onStartCommand intent NOT existed");
        }

        // Update keyguard lock
        updateKeyguardState();

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again.
        return START_STICKY;
    }

    private void updateKeyguardState() {
        // Refresh keyguard lock
        refreshKeyguardLock();

        if (!LockscreenUtil.getInstance(context).isKeyguardSecure()) {
            setKeyguardEnabled(false);
        } else {
            setKeyguardEnabled(true);
        }
    }

    /**
     * Gets the keyguard manager fresh on every call and creates a new lock each time, named with
     * the keyguard service constant.
     */
    private void refreshKeyguardLock() {
        if (keyguardManager != null) {
            keyguardManager = null;
        }

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (keyguardLock != null) {
                // The old lock may hold the keyguard off; release it before dropping it.
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }

            keyguardLock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        }
    }

    /**
     * Passing true re-enables the system keyguard through the current lock, and passing false
     * disables it through that same lock.
     */
    private void setKeyguardEnabled(boolean enabled) {
        if (enabled) {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        } else {
            if (keyguardManager != null) {
                keyguardLock.disableKeyguard();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no screen-off event can open the lock screen
        // while the keyguard is being restored.
        toggleScreenReceiver(false);
        setKeyguardEnabled(true);
    }

    private void startLockscreenActivity() {
        Intent intent = new Intent(context, LockscreenActivity.class);
        // NEW_TASK is required when starting an activity from a service. Together with CLEAR_TASK,
        // it clears the existing task so the lock screen is the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
