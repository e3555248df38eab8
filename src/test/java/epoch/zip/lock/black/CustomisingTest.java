/*
 * Robolectric tests for the customising screens: theme colour, wallpaper grid, own-photo crop,
 * date/time, name, the two framed photos, recommended apps and the ad visit counter. Each test
 * drives real activities through inherited helpers such as reach, openStarted, open and idle. It
 * taps views, then checks the shared preferences those screens write and the bitmaps they display.
 * The three private helpers wrap repeated steps: pickColour and chooseFont open a row's dialog and
 * choose an entry, and reachMyPhoto goes through the theme screen to the own-photo screen.
 */
package epoch.zip.lock.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import epoch.zip.lock.black.MitUtils.AdPrefs;
import epoch.zip.lock.black.activity.RecommendedActivity;
import epoch.zip.lock.black.activity.SelectBackgroundActivity;
import epoch.zip.lock.black.activity.SetDateTimeActivity;
import epoch.zip.lock.black.activity.SetMyPhotoActivity;
import epoch.zip.lock.black.activity.SetNameActivity;
import epoch.zip.lock.black.activity.SetPhotosActivity;
import epoch.zip.lock.black.activity.SetThemeActivity;
import epoch.zip.lock.black.utils.AppConstants;

public class CustomisingTest extends AppTestCase {

    /** Opens the colour row's picker, taps the colour at index, presses OK; returns that colour. */
    private static int pickColour(Activity screen, int colourRow, int index) {
        // The row click must come first, because the helper then reads whichever alert dialog was
        // shown most recently and assumes it is the picker.
        screen.findViewById(colourRow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) find(dialog.getWindow().getDecorView(), view -> view instanceof ColorPickerView);
        // The swatches sit in the picker's second child group, so index counts along that row of
        // swatches.
        View swatch = ((ViewGroup) picker.getChildAt(1)).getChildAt(index);
        swatch.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work reach the preferences before the caller reads
        // them.
        idle();
        // The expected colour is read back from the tapped swatch's own background rather than
        // written into the test, so a change of palette does not break the assertions.
        return ((ColorDrawable) swatch.getBackground()).getColor();
    }

