/*
 * Static, app-wide values shared by the rest of the app: a process-wide bitmap list, app identity
 * strings, and ordered tables of drawable ids and font paths. Each table is read by position, so
 * index 0 is the first listed entry. All fields are public static, and all but two are non-final,
 * so any code can change or replace them for the rest of the process.
 */
package epoch.zip.lock.black.utils;

import android.graphics.Bitmap;

import epoch.zip.lock.black.R;

import java.util.ArrayList;

public class AppConstants {
	/*
	 * Global Variables
	 */

	public static ArrayList<Bitmap> cachedBitmaps = new ArrayList<Bitmap>();

	/**
	 * AppRater keeps its own private copy of this value and of the app name, so a change here does
	 * not reach the rating dialog.
	 */
	public static final String PACKAGE_NAME = "epoch.zip.lock.black";
	public static final String APP_NAME = "Black Zipper Lock Screen";
	public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Sample+Studio";
	/**
	 * Built once, when the class loads, from PACKAGE_NAME, so it always ends with that package id.
	 */
	public static String CREATED_VIA_TEXT = "Created via - https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;

	/**
	 * Forty entries; position 0 holds icon_zipper_1 and position 39 holds icon_zipper_40, so an
	 * index must stay in 0..39.
	 */
	public static Integer[] ZIPPER_ICONS = {
			R.drawable.icon_zipper_1, R.drawable.icon_zipper_2, R.drawable.icon_zipper_3,
			R.drawable.icon_zipper_4, R.drawable.icon_zipper_5, R.drawable.icon_zipper_6,
			R.drawable.icon_zipper_7, R.drawable.icon_zipper_8, R.drawable.icon_zipper_9,
			R.drawable.icon_zipper_10, R.drawable.icon_zipper_11, R.drawable.icon_zipper_12,
			R.drawable.icon_zipper_13, R.drawable.icon_zipper_14, R.drawable.icon_zipper_15,
			R.drawable.icon_zipper_16, R.drawable.icon_zipper_17, R.drawable.icon_zipper_18,
			R.drawable.icon_zipper_19, R.drawable.icon_zipper_20, R.drawable.icon_zipper_21,
			R.drawable.icon_zipper_22, R.drawable.icon_zipper_23, R.drawable.icon_zipper_24,
			R.drawable.icon_zipper_25, R.drawable.icon_zipper_26, R.drawable.icon_zipper_27,
			R.drawable.icon_zipper_28, R.drawable.icon_zipper_29, R.drawable.icon_zipper_30,
			R.drawable.icon_zipper_31, R.drawable.icon_zipper_32, R.drawable.icon_zipper_33,
			R.drawable.icon_zipper_34, R.drawable.icon_zipper_35, R.drawable.icon_zipper_36,
			R.drawable.icon_zipper_37, R.drawable.icon_zipper_38, R.drawable.icon_zipper_39,
			R.drawable.icon_zipper_40
		};

	/**
	 * Twenty-five entries, in numeric order, so valid indices are 0..24.
	 */
	public static Integer[] PENDANT_ICONS = {
			R.drawable.icon_pendant1, R.drawable.icon_pendant2, R.drawable.icon_pendant3,
			R.drawable.icon_pendant4, R.drawable.icon_pendant5, R.drawable.icon_pendant6,
			R.drawable.icon_pendant7,  R.drawable.icon_pendant8, R.drawable.icon_pendant9,
			R.drawable.icon_pendant10, R.drawable.icon_pendant11, R.drawable.icon_pendant12,
			R.drawable.icon_pendant13, R.drawable.icon_pendant14, R.drawable.icon_pendant15,
			R.drawable.icon_pendant16, R.drawable.icon_pendant17, R.drawable.icon_pendant18,
			R.drawable.icon_pendant19, R.drawable.icon_pendant20, R.drawable.icon_pendant21,
			R.drawable.icon_pendant22, R.drawable.icon_pendant23, R.drawable.icon_pendant24,
			R.drawable.icon_pendant25
	};

	/**
	 * Twenty-two entries, in numeric order, so valid indices are 0..21.
	 */
	public static Integer[] FRAME_ICONS = {
			R.drawable.icon_frame1, R.drawable.icon_frame2, R.drawable.icon_frame3,
			R.drawable.icon_frame4, R.drawable.icon_frame5, R.drawable.icon_frame6,
			R.drawable.icon_frame7,  R.drawable.icon_frame8, R.drawable.icon_frame9,
			R.drawable.icon_frame10, R.drawable.icon_frame11, R.drawable.icon_frame12,
			R.drawable.icon_frame13, R.drawable.icon_frame14, R.drawable.icon_frame15,
			R.drawable.icon_frame16, R.drawable.icon_frame17, R.drawable.icon_frame18,
			R.drawable.icon_frame19, R.drawable.icon_frame20, R.drawable.icon_frame21,
			R.drawable.icon_frame22
	};

	/**
	 * Seventeen paths whose numbering skips some styles, so a position is not the number in the
	 * file name: index 2 is style4.ttf and index 9 is style12.ttf. They take the same form as the
	 * path TextFont loads from the app assets.
	 */
	public static String[] FONT_PATHS = {
			"fonts/style1.ttf",
			"fonts/style2.ttf",
			"fonts/style4.ttf",
			"fonts/style5.ttf",
			"fonts/style6.ttf",
			"fonts/style7.ttf",
			"fonts/style8.ttf",
			"fonts/style9.ttf",
			"fonts/style10.ttf",
			"fonts/style12.ttf",
			"fonts/style13.ttf",
			"fonts/style14.ttf",
			"fonts/style15.ttf",
			"fonts/style16.otf",
			"fonts/style17.otf",
			"fonts/style19.otf",
			"fonts/style20.otf",
	};
}
