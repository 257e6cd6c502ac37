/*
 * FragmentStatePagerAdapter builds pages on demand. Each DayScheduleFragment turns its page number
 * into a day offset from the current date, queries LessonDao for that date, and inflates one row
 * per lesson between a date header and a footer. Because getItemPosition returns POSITION_NONE,
 * every page is dropped on a data change and rebuilt from the database. Rows open
 * LessonDetailsActivity with the lesson id and the page's day in milliseconds.
 */
package com.dortebex.app.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.ColorUtil;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One page per day: page TODAY_POSITION is today and page p is (p - TODAY_POSITION) days from
 * today, the same offset ScheduleFragment uses.
 */
public class DaySchedulePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions run from 0 to 9999 with today at 5000, so about 5000 days can be reached each way.
     */
    public static final int MAX_COUNT = 10000;
    public static final int TODAY_POSITION = MAX_COUNT / 2;

    public DaySchedulePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Makes every notifyDataSetChanged rebuild the pages, so a new schedule shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        DayScheduleFragment fragment = new DayScheduleFragment();
        Bundle bundle = new Bundle();
        // Only the position is stored; the day is computed from the clock when the page's view is
        // created.
        bundle.putInt(DayScheduleFragment.EXTRA_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    /**
     * Lists one day's lessons in time order; a lesson skipped on this day is shown as cancelled.
     * The page's root view is tagged with its position, which ScheduleFragment looks it up by.
     */
    public static class DayScheduleFragment extends BaseFragment {
        public static final String EXTRA_POSITION = "extra_position";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt(EXTRA_POSITION);
            Calendar day = Calendar.getInstance();
            // Example: position 5003 adds 3 days and position 4999 goes back one. The time of day
            // stays the current one, so dayMillis is not midnight.
            day.add(Calendar.DAY_OF_YEAR, position - TODAY_POSITION);
            final long dayMillis = day.getTimeInMillis();

            View rootView = inflater.inflate(R.layout.teacher_schedule_page_fragment, container, false);
            rootView.setTag(position);
            LinearLayout llMain = (LinearLayout) rootView.findViewById(R.id.llMain);

            View header = inflater.inflate(R.layout.teacher_item_header, llMain, false);
            ((TextView) header.findViewById(R.id.tvDate)).setText(TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(dayMillis)));
            llMain.addView(header);

            LessonDao lessonDao = LessonDao.getInstance();
            // The Realm stays open while the results are read and is closed on both return paths.
            RealmResults<Lesson> lessons = lessonDao.getLessonsForDate(day.getTime());
            // A day with no lessons shows the weekend view and gets no footer.
            if (lessons.size() == 0) {
                lessonDao.closeRealm();
                llMain.addView(inflater.inflate(R.layout.teacher_weekend_view, llMain, false));
                return rootView;
            }

            for (int i = 0; i < lessons.size(); i++) {
                final Lesson lesson = lessons.get(i);
                // Cancellation is checked for this page's day, so one lesson can be cancelled on
                // one page and normal on another.
                boolean canceled = lesson.lessonCanceledByDate(dayMillis);
                // Only today's page can have the lesson that goes now.
                boolean goes = position == TODAY_POSITION && !canceled && lesson.isLessonGoes(System.currentTimeMillis());

                View view = inflater.inflate(R.layout.lesson_item, llMain, false);
                // Hour and minute are padded to two digits; for example, 9:05 shows as 09 and 05.
                int startHour = TimeUtil.convertMillisToHour(lesson.getTimeStart());
                int startMin = TimeUtil.convertMillisToMin(lesson.getTimeStart());
                ((TextView) view.findViewById(R.id.tvLessonStartTimeHour)).setText(startHour < 10 ? "0" + startHour : String.valueOf(startHour));
                ((TextView) view.findViewById(R.id.tvLessonStartTimeMin)).setText(startMin < 10 ? "0" + startMin : String.valueOf(startMin));
                ((TextView) view.findViewById(R.id.tvLessonEndTime)).setText(TimeUtil.getHHMMFromMills(lesson.getTimeEnd()));

                TextView tvLessonType = (TextView) view.findViewById(R.id.tvLessonType);
                tvLessonType.setText(lesson.getType().toUpperCase());
                // A cancelled lesson keeps its type text but takes the cancelled colour for its
                // type.
                tvLessonType.setBackgroundColor(canceled ? ColorUtil.getCanceledLessonTypeColor(getContext(), lesson.getType())
                        : ColorUtil.getLessonTypeColor(getContext(), lesson.getType()));
                TextView tvSubjectName = (TextView) view.findViewById(R.id.tvSubjectName);
                tvSubjectName.setText(lesson.getSubject().getName());
                // Only cancelled lessons change the subject colour; other rows keep the layout's
                // colour.
                if (canceled) {
                    tvSubjectName.setTextColor(ColorUtil.getCanceledLessonWidgetColor(getContext()));
                }

                List<String> audienceNames = new ArrayList<>();
                for (Audience audience : lesson.getAudience()) {
                    audienceNames.add(audience.getName());
                }
                List<String> teacherNames = new ArrayList<>();
                for (Teacher teacher : lesson.getTeacher()) {
                    teacherNames.add(teacher.getName());
                }
                // Several rooms or teachers are shown one per line. An empty list gives empty
                // text, which hides the view.
                setTextOrHide((TextView) view.findViewById(R.id.tvAudience), TextUtils.join("\n", audienceNames));
                setTextOrHide((TextView) view.findViewById(R.id.tvTeacherName), TextUtils.join("\n", teacherNames));
                // Subgroups are formatted into the subgroups string only when present; otherwise
                // the view is hidden.
                setTextOrHide((TextView) view.findViewById(R.id.tvSubgroups), lesson.getSubgroups() != null && !lesson.getSubgroups().isEmpty()
                        ? String.format(getString(R.string.subgroups), lesson.getSubgroups()) : "");

                view.findViewById(R.id.tvPrivateLesson).setVisibility(lesson.isPrivate() ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.tvCanceled).setVisibility(canceled ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.tvLessonGoes).setVisibility(goes ? View.VISIBLE : View.GONE);

                // The last row uses the footer selector background instead of the layout's own.
                if (i == lessons.size() - 1) {
                    view.setBackgroundResource(R.drawable.lesson_item_footer_selector);
                }
                // The id is copied to a local because the listener runs after the Realm is closed,
                // when the managed lesson can no longer be read.
                final String lessonId = lesson.getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LessonDetailsActivity.class);
                        intent.putExtra(LessonDetailsActivity.EXTRA_LESSON_ID, lessonId);
                        intent.putExtra(LessonDetailsActivity.EXTRA_LESSON_DATA, dayMillis);
                        startActivity(intent);
                    }
                });
                llMain.addView(view);
                // Dividers go only between lessons.
                if (i < lessons.size() - 1) {
                    llMain.addView(inflater.inflate(R.layout.lesson_item_divider, null));
                }
            }
            // Closed after the last row is built; the rows' click listeners use only the copied id
            // and day.
            lessonDao.closeRealm();
            llMain.addView(inflater.inflate(R.layout.lesson_item_footer, null));
            return rootView;
        }

        /**
         * Hides the view for empty text. The text must not be null, because isEmpty is called on
         * it.
         */
        private static void setTextOrHide(TextView textView, String text) {
            textView.setText(text);
            textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
