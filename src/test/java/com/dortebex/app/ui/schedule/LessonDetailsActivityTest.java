/*
 * Robolectric tests of the lesson details screen, which receives a lesson id and a date as intent
 * extras. Each test starts with an emptied database and a profile in group grp1. It then stores
 * lessons, either directly through ScheduleTestData or by fetching them from a ServerReplacement,
 * and checks the views or the intents the screen starts. The checks cover the shown text and the
 * extras sent to the teacher schedule and the lesson editor, skipping and deleting as seen in
 * LessonDao, and the hidden action row when group editing is turned off.
 */
package com.dortebex.app.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Faculty;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.db.model.University;
import com.dortebex.app.ui.editor.lessonEditor.LessonEditorActivity;
import com.dortebex.app.ui.teacherSchedule.TeacherScheduleActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.schedule.ScheduleTestData.day;
import static com.dortebex.app.ui.schedule.ScheduleTestData.lesson;
import static com.dortebex.app.ui.schedule.ScheduleTestData.storeSchedule;
import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailsActivityTest {

    @Before
    public void setUp() {
        // Clearing the database first stops lessons, groups and queued messages of one test from
        // reaching the next one. The grp1 profile matches the group that ScheduleTestData writes
        // its lessons under.
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
    }

    @Test
    public void showsTheLessonAndLeadsToTheTeacherAndTheEditor() {
        // The group is saved with a faculty and a university because the teacher intent is
        // expected to carry "univ1". That id can only be reached through the lesson's group.
        University university = new University();
        university.setId("univ1");
        Faculty faculty = new Faculty();
        faculty.setId("fac1");
        faculty.setUniversity(university);
        Group group = new Group();
        group.setId("grp1");
        group.setFaculty(faculty);
        GroupDao.getInstance().save(group);
        // Offset 0 puts the lesson on today, and the empty skip list keeps it from being canceled.
        storeSchedule(lesson("les", "Algebra", "09:00", "10:30", new int[]{0}, new int[0]));

        LessonDetailsActivity activity = open("les", day(0));
        assertEquals("Algebra", text(activity, R.id.tvSubjectName));
        assertEquals("09:00 - 10:30", text(activity, R.id.tvTime));
        // "101" and "Bring the book" are the fixed audience and note that ScheduleTestData.lesson
        // writes for every lesson.
        assertEquals("101", text(activity, R.id.tvAudience));
        assertEquals("Bring the book", text(activity, R.id.tvNote));

        ((ViewGroup) activity.findViewById(R.id.llTeachers)).getChildAt(0).performClick();
        // Clicking the first teacher row, the only teacher in the test data, should open the
        // teacher's schedule starting from the lesson's date.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherScheduleActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("extra_bundle");
        assertEquals("Anna Ivanova", bundle.getString("extra_teacher_name"));
        assertEquals("univ1", bundle.getString("extra_university_id"));
        // Whole days since the epoch are compared, not raw millis, so the time of day the screen
        // puts into the date is not checked. For example, 1000 and 86399999 both divide to day 0.
        assertEquals(day(0) / 86400000L, bundle.getLong("extra_start_from_date") / 86400000L);

        activity.findViewById(R.id.btnEdit).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("les", intent.getStringExtra("extraLessonId"));
        // The default of false makes the assertion fail if the screen does not set this flag.
        assertTrue(intent.getBooleanExtra("nearestDateAfterSave", false));
    }

    @Test
    public void skipOnOneDateAndDeleteChangeTheSchedule() throws Exception {
        ServerReplacement server = ServerReplacement.start();
        // Writing the replacement's URL into the serverUrl preference sends the app's requests to
        // it. The finally block stops the server even when an assertion fails.
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        try {
            Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
            // Waiting until les1 is stored and no message is queued means the schedule reply has
            // been handled. The test relies on the server's grp1 data holding both les1 and les2.
            waitFor(() -> stored("les1") != null && pooled() == 0);

            open("les1", day(0)).findViewById(R.id.btnSkip).performClick();
            // The skip takes effect asynchronously, so the stored lesson is polled instead of
            // being read right after the click.
            waitFor(() -> stored("les1").lessonCanceledByDate(day(0)));
            assertTrue(stored("les1").lessonCanceledByDate(day(0)));
            // day(7) is the same weekday one week later. It staying uncanceled shows that the skip
            // covers only the clicked date.
            assertFalse(stored("les1").lessonCanceledByDate(day(7)));

            open("les2", day(0)).findViewById(R.id.btnDelete).performClick();
            // Read with no wait, so the lesson is expected to be gone from LessonDao as soon as
            // the click returns.
            assertNull(stored("les2"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void whoCannotEditTheScheduleCannotChangeTheGroupsLesson() {
        PrefUtil.setBoolean(RVuzovApp.getContext(), PrefUtil.PREF_GROUP_SCHEDULE_EDIT_ALL, false);
        storeSchedule(lesson("les", "Algebra", "09:00", "10:30", new int[]{0}, new int[0]));

        // With PREF_GROUP_SCHEDULE_EDIT_ALL false, the whole action row is expected to be GONE,
        // not just disabled.
        assertEquals(View.GONE, open("les", day(0)).findViewById(R.id.llActions).getVisibility());
    }

    /**
     * Puts the id and the date in millis under the keys the screen reads. setup() runs create,
     * start and resume, so the views are filled when the activity is returned.
     */
    private static LessonDetailsActivity open(String lessonId, long date) {
        Intent intent = new Intent(RVuzovApp.getContext(), LessonDetailsActivity.class);
        intent.putExtra("extra_lesson_id", lessonId);
        intent.putExtra("extra_lesson_data", date);
        return Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
    }

    /**
     * After a delete the test expects null here for the removed id.
     */
    private static Lesson stored(String id) {
        return LessonDao.getInstance().get(id, Lesson.class);
    }

    /**
     * Zero queued messages is used as the sign that every sent message has been answered.
     */
    private static int pooled() {
        return MessagesPoolDao.getInstance().getAll(MessagesPool.class).size();
    }

    private static String text(LessonDetailsActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
