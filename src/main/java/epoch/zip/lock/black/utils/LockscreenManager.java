/*
 * Starts and stops the lock screen's background services through one shared instance.
 * startLockScreen initialises LockPrefs before it starts the lock service. stopLockScreen stops
 * the view service and then the lock service.
 */
package epoch.zip.lock.black.utils;

import android.content.Context;
import android.content.Intent;

import epoch.zip.lock.black.service.LockscreenService;
import epoch.zip.lock.black.service.LockscreenViewService;

public class LockscreenManager {
	public static final String EXTRA_LOCK = "ISLOCK";
	public static final String EXTRA_SOFT_KEY = "ISSOFTKEY";

	private static LockscreenManager instance;
	private Context context = null;

	private LockscreenManager(){
		this.context = null;
	}

	private LockscreenManager(Context context){
		this.context = context;
	}

	/**
	 * The instance is created lazily, and only the first call's context is kept. If that first
	 * context is null, start and stop have no context to build Intents with, and later non-null
	 * contexts never replace it.
	 */
	public static LockscreenManager getInstance(Context context) {
		if (instance == null) {
			if(context != null)
				instance = new LockscreenManager(context);
			else
				instance = new LockscreenManager();
		}
		return instance;
	}

	/**
	 * LockPrefs is initialised here, before the lock service is started.
	 */
	public void startLockScreen() {
		LockPrefs.init(context);
		Intent lockIntent = new Intent(context, LockscreenService.class);
		context.startService(lockIntent);
	}

	public void stopLockScreen() {
		Intent lockViewIntent = new Intent(context, LockscreenViewService.class);
		context.stopService(lockViewIntent);

		Intent lockIntent = new Intent(context, LockscreenService.class);
		context.stopService(lockIntent);
	}
}
