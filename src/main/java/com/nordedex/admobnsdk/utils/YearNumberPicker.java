/*
 * Builds a NumberPicker for choosing a year and styles what the platform does not expose. The
 * Builder collects the range, start value, colours, text size and formatter, and build applies
 * them in order. The divider colour, and below Android 10 the text style, are set by reflection on
 * NumberPicker's private fields. A failure there is only logged and leaves the default look.
 */
package com.nordedex.admobnsdk.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * The age gate's year picker: a NumberPicker styled through its Builder.
 */
public class YearNumberPicker extends NumberPicker {

    public YearNumberPicker(Context context) {
        super(context);
    }

    /** Colours the line above and below the selected value; the platform has no setter for it. */
    private void setSeparatorColor(int color) {
        try {
            // Replaces the private divider drawable; if the field is absent on a device, the catch
            // below keeps the stock divider.
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(this, new ColorDrawable(color));
        } catch (Exception e) {
            NSDKUtils.log("e", "YearNumberPicker :: separator colour not set - " + e);
        }
    }

    /** Colours and sizes the values, in pixels: the wheel, and the edit field of the selected one. */
    private void setText(int color, float size) {
        // From Android 10 NumberPicker has public setters, and its setTextSize takes pixels,
        // matching size here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
            setTextSize(size);
            return;
        }
        // On older versions the EditText child shows the selected value. It gets the size in px
        // because its plain setTextSize would read sp.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        try {
            // The other values on the wheel are drawn with this private Paint, not by child views.
            Field wheelPaint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            wheelPaint.setAccessible(true);
            Paint paint = (Paint) wheelPaint.get(this);
            paint.setColor(color);
            paint.setTextSize(size);
        } catch (Exception e) {
            NSDKUtils.log("e", "YearNumberPicker :: wheel text not styled - " + e);
        }
        // Redraws the wheel, since changing the Paint alone does not.
        invalidate();
    }

    public static class Builder {
        private final Context context;
        /**
         * Every field left unset stays 0, so the colours default to fully transparent and the text
         * size to 0 px.
         */
        private int minValue;
        private int maxValue;
        private int defaultValue;
        private int backgroundColor;
        private int separatorColor;
        private int textColor;
        private int textSize;
        private NumberPicker.Formatter formatter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder separatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** @param textSize in sp */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder formatter(NumberPicker.Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public YearNumberPicker build() {
            YearNumberPicker picker = new YearNumberPicker(context);
            // The range is set before the value because NumberPicker keeps the value inside the
            // current range. Both ends must be 0 or more, since NumberPicker rejects negatives.
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setBackgroundColor(backgroundColor);
            picker.setSeparatorColor(separatorColor);
            // Converts sp to px with the display's scaling; for example, 20 sp at a font scale of
            // 2 gives 40 px.
            picker.setText(textColor, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
            // A null formatter leaves the picker showing plain numbers.
            picker.setFormatter(formatter);
            return picker;
        }
    }
}
