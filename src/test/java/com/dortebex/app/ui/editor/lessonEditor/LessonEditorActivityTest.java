/*
 * Robolectric tests that drive LessonEditorActivity through its UI as a user would. The editor is
 * opened from the schedule's add buttons or with an edit Intent for an existing lesson. It is
 * filled through its text fields, the type screen, the time pickers and the repeat screen, then
 * saved from the menu. Results are read back through LessonManager for given dates, or by id from
 * LessonDao. Saving and syncing finish asynchronously, so tests wait on the database rather than
 * asserting straight after saving. Most helpers idle the main looper after each click so dialogs
 * and fragments are committed before they are looked up by tag.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.LessonManager;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.schedule.DaySchedulePagerAdapter;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonEditorActivityTest {

    @Rule
    public final Steps steps = new Steps();
    /**
     * Set by openFromSchedule or directly by a test, and every UI helper works on it, so those
     * helpers must run after it is set.
     */
    private LessonEditorActivity activity;

    /**
     * Signs in and joins group M-101 (grp1) as the login screen does.
     */
    @Before
    public void setUp() throws Exception {
        Api.sendMessage(new SignBothMessage("student@example.com", "secret"));
        // Sign-in creates the profile asynchronously, so it is waited for before being overwritten
        // with group grp1. The change is then also sent to the server.
        waitFor(() -> UserProfileManager.getCurrentUserProfile() != null);
        UserProfileManager.updateUserProfile("student", "", "student@example.com", "grp1");
        Api.sendMessage(new UpdateProfileMessage("", "student", "student@example.com", "grp1"));
    }

    @Test
    public void weeklyLessonIsSavedAndShownOnItsDays() throws Exception {
        openFromSchedule(false);
        ((EditText) activity.findViewById(R.id.actvSubject)).setText("Probability Theory");
        ((EditText) activity.findViewById(R.id.actvTeacher)).setText("Anna Ivanova, Boris Petrov");
        ((EditText) activity.findViewById(R.id.actvAudience)).setText("204");
        ((EditText) activity.findViewById(R.id.actvSubgroups)).setText("1,2");
        ((EditText) activity.findViewById(R.id.etNote)).setText("Bring a calculator");
        // The lesson type is picked on a separate fragment and confirmed through its select menu
        // item.
        chooseType(R.id.rbSeminar);
        // Each time row opens its own picker dialog, told apart by its tag.
        pickTime(R.id.llStartTime, "TimePickerDialogStart", 10, 15);
        pickTime(R.id.llEndTime, "TimePickerDialogEnd", 11, 50);

        // Saturdays from 1 to 31 March 2031
        Fragment periodic = openRepeatPage(0);
        pickDate(periodic, R.id.llStartDate, 2031, Calendar.MARCH, 1);
        pickDate(periodic, R.id.llEndDate, 2031, Calendar.MARCH, 31);
        ((RadioGroup) periodic.getView().findViewById(R.id.rgWeekDay)).check(R.id.rbSat);
        periodic.getView().findViewById(R.id.btnApply).performClick();
        idle();
        // Apply closes the repeat screen, so its absence shows the weekly settings were accepted.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LessonRepeatFragment"));

        save();
        // Waits for 29 March, the last Saturday in the range, since the occurrences appear
        // asynchronously after saving.
        waitFor(() -> lessonsOn(2031, Calendar.MARCH, 29).size() == 1);

        Lesson lesson = lessonsOn(2031, Calendar.MARCH, 1).get(0);
        assertEquals("Probability Theory", lesson.getSubject().getName());
        assertEquals(activity.getString(R.string.fragmentLessonTypeSeminar), lesson.getType());
        // Times are stored as milliseconds from midnight: 10:15 gives (600 + 15) × 60000 =
        // 36,900,000.
        assertEquals((10 * 60 + 15) * 60000L, lesson.getTimeStart());
        assertEquals((11 * 60 + 50) * 60000L, lesson.getTimeEnd());
        // The teacher text is split at the comma into two teachers, and the second comes back
        // without its leading space.
        assertEquals("Boris Petrov", lesson.getTeacher().get(1).getName());
        assertEquals("204", lesson.getAudience().get(0).getName());
        assertEquals("1,2", lesson.getSubgroups());
        assertEquals("Bring a calculator", lesson.getNote());
        assertFalse(lesson.isPrivate());
        for (int day = 1; day <= 31; day++) {
            // 1 March 2031 is a Saturday, so only days 1, 8, 15, 22 and 29 (day % 7 == 1) hold the
            // lesson.
            assertEquals(day % 7 == 1 ? 1 : 0, lessonsOn(2031, Calendar.MARCH, day).size());
        }
        // 5 April is the next Saturday after the end date, so nothing appears there.
        assertEquals(0, lessonsOn(2031, Calendar.APRIL, 5).size());
    }

    @Test
    public void weeklyRangeDefaultsToTheTermOfTheShownDaysYear() throws Exception {
        // The day offset from today to 10 February 2031 moves the schedule pager to that day
        // before the editor is opened.
        openFromSchedule(false, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2031, 2, 10)));
        Fragment periodic = openRepeatPage(0);
        // For a February day the weekly range defaults to 1 February through 31 May of that year.
        assertEquals("01.02.2031", ((TextView) periodic.getView().findViewById(R.id.tvStartDateValue)).getText().toString());
        assertEquals("31.05.2031", ((TextView) periodic.getView().findViewById(R.id.tvEndDateValue)).getText().toString());
    }

    @Test
    public void privateLessonOnPickedDatesIsShownOnThoseDates() throws Exception {
        openFromSchedule(true);
        ((EditText) activity.findViewById(R.id.actvSubject)).setText("Consultation on algebra");
        chooseType(R.id.rbConsultation);

        // The dates tab starts with the schedule's day; days 10 and 20 of next month are added
        Fragment custom = openRepeatPage(1);
        RecyclerView recyclerView = (RecyclerView) custom.getView().findViewById(R.id.recyclerView);
        // The list starts with two rows, and clicking the second one opens the multi-date picker.
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        recyclerView.getChildAt(1).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) custom.getFragmentManager().findFragmentByTag("DateListPickerDialog");
        dialog.getView().findViewById(R.id.mdtp_next_month).performClick();
        GridView grid = (GridView) dialog.getView().findViewById(R.id.mdtp_month_grid);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // Leading blank cells come before day 1, so the cell count minus the month's length gives
        // day 1's index. For example, 35 cells in a 30-day month put day 1 at 5, day 10 at 14 and
        // day 20 at 24.
        int firstDayPosition = grid.getAdapter().getCount() - month.getActualMaximum(Calendar.DAY_OF_MONTH);
        grid.performItemClick(null, firstDayPosition + 9, 0);
        grid.performItemClick(null, firstDayPosition + 19, 0);
        dialog.getView().findViewById(R.id.mdtp_ok).performClick();
        idle();
        // Two picked dates are added to the two starting rows, giving 4.
        assertEquals(4, recyclerView.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(R.id.action_save_custom);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LessonRepeatFragment"));

        save();
        int year = month.get(Calendar.YEAR);
        // Waits for day 20, the last date picked, before checking the others.
        waitFor(() -> subjectsOn(year, month.get(Calendar.MONTH), 20).contains("Consultation on algebra (private)"));

        Calendar today = Calendar.getInstance();
        assertTrue(subjectsOn(year, month.get(Calendar.MONTH), 10).contains("Consultation on algebra (private)"));
        // The schedule's own day, today, stays among the dates.
        assertTrue(subjectsOn(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).contains("Consultation on algebra (private)"));
        // Day 15 was not picked, so the lesson must not appear on it.
        assertFalse(subjectsOn(year, month.get(Calendar.MONTH), 15).contains("Consultation on algebra (private)"));
    }

    @Test
    public void existingLessonIsEdited() throws Exception {
        activity = steps.start(LessonEditorActivity.class, editIntent());
        assertEquals(activity.getString(R.string.activity_lesson_editor_title_edit), activity.getActionBarToolbar().getTitle());
        EditText subject = (EditText) activity.findViewById(R.id.actvSubject);
        assertEquals("Linear Algebra", subject.getText().toString());
        subject.setText("Linear Algebra and Geometry");
        ((EditText) activity.findViewById(R.id.etNote)).setText("Room changed");

        save();
        // With the nearest-date flag set, saving an edit starts an activity that carries the
        // lesson's id under openScheduleById.
        assertEquals("les1", shadowOf(activity).getNextStartedActivity().getStringExtra("openScheduleById"));
        waitFor(() -> "Room changed".equals(LessonDao.getInstance().get("les1", Lesson.class).getNote()));

        List<Lesson> monday = lessonsOn(2026, Calendar.SEPTEMBER, 7);
        assertEquals(1, monday.size());
        assertEquals("les1", monday.get(0).getId());
        assertEquals("Linear Algebra and Geometry", monday.get(0).getSubject().getName());
        // The lesson's start time is 9:00, stored as 9 × 3,600,000 = 32,400,000 ms from midnight.
        assertEquals(9 * 3600000L, monday.get(0).getTimeStart());
        // 31 May 2027 is the last Monday of the range and still holds the lesson; 8 September 2026
        // is a Tuesday and holds none.
        assertEquals(1, lessonsOn(2027, Calendar.MAY, 31).size());
        assertEquals(0, lessonsOn(2026, Calendar.SEPTEMBER, 8).size());
    }

    @Test
    public void unsavedChangesOfALessonOutliveARotation() throws Exception {
        ActivityController<LessonEditorActivity> controller = Robolectric.buildActivity(LessonEditorActivity.class, editIntent()).setup();
        activity = controller.get();
        pickTime(R.id.llStartTime, "TimePickerDialogStart", 10, 15);
        // Recreating the activity simulates a rotation, and the unsaved start time must survive it
        // rather than be reloaded from the stored lesson.
        activity = controller.recreate().get();
        assertEquals("10:15", ((TextView) activity.findViewById(R.id.tvStartTimeValue)).getText().toString());
        // This controller was built outside Steps, so the test tears it down itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void aDateTappedTwiceBeforeTheGridRelaysOutIsRemovedOnce() throws Exception {
        openFromSchedule(true);
        RecyclerView recyclerView = (RecyclerView) openRepeatPage(1).getView().findViewById(R.id.recyclerView);
        // Both clicks land on the same row before idling lets the list lay out again, and only one
        // date may be removed, leaving 1 of the 2 rows.
        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(0).performClick();
        idle();
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void missingSubjectAndEndBeforeStartAreRefused() throws Exception {
        openFromSchedule(false);
        chooseType(R.id.rbLecture);
        // Type and weekly repeat are set so that the subject is the only thing missing at the
        // first save.
        openRepeatPage(0).getView().findViewById(R.id.btnApply).performClick();
        idle();

        save();
        EditText subject = (EditText) activity.findViewById(R.id.actvSubject);
        // A missing subject sets an error on the field and starts no activity.
        assertEquals(activity.getString(R.string.lessonEditorErrorSubjectNameLength), subject.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        subject.setText("Physics");
        pickTime(R.id.llStartTime, "TimePickerDialogStart", 10, 0);
        pickTime(R.id.llEndTime, "TimePickerDialogEnd", 9, 30);
        // An end time before the start time is refused when picked: a toast is shown and the end
        // stays at 00:00.
        assertEquals(activity.getString(R.string.lessonEditorInvalidTime), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tvEndTimeValue)).getText().toString());
        save();
        // With the end still at 00:00, saving is refused with the fill-fields toast.
        assertEquals(activity.getString(R.string.lessonEditorErrorFillFields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pickTime(R.id.llEndTime, "TimePickerDialogEnd", 11, 30);
        save();
        // Once the end time is valid, saving a lesson opened from the schedule goes back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The weekly Monday lecture from 01.09.2026 to 31.05.2027, as its details' edit button opens it.
     */
    private static Intent editIntent() throws Exception {
        // Requesting grp1's schedule brings lesson les1 into the database, and the edit Intent
        // needs it there.
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        waitFor(() -> LessonDao.getInstance().get("les1", Lesson.class) != null);
        Intent intent = new Intent(RVuzovApp.getContext(), LessonEditorActivity.class);
        intent.putExtra(LessonEditorActivity.EXTRA_STRING_LESSON_ID, "les1");
        // 7 September 2026 is a Monday, a day on which the weekly lesson falls.
        intent.putExtra(LessonEditorActivity.EXTRA_LONG_DEFAULT_DATE, new GregorianCalendar(2026, Calendar.SEPTEMBER, 7).getTimeInMillis());
        intent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_IS_PRIVATE, false);
        intent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_SET_NEAREST_DATE_AFTER_SAVE, true);
        return intent;
    }

    /**
     * The editor as the schedule's add buttons open it: on the shown day, public or private.
     */
    private void openFromSchedule(boolean isPrivate) {
        openFromSchedule(isPrivate, 0);
    }

    /** The same, on the page the given number of days from today. */
    private void openFromSchedule(boolean isPrivate, long days) {
        MainActivity main = steps.start(MainActivity.class, new Intent(RVuzovApp.getContext(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(DaySchedulePagerAdapter.TODAY_POSITION + (int) days, false);
        main.findViewById(R.id.fab).performClick();
        // The main button expands the add menu, and the public or private button then starts the
        // editor.
        main.findViewById(isPrivate ? R.id.fabAddPrivate : R.id.fabAddPublic).performClick();
        // The editor is started from the exact Intent the schedule screen produced.
        activity = steps.start(LessonEditorActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private void chooseType(int radioButtonId) {
        activity.findViewById(R.id.llType).performClick();
        idle();
        Fragment type = activity.getSupportFragmentManager().findFragmentByTag("LessonTypeFragment");
        ((RadioGroup) type.getView().findViewById(R.id.rgDate)).check(radioButtonId);
        shadowOf(activity).clickMenuItem(R.id.action_select);
        idle();
    }

    private void pickTime(int rowId, String tag, int hour, int minute) {
        activity.findViewById(rowId).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        TimePicker timePicker = (TimePicker) dialog.getView().findViewById(R.id.mdtp_time_picker);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        dialog.getView().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    /**
     * Opens the repeat screen and shows its page: 0 weekly, 1 picked dates.
     */
    private Fragment openRepeatPage(int position) {
        activity.findViewById(R.id.llRepeat).performClick();
        idle();
        Fragment repeat = activity.getSupportFragmentManager().findFragmentByTag("LessonRepeatFragment");
        ((ViewPager) repeat.getView().findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        for (Fragment page : repeat.getChildFragmentManager().getFragments()) {
            // The check matches the weekly page for position 0, or any page that is not weekly for
            // position 1. The method returns null if no such page is attached.
            if (page instanceof LessonRepeatFragmentPeriodic == (position == 0)) {
                return page;
            }
        }
        return null;
    }

    private void pickDate(Fragment page, int rowId, int year, int month, int day) {
        page.getView().findViewById(rowId).performClick();
        idle();
        // Both date rows open their dialog under the same tag, on the page's fragment manager.
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("DatePickerDialog");
        ((DatePicker) dialog.getView().findViewById(R.id.mdtp_date_picker)).updateDate(year, month, day);
        dialog.getView().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    private void save() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
    }

    private static List<Lesson> lessonsOn(int year, int month, int day) {
        // Canceled lessons are left out, so counts cover only lessons that still take place.
        return LessonManager.getNotCanceledLessonsForDate(new GregorianCalendar(year, month, day).getTime());
    }

    private static List<String> subjectsOn(int year, int month, int day) {
        List<String> subjects = new ArrayList<>();
        for (Lesson lesson : lessonsOn(year, month, day)) {
            // Private lessons get a suffix, so a single contains check tests both the subject and
            // the privacy.
            subjects.add(lesson.getSubject().getName() + (lesson.isPrivate() ? " (private)" : ""));
        }
        return subjects;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
