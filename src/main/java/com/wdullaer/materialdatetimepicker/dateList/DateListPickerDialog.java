package com.wdullaer.materialdatetimepicker.dateList;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dortebex.app.R;
import com.wdullaer.materialdatetimepicker.MonthPickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeSet;

/**
 * Picks several dates at once: a month grid where a tap toggles a day, under the shown month's
 * name and picture, with buttons to the previous and next month and OK and Cancel. OK hands the
 * whole selection to the OnDateSetListener.
 */
public class DateListPickerDialog extends MonthPickerDialogFragment implements DatePickerController {

    public interface OnDateSetListener {
        /**
         * @param dates every chosen date, as the millis of its local midnight, ascending
         */
        void onDateSet(DateListPickerDialog view, long[] dates);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    /**
     * Day cells of years outside 1900 to 2100 are disabled through isOutOfRange.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private OnDateSetListener callBack;
    private MonthAdapter.CalendarDay selectedDay;
    /**
     * The chosen dates as the millis of their local midnight.
     */
    private TreeSet<Long> selectedDates = new TreeSet<>();
    private List<OnDateChangedListener> listeners = new ArrayList<>();

    /**
     * First day of the month the grid shows.
     */
    private Calendar shownMonth;
    private MonthAdapter adapter;
    private View view;

    /**
     * The grid opens on the month of year, monthOfYear (0-based) and dayOfMonth, with the given
     * dates (millis) already chosen.
     */
    public static DateListPickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, long[] dates) {
        DateListPickerDialog dialog = new DateListPickerDialog();
        dialog.callBack = callBack;
        // The grid opens on this day's month. The day itself is not added to the chosen dates.
        dialog.selectedDay = new MonthAdapter.CalendarDay(year, monthOfYear, dayOfMonth);
        // Each date is cut to its local midnight, so two times on one day become one key, the same
        // key a tap makes. The set drops duplicates.
        Calendar day = Calendar.getInstance();
        for (long date : dates) {
            day.setTimeInMillis(date);
            dialog.selectedDates.add(getDayStart(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mdtp_date_list_dialog, container, false);

        // The adapter registers itself with this controller in its constructor. onDestroyView
        // removes it again.
        adapter = new MonthAdapter(getContext(), this);
        GridView gridView = view.findViewById(R.id.mdtp_month_grid);
        gridView.setAdapter(adapter);
        // The adapter takes the taps itself and passes day cells on to onDayOfMonthSelected.
        gridView.setOnItemClickListener(adapter);

        // Always day 1, so adding or taking months never clamps the day.
        shownMonth = new GregorianCalendar(selectedDay.year, selectedDay.month, 1);
        showMonth();

        view.findViewById(R.id.mdtp_previous_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year: from January 2024 this gives December 2023.
                shownMonth.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        view.findViewById(R.id.mdtp_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                showMonth();
            }
        });

        setDoneButtons(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each new view makes a new adapter. Without this, old adapters stay registered and keep
        // being called.
        unregisterOnDateChangedListener(adapter);
        super.onDestroyView();
    }

    @Override
    protected void onOk() {
        // The set is sorted, so the array is ascending. With no chosen dates it is empty.
        long[] dates = new long[selectedDates.size()];
        int i = 0;
        for (long date : selectedDates) {
            dates[i++] = date;
        }
        callBack.onDateSet(this, dates);
    }

    private void showMonth() {
        showMonthHeader(view, shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH));
        adapter.setMonth(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH));
    }

    /**
     * Midnight in the default time zone. A month of 12 rolls into January of the next year,
     * because GregorianCalendar is lenient by default.
     */
    private static long getDayStart(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis();
    }

    @Override
    public void onYearSelected(int year) {
        // Only the year changes. Day 1 keeps the date valid in any year.
        shownMonth.set(Calendar.YEAR, year);
        showMonth();
    }

    /**
     * Toggles the day: a chosen day is dropped, any other is added.
     */
    @Override
    public void onDayOfMonthSelected(MonthAdapter.CalendarDay day, int year, int month, int dayOfMonth) {
        // Set on every tap, also when the tap drops the day.
        selectedDay = day;
        long date = getDayStart(year, month, dayOfMonth);
        // remove returns false when the day was not chosen, so one lookup decides the toggle.
        if (!selectedDates.remove(date)) {
            selectedDates.add(date);
        }
        // The adapter is among these listeners and redraws the grid.
        for (OnDateChangedListener listener : listeners) {
            listener.onDateChanged();
        }
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterOnDateChangedListener(OnDateChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public MonthAdapter.CalendarDay getSelectedDay() {
        return selectedDay;
    }

    /**
     * The chosen days of one 0-based month, ascending, as day numbers. For example, startMonth 11
     * of 2024 takes the keys from 1 Dec 2024 up to, but not including, 1 Jan 2025.
     */
    @Override
    public int[] getSelectedDays(int startYear, int startMonth) {
        // The GregorianCalendar of month 12 is January of the next year.
        List<Long> monthDates = new ArrayList<>(selectedDates.subSet(getDayStart(startYear, startMonth, 1), getDayStart(startYear, startMonth + 1, 1)));
        int[] days = new int[monthDates.size()];
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            // Read back in the default zone, the zone the keys were built in, so the day number
            // matches.
            day.setTimeInMillis(monthDates.get(i));
            days[i] = day.get(Calendar.DAY_OF_MONTH);
        }
        return days;
    }

    @Override
    public boolean isThemeDark() {
        return false;
    }

    @Override
    public int getAccentColor() {
        return ContextCompat.getColor(getContext(), R.color.mdtp_accent_color);
    }

    /**
     * No start, end or selectable days are set here, so only the year limits apply.
     */
    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        return year < getMinYear() || year > getMaxYear();
    }

    @Override
    public Calendar[] getSelectableDays() {
        return null;
    }

    @Override
    public Calendar[] getHighlightedDays() {
        return null;
    }

    @Override
    public Calendar getStartDate() {
        return null;
    }

    @Override
    public Calendar getEndDate() {
        return null;
    }

    @Override
    public int getMinYear() {
        return MIN_YEAR;
    }

    @Override
    public int getMaxYear() {
        return MAX_YEAR;
    }

    /**
     * The grid gives no haptic feedback.
     */
    @Override
    public void tryVibrate() {
    }

    @Override
    public int getFirstDayOfWeek() {
        // Read from the default locale on every call. The adapter uses it for both the name row
        // and the blanks, so the two stay aligned.
        return Calendar.getInstance().getFirstDayOfWeek();
    }
}
