/*
 * Shows the framework's DatePicker set to a starting date and keeps the month header above it in
 * step with whatever month the picker moves to. When OK is pressed, it reports the picked date to
 * a listener. newInstance stores the listener and the start date in fields, and onCreateView reads
 * them once to set up the picker. onOk reads the picker's current values, not those fields, so the
 * fields only fix the opening date.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dortebex.app.R;
import com.wdullaer.materialdatetimepicker.MonthPickerDialogFragment;

/**
 * Picks one date: the framework's DatePicker under the shown month's name and picture, with OK
 * and Cancel buttons. OK hands the date to the OnDateSetListener.
 */
public class DatePickerDialog extends MonthPickerDialogFragment {

    public interface OnDateSetListener {
        /**
         * @param monthOfYear 0-based, as Calendar.MONTH
         */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private DatePicker datePicker;

    /**
     * callBack must not be null, because onOk calls it without a check when OK is pressed.
     */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mdtp_date_picker_dialog, container, false);
        datePicker = view.findViewById(R.id.mdtp_date_picker);
        // The header follows the month the picker shows.
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                showMonthHeader(view, year, monthOfYear);
            }
        });
        // The listener passed to init fires only on later changes, so the header for the opening
        // month has to be drawn here.
        showMonthHeader(view, year, monthOfYear);
        setDoneButtons(view);
        return view;
    }

    @Override
    protected void onOk() {
        // Reading the picker rather than the stored fields reports the date the user turned to.
        // getMonth is 0-based, like monthOfYear.
        callBack.onDateSet(this, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }
}
