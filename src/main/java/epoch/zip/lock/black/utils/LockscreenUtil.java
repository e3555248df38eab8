package epoch.zip.lock.black.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Singleton. The context passed on the first call is kept for all later calls.
 */
public class LockscreenUtil {
	private static LockscreenUtil instance;
	private Context context = null;

	private LockscreenUtil(){
		this.context = null;
	}

	private LockscreenUtil(Context context){
		this.context = context;
	}

	public static LockscreenUtil getInstance(Context context) {
		if (instance == null) {
			if(context != null)
				instance = new LockscreenUtil(context);
			else
				instance = new LockscreenUtil();
		}
		return instance;
	}

	/**
	 * Returns false when no keyguard service is available.
	 */
	public boolean isKeyguardSecure() {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		boolean isSecure;
		if (keyguardManager != null) {
			isSecure = keyguardManager.isKeyguardSecure();
		} else {
			isSecure = false;
		}
		return isSecure;
	}

	/**
	 * The context is cast to Activity, so it must be one. The check runs at once, on the current
	 * layout, and marks the keyboard as open when the root view is more than 100 px taller than the
	 * content view.
	 */
	public boolean isKeyboardOpen(Context context) {
		final boolean isOpened[] = {false};

		final View contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
				if (heightDiff > 100) {
					isOpened[0] = true;
				}
			}
		}.onGlobalLayout();
		return isOpened[0];
	}

	/**
	 * Reads the platform "status_bar_height" dimension and returns 0 when that resource is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