    /**
     * Used for both the date font and the name font, each with its own row and list id. The
     * position is passed as both the item position and the item id, and no row view is supplied.
     */
    private static void chooseFont(int fontRow, int listId, Activity screen, int position) {
        screen.findViewById(fontRow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView fonts = dialog.findViewById(listId);
        // The dialog must list exactly one row per entry in FONT_PATHS, so adding a font path
        // without a list row fails here.
        assertEquals(AppConstants.FONT_PATHS.length, fonts.getAdapter().getCount());
        fonts.performItemClick(null, position, position);
        // A font choice must close its dialog on its own, without a separate OK press.
        assertFalse(dialog.isShowing());
    }

    private SetMyPhotoActivity reachMyPhoto() {
        reach(R.id.rel_setTheme, SetThemeActivity.class).findViewById(R.id.txtViewSetMyPhoto).performClick();
        // The click above only requests the new screen; openStarted then builds the activity from
        // that pending start.
        return openStarted(SetMyPhotoActivity.class);
    }

    /** The colour picker stores the background colour and clears the photo and wallpaper. */
    @Test
    public void themeColourReplacesPhotoAndWallpaper() {
        // Both flags are seeded true so the test can see the colour choice turn them off. Without
        // seeding, the false reads below would pass trivially.
        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_set_bg_img", true).commit();
        SetThemeActivity theme = reach(R.id.rel_setTheme, SetThemeActivity.class);
        // With the photo and wallpaper flags on, the theme screen has already drawn something into
        // bg1 before any colour is chosen.
        assertNotNull(((ImageView) theme.findViewById(R.id.bg1)).getDrawable());
        // Index 4 is simply a swatch in the picker's row; any valid index would work, since the
        // colour is read back.
        int colour = pickColour(theme, R.id.rel_SetColor, 4);
        assertEquals(colour, prefs().getInt("set_BG_color", 0));
        assertTrue(prefs().getBoolean("prf_bg_color", false));
        assertFalse(prefs().getBoolean("prf_gallery_img", true));
        assertFalse(prefs().getBoolean("prf_set_bg_img", true));
        // Pixel (15, 15) sits inside the selected-colour preview, which is filled with the chosen
        // colour.
        Bitmap preview = bitmapOf(theme, R.id.img_SelColor);
        assertEquals(colour, preview.getPixel(15, 15));
    }

    /** The 16 bundled backgrounds decode into the grid; a tap stores the wallpaper. */
    @Test
    public void wallpaperGridLoadsSixteenBackgrounds() throws Exception {
        // The gallery and colour flags start true so that the wallpaper tap is seen clearing both.
        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_bg_color", true).commit();
        reach(R.id.rel_setTheme, SetThemeActivity.class).findViewById(R.id.rel_setWall).performClick();
        SelectBackgroundActivity wallpapers = openStarted(SelectBackgroundActivity.class);
        GridView grid = wallpapers.findViewById(R.id.gvBackground);
        // Decoding runs off the main thread, so the test polls for up to 200 rounds of 50 ms
        // (about 10 seconds), idling the main looper each time, until the grid gets an adapter.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(16, grid.getAdapter().getCount());
        // Every cached background is 180 by 320, a 9:16 portrait size.
        for (Bitmap background : AppConstants.cachedBitmaps) {
            assertEquals(180, background.getWidth());
            assertEquals(320, background.getHeight());
        }
        // Comparing one pixel of items 0 and 3 shows the cache holds separately decoded images,
        // not one bitmap repeated.
        assertTrue("each wallpaper differs", AppConstants.cachedBitmaps.get(0).getPixel(5, 5)
                != AppConstants.cachedBitmaps.get(3).getPixel(5, 5));

        // As in chooseFont, the position doubles as the item id and no row view is passed.
        grid.performItemClick(null, 3, 3);
        // The wallpaper is stored as its grid position (3 here), not as a path. Choosing it clears
        // the gallery and colour choices and closes the screen.
        assertEquals(3, prefs().getInt("prf_bg_img", 0));
        assertTrue(prefs().getBoolean("prf_set_bg_img", false));
        assertFalse(prefs().getBoolean("prf_gallery_img", true));
        assertFalse(prefs().getBoolean("prf_bg_color", true));
        assertTrue(wallpapers.isFinishing());
    }

    /** A screen left while loading takes its dialog along; reopened, it shows 16, not 32. */
    @Test
    public void wallpapersLeftWhileLoadingAreLoadedOnce() {
        // A paused executor holds each AsyncTask's background work until runAll, so the first
        // screen can be destroyed while its load is still pending.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        SetThemeActivity theme = reach(R.id.rel_setTheme, SetThemeActivity.class);
        theme.findViewById(R.id.rel_setWall).performClick();
        // The screen is launched by hand from the pending start intent so the test keeps its
        // controller and can run it through pause, stop and destroy.
        ActivityController<SelectBackgroundActivity> left = launch(SelectBackgroundActivity.class, nextStarted());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen mid-load must dismiss its loading dialog; otherwise that dialog
        // would outlive its window.
        left.pause().stop().destroy();
        assertFalse(loading.isShowing());

        theme.findViewById(R.id.rel_setWall).performClick();
        SelectBackgroundActivity reopened = openStarted(SelectBackgroundActivity.class);
        // runAll now runs every queued load, both the abandoned one and the one from the reopened
        // screen. Had both appended to cachedBitmaps, the size would be 32 rather than 16.
        loader.runAll();
        idle();
        assertEquals(16, AppConstants.cachedBitmaps.size());
        assertEquals(16, ((GridView) reopened.findViewById(R.id.gvBackground)).getAdapter().getCount());
    }

    /** A gallery photo is cropped at 9:16, kept, stored and previewed. */
    @Test
    public void myPhotoIsCroppedAtNineBySixteen() throws Exception {
        SetMyPhotoActivity photo = reachMyPhoto();
        // pickAndCrop reports the crop screen's result code. Here a 300 by 400 blue image is
        // cropped at 9:16: the full height of 400 is kept and the width becomes 400 × 9 / 16 =
        // 225.
        assertEquals(Activity.RESULT_OK, pickAndCrop(photo, R.id.btn_setMyPhoto, writeImage(300, 400, Color.BLUE)));
        String path = prefs().getString("prf_my_photo_uri", "");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decoding bounds only reads the stored file's size without loading its pixels.
        BitmapFactory.decodeFile(path, size);
        assertEquals(225, size.outWidth);
        assertEquals(400, size.outHeight);
        // The cropped copy is written under the app's own files directory, not left at the source
        // location.
        assertTrue(path.startsWith(app.getFilesDir().getPath()));
        assertTrue(prefs().getBoolean("prf_gallery_img", false));
        // The preview shows the photo as its view background, not as an ImageView drawable.
        assertNotNull(photo.findViewById(R.id.imgMyPhotoPreview).getBackground());
    }

    /** A crop that fails answers 204 and the screen says so, storing nothing. */
    @Test
    public void failedCropStoresNothing() {
        SetMyPhotoActivity photo = reachMyPhoto();
        // The source file does not exist, so the crop cannot succeed and result code 204 comes
        // back instead of RESULT_OK.
        assertEquals(204, pickAndCrop(photo, R.id.btn_setMyPhoto, new File(app.getCacheDir(), "missing.png")));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        // contains checks for the key itself, so even an empty stored path would fail this
        // assertion.
        assertFalse(prefs().contains("prf_my_photo_uri"));
    }

    /** The date/time switch, font and colour. */
    @Test
    public void dateTimeSwitchFontAndColour() {
        // The switch is seeded on so the screen opens checked; turning it off is then seen in the
        // stored string.
        prefs().edit().putString("prf_date_time_status", "on").commit();
        SetDateTimeActivity dateTime = reach(R.id.rel_setDateAndTime, SetDateTimeActivity.class);
        SwitchCompat dateSwitch = dateTime.findViewById(R.id.switch_Datesetting);
        assertTrue(dateSwitch.isChecked());
        // Changing the switch writes the preference immediately, with no save step.
        dateSwitch.setChecked(false);
        assertEquals("off", prefs().getString("prf_date_time_status", ""));

        chooseFont(R.id.rel_DateTimeFont, R.id.lvFont, dateTime, 4);
        // The date font is stored as an int index into the font list, whereas the name font below
        // is stored as the font path string.
        assertEquals(4, prefs().getInt("datefontName", -1));
        // Before any colour is picked, set_color holds white, which is -1 as a signed int.
        assertEquals(Color.WHITE, prefs().getInt("set_color", 0));
        int colour = pickColour(dateTime, R.id.rel_SetColor, 7);
        assertEquals(colour, prefs().getInt("set_color", 0));
    }

    /** The name switch, the name dialog (blank saves "Name"), font and colour. */
    @Test
    public void nameSwitchDialogFontAndColour() {
        SetNameActivity name = reach(R.id.rel_NameSetting, SetNameActivity.class);
        SwitchCompat nameSwitch = name.findViewById(R.id.switch_NameSetting);
        // With nothing stored, the name switch starts off; turning it on writes "on" under
        // prf_is_set_.
        assertFalse(nameSwitch.isChecked());
        nameSwitch.setChecked(true);
        assertEquals("on", prefs().getString("prf_is_set_", ""));

        // Each press of the name row opens a fresh dialog, so the latest dialog is fetched again
        // before each entry.
        name.findViewById(R.id.rel_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Alice");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Alice", prefs().getString("display_name", ""));
        name.findViewById(R.id.rel_SetName).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("");
        // Confirming an empty field stores the text "Name" instead of an empty string.
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Name", prefs().getString("display_name", ""));

        chooseFont(R.id.rel_SetNameFont, R.id.lvNameFont, name, 2);
        // The name font is stored as the path at the chosen position, so position 2 saves
        // FONT_PATHS[2].
        assertEquals(AppConstants.FONT_PATHS[2], prefs().getString("namefontName", ""));
        int colour = pickColour(name, R.id.rel_SetNameColor, 2);
        assertEquals(colour, prefs().getInt("set_name_color", 0));
    }

    /** Two photos are picked and framed; a frame applies only once both are set. */
    @Test
    public void photosAreMaskedFramedAndReframedWhenBothSet() throws Exception {
        SetPhotosActivity photos = reach(R.id.rel_setPhotos, SetPhotosActivity.class);
        ((SwitchCompat) photos.findViewById(R.id.switch_setPhotos)).setChecked(true);
        assertEquals("on", prefs().getString("set_photos", ""));
        RecyclerView frames = photos.findViewById(R.id.mask_shape_recycler_view);
        // The frame strip has one entry per FRAME_ICONS item.
        assertEquals(AppConstants.FRAME_ICONS.length, frames.getAdapter().getItemCount());

        // A wide 200 by 100 red image goes into the first slot; the result must be RESULT_OK
        // before the masked view is checked.
        assertEquals(Activity.RESULT_OK, pickAndCrop(photos, R.id.rel_img_first, writeImage(200, 100, Color.RED)));
        Bitmap masked = bitmapOf(photos, R.id.imageview_first);
        // The centre at (200, 200) keeps the photo's red, while the corner at (2, 2) lies outside
        // the mask shape and is left transparent.
        assertEquals(Color.RED, masked.getPixel(200, 200));
        assertEquals("outside the mask", Color.TRANSPARENT, masked.getPixel(2, 2));
        assertNotNull(((ImageView) photos.findViewById(R.id.imageview_first_frame)).getDrawable());
        assertTrue(prefs().getBoolean("prf_isenabled_photo", false));

        // Idling lets the RecyclerView lay out its rows; before layout,
        // findViewHolderForAdapterPosition returns null.
        idle();
        // Frame 3 is tapped while only the first slot holds a photo. The screen answers with a
        // toast and stores no frame position.
        frames.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals("Please select both photos from the gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("prf_selected_frame_position"));

        assertEquals(Activity.RESULT_OK, pickAndCrop(photos, R.id.rel_img_second, writeImage(100, 100, Color.GREEN)));
        // Once the second slot is filled, the same tap on frame 3 is accepted and its position is
        // stored.
        frames.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals(3, prefs().getInt("prf_selected_frame_position", -1));
    }

    /** A photo picked for the second slot alone is shown again when the screen reopens. */
    @Test
    public void secondPhotoAloneIsShownAgain() throws Exception {
        SetPhotosActivity photos = reach(R.id.rel_setPhotos, SetPhotosActivity.class);
        // Only the second slot is filled; the first stays empty.
        assertEquals(Activity.RESULT_OK, pickAndCrop(photos, R.id.rel_img_second, writeImage(100, 100, Color.GREEN)));
        // Reaching the screen again builds a new activity, so the image must come from what was
        // stored, not from the earlier view.
        SetPhotosActivity reopened = reach(R.id.rel_setPhotos, SetPhotosActivity.class);
        Bitmap second = bitmapOf(reopened, R.id.imageview_second);
        assertEquals(Color.GREEN, second.getPixel(200, 200));
    }

    /** The recommended screen opens with its grid. */
    @Test
    public void recommendedAppsScreenShowsItsGrid() {
        RecommendedActivity recommended = reach(R.id.btn_recommendedapps, RecommendedActivity.class);
        // The recommended screen reuses the gvBackground grid id, and its adapter is set as soon
        // as the screen opens.
        assertNotNull(((GridView) recommended.findViewById(R.id.gvBackground)).getAdapter());
        recommended.findViewById(R.id.btn_back).performClick();
        assertTrue(recommended.isFinishing());
    }

    /** Each visit moves SplashCount 1, 2, 3, 0; leaving runs the ad path on the stand-ins. */
    @Test
    public void adCountersFollowVisitsAndLeaving() {
        // Expected SplashCount after each of four successive visits: it rises to 3, then wraps
        // back to 0 on the fourth visit.
        int[] expected = {1, 2, 3, 0};
        for (int splash : expected) {
            SetDateTimeActivity dateTime = open(SetDateTimeActivity.class);
            assertEquals(splash, AdPrefs.getSplashCount(app));
            // Back finishes the screen on every visit, even when the count has just wrapped.
            dateTime.onBackPressed();
            assertTrue(dateTime.isFinishing());
        }
        assertEquals("no StartApp ad came, so nothing was counted", 0, AdPrefs.getRewardCount(app));

        // With the separate Mit splash count set to 10, a further visit leaves SplashCount at 0
        // instead of advancing it.
        AdPrefs.setMitSplashCount(app, 10);
        open(SetDateTimeActivity.class);
        assertEquals("frozen at ten", 0, AdPrefs.getSplashCount(app));
    }
}
