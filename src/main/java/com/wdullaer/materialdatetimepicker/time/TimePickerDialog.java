/*
 * Shows the framework's TimePicker at a given hour and minute, in 12-hour or 24-hour display. When
 * OK is pressed, it reports the chosen time to a listener. newInstance stores the start values and
 * onCreateView applies them to the picker. onOk reads the picker back and passes the layout's
 * RadialPickerLayout as the listener's view argument.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.dortebex.app.R;
import com.wdullaer.materialdatetimepicker.PickerDialogFragment;

/**
 * Picks an hour and a minute with the framework's TimePicker, with OK and Cancel buttons. OK hands
 * the time to the OnTimeSetListener.
 */
public class TimePickerDialog extends PickerDialogFragment {

    public interface OnTimeSetListener {
        /**
         * @param second always 0: the picker has no seconds
         */
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callBack;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private RadialPickerLayout timePickerLayout;
    private TimePicker timePicker;

    public static TimePickerDialog newInstance(OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callBack = callBack;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mdtp_time_picker_dialog, container, false);
        timePickerLayout = view.findViewById(R.id.mdtp_time_picker_layout);
        timePicker = view.findViewById(R.id.mdtp_time_picker);
        // hourOfDay is 0-23 in either display mode, and the picker converts it for a 12-hour view.
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        setDoneButtons(view);
        return view;
    }

    @Override
    protected void onOk() {
        // The hour and minute come back as Integer and are unboxed here. The seconds argument is a
        // fixed 0.
        callBack.onTimeSet(timePickerLayout, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
    }
}
