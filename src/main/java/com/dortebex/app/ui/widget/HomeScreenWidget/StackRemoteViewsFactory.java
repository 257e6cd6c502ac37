/*
 * Supplies the rows of a home-screen widget list showing the lessons of one date. The date comes
 * from an intent extra and falls back to the current time. onCreate reads that date's lessons from
 * Realm through LessonDao, copies them into LessonData display values, closes Realm, and adds a
 * placeholder row when nothing was found. getViewAt binds one LessonData into a RemoteViews row:
 * it picks a no-lessons layout for the placeholder, greys out cancelled lessons, and registers an
 * alarm for a lesson in progress. onDataSetChanged does nothing, so rows reflect only what
 * onCreate loaded.
 */
package com.dortebex.app.ui.widget.HomeScreenWidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.util.ColorUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.notification.AlarmRegister;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Id of the placeholder row; getViewAt compares against it to choose the empty-day layout.
     */
    private static final String NO_LESSONS = "noLessons";
    private ArrayList<LessonData> lessons;

    private Context mContext;
    /**
     * Selected date in milliseconds, possibly with a time of day; onCreate resets hours, minutes
     * and seconds to build end timestamps.
     */
    private long currentTime;

    StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        currentTime = intent.getLongExtra(WidgetTodayLessons.EXTRA_DATA_LESSONS_FOR_DATE, System.currentTimeMillis());
    }

    public void onCreate() {
        LessonDao lessonDao = LessonDao.getInstance();
        // Every value needed later is copied into LessonData before closeRealm below, so getViewAt
        // never reads Realm objects.
        RealmResults<Lesson> lessonsRealm = lessonDao.getLessonsForDate(new Date(currentTime));

        lessons = new ArrayList<>();
        for (Lesson lesson : lessonsRealm) {
            List<String> teacherNames = new ArrayList<>();
            for (Teacher teacher : lesson.getTeacher()) {
                teacherNames.add(teacher.getName());
            }
            // Hour and minute are zero-padded when building the row, so 9 and 5 become "09" and
            // "05".
            int hour = TimeUtil.convertMillisToHour(lesson.getTimeStart());
            int min = TimeUtil.convertMillisToMin(lesson.getTimeStart());

            // Midnight of the selected date is the base for end times: adding getTimeEnd to it
            // gives the absolute timestamp stored in endTime and formatted for LessonEndTime.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            List<String> audienceNames = new ArrayList<>();
            for (Audience audience : lesson.getAudience()) {
                audienceNames.add(audience.getName());
            }

            // Stays null when the lesson has no subgroups; getViewAt checks for null before
            // showing the subgroups view.
            String subGroups = null;
            if (lesson.getSubgroups() != null && !lesson.getSubgroups().isEmpty()) {
                subGroups = String.format(mContext.getString(R.string.subgroups), lesson.getSubgroups());
            }

            lessons.add(new LessonData(
                    lesson.getId(),
                    lesson.getType().toUpperCase(),
                    lesson.getSubject().getName(),
                    TextUtils.join("\n", audienceNames),
                    TimeUtil.convertMillisToTime(calendar.getTimeInMillis() + lesson.getTimeEnd()),
                    hour < 10 ? "0" + hour : String.valueOf(hour),
                    min < 10 ? "0" + min : String.valueOf(min),
                    TextUtils.join("\n", teacherNames),
                    subGroups,
                    lesson.lessonCanceledByDate(currentTime),
                    lesson.isPrivate(),
                    lesson.isLessonGoes(currentTime),
                    calendar.getTimeInMillis() + lesson.getTimeEnd()));
        }

        lessonDao.closeRealm();
        // The placeholder keeps getCount at 1 or more, so the widget shows a message instead of an
        // empty list.
        if (lessons.size() == 0) {
            lessons.add(new LessonData(NO_LESSONS));
        }
    }

    public void onDataSetChanged() {
    }

    public void onDestroy() {
        // release resources if they are not used longer
        lessons.clear();
        // After this, getViewAt would fail on the null context, so the host must not request rows
        // once the factory is destroyed.
        mContext = null;
    }

    public int getCount() {
        return lessons.size(); // count of elements
    }

    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews;
        // The placeholder is recognised only when it is the single row and carries NO_LESSONS as
        // its id.
        if (lessons.size() == 1 && lessons.get(position).LessonId.equals(NO_LESSONS)) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_today_lessons_layout_item_nolesson);
            // now = today: true or false
            Calendar today = Calendar.getInstance();
            Calendar selectDay = Calendar.getInstance();
            selectDay.setTimeInMillis(currentTime);

            // Year, month and day of month are compared to tell whether the selected date is
            // today; for today the layout keeps its default text, for any other date the other-day
            // hint replaces it.
            boolean now = (today.get(Calendar.YEAR) == selectDay.get(Calendar.YEAR)) &&
                    (today.get(Calendar.MONTH) == selectDay.get(Calendar.MONTH)) &&
                    (today.get(Calendar.DAY_OF_MONTH) == selectDay.get(Calendar.DAY_OF_MONTH));
            if (!now) {
                remoteViews.setTextViewText(R.id.textView, mContext.getString(R.string.weekend_hint_otherDay));
            }
        } else {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_today_lessons_layout_item);
            LessonData ld = lessons.get(position);

            remoteViews.setTextViewText(R.id.tvLessonType, ld.LessonType);
            remoteViews.setTextViewText(R.id.tvSubjectName, ld.SubjectName);
            remoteViews.setTextViewText(R.id.tvAudience, ld.Audience);
            remoteViews.setTextViewText(R.id.tvLessonEndTime, ld.LessonEndTime);
            remoteViews.setTextViewText(R.id.tvLessonStartTimeHour, ld.LessonStartTimeHour);
            remoteViews.setTextViewText(R.id.tvLessonStartTimeMin, ld.LessonStartTimeMin);
            remoteViews.setTextViewText(R.id.tvTeacherName, ld.TeacherName);
            // An empty teacher list joins to "", which hides the teacher line.
            remoteViews.setViewVisibility(R.id.tvTeacherName, ld.TeacherName.length() > 0 ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.tvPrivateLesson, ld.isPrivate ? View.VISIBLE : View.GONE);

            // Both branches set the same colours and visibilities, so a row's look depends only on
            // its own lesson data.
            if (ld.isCanceled) {
                remoteViews.setInt(R.id.tvLessonType, "setBackgroundColor", ColorUtil.getCanceledLessonTypeColor(mContext, ld.LessonType));
                remoteViews.setInt(R.id.tvPrivateLesson, "setBackgroundColor", mContext.getResources().getColor(R.color.lessonSchedule_private_canceled));
                remoteViews.setTextColor(R.id.tvSubjectName, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setTextColor(R.id.tvAudience, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setTextColor(R.id.tvLessonEndTime, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setTextColor(R.id.tvLessonStartTimeHour, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setTextColor(R.id.tvLessonStartTimeMin, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setTextColor(R.id.tvTeacherName, ColorUtil.getCanceledLessonWidgetColor(mContext));
                remoteViews.setViewVisibility(R.id.tvCanceled, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tvLessonGoes, View.GONE);
            } else {
                Resources resources = mContext.getResources();
                remoteViews.setInt(R.id.tvLessonType, "setBackgroundColor", ColorUtil.getLessonTypeColor(mContext, ld.LessonType));
                remoteViews.setInt(R.id.tvPrivateLesson, "setBackgroundColor", resources.getColor(R.color.lessonSchedule_private));
                remoteViews.setTextColor(R.id.tvSubjectName, Color.BLACK);
                remoteViews.setTextColor(R.id.tvAudience, resources.getColor(R.color.blackSecondary));
                remoteViews.setTextColor(R.id.tvLessonEndTime, resources.getColor(R.color.timeColor));
                remoteViews.setTextColor(R.id.tvLessonStartTimeHour, Color.BLACK);
                remoteViews.setTextColor(R.id.tvLessonStartTimeMin, Color.BLACK);
                remoteViews.setTextColor(R.id.tvTeacherName, resources.getColor(R.color.blackSecondary));
                remoteViews.setViewVisibility(R.id.tvCanceled, View.GONE);

                remoteViews.setViewVisibility(R.id.tvLessonGoes, ld.isGoes ? View.VISIBLE : View.GONE);
                // For a lesson in progress whose end is still ahead, an alarm is set one minute
                // after it ends; a lesson ending at 10:30 gets an alarm at 10:31.
                if (ld.isGoes && ld.endTime > System.currentTimeMillis()) {
                    AlarmRegister.registerAlarm(mContext, 0, ld.endTime + 60000);
                }
            }

            if (ld.Subgroups != null && ld.Subgroups.length() > 0) {
                remoteViews.setTextViewText(R.id.tvSubgroups, ld.Subgroups);
                remoteViews.setViewVisibility(R.id.tvSubgroups, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.tvSubgroups, View.GONE);
            }

            // Rows before the last show the between-row divider and the last shows the bottom
            // divider; with three lessons, positions 0 and 1 get the divider and position 2 the
            // bottom one.
            if (position < lessons.size() - 1) {
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivBottomDivider, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
                remoteViews.setViewVisibility(R.id.ivBottomDivider, View.VISIBLE);
            }

            // The fill-in intent adds the lesson id and selected date to the click template of the
            // widget's list, so tapping a row opens that lesson on that date.
            Bundle extras = new Bundle();
            extras.putString(WidgetTodayLessons.EXTRA_DATA_LESSON_ID, ld.LessonId);
            extras.putLong(WidgetTodayLessons.EXTRA_DATA_SELECT_DATE, currentTime);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            remoteViews.setOnClickFillInIntent(R.id.rlMain, fillInIntent);
        }

        return remoteViews;
    }

    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    public int getViewTypeCount() {
        return 1; // treat all items in the ListView the same
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }
}
