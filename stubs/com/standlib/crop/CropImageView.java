package com.standlib.crop;

/**
 * Working replacement for the crop library's view settings: Guidelines is the guidelines setting.
 */
public class CropImageView {
    public enum Guidelines {
        ON
    }
}
