package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Working replacement for the crop library's entry point. activity(uri) builds the request that
 * starts CropImageActivity for request code 203; getActivityResult(intent) reads its answer.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FIXED_ASPECT = "crop_fixed_aspect";
    static final String EXTRA_RESULT = "crop_result";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class ActivityBuilder {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean fixedAspect;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Guidelines over the crop window; the crop here has no window to draw them on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Multi-touch on the crop window; the crop here has no window to touch. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouch) {
            return this;
        }

        /** The crop's aspect ratio, width to height. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        /** Keeps the aspect ratio; without it the whole image is kept. */
        public ActivityBuilder setFixAspectRatio(boolean fixed) {
            fixedAspect = fixed;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY)
                    .putExtra(EXTRA_FIXED_ASPECT, fixedAspect);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's Uri. */
        public Uri getUri() {
            return uri;
        }
    }
}
