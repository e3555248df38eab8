/*
 * A text view that applies one fixed font from the app assets when it is inflated from XML. When
 * it is built in code with no attributes, it keeps the default typeface.
 */
package epoch.zip.lock.black.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import epoch.zip.lock.black.R;

public class TextFont extends AppCompatTextView {
	public TextFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(attrs);
	}

	public TextFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(attrs);
	}

	public TextFont(Context context) {
		super(context);
		applyCustomFont(null);
	}

	private void applyCustomFont(AttributeSet attrs) {
		// Only the XML constructors pass a non-null set, so the custom font is applied only to
		// views inflated from layouts.
		if(attrs != null) {
			TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Typo_Round_Regular_Demo.otf"));
			styledAttrs.recycle();
		}
	}
}
