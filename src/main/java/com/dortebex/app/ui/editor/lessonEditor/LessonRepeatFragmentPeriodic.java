/*
 * Lets the user set a weekly repeat rule for a lesson: a weekday, a week parity (every, odd or
 * even week) and a start and end date. onCreateView fills the two maps from enum codes to radio
 * button ids. It then restores a saved rule from the arguments or, when the keys for one are
 * absent and there is no "extraDayArray" key, builds defaults from a given or current date. The
 * two date listeners write startDate and endDate and keep start no later than end. apply, reached
 * from the Apply button or the save menu item, checks the dates, turns the checked buttons back
 * into codes through the maps, passes them to the listener and closes the fragment.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.PicUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class LessonRepeatFragmentPeriodic extends BaseFragment {

    /**
     * Start of the range in epoch milliseconds. 0 means unset: dataIsCorrect rejects it, and
     * setStartDate then opens the picker on today.
     */
    private long                                startDate               = 0;
    private long                                endDate                 = 0;
    private RadioGroup                          rgWeekDay;
    private RadioGroup                          rgRepeat;
    private TextView                            tvStartDate;
    private TextView                            tvEndDate;
    private LessonEditorDataChangeListener      lessonEditorDataChangeListener;

    /**
     * Maps a weekday code (WeekDay.type, 1 = Monday .. 7 = Sunday) to its radio button id. It is
     * filled in onCreateView, so setFont and the lookup helpers depend on that having run first.
     */
    private Map<Integer, Integer>               weekDayMap              = new HashMap<>();
    /**
     * Maps a Periodic.type code to its radio button id, filled alongside weekDayMap.
     */
    private Map<Integer, Integer>               periodicMap             = new HashMap<>();

    private DatePickerDialog.OnDateSetListener  onStartDateSetListener   = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // With no time fields set, GregorianCalendar gives local midnight of the chosen day.
            // monthOfYear is zero-based, which matches Calendar.MONTH.
            Calendar selectedDay = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            startDate = selectedDay.getTimeInMillis();
            // A new start after an already set end swaps the two instead of rejecting the choice,
            // so the pair stays ordered. For example, an end of 10 Mar followed by a start of 20
            // Mar gives start 10 Mar and end 20 Mar, and the end label is redrawn because it
            // changed too.
            if (endDate < startDate && endDate > 0){
                long holder = startDate;
                startDate = endDate;
                endDate = holder;
                tvEndDate.setText(endDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(endDate)) : "");
            }
            tvStartDate.setText(startDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(startDate)) : "");
        }
    };
    private DatePickerDialog.OnDateSetListener  onEndDateSetListener     = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            Calendar selectedDay = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            endDate = selectedDay.getTimeInMillis();
            // Mirror of the start listener: an end before a set start swaps the pair and redraws
            // the start label.
            if (endDate < startDate && startDate > 0){
                long holder = startDate;
                startDate = endDate;
                endDate = holder;
                tvStartDate.setText(startDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(startDate)) : "");
            }
            tvEndDate.setText(endDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(endDate)) : "");
        }
    };
    private View.OnClickListener                onClickListener          = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.llStartDate:
                    setStartDate();
                    break;
                case R.id.llEndDate:
                    setEndDate();
                    break;
                // There is no break after apply, so control falls into default, which does nothing
                // more.
                case R.id.btnApply:
                    apply();
                default:
                    break;
            }
        }
    };

    /**
     * Weekday codes run from 1 = Monday to 7 = Sunday. These are the values read from
     * "extraWeekDay" and passed to the listener.
     */
    public enum WeekDay{
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(3),
        THURSDAY(4),
        FRIDAY(5),
        SUNDAY(7),
        SATURDAY(6);

        public int type;

        private WeekDay(int type){
            this.type = type;
        }
    }
    /**
     * Parity codes read from "extraPeriod" and passed to the listener. 0 repeats every week.
     */
    public enum Periodic{
        EVERY_WEEK(0),
        ODD(1),
        EVEN(2);

        public int type;

        private Periodic(int type){
            this.type = type;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_repeat_lesson_periodic, container, false);

        rgWeekDay   = (RadioGroup) rootView.findViewById(R.id.rgWeekDay);
        rgRepeat   = (RadioGroup) rootView.findViewById(R.id.rgRepeat);
        tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDateValue);
        tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDateValue);
        rootView.findViewById(R.id.llStartDate).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.llEndDate).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.btnApply).setOnClickListener(onClickListener);

        weekDayMap.put(WeekDay.MONDAY.type, R.id.rbMon);
        weekDayMap.put(WeekDay.TUESDAY.type, R.id.rbTue);
        weekDayMap.put(WeekDay.WEDNESDAY.type, R.id.rbWed);
        weekDayMap.put(WeekDay.THURSDAY.type, R.id.rbThu);
        weekDayMap.put(WeekDay.FRIDAY.type, R.id.rbFri);
        weekDayMap.put(WeekDay.SUNDAY.type, R.id.rbSun);
        weekDayMap.put(WeekDay.SATURDAY.type, R.id.rbSat);

        periodicMap.put(Periodic.EVEN.type, R.id.rbEven);
        periodicMap.put(Periodic.EVERY_WEEK.type, R.id.rbEveryWeek);
        periodicMap.put(Periodic.ODD.type, R.id.rbOdd);

        Bundle extraData = getArguments();
        // A saved rule is restored only when all four keys are present. Its values reach the views
        // only when both dates are positive; otherwise the buttons keep their layout state, but
        // the dates read from the bundle are still kept.
        if (extraData != null && extraData.containsKey("extraStartDate")
                && extraData.containsKey("extraEndDate")
                && extraData.containsKey("extraWeekDay")
                && extraData.containsKey("extraPeriod")) {
            startDate = extraData.getLong("extraStartDate");
            endDate = extraData.getLong("extraEndDate");
            int weekDay = extraData.getInt("extraWeekDay");
            int period = extraData.getInt("extraPeriod");
            if (startDate > 0 && endDate > 0) {
                rgWeekDay.check(getWeekDayRadioButtonIdByDay(weekDay));
                rgRepeat.check(getPeriodicRadioButtonIdByPeriod(period));
                tvStartDate.setText(startDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(startDate)) : "");
                tvEndDate.setText(endDate > 0 ? TimeUtil.convertDateToString(TimeUtil.getDate(endDate)) : "");
            }
        }else{
            // If only some of the four keys are present and "extraDayArray" is present, nothing is
            // set here, and both dates stay 0 until the user picks them.
            if (extraData == null || !extraData.containsKey("extraDayArray")) {
                // Если передали пустые данные
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(extraData != null
                        ? extraData.getLong("extraDefaultDate", System.currentTimeMillis())
                        : System.currentTimeMillis());
                int defWeekDay;

                // Calendar numbers Sunday 1 to Saturday 7. This converts to the WeekDay codes:
                // Sunday becomes 7 and every other day drops by one, so Wednesday (4) becomes 3.
                if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    defWeekDay = 7;
                } else {
                    defWeekDay = today.get(Calendar.DAY_OF_WEEK) - 1;
                }
                rgWeekDay.check(getWeekDayRadioButtonIdByDay(defWeekDay));

                // getInstance carries the current time of day, and set(year, month, day) replaces
                // only the date fields, so both bounds keep the clock time rather than midnight.
                Calendar rangeStart = Calendar.getInstance();
                Calendar rangeEnd = Calendar.getInstance();
                // The default range is a term of the default date's year, by its month. September
                // or later gives 1 Sep .. 31 Dec; any earlier month gives 1 Feb .. 31 May. For
                // example, an October date gives 1 Sep .. 31 Dec, and March gives 1 Feb .. 31 May.
                rangeStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? Calendar.SEPTEMBER : Calendar.FEBRUARY, 1);
                // Day 31 is valid in both December and May, so the set date does not roll over
                // into the next month.
                rangeEnd.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? Calendar.DECEMBER : Calendar.MAY, 31);

                startDate = rangeStart.getTimeInMillis();
                endDate = rangeEnd.getTimeInMillis();

                tvStartDate.setText(TimeUtil.convertDateToString(TimeUtil.getDate(startDate)));
                tvEndDate.setText(TimeUtil.convertDateToString(TimeUtil.getDate(endDate)));

            }
        }

        setFont(rootView);
        return rootView;
    }

    private void setFont(View rootView){
        tvStartDate.setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        tvEndDate.setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView)rootView.findViewById(R.id.tvStartDate)).setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView)rootView.findViewById(R.id.tvEndDate)).setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        // Every radio button is found through the map values, so setFont must run after the maps
        // are filled.
        for (int periodic : periodicMap.keySet()) {
            ((RadioButton) rootView.findViewById(periodicMap.get(periodic))).setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        }
        for (int weekDays : weekDayMap.keySet()) {
            ((RadioButton) rootView.findViewById(weekDayMap.get(weekDays))).setTypeface(FontUtil.getFont(getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        }
    }

    /**
     * Setup options menu
     * @param menu menu items collection
     * @param inflater options menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, leaving only this fragment's items.
        menu.clear();
        inflater.inflate(R.menu.lesson_editor_periodic_menu, menu);
    }

    /**
     * Обрабатываем нажатие пунктов меню
     * @param item Пункт меню
     * @return результат выполнения действия
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                apply();
                ret = true;
                break;
            default:
                // Calling super will ensure that the other buttons
                // (Home button, for example)
                // will be handled appropriately
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public void setLessonEditorDataChangeListener(LessonEditorDataChangeListener lessonEditorDataChangeListener){
        this.lessonEditorDataChangeListener = lessonEditorDataChangeListener;
    }

    private void setStartDate(){
        Calendar now;
        now = Calendar.getInstance();
        if (startDate > 0){
            now.setTimeInMillis(startDate);
        }
        // The picker opens on the current start date, or on today when none is set.
        DatePickerDialog dpd = DatePickerDialog.newInstance(onStartDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setOkText(R.string.lessonSchedule_menu_calendar_select);
        dpd.setMonthsResId(R.array.welcome_months);
        dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
        dpd.show(getFragmentManager(), "DatePickerDialog");
    }
    private void setEndDate(){
        Calendar now;
        now = Calendar.getInstance();
        if (endDate > 0){
            now.setTimeInMillis(endDate);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(onEndDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setOkText(R.string.lessonSchedule_menu_calendar_select);
        dpd.setMonthsResId(R.array.welcome_months);
        dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
        dpd.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Finds the weekday code whose button id equals the checked id. If none matches, for example
     * when no button is checked (-1), it falls back to Monday (1).
     */
    private int getSelectedWeekDay(){
        for (int day: weekDayMap.keySet()){
            if (weekDayMap.get(day) == rgWeekDay.getCheckedRadioButtonId()){
                return day;
            }
        }
        return WeekDay.MONDAY.type;
    }
    /**
     * An unknown code selects the Monday button.
     */
    private int getWeekDayRadioButtonIdByDay(int weekDay){
        return (weekDayMap.containsKey(weekDay)) ? weekDayMap.get(weekDay) : R.id.rbMon;
    }

    /**
     * When the "scheduleParity" preference is on, the codes for odd and even swap before the
     * lookup. For example, a stored 1 (odd) checks rbEven, while 0 is left alone. With the
     * preference on, any code other than 0 or 1 becomes 1. With it off, an unknown code selects
     * the every-week button.
     */
    private int getPeriodicRadioButtonIdByPeriod(int period){
        // Если включена опция "Менять четность"
        if (PrefUtil.getBoolean(getContext(), "scheduleParity", false) && period != Periodic.EVERY_WEEK.type){
            if (period == Periodic.ODD.type){
                period = Periodic.EVEN.type;
            }else{
                period = Periodic.ODD.type;
            }
        }
        return (periodicMap.containsKey(period)) ? periodicMap.get(period) : R.id.rbEveryWeek;
    }
    /**
     * Defaults to EVEN (2) when no button matches. The same swap as in loading is applied, so an
     * unchanged rule round-trips: stored 1 shows rbEven, reads as 2, and is swapped back to 1.
     */
    private int getSelectedRepeat(){
        int period = Periodic.EVEN.type;
        for (int type: periodicMap.keySet()){
            if (periodicMap.get(type) == rgRepeat.getCheckedRadioButtonId()){
                period = type;
                break;
            }
        }
        // Если включена опция "Менять четность"
        if (PrefUtil.getBoolean(getContext(), "scheduleParity", false) && period != Periodic.EVERY_WEEK.type){
            if (period == Periodic.ODD.type){
                period = Periodic.EVEN.type;
            }else{
                period = Periodic.ODD.type;
            }
        }
        return period;
    }

    /**
     * Checks only that both dates are set; their order is kept by the date listeners.
     */
    private boolean dataIsCorrect(){
        return startDate > 0 && endDate > 0;
    }
    private void apply(){
        // When either date is unset, the fragment stays open and a toast is shown instead.
        if (dataIsCorrect()){
            if (lessonEditorDataChangeListener != null) {
                lessonEditorDataChangeListener.setPeriodic(startDate, endDate, getSelectedWeekDay(), getSelectedRepeat());
            }
            // Закрываем фрагмент
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().popBackStack();

        }else{
            // Если данные не корректны
            Toast.makeText(getContext(), R.string.lessonEditorHaveNotDate, Toast.LENGTH_LONG).show();
        }
    }

}
