package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Working replacement for the colour picker's view: a bar with the selected colour above a row of
 * colours taken from the colour wheel. A tap on a colour selects it.
 */
public class ColorPickerView extends LinearLayout {
    /** Wheel types; the flower wheel is the one the app uses. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private int density = 10;
    private int selectedColor;
    private Integer[] colors = new Integer[0];
    private OnColorSelectedListener listener;
    private final View selectedView;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        selectedView = new View(context);
        addView(selectedView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        selectedView.setBackgroundColor(color);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /**
     * Computes density colours around the flower wheel: the hue turns by 360/density from one to
     * the next, and every second one is a lighter tint of its hue.
     */
    public void showColors() {
        colors = new Integer[density];
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < density; i++) {
            float saturation = i % 2 == 0 ? 1f : 0.5f;
            final int color = Color.HSVToColor(new float[]{360f * i / density, saturation, 1f});
            colors[i] = color;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(color);
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            row.addView(swatch, new LayoutParams(0, dp(48), 1f));
        }
        addView(row);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
