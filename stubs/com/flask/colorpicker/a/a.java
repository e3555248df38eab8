package com.flask.colorpicker.a;

import android.content.DialogInterface;

/**
 * Working replacement for the colour picker's positive-button listener: a receives the dialog,
 * the selected colour and all colours the picker shows.
 */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
