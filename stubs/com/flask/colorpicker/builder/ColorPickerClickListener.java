package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Working replacement for the colour picker's positive-button listener: onClick receives the
 * dialog, the selected colour and all colours the picker shows.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
