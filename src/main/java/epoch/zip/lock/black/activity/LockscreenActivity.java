/*
 * Builds one cover bitmap at start from the stored background and zipper choices. On every pull it
 * redraws that cover into a second bitmap, with the mask cut out from the top down to the
 * pendant's offset. onTouch feeds drag distances to openZipper, and on release it either finishes
 * the activity or animates the pull back to zero through the same method. The clock and name views
 * take their on/off flags, fonts and colours from the default preferences.
 */
package epoch.zip.lock.black.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.black.MitUtils.image.BitmapProvider;
import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.BitmapLoader;
import epoch.zip.lock.black.utils.DateTimeUpdater;
import epoch.zip.lock.black.utils.Prefs;

/**
 * The lock screen that LockscreenService starts on screen-off. It shows the choices of the
 * settings screens over the keyguard. Pulling the pendant down opens the zipper; let go past
 * UNLOCK_FRACTION of the screen's height, it unlocks, and earlier the zipper slides shut.
 */
public class LockscreenActivity extends Activity implements View.OnTouchListener {
    /**
     * A release counts against the screen's pixel height: on a 1920-pixel screen, a pull of 960 or
     * more unlocks and 959 slides shut.
     */
    static final float UNLOCK_FRACTION = 0.5f;
    /**
     * The duration is fixed, so a longer pull slides back faster.
     */
    private static final long SHUT_MILLIS = 300;

