/*
 * Lays out one month as a flat list of cells for a seven-column grid and sends taps back to a
 * DatePickerController. setMonth works out how many name and blank cells come before day 1 and how
 * long the month is, then asks the controller which of its days are chosen. The constructor
 * registers the adapter as the controller's change listener, so every toggle fetches the chosen
 * days again and redraws. Positions map to days by subtracting firstDayPosition and adding 1, the
 * same rule in getItem, isEnabled and getView.
 */
package com.wdullaer.materialdatetimepicker.dateList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortebex.app.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Cells of one month for a seven-column grid: the weekday names, blanks up to the month's first
 * weekday, then the days. Chosen days take the accent colour; a tap on a day goes to the
 * controller, and the grid redraws when the controller reports a change.
 */
public class MonthAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, DateListPickerDialog.OnDateChangedListener {

    private static final int DAYS_IN_WEEK = 7;

    public static class CalendarDay {
        int year;
        /**
         * 0-based, as Calendar.MONTH
         */
        int month;
        int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    private final Context context;
    private final DatePickerController controller;
    private final String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();
    private int year;
    private int month;
    /**
     * Cells before day 1: the weekday names and the blanks.
     */
    private int firstDayPosition;
    private int daysInMonth;
    private int[] selectedDays = new int[0];

    public MonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        // Because the adapter registers itself here, the controller has to drop it when the grid
        // goes away. DateListPickerDialog does this in onDestroyView.
        controller.registerOnDateChangedListener(this);
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar firstDay = new GregorianCalendar(year, month, 1);
        // The seven weekday names fill the first row, then the blanks. Example: March 2024 starts
        // on a Friday (DAY_OF_WEEK 6). With Monday first (2), (6 - 2 + 7) % 7 = 4 blanks, so
        // firstDayPosition = 11. Adding 7 keeps the remainder non-negative, e.g. a Sunday start
        // gives (1 - 2 + 7) % 7 = 6.
        firstDayPosition = DAYS_IN_WEEK + (firstDay.get(Calendar.DAY_OF_WEEK) - controller.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Until setMonth first runs, firstDayPosition and daysInMonth are 0 and the grid has no
        // cells. This call loads the chosen days for the new month and redraws.
        onDateChanged();
    }

    @Override
    public void onDateChanged() {
        selectedDays = controller.getSelectedDays(year, month);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return firstDayPosition + daysInMonth;
    }

    /**
     * The day of a day cell, else null.
     */
    @Override
    public CalendarDay getItem(int position) {
        // In the March 2024 example, position 11 gives day 1, and positions 0 to 10 give null.
        return position < firstDayPosition ? null : new CalendarDay(year, month, position - firstDayPosition + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Name and blank cells never take taps. Day cells are disabled when the controller reports
        // them out of range.
        return position >= firstDayPosition && !controller.isOutOfRange(year, month, position - firstDayPosition + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated for every position and convertView is not reused, so no old
        // cell can carry the accent background of a chosen day into another position.
        TextView cell = (TextView) LayoutInflater.from(context).inflate(R.layout.mdtp_month_day, parent, false);
        if (position < DAYS_IN_WEEK) {
            // DateFormatSymbols counts weekdays from 1 = Calendar.SUNDAY.
            cell.setText(weekdayNames[(controller.getFirstDayOfWeek() - 1 + position) % DAYS_IN_WEEK + 1]);
        } else if (position >= firstDayPosition) {
            int day = position - firstDayPosition + 1;
            cell.setText(String.valueOf(day));
            cell.setEnabled(isEnabled(position));
            // selectedDays holds only days of the shown month, as fetched in onDateChanged, so
            // comparing the day number alone is enough.
            for (int selectedDay : selectedDays) {
                if (selectedDay == day) {
                    cell.setBackgroundColor(controller.getAccentColor());
                    cell.setTextColor(Color.WHITE);
                }
            }
        }
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDay day = getItem(position);
        // Name and blank cells are disabled, so the grid does not pass taps on them and day holds
        // a real date here. The controller toggles that date and then calls onDateChanged back.
        controller.onDayOfMonthSelected(day, day.year, day.month, day.day);
    }
}
