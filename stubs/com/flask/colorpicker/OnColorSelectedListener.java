package com.flask.colorpicker;

/**
 * Working replacement for the colour picker's selection listener: onColorSelected is called with
 * the colour tapped.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
