package com.standlib.crop;

/**
 * Working replacement for the crop library's view settings: c is the guidelines setting.
 */
public class CropImageView {
    public enum c {
        ON
    }
}
