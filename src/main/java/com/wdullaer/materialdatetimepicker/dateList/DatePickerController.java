/*
 * Contract through which the date list picker's views reach their host. It covers reporting year
 * and day selection, registering date-change listeners and reading the selected day or days. It
 * also exposes theme and accent color, the allowed, selectable and highlighted dates, year bounds,
 * first weekday and vibration.
 */
package com.wdullaer.materialdatetimepicker.dateList;

import java.util.Calendar;

public interface DatePickerController {
	public void onYearSelected(int year);
	public void onDayOfMonthSelected(MonthAdapter.CalendarDay day, int year, int month, int dayOfMonth);
	public void registerOnDateChangedListener(DateListPickerDialog.OnDateChangedListener listener);
	public void unregisterOnDateChangedListener(DateListPickerDialog.OnDateChangedListener listener);
	public MonthAdapter.CalendarDay getSelectedDay();
	public int[] getSelectedDays(int startYear, int startMonth);
	public boolean isThemeDark();
	public int getAccentColor();
	public boolean isOutOfRange(int year, int month, int day);
    public Calendar[] getSelectableDays();
    public Calendar[] getHighlightedDays();
	public Calendar getStartDate();
    public Calendar getEndDate();
	public int getMinYear();
	public int getMaxYear();
    public void tryVibrate();
    public int getFirstDayOfWeek();
}
