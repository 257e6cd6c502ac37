/*
 * Robolectric tests of where the app's launch activity sends the user. A first launch shows the
 * intro pager, skipped onboarding goes to the university search, a stored group without a profile
 * goes to login, and a signed-in user in the morning gets a once-a-day welcome screen. Each test
 * stores preferences or data, builds ListMyScheduleActivity, and checks the class and extras of
 * the next started activity. The default time zone is saved before each test and restored after
 * it, because the welcome test changes it.
 */
package com.dortebex.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Faculty;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.University;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.WelcomeActivity;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.handler.GroupScheduleHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListMyScheduleActivityTest {

    @Rule
    public final Steps steps = new Steps();

    private TimeZone defaultZone;

    @Before
    public void setUp() {
        defaultZone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    /** Launches the app and returns the screen it routes to, resolved as a device resolves it. */
    private Intent launch() {
        // setup() takes the activity through create, start and resume, so any routing it does on
        // launch has already queued the next activity.
        ListMyScheduleActivity activity = Robolectric.buildActivity(ListMyScheduleActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Checks that the intent names an activity the manifest declares, so a route to an
        // undeclared screen fails here.
        assertNotNull(activity.getPackageManager().resolveActivity(next, 0));
        return next;
    }

    @Test
    public void firstLaunchShowsThreeIntroPagesAndTheLastLeadsToSearch() {
        ListMyScheduleActivity activity = Robolectric.buildActivity(ListMyScheduleActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View button = activity.findViewById(R.id.llFindSchedule);
        // The search button stays hidden until the last page is reached.
        assertEquals(View.GONE, button.getVisibility());

        // Index 2 is the third and last page. Passing false skips the scroll animation, so the
        // page change is immediate.
        pager.setCurrentItem(2, false);
        // the button fades in: its animation starts with the next frame drawn
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Drawing the window once into a throwaway bitmap produces the frame that starts the fade.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(FindUniversityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippedOnboardingGoesStraightToSearch() {
        // With this preference set, the launch activity routes on start instead of showing the
        // intro pages.
        PrefUtil.setBoolean(RuntimeEnvironment.getApplication(), PrefUtil.PREF_SCIP_ONBOARDING, true);
        assertEquals(FindUniversityActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedGroupWithoutProfileGoesToLoginForThatGroup() {
        University university = new University();
        university.setId("u1");
        Faculty faculty = new Faculty();
        faculty.setId("f1");
        faculty.setUniversity(university);
        Group group = new Group();
        group.setId("grp1");
        group.setFaculty(faculty);
        // The group is saved with its faculty and university but no user profile is stored. The
        // login screen must then receive the group's id under extra_selected_group_id.
        GroupDao.getInstance().save(group);

        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("grp1", next.getStringExtra("extra_selected_group_id"));
    }

    @Test
    public void signedInMorningLaunchWelcomesOnceADayWithTheRemainingLessons() {
        // a zone where it is now 08:xx, so the welcome window (06:00-10:59) is open
        int offset = (8 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // %+03d writes the sign and two digits, e.g. GMT+09:00 or GMT-04:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
        String today = TimeUtil.convertMillisToDDMMYYYY(System.currentTimeMillis());
        // There are four lessons today. At 08:xx, l1 (07:00-07:45) is over and l2 and l3 are still
        // ahead. l4 carries today as its skip date, so exactly two lessons remain.
        GroupScheduleHandler.proceed("{\"group\": \"grp1\", \"lessons\": ["
                + lesson("l1", "07:00", "07:45", today) + "," + lesson("l2", "10:00", "11:30", today) + ","
                + lesson("l3", "12:00", "13:30", today) + "," + lesson("l4", "14:00", "15:30", today).replace(
                "\"skip\": \"\"", "\"skip\": \"" + today + "\"") + "]}");

        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        String count = ((TextView) welcome.findViewById(R.id.lesson_count)).getText().toString();
        // The label is compared with the plural resource for quantity 2 with argument 2, so the
        // test does not depend on the wording of any locale.
        assertEquals(welcome.getResources().getQuantityString(R.plurals.welcome_lessons, 2, 2), count);

        // A second launch on the same day goes to MainActivity, which shows that the welcome
        // appears once a day.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    private static String lesson(String id, String start, String end, String date) {
        return "{\"id\": \"" + id + "\", \"group\": \"grp1\", \"subject\": \"Algebra " + id + "\", \"type\": \"Лекция\","
                + " \"time\": {\"start\": \"" + start + "\", \"end\": \"" + end + "\"}, \"date\": \"" + date + "\","
                + " \"audiences\": [], \"teachers\": [], \"note\": \"\", \"subgroups\": \"\", \"private\": false, \"skip\": \"\"}";
    }
}