    ImageView coverView, pendantView;
    TextView timeText, dateText, amPmText, nameText;
    BitmapProvider bitmapProvider;
    DateTimeUpdater dateTimeUpdater;
    // coverBitmap is the closed zipper over the background; shownBitmap is that with the opening.
    Bitmap coverBitmap, shownBitmap, openingMask;
    /**
     * Both set once in onCreate, before either bitmap is created; the cover, the shown bitmap and
     * the mask's target rect all use this size.
     */
    int screenWidth, screenHeight;
    /**
     * touchStartY is the raw Y at ACTION_DOWN; pull is the last offset given to openZipper, read
     * by the release check and used as the start value of slideShut.
     */
    float touchStartY, pull;
    /**
     * Given DST_OUT in onCreate, so drawing the mask with it erases cover pixels wherever the mask
     * is opaque instead of painting over them.
     */
    private final Paint openingPaint = new Paint();

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dateTimeUpdater.updateDateTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lockscreen);
        coverView = (ImageView) findViewById(R.id.img_lock_cover);
        pendantView = (ImageView) findViewById(R.id.img_pendant);
        timeText = (TextView) findViewById(R.id.txt_time);
        dateText = (TextView) findViewById(R.id.txt_date);
        amPmText = (TextView) findViewById(R.id.txt_ampm);
        nameText = (TextView) findViewById(R.id.txt_Name);

        bitmapProvider = new BitmapProvider(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // composeCover needs screenWidth and screenHeight, and openZipper below needs coverBitmap,
        // shownBitmap and pendantView, so this order must be kept.
        coverBitmap = composeCover();
        shownBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        coverView.setImageBitmap(shownBitmap);
        openingMask = bitmapProvider.loadMask();
        openingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // With a pull of 0 no mask is drawn, so the first frame shows the closed cover.
        openZipper(0);
        pendantView.setImageBitmap(bitmapProvider.loadPendant(Prefs.getInt(this, "prf_pendant_img", 0)));
        pendantView.setOnTouchListener(this);

        showDateTime();
        showName();
        // Both the "on" string and the boolean must be set; the single frame position applies to
        // both photos.
        if (Prefs.getString(this, "set_photos", "").equalsIgnoreCase("on")
                && Prefs.loadBoolean(this, "prf_isenabled_photo", false)) {
            int position = Prefs.getInt(this, "prf_selected_frame_position", 0);
            showPhoto(R.id.imageview_first, R.id.imageview_first_frame, "prf_selected_uri_first", position);
            showPhoto(R.id.imageview_second, R.id.imageview_second_frame, "prf_selected_uri_second", position);
        }
    }

    /**
     * The background in SettingActivity's order (gallery photo, else colour, else wallpaper), with
     * the zipper down its middle at full height.
     */
    private Bitmap composeCover() {
        Bitmap cover = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        Rect screen = new Rect(0, 0, screenWidth, screenHeight);
        Bitmap background;
        // The gallery photo wins over the colour. If the photo cannot be decoded, loadBitmap
        // returns null and the cover keeps no background under the zipper.
        if (Prefs.getBoolean(this, "prf_gallery_img", false)) {
            background = BitmapLoader.loadBitmap(Uri.parse(Prefs.getString(this, "prf_my_photo_uri", "")));
        } else if (Prefs.getBoolean(this, "prf_bg_color", false)) {
            background = null;
            canvas.drawColor(Prefs.loadInt(this, "set_BG_color", 0));
        } else {
            background = bitmapProvider.loadBackground(Prefs.getInt(this, "prf_bg_img", 0));
        }
        if (background != null) {
            // A null source rect draws the whole image stretched to the screen, without keeping
            // its aspect ratio.
            canvas.drawBitmap(background, null, screen, null);
        }
        Bitmap zipper = bitmapProvider.loadZipper(Prefs.getInt(this, "prf_zipper_img", 0));
        if (zipper != null) {
            // Keeps the zipper's aspect ratio at full height. For example, a 200×1000 image on a
            // 1080×1920 screen gives 200*1920/1000 = 384, drawn from x 348 to 732. Multiplying
            // before dividing avoids losing the fraction in integer division.
            int zipperWidth = zipper.getWidth() * screenHeight / zipper.getHeight();
            canvas.drawBitmap(zipper, null,
                    new Rect((screenWidth - zipperWidth) / 2, 0, (screenWidth + zipperWidth) / 2, screenHeight), null);
        }
        return cover;
    }

    private void showDateTime() {
        if (!Prefs.getString(this, "prf_date_time_status", "").equalsIgnoreCase("on")) {
            timeText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            amPmText.setVisibility(View.GONE);
            return;
        }
        // The stored value is an index into FONT_PATHS; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        Typeface font = Typeface.createFromAsset(getAssets(),
                AppConstants.FONT_PATHS[Prefs.getInt(this, "datefontName", 0)]);
        int color = Prefs.loadInt(this, "set_color", Color.WHITE);
        for (TextView view : new TextView[]{timeText, dateText, amPmText}) {
            view.setTypeface(font);
            view.setTextColor(color);
        }
        // dateTimeUpdater stays null when the clock is off, and onResume and onPause use that null
        // to skip the receiver.
        dateTimeUpdater = new DateTimeUpdater(timeText, dateText, amPmText);
    }

    private void showName() {
        if (!Prefs.getString(this, "prf_is_set_", "").equalsIgnoreCase("on")) {
            nameText.setVisibility(View.GONE);
            return;
        }
        nameText.setText(Prefs.getString(this, "display_name", "Name"));
        // Unlike the date font, the name font is stored as the asset path itself.
        nameText.setTypeface(Typeface.createFromAsset(getAssets(),
                Prefs.getString(this, "namefontName", AppConstants.FONT_PATHS[0])));
        nameText.setTextColor(Prefs.loadInt(this, "set_name_color", Color.WHITE));
    }

    /**
     * The photo at the stored path, masked and framed as SetPhotosActivity composes it.
     */
    private void showPhoto(int photoId, int frameId, String uriKey, int position) {
        Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(Prefs.getString(this, uriKey, "")));
        // When the photo cannot be decoded, both views keep what the layout gave them.
        if (photo != null) {
            ((ImageView) findViewById(photoId)).setImageBitmap(
                    SetPhotosActivity.composeMask(photo, bitmapProvider.loadNumberedMask(position)));
            ((ImageView) findViewById(frameId)).setImageBitmap(bitmapProvider.loadFrame(position));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes the view go on receiving the MOVE and UP
        // events.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the pendant itself moves with the pull,
                // which would shift view-relative Y.
                touchStartY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging above the start point clamps to 0, so the zipper never opens upward.
                openZipper(Math.max(0, event.getRawY() - touchStartY));
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is judged like a release, so it can unlock as well.
            case MotionEvent.ACTION_CANCEL:
                if (pull >= screenHeight * UNLOCK_FRACTION) {
                    finish();
                } else {
                    slideShut();
                }
                return true;
        }
        return false;
    }

    /**
     * Moves the pendant down by the pull and cuts the opening, the mask stretched from the top to
     * the pendant, out of the cover.
     */
    private void openZipper(float pull) {
        // Stored before drawing so the release check and slideShut see the latest offset.
        this.pull = pull;
        pendantView.setTranslationY(pull);
        // Clearing first makes each frame equal the cover exactly; otherwise transparent cover
        // pixels would keep the previous frame's content.
        shownBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(shownBitmap);
        canvas.drawBitmap(coverBitmap, 0, 0, null);
        if (pull > 0 && openingMask != null) {
            // The mask is stretched to full width and to the pull's height, truncated: a pull of
            // 480.7 gives a 480-pixel-high opening.
            canvas.drawBitmap(openingMask, null, new Rect(0, 0, screenWidth, (int) pull), openingPaint);
        }
        // The bitmap is changed in place and stays the same object, so the view has to be told to
        // redraw.
        coverView.invalidate();
    }

    private void slideShut() {
        // Each animation frame goes through openZipper, so the pendant, the opening and pull all
        // end at 0.
        ValueAnimator animator = ValueAnimator.ofFloat(pull, 0);
        animator.setDuration(SHUT_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openZipper((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered and unregistered under the same condition, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (dateTimeUpdater != null) {
            dateTimeUpdater.updateDateTime();
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    protected void onPause() {
        if (dateTimeUpdater != null) {
            unregisterReceiver(timeTickReceiver);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The lock screen only goes away by the pull.
    }
}
