package epoch.zip.lock.black.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The lock screen's view service. LockscreenService and LockscreenManager only ever stop it.
 */
public class LockscreenViewService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
