/*
 * Shows one day of the journal as a page, with a date header, one row per lesson and a footer for
 * adding a lesson. The host passes in the day and its lessons through setData, which may run
 * before or after the view exists. updateJournalDay rebuilds the rows from that list. Taps go to
 * OnActionListener, which gets back the page's date and the tapped row's index.
 */
package com.dortebex.app.ui.journal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class JournalPageFragment extends BaseFragment {
    private ViewGroup rootView;
    private LinearLayout subjectsContainer;
    /**
     * The day this page shows. isToday compares it for exact equality with
     * TimeUtil.getZeroFromDate for today, so the footer appears only when the host passes it in
     * that same form.
     */
    private long date;
    /**
     * A private copy of the lessons, or null; null and an empty list both show the no-data text.
     */
    private ArrayList<JournalItem> subjectList;
    private JournalPageFragment.OnActionListener onActionListener;
    private TextView tvNoData;
    private View footer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.journal_list_item, container, false);
        subjectsContainer = (LinearLayout) rootView.findViewById(R.id.llContainer);
        TextView tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDate.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Medium.ttf"));
        footer = rootView.findViewById(R.id.footer);
        // The footer adds a lesson; addSubject dates it today, so only today's page shows it.
        footer.setVisibility(isToday() ? View.VISIBLE : View.GONE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.addSubject();
                }
            }
        });
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        // The header text and the footer visibility read date only here, so they reflect the date
        // set before the view was created; a later setData refreshes only the rows.
        tvDate.setText(TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(date)));
        updateJournalDay();
        return rootView;
    }

    /**
     * Copies the list so that later changes to the caller's list do not reach the page. The rows
     * are redrawn at once only when the view already exists; otherwise onCreateView draws them.
     */
    public void setData(long date, ArrayList<JournalItem> items) {
        this.date = date;
        if (items != null) {
            this.subjectList = new ArrayList<>();
            subjectList.addAll(items);
        } else {
            subjectList = null;
        }
        if (rootView != null) {
            updateJournalDay();
        }
    }

    public void setOnActionListener(JournalPageFragment.OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Rebuilds every lesson row from subjectList, removing the old rows first so that repeated
     * calls do not stack duplicates. It needs the views found in onCreateView, which is why
     * setData checks rootView before calling it.
     */
    public void updateJournalDay() {

        subjectsContainer.removeAllViews();
        if (subjectList != null && subjectList.size() != 0) {
            tvNoData.setVisibility(View.GONE);
            for (int i = 0; i < subjectList.size(); i++) {
                final JournalItem item = subjectList.get(i);
                // Copied into finals so that each row's click reports its own index and lesson;
                // the third row reports pos 2.
                final int pos = i;
                final ViewGroup subject = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.journal_list_item_lesson, rootView, false);
                TextView tvSubjectName = (TextView) subject.findViewById(R.id.tvSubjectName);
                tvSubjectName.setText(item.getSubject());
                tvSubjectName.setTypeface(FontUtil.getFont(rootView.getContext(), "fonts/PF_DinDisplay_Pro_Regular.ttf"));
                subject.findViewById(R.id.llItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onActionListener != null) {
                            // date is read when the row is clicked, so it holds whatever setData
                            // last set.
                            onActionListener.openSubject(date, pos, item.getSubject());
                        }
                    }
                });
                // The last row hides its own footer view, so the separator shows only between
                // rows; with three lessons, rows 0 and 1 keep it.
                if (i + 1 == subjectList.size()) {
                    subject.findViewById(R.id.footer).setVisibility(View.GONE);
                }
                subjectsContainer.addView(subject);
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets the current time with TimeUtil.resetHoursAndMinutes, converts it with
     * getZeroFromDate, and requires an exact match with date; any other value hides the footer.
     */
    private boolean isToday() {
        Calendar calendar = Calendar.getInstance();
        TimeUtil.resetHoursAndMinutes(calendar);

        return TimeUtil.getZeroFromDate(calendar.getTime()) == date;
    }

    /**
     * Implemented by the host: openSubject receives the page's date, the row index and the lesson
     * name, and addSubject takes no arguments.
     */
    public interface OnActionListener {
        void openSubject(long date, int pos, String subjectName);

        void addSubject();
    }


}
