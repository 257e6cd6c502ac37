/*
 * Tests for the today-lessons home screen widget, played through Robolectric's widget manager
 * shadow. Lessons are stored through the same handler as a server reply, dated relative to the
 * current day, and the widget is then created and tapped. Its list is read by building
 * StackWidgetService's factory from the intent the widget last gave its list. settle is called
 * after every step that updates the widget, so Picasso's title-image update arrives before
 * anything is read. One test registers the instance on EventBus to catch LessonEndEvent when the
 * alarm fires.
 */
package com.dortebex.app.ui.widget.HomeScreenWidget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.LessonEndEvent;
import com.dortebex.app.ui.SettingsActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.handler.GroupScheduleHandler;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.picassoTransformation.CornerTopTransform;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test plays the home screen: it adds the widget, taps its views and, for the list, hands
 * the intent the widget gave its list to StackWidgetService and draws the factory's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTodayLessonsTest {
    private final Context context = RVuzovApp.getContext();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Set by addWidget and used by every later click and read.
     */
    private int widgetId;
    /**
     * Stays null until onEvent runs, which happens only while the instance is registered.
     */
    private LessonEndEvent lessonEnd;

    @Before
    public void setUp() {
        // Picasso's singleton outlives a test's application: one holding an earlier test's
        // context would update that test's widgets. The new one gets the title image cached, so
        // the widget's updates land in order.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Picasso.with(context).load(R.drawable.widget_title_bg).transform(new CornerTopTransform(0, ImageUtil.convertDpToPixel(3, context))).fetch();
        // Lets the title image load finish before the database is reset.
        settle();
        // Clears stored lessons so each test sees only the ones it stores.
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Only the alarm test registers, but unregistering here keeps the default bus from holding
        // a finished test instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Method named onEvent, as greenrobot EventBus delivers events to it by name; it keeps the
     * last LessonEndEvent.
     */
    public void onEvent(LessonEndEvent event) {
        lessonEnd = event;
    }

    @Test
    public void todaysLessonsInTimeOrderThenThePreviousAndNextDay() {
        // Stored out of time order, with offsets of -1, 0 and +1 days from today, so the widget
        // has to sort today's lessons and choose the day by date.
        store(lesson("late", "Physics", "12:00", "13:30", 0), lesson("early", "Algebra", "09:00", "10:30", 0),
                lesson("tomorrow", "Chemistry", "09:00", "10:30", 1), lesson("yesterday", "History", "09:00", "10:30", -1));
        addWidget();
        assertEquals(Arrays.asList("Algebra", "Physics"), rowTexts(R.id.tvSubjectName));

        // next steps to tomorrow; two prev taps go back past today to yesterday.
        click(R.id.next);
        assertEquals(Arrays.asList("Chemistry"), rowTexts(R.id.tvSubjectName));
        click(R.id.prev);
        click(R.id.prev);
        assertEquals(Arrays.asList("History"), rowTexts(R.id.tvSubjectName));
    }

    @Test
    public void dayWithoutLessonsShowsTheNoLessonItem() {
        store(lesson("tomorrow", "Chemistry", "09:00", "10:30", 1));
        addWidget();
        // Only tomorrow has a lesson, so yesterday gets the single no-lesson row.
        click(R.id.prev);
        assertEquals(Arrays.asList(context.getString(R.string.weekend_hint_otherDay)), rowTexts(R.id.textView));
        // Tapping the title brings the widget back to today, which has no lessons either, and the
        // row reads the today text.
        click(R.id.textView);
        assertEquals(Arrays.asList("No lessons today"), rowTexts(R.id.textView));
    }

    @Test
    public void atTheLessonsEndTheAlarmUpdatesTheWidgetAndPostsLessonEnd() {
        // A lesson running 00:00–23:59 today is under way whenever the test runs, except in the
        // last minute of the day.
        store(lesson("now", "Algebra", "00:00", "23:59", 0));
        addWidget();
        String today = title();
        // drawing the lesson that goes now sets the alarm for a minute after its end
        rowTexts(R.id.tvSubjectName);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // End 23:59 plus one minute is 24:00, today's midnight plus 86400000 ms; dividing by 1000
        // compares whole seconds only.
        assertEquals((TimeUtil.getZeroFromDate(System.currentTimeMillis()) + 86400000L) / 1000, alarm.getTriggerAtMs() / 1000);

        click(R.id.next);
        // Moving to the next day changes the title, so the alarm's effect shows as the title
        // changing back.
        assertNotEquals(today, title());
        // Registered only now, so lessonEnd can only come from the fired alarm.
        EventBus.getDefault().register(this);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lessonEnd);
        // The alarm's update put the widget back on today.
        assertEquals(today, title());
    }

    @Test
    public void settingMovesTheWidgetToTheNextDayAfterTheLastLesson() {
        // The 00:00–00:01 lesson is already over when the test runs, unless it runs in the day's
        // first minute.
        store(lesson("over", "Algebra", "00:00", "00:01", 0), lesson("tomorrow", "Chemistry", "09:00", "10:30", 1));
        addWidget();
        click(R.id.textView);
        assertEquals(Arrays.asList("Algebra"), rowTexts(R.id.tvSubjectName));

        // The settings switch is tapped in a freshly set-up SettingsActivity; settle then lets the
        // widget update run before its rows are read again.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.swcWidgetAutoSelectNextDay).performClick();
        settle();
        assertEquals(Arrays.asList("Chemistry"), rowTexts(R.id.tvSubjectName));
    }

    private void addWidget() {
        // createWidget inflates the layout and runs the provider's update for the new id.
        widgetId = shadowOf(manager).createWidget(WidgetTodayLessons.class, R.layout.widget_today_lessons_layout);
        settle();
    }

    /**
     * Lets Picasso's background load of the widget's title image reach the widget, which it
     * updates once more.
     */
    private void settle() {
        // 15 rounds of 20 ms sleep, about 300 ms, each followed by running whatever Picasso's
        // background thread posted to the main looper.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void click(int viewId) {
        // Clicks go to the view the shadow host inflated for this widget, so the widget's pending
        // intents fire as on a home screen.
        shadowOf(manager).getViewFor(widgetId).findViewById(viewId).performClick();
        settle();
    }

    private String title() {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.textView)).getText().toString();
    }

    /**
     * The text of the view in each row of the widget's list.
     */
    private List<String> rowTexts(int viewId) {
        // A new service and factory per call, so the rows reflect the current database and the
        // widget's latest list intent.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(StackWidgetService.class).onGetViewFactory(listIntent());
        factory.onCreate();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each row's RemoteViews is inflated into a throwaway parent so findViewById can read
            // its texts.
            View row = factory.getViewAt(i).apply(context, new FrameLayout(context));
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        factory.onDestroy();
        return texts;
    }

    /**
     * The intent of the widget's last setRemoteAdapter: Robolectric's widget host keeps it but
     * binds no list service.
     */
    private Intent listIntent() {
        // Reads the shadow's private per-widget records, keyed by widget id.
        Map<Integer, Object> widgets = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(widgets.get(widgetId), "lastRemoteViews");
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            // The adapter action is matched by simple class name, since the action classes are
            // private to RemoteViews.
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                return ReflectionHelpers.getField(action, "mIntent");
            }
        }
        // Null when the widget never set a list adapter.
        return null;
    }

    /**
     * Stores the lessons as the server's schedule reply is stored.
     */
    private static void store(String... lessons) {
        // The reply names grp1, the group of the profile set in setUp.
        GroupScheduleHandler.proceed("{\"group\": \"grp1\", \"lessons\": [" + String.join(",", lessons) + "]}");
    }

    private static String lesson(String id, String subject, String start, String end, int dayOffset) {
        Calendar day = Calendar.getInstance();
        // dayOffset counts days from the current date, so -1 is yesterday and 1 tomorrow.
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return "{\"id\": \"" + id + "\", \"subject\": \"" + subject + "\", \"type\": \"Лекция\","
                + " \"time\": {\"start\": \"" + start + "\", \"end\": \"" + end + "\"},"
                + " \"date\": \"" + TimeUtil.convertMillisToDDMMYYYY(day.getTimeInMillis()) + "\","
                + " \"audiences\": [], \"teachers\": [], \"skip\": \"\"}";
    }
}
