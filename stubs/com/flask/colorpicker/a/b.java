package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.d;

/**
 * Working replacement for the colour picker's dialog builder. d() builds an AlertDialog that
 * shows a ColorPickerView starting on the initial colour; the positive button hands the selected
 * colour on.
 */
public class b {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    private b(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** Title. */
    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** Initial colour. */
    public b a(int initialColor) {
        pickerView.setSelectedColor(initialColor);
        return this;
    }

    /** Wheel type; the flower wheel is the only one here. */
    public b a(ColorPickerView.a wheelType) {
        return this;
    }

    /** How many colours the wheel offers. */
    public b b(int density) {
        pickerView.setDensity(density);
        return this;
    }

    /** Called on each tap of a colour. */
    public b a(d listener) {
        pickerView.setListener(listener);
        return this;
    }

    /** Positive button: hands the selected colour and all colours to the listener. */
    public b a(String text, final a listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, pickerView.getSelectedColor(), pickerView.getAllColors());
            }
        });
        return this;
    }

    /** Negative button. */
    public b a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog d() {
        pickerView.showColors();
        builder.setView(pickerView);
        return builder.create();
    }
}
