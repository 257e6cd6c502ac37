/*
 * Robolectric tests that walk the app from a lesson to its teacher's schedule and check what the
 * teacher screens show. The shared setup signs in as a member of M-101, asks the server for that
 * group's schedule and waits for it to be stored. It then opens Monday's lecture and taps its
 * teacher, which returns the teacher screen's pager. From there the tests page through days, pick
 * a day in the week list, compare a parity lesson against another group's own dates, open a
 * teacher with no lessons, and post an error event. texts flattens a page into its TextView
 * strings, and page fetches a page's fragment view by position.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Faculty;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.University;
import com.dortebex.app.event.ErrorEvent;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.schedule.DaySchedulePagerAdapter;
import com.dortebex.app.ui.schedule.LessonDetailsActivity;
import com.dortebex.app.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherScheduleActivityTest {
    /**
     * The pager's middle page, which holds the day the teacher screen was opened for; page offsets
     * from it count days, so START_PAGE + 3 is three days later.
     */
    private static final int START_PAGE = TeacherSchedulePagerAdapter.MAX_COUNT / 2;

    @Rule
    public Steps steps = new Steps();

    @Test
    public void teacherFromALessonShowsTheirLessonsDayByDayAcrossGroups() throws Exception {
        ViewPager pager = openTeacherOfMondayLecture();

        // Monday 14.12.2026: the lecture in the user's group M-101
        assertEquals(START_PAGE, pager.getCurrentItem());
        // All TextView strings on the Monday page in view-tree order, so the checks below match
        // whole texts and ignore layout.
        List<String> monday = texts(page(pager, START_PAGE));
        assertTrue(monday.toString(), monday.contains("Linear Algebra") && monday.contains("M-101"));
        // The start hour and the end time appear as separate whole texts, so each is matched
        // exactly.
        assertTrue(monday.toString(), monday.contains("09") && monday.contains("10:30"));

        // Thursday 17.12.2026: her seminar in group P-201 of another faculty
        pager.setCurrentItem(START_PAGE + 3, false);
        // Runs what setCurrentItem posted to the main thread so the new page's fragment has its
        // view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> thursday = texts(page(pager, START_PAGE + 3));
        assertTrue(thursday.toString(), thursday.contains("P-201") && thursday.contains("Семинар"));
        // Thursday shows only the P-201 seminar, so the M-101 lecture is not copied onto other
        // days.
        assertTrue(thursday.toString(), !thursday.contains("M-101"));
    }

    @Test
    public void dayPickedInTheTeachersWeekOpensThatDayHereAndInTheMainSchedule() throws Exception {
        // a zone where it is now 20:xx, late enough that whole-day rounding from now lands a day short
        TimeZone zone = TimeZone.getDefault();
        // Picks the whole-hour offset that makes local time 20:xx, kept within -12..+11; at 03:xx
        // UTC, (20 - 3 + 36) % 24 - 12 = -7, and at 10:xx UTC it gives +10; the + 36 keeps the sum
        // positive before the modulo.
        int offset = (20 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // %+03d always writes a sign and two digits, giving ids such as GMT-07:00 or GMT+10:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            pickThursdayInTheTeachersWeek();
        } finally {
            // Restores the JVM-wide default zone so later tests in the same process see the
            // original one.
            TimeZone.setDefault(zone);
        }
    }

    private void pickThursdayInTheTeachersWeek() throws Exception {
        ViewPager pager = openTeacherOfMondayLecture();
        Activity teacherActivity = (Activity) pager.getContext();
        // The main schedule is started as well, so the test can check that picking a day in the
        // teacher's week also moves this pager.
        ViewPager main = (ViewPager) steps.start(MainActivity.class, new Intent()).findViewById(R.id.pager);

        ((ViewGroup) page(pager, START_PAGE).findViewById(R.id.llMain)).getChildAt(0).performClick();
        // The tap on the day page's first child, the date header, starts the week screen;
        // startNext runs the activity the teacher screen launched.
        ListView week = (ListView) steps.startNext(teacherActivity).findViewById(R.id.lvWeekSchedule);
        // Row 13 is the day the week was opened from, row 16 its Thursday, row 15 a day off
        assertEquals("09:00", rowTime(week, 13));
        // Rows hold each day's first lesson start; Thursday's first lesson starts at 12:30.
        assertEquals("12:30", rowTime(week, 16));
        assertEquals(RVuzovApp.getContext().getString(R.string.weekend_hint_otherDay), rowTime(week, 15));

        // The click passes a freshly built row view, with position and id both 16, the Thursday
        // row.
        week.performItemClick(week.getAdapter().getView(16, null, week), 16, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START_PAGE + 3, pager.getCurrentItem());
        assertTrue(texts(page(pager, START_PAGE + 3)).contains("P-201"));
        // The main pager's page is TODAY_POSITION plus the whole calendar days from today to
        // 17.12.2026 in the shifted zone, so a count that rounds from the current time of day
        // would fall one short here.
        assertEquals(DaySchedulePagerAdapter.TODAY_POSITION + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2026, 12, 17)), main.getCurrentItem());
    }

    @Test
    public void parityGroupsLessonFallsOnTheSameDaysForTheTeacherAndTheGroup() throws Exception {
        ViewPager pager = openTeacherOfMondayLecture();
        // P-201's own schedule is loaded so the dates the server gives that group for les5 can be
        // set against the teacher's pages.
        Api.sendMessage(new GroupScheduleRequestMessage("grp2"));
        waitFor(() -> LessonDao.getInstance().get("les5", Lesson.class) != null);
        List<Long> groupDates = new ArrayList<>();
        // Each DateObj is reduced to its millisecond value so it can be compared with
        // convertStringDateToLong below.
        for (DateObj date : LessonDao.getInstance().get("les5", Lesson.class).getDates()) {
            groupDates.add(date.getDate());
        }

        // P-201's seminar on Thursdays 10.12 and 17.12.2026 (ISO weeks 50 and 51): in both views or in neither
        for (int day = 10; day <= 17; day += 7) {
            // Page offset is day minus 14, the Monday the screen opened on: day 10 goes to
            // START_PAGE - 4 and day 17 to START_PAGE + 3.
            pager.setCurrentItem(START_PAGE + day - 14, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The teacher's page shows P-201 exactly when the group's own dates contain that day,
            // so the two views agree on which weeks the lesson falls.
            assertEquals(groupDates.contains(TimeUtil.convertStringDateToLong(day + ".12.2026")),
                    texts(page(pager, START_PAGE + day - 14)).contains("P-201"));
        }
    }

    @Test
    public void teacherWithoutLessonsShowsTheEmptyDay() throws Exception {
        Bundle bundle = new Bundle();
        // A name with no lessons; the activity is started directly with the bundle the teacher
        // screen reads.
        bundle.putString(TeacherScheduleFragment.EXTRA_TEACHER_NAME, "Nobody Known");
        bundle.putString(TeacherScheduleFragment.EXTRA_UNIVERSITY_ID, "univ1");
        Intent intent = new Intent(RVuzovApp.getContext(), TeacherScheduleActivity.class);
        intent.putExtra(TeacherScheduleActivity.EXTRA_BUNDLE, bundle);
        ViewPager pager = pagerOf(steps.start(TeacherScheduleActivity.class, intent));

        ViewGroup day = (ViewGroup) page(pager, START_PAGE).findViewById(R.id.llMain);
        // the date header and the no-lessons view
        assertEquals(2, day.getChildCount());
        assertEquals("No lessons on this day", ((TextView) day.getChildAt(1)).getText().toString());
    }

    @Test
    public void errorAnswerStopsTheRefreshSpinner() throws Exception {
        ViewPager pager = openTeacherOfMondayLecture();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((Activity) pager.getContext()).findViewById(R.id.swipe_container);
        // The spinner is turned on by hand so the check below depends only on the error event.
        swipe.setRefreshing(true);
        EventBus.getDefault().post(new ErrorEvent());
        // The event's handling is run on the main looper before the spinner state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Signs in as a member of M-101, loads its schedule from the server, opens Monday's lecture
     * and its teacher, and waits for the teacher's schedule.
     */
    private ViewPager openTeacherOfMondayLecture() throws Exception {
        // Every test starts signed in as a member of grp1, so grp1 is the group whose schedule is
        // requested.
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
        University university = new University();
        university.setId("univ1");
        Faculty faculty = new Faculty();
        faculty.setId("fac1");
        faculty.setUniversity(university);
        Group group = new Group();
        group.setId("grp1");
        group.setFaculty(faculty);
        // grp1 is stored linked to fac1 and univ1 before its schedule is requested.
        GroupDao.getInstance().save(group);
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        // waitFor blocks until les1 from the reply is in the database, since the details screen
        // loads it by id.
        waitFor(() -> LessonDao.getInstance().get("les1", Lesson.class) != null);

        Calendar monday = Calendar.getInstance();
        // Sets 23:48 local time on 14.12.2026; seconds and milliseconds keep the current time's
        // values, because this form of set leaves them untouched.
        monday.set(2026, Calendar.DECEMBER, 14, 23, 48);
        Intent intent = new Intent(RVuzovApp.getContext(), LessonDetailsActivity.class);
        intent.putExtra(LessonDetailsActivity.EXTRA_LESSON_ID, "les1");
        intent.putExtra(LessonDetailsActivity.EXTRA_LESSON_DATA, monday.getTimeInMillis());
        Activity details = steps.start(LessonDetailsActivity.class, intent);
        ((ViewGroup) details.findViewById(R.id.llTeachers)).getChildAt(0).performClick();
        // The tap on the first teacher in the details screen launched the teacher screen;
        // startNext starts it and its pager is returned once ready.
        return pagerOf(steps.startNext(details));
    }

    private static ViewPager pagerOf(Activity activity) throws Exception {
        // the first request goes 100 ms after the view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager has no adapter until the teacher's schedule is ready, so this polls until one
        // is set.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    private static View page(ViewPager pager, int position) {
        // Takes the view of the fragment the adapter gives for that position; the callers idle the
        // main looper first so the view exists.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static String rowTime(ListView week, int position) {
        // Builds a fresh row view for the position with no recycled view and reads its tvTime
        // text.
        return ((TextView) week.getAdapter().getView(position, null, week).findViewById(R.id.tvTime)).getText().toString();
    }

    /**
     * Depth-first walk that keeps child order; leaves that are neither TextViews nor groups add
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
