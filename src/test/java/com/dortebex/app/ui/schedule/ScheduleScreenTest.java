/*
 * Robolectric tests of the main schedule screen, a ViewPager of day pages. The page for today sits
 * at DaySchedulePagerAdapter.TODAY_POSITION, so the day n days from today is at position TODAY +
 * n, and that position is also the page view's tag. Each test clears the database, puts the
 * profile in grp1, may store lessons, then calls start(), which builds MainActivity, drains the
 * main looper and caches the pager. tearDown takes the activity down afterwards. The helpers read
 * subject names from a page, search a view tree for a text and find the toolbar's navigation
 * button.
 */
package com.dortebex.app.ui.schedule;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.ScheduleFragment;
import com.dortebex.app.ui.SettingsActivity;
import com.dortebex.app.ui.chat.ChatList;
import com.dortebex.app.ui.editor.lessonEditor.LessonEditorActivity;
import com.dortebex.app.ui.journal.JournalActivity;
import com.dortebex.app.ui.task.TaskActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.server.ServerReplacement;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dortebex.app.ui.schedule.ScheduleTestData.day;
import static com.dortebex.app.ui.schedule.ScheduleTestData.lesson;
import static com.dortebex.app.ui.schedule.ScheduleTestData.storeSchedule;
import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {
    /**
     * Position of today's page. Every other page is addressed relative to it, for example TODAY +
     * 7 for the same weekday next week.
     */
    private static final int TODAY = DaySchedulePagerAdapter.TODAY_POSITION;

    /**
     * Kept in a field so tearDown can pause, stop and destroy the activity that start() built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before start() sets the controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void todaysLessonsInTimeOrderThenOtherDaysAndWeeks() {
        // The two lessons for today are stored in reverse time order, so the test checks that the
        // screen sorts them. The others fall on tomorrow and next week.
        storeSchedule(lesson("late", "Physics", "12:00", "13:30", new int[]{0}, new int[0]),
                lesson("early", "Algebra", "09:00", "10:30", new int[]{0}, new int[0]),
                lesson("tomorrow", "Chemistry", "09:00", "10:30", new int[]{1}, new int[0]),
                lesson("nextWeek", "History", "09:00", "10:30", new int[]{7}, new int[0]));
        start();
        // Only today's lessons appear on today's page: Algebra at 09:00 comes before Physics at
        // 12:00, although Physics was stored first.
        assertEquals(Arrays.asList("Algebra", "Physics"), subjects(TODAY));
        // The current week label is saved so the test can show it changes after moving a week
        // ahead.
        String week = text(R.id.week);

        activity.findViewById(R.id.nextWeek).performClick();
        // The next-week button is expected to move the pager exactly seven pages.
        assertEquals(TODAY + 7, pager.getCurrentItem());
        assertEquals(Arrays.asList("History"), subjects(TODAY + 7));
        Calendar nextMonday = Calendar.getInstance();
        nextMonday.setTimeInMillis(day(7));
        // Steps back one day at a time from the date a week ahead to its Monday. For example, a
        // Thursday steps back three days. The new week label must start with that Monday's date in
        // the short format.
        while (nextMonday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            nextMonday.add(Calendar.DAY_OF_YEAR, -1);
        }
        assertNotEquals(week, text(R.id.week));
        assertTrue(text(R.id.week).startsWith(TimeUtil.convertMillisToSimpleDate(nextMonday.getTimeInMillis())));

        // Jumping the pager straight to tomorrow's page checks that lessons are loaded for a page
        // that was not reached by a button.
        pager.setCurrentItem(TODAY + 1);
        assertEquals(Arrays.asList("Chemistry"), subjects(TODAY + 1));
    }

    @Test
    public void calendarDateOpensThatDay() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        // Lets the fragment transaction that shows the date picker run, so findFragmentByTag can
        // find the dialog.
        idle();
        DatePickerDialog dialog = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(day(10));
        ((DatePicker) dialog.getView().findViewById(R.id.mdtp_date_picker))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Confirming the date ten days ahead, and running the posted work, should move the pager
        // to TODAY + 10.
        dialog.getView().findViewById(R.id.mdtp_ok).performClick();
        idle();

        assertEquals(TODAY + 10, pager.getCurrentItem());
    }

    @Test
    public void weekNumberCountsFromTheSetStartDate() {
        PrefUtil.setShowWeekNumber(RVuzovApp.getContext(), true);
        // The start date is set two weeks back, and the current week is expected to show as "Week
        // 3". That is one for the starting week plus the two weeks since, and moving one week
        // ahead gives "Week 4".
        PrefUtil.setWeekNumberStartDate(RVuzovApp.getContext(), day(-14));
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weekNumber).getVisibility());
        assertEquals("Week 3", text(R.id.weekNumber));

        activity.findViewById(R.id.nextWeek).performClick();
        assertEquals("Week 4", text(R.id.weekNumber));
    }

    @Test
    public void emptyDayThenRefreshLoadsTheGroupSchedule() throws Exception {
        ServerReplacement server = ServerReplacement.start();
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        try {
            start();
            // With an empty database, today's page has no subject rows and shows the empty-day
            // text somewhere in its view tree.
            assertEquals(new ArrayList<String>(), subjects(TODAY));
            assertTrue(hasText(pager.findViewWithTag(TODAY), "No lessons on this day"));

            ((ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
            waitFor(() -> "Schedule updated".equals(ShadowToast.getTextOfLatestToast()));
            // group grp1 of the server's data has three lessons
            assertEquals(3, LessonDao.getInstance().getAll(Lesson.class).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateToastFromTheNetworkThreadAndNoneWhileFinishing() throws Exception {
        start();
        // The event is posted from a separate thread and joined, so the post has finished. Running
        // the main looper afterwards lets the toast appear, which is the expected behavior.
        Thread network = new Thread(() -> EventBus.getDefault().post(new GroupScheduleResponseProcessedEvent(true, "grp1")));
        network.start();
        network.join();
        idle();
        assertEquals("Schedule updated", ShadowToast.getTextOfLatestToast());

        activity.finish();
        EventBus.getDefault().post(new GroupScheduleResponseProcessedEvent(true, "grp1"));
        // After finish(), a second event must not lead to the error toast. Only the
        // schedule_updated_error text is checked.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.schedule_updated_error)));
    }

    @Test
    public void lessonOpensItsDetails() {
        storeSchedule(lesson("les", "Algebra", "09:00", "10:30", new int[]{0}, new int[0]));
        start();
        // The clickable row is two levels above the subject text view. With a single lesson, the
        // first tvSubjectName on today's page belongs to it.
        View item = (View) pager.findViewWithTag(TODAY).findViewById(R.id.tvSubjectName).getParent().getParent();
        item.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("les", intent.getStringExtra("extra_lesson_id"));
        // Both dates are formatted as day, month and year, so only the calendar day has to match,
        // not the time in millis.
        assertEquals(TimeUtil.convertMillisToDDMMYYYY(day(0)), TimeUtil.convertMillisToDDMMYYYY(intent.getLongExtra("extra_lesson_data", 0)));
    }

    @Test
    public void skippedLessonIsCancelledOnThatDayOnly() {
        // The lesson falls on today and on the same weekday next week, with a skip on today only.
        // The canceled label should show on today's page and be GONE a week later.
        storeSchedule(lesson("les", "Algebra", "09:00", "10:30", new int[]{0, 7}, new int[]{0}));
        start();
        assertEquals(View.VISIBLE, pager.findViewWithTag(TODAY).findViewById(R.id.tvCanceled).getVisibility());
        activity.findViewById(R.id.nextWeek).performClick();
        assertEquals(View.GONE, pager.findViewWithTag(TODAY + 7).findViewById(R.id.tvCanceled).getVisibility());
    }

    @Test
    public void whoCannotEditTheScheduleAddsOnlyPrivateLessons() {
        PrefUtil.setBoolean(RVuzovApp.getContext(), PrefUtil.PREF_GROUP_SCHEDULE_EDIT_ALL, false);
        start();
        activity.findViewById(R.id.fab).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonEditorActivity.class.getName(), intent.getComponent().getClassName());
        // With group editing turned off, the add button is expected to open the editor for a
        // private lesson only.
        assertTrue(intent.getBooleanExtra("isPrivate", false));
    }

    @Test
    public void navigationLeadsToTheOtherScreens() {
        start();
        ListView drawerList = (ListView) activity.findViewById(R.id.drawerList);
        // The clicks pass a null view and the position constants. Each getNextStartedActivity call
        // takes the oldest started intent off Robolectric's queue, so every check sees the intent
        // from its own click.
        drawerList.performItemClick(null, MainActivity.NAV_JOURNAL, 0);
        assertEquals(JournalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawerList.performItemClick(null, MainActivity.NAV_SETTINGS, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a user the server knows has tasks; the task locker is for the others
        drawerList.performItemClick(null, MainActivity.NAV_TASKS, 0);
        assertEquals(TaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawerList.performItemClick(null, MainActivity.NAV_CHATS, 0);
        // Chats starts no activity. It is expected to replace the container fragment with a
        // ChatList instead.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatList);
    }

    @Test
    public void homeButtonSaysJournalAndOpensItWhileSettingsArrowClosesSettings() {
        start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        // The navigation button's content description is the journal label, and clicking the
        // button opens JournalActivity.
        assertEquals("Journal", toolbar.getNavigationContentDescription().toString());
        navigationButton(toolbar).performClick();
        assertEquals(JournalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, MainActivity.NAV_SETTINGS, 0);
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        navigationButton((Toolbar) settings.get().findViewById(R.id.toolbar_actionbar)).performClick();
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
    }

    /**
     * Returns the first ImageButton child of the toolbar as its navigation button. It throws
     * AssertionError, failing the test, if the toolbar has none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup() runs create through resume. Running the main looper then lets posted work, such
        // as loading the pages, finish before the pager is read.
        idle();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Collects the text of tvSubjectName from each row of the llMain view on the page tagged with
     * the given position. Rows without that view, such as the empty-day message, are skipped, so
     * an empty day gives an empty list.
     */
    private List<String> subjects(int position) {
        List<String> subjects = new ArrayList<>();
        ViewGroup llMain = (ViewGroup) pager.findViewWithTag(position).findViewById(R.id.llMain);
        for (int i = 0; i < llMain.getChildCount(); i++) {
            View subject = llMain.getChildAt(i).findViewById(R.id.tvSubjectName);
            if (subject != null) {
                subjects.add(((TextView) subject).getText().toString());
            }
        }
        return subjects;
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given one. Any view that is
     * neither a TextView nor a ViewGroup counts as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
