/*
 * A RelativeLayout subclass that offers all four framework constructors, so it can be created in
 * code or inflated from XML. Each constructor stores the context and then calls init, which is
 * empty.
 */
package epoch.zip.lock.black.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LockScreenView extends RelativeLayout {
	private Context context = null;
	private View childView = null;

	public LockScreenView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * The four-argument superclass constructor exists only from API 21, so this path must not be
	 * used on older devices.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LockScreenView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
		init();
	}

	private void init() {
	}
}
