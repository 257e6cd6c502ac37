/*
 * Shows a greeting screen with today's weekday and date and the number of lessons still to start
 * today. Tapping the background opens MainActivity and finishes this screen. init builds
 * everything once in onCreate, and onResume only reports analytics. Dates holds a lesson's start
 * and end so that back-to-back lessons with an identical time slot are counted once.
 */
package com.dortebex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.manager.LessonManager;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.ViewUtil;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.WELCOME_SCREEN.type);
        RVuzovApp.getContext().sentScreen(Screens.welcome.type);
    }

    private void init() {
        setContentView(R.layout.activity_welcome);

        TextView welcomeText = (TextView) findViewById(R.id.welcome_text);
        welcomeText.setText(R.string.welcome_goodMorning);

        Calendar currentDate = Calendar.getInstance();
        // The weekday name comes from the configuration locale, and the month name comes from the
        // app's own array, indexed by zero-based Calendar.MONTH.
        String weekDayTxt = TextUtil.uppercase1stLetter(currentDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, getResources().getConfiguration().locale));
        ((TextView) findViewById(R.id.weekDay_day_monthName)).setText(weekDayTxt + ",\n" + currentDate.get(Calendar.DAY_OF_MONTH) + " " + getResources().getStringArray(R.array.welcome_months)[currentDate.get(Calendar.MONTH)]);

        Calendar today = Calendar.getInstance();
        String lessonCountTxt;
        RealmResults<Lesson> lessonsForCurrentDay = LessonManager.getNotCanceledLessonsForDate(
                today.getTime());


        // Current time of day in milliseconds, ignoring seconds. For example, 14:30 gives
        // 3600000·14 + 60000·30 = 52,200,000. Only lessons whose getTimeStart is strictly greater
        // than this value are kept.
        long timeNow = 3600000L * today.get(Calendar.HOUR_OF_DAY) + 60000L * today.get(Calendar.MINUTE);
        ArrayList<Dates> dates = new ArrayList<>();
        for (int i = 0; i < lessonsForCurrentDay.size(); i++) {
            if (lessonsForCurrentDay.get(i).getTimeStart() > timeNow) {
                // A second cancellation check against today's timestamp, made for each remaining
                // lesson.
                if (!lessonsForCurrentDay.get(i).lessonCanceledByDate(today.getTimeInMillis()))
                    dates.add(new Dates(lessonsForCurrentDay.get(i).getTimeStart(), lessonsForCurrentDay.get(i).getTimeEnd()));
            }
        }

        // убираем соседние пары с одинаковым временем
        for (int i = 0; i < dates.size() - 1; i++) {
            // After a removal, i is stepped back so that the same index is compared again with its
            // new neighbour, and a run such as three identical 9–10 slots collapses to one. Only
            // adjacent entries are compared.
            if (dates.get(i).getStart() == dates.get(i + 1).getStart()
                    && dates.get(i).getEnd() == dates.get(i + 1).getEnd()) {
                dates.remove(i);
                i--;
            }
        }
        int lessonCount = dates.size();
        // The first test uses the unfiltered query result. No lessons at all gives "no lessons",
        // some still to come gives the plural count, and lessons that have all started gives "all
        // ended".
        if (lessonsForCurrentDay.size() == 0) {
            lessonCountTxt = getString(R.string.welcome_noLessons);
        } else if (lessonCount != 0) {
            lessonCountTxt = getResources().getQuantityString(R.plurals.welcome_lessons, lessonCount, lessonCount);
        } else {
            lessonCountTxt = getString(R.string.welcome_noLessonsAllEnd);
        }
        ((TextView) findViewById(R.id.lesson_count)).setText(lessonCountTxt);

        findViewById(R.id.ivBG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so Back from MainActivity does not return here.
                // The transition is set right after starting the activity.
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                WelcomeActivity.this.overridePendingTransition(R.anim.welcome_incoming_activity, R.anim.welcome_activity_out);
                WelcomeActivity.this.finish();
            }
        });

        Picasso.with(this).load(R.drawable.welocme_winter).fit().centerCrop().into((ImageView) findViewById(R.id.ivBG));

        ViewUtil.setStatusBarColor(getWindow(), getResources().getColor(R.color.changeScheduleBackgroundImageActionBarBG));

    }

    /**
     * A plain start/end pair, used only by the duplicate check in init.
     */
    class Dates {
        private long start;
        private long end;

        Dates(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }
    }
}
