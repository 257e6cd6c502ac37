package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the time picker of TimePickerDialog; OnTimeSetListener receives it.
 */
public class RadialPickerLayout extends FrameLayout {

    /**
     * The constructor with attributes, which inflation from a layout needs.
     */
    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
