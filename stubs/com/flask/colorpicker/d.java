package com.flask.colorpicker;

/**
 * Working replacement for the colour picker's selection listener: a is called with the colour
 * tapped.
 */
public interface d {
    void a(int selectedColor);
}
