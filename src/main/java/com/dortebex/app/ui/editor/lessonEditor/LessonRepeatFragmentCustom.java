/*
 * Fragment for editing a custom list of lesson dates shown in a three-column grid, kept in
 * ascending order without duplicates. The starting dates come from the arguments: a given day
 * array, an empty list for a periodic repeat, or else one default date. The adapter's trailing
 * cell opens a multi-date picker whose result replaces the whole list, and date cells remove
 * themselves. The save menu item hands the dates to the listener and closes the fragment.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PicUtil;
import com.wdullaer.materialdatetimepicker.dateList.DateListPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class LessonRepeatFragmentCustom extends BaseFragment implements LessonRepeatFragmentCustomAdapterOnClickListener {
    /**
     * Shared by reference with the adapter, so edits here appear once the adapter is notified; it
     * must not be reassigned.
     */
    private ArrayList<Long> dateList = new ArrayList<>();
    private LessonRepeatFragmentCustomAdapter adapter;
    private LessonEditorDataChangeListener lessonEditorDataChangeListener;
    /**
     * The picker returns the full selection, and addDays replaces the list with it rather than
     * appending.
     */
    private DateListPickerDialog.OnDateSetListener onDateSetListener = new DateListPickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DateListPickerDialog view, long[] datesChange) {
            addDays(datesChange);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_repeat_lesson_custom, container, false);

        adapter = new LessonRepeatFragmentCustomAdapter(dateList);
        adapter.setLessonRepeatFragmentCustomAdapterOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // A present, non-null day array wins. An extraPeriod key without one starts empty, and
        // otherwise a single date is added.
        if (getArguments() != null && getArguments().containsKey("extraDayArray") && getArguments().getLongArray("extraDayArray") != null) {
            addDays(getArguments().getLongArray("extraDayArray"));
        } else if (getArguments() != null && getArguments().containsKey("extraPeriod")) {
            // periodic repeat: start with an empty date list
        } else {
            // Uses extraDefaultDate, or the current time when there are no arguments or the key is
            // missing.
            addDay(getArguments() != null ? getArguments().getLong("extraDefaultDate", System.currentTimeMillis()) : System.currentTimeMillis());
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items already in the menu with this screen's save action.
        menu.clear();
        inflater.inflate(R.menu.lesson_editor_periodic_custom_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = true;
        switch (item.getItemId()) {
            case R.id.action_save_custom: {
                apply();
                break;
            }

            default: {
                rc = super.onOptionsItemSelected(item);
                break;
            }
        }
        return rc;
    }

    @Override
    public void add() {
        selectDate();
    }

    @Override
    public void remove(int position) {
        // Only the list changes here; the adapter calls notifyDataSetChanged itself after this
        // returns.
        dateList.remove(position);
    }

    public void setLessonEditorDataChangeListener(LessonEditorDataChangeListener lessonEditorDataChangeListener) {
        this.lessonEditorDataChangeListener = lessonEditorDataChangeListener;
    }

    /**
     * Keeps dateList sorted and unique: an equal value is ignored, a value that fits between two
     * neighbours goes between them, and otherwise it goes at the end or the front. Example with
     * [10, 30]: 20 is inserted at index 1, 40 finds no gap and is appended because 10 < 40, and 5
     * goes to the front because 10 is not below 5.
     */
    private void addDay(long day) {
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i) == day) {
                return;
            }
        }

        for (int i = 0; i < dateList.size() - 1; i++) {
            if (dateList.get(i) < day && dateList.get(i+1) > day) {
                dateList.add(i + 1, day);
                adapter.notifyDataSetChanged();
                return;
            }
        }

        // Reached only when no interior gap fit, so comparing with the first element is enough to
        // choose between the end and the front.
        if (dateList.size() == 0) {
            dateList.add(day);
        } else if (dateList.get(0) < day) {
            dateList.add(day);
        } else {
            dateList.add(0, day);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing first makes the result exactly the given days, sorted and without duplicates, and
     * the elapsed time is logged.
     */
    private void addDays(long[] days) {
        long start = System.currentTimeMillis();
        dateList.clear();
        for (long day : days) {
            addDay(day);
        }
        LogUtil.d("WORK_TIME", "addDays(): " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Copies the boxed list into a primitive array in its current ascending order.
     */
    private long[] getDates() {
        long[] dates = new long[dateList.size()];
        for (int i = 0; i < dateList.size(); i++) {
            dates[i] = dateList.get(i);
        }
        return dates;
    }

    /**
     * Does nothing when no listener is set; otherwise it sends the dates, removes this fragment
     * and pops the back stack.
     */
    private void apply() {
        if (lessonEditorDataChangeListener != null) {
            lessonEditorDataChangeListener.setDates(getDates());
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().popBackStack();
        }
    }

    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date with the current dates passed in as the existing
        // selection.
        DateListPickerDialog dpd = DateListPickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), getDates());
        dpd.setOkText(R.string.lessonEditorCalendarSelectButton);
        dpd.setMonthsResId(R.array.welcome_months);
        dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
        dpd.show(getFragmentManager(), "DateListPickerDialog");
    }
}
