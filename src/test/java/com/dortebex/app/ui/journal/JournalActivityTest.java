/*
 * Robolectric tests of the lesson journal: marking a lesson, reading the marks back, and who may
 * edit or enter. The elder adds Calculus on today's page, marks the student good and saves; after
 * a reload, the intent extras carry the marks, and the viewer reorders rows as marks change. A
 * student sees the elder's marks read-only, a recreated viewer keeps one list and still saves, a
 * double tap counts once, and a denied member is sent to the banned screen. The todayPage and row
 * helpers find views by the text they show.
 */
package com.dortebex.app.ui.journal;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.SetJournalMessage;
import com.dortebex.app.api.messages.user.SetUserAccessMessage;
import com.dortebex.app.ui.BannedUserActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static com.dortebex.app.ui.group.GroupMembers.joinGroup;
import static com.dortebex.app.ui.group.GroupMembers.waitForReplies;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JournalActivityTest {

    @Rule
    public Steps steps = new Steps();

    @Test
    public void elderMarksALessonAndSeesTheMarksAfterAReload() throws Exception {
        // Elder, then student, then elder again, so the elder is the current user and both server
        // ids are at hand.
        joinGroup("elder@example.com");
        String studentId = joinGroup("student@example.com").getServerUserId();
        String elderId = joinGroup("elder@example.com").getServerUserId();

        JournalActivity journal = steps.start(JournalActivity.class, null);
        // The footer of today's page opens a dialog of subjects; the loop clicks every item whose
        // text is Calculus.
        todayPage(journal).findViewById(R.id.footer).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView subjects = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < subjects.getCount(); i++) {
            if ("Calculus".equals(subjects.getItemAtPosition(i))) {
                subjects.performItemClick(null, i, i);
            }
        }
        // The new lesson appears as an llItem only once the page updates, so the test waits for it
        // before clicking.
        waitFor(() -> todayPage(journal).findViewById(R.id.llItem) != null);
        todayPage(journal).findViewById(R.id.llItem).performClick();

        // In Robolectric the click only records the intent, so the viewer is started from that
        // intent by hand.
        Intent intent = shadowOf(journal).getNextStartedActivity();
        JournalViewerActivity viewer = steps.start(JournalViewerActivity.class, intent);
        // A lesson with no saved marks opens in the create fragment.
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof JournalCreateFragment);
        row(viewer, "student").findViewById(R.id.rbGood).performClick();
        // Done saves and finishes the viewer; waiting for the replies means the save is confirmed
        // before the journal is opened again.
        shadowOf(viewer).clickMenuItem(R.id.done);
        assertTrue(viewer.isFinishing());
        waitForReplies();

        JournalActivity reloaded = steps.start(JournalActivity.class, null);
        todayPage(reloaded).findViewById(R.id.llItem).performClick();
        intent = shadowOf(reloaded).getNextStartedActivity();
        assertEquals("Calculus", intent.getStringExtra("extraSubjectName"));
        // The ids compared are the server ids gathered at the start: the elder comes back in
        // extraPresence and the student in extraGood.
        assertArrayEquals(new String[]{elderId}, intent.getStringArrayExtra("extraPresence"));
        assertArrayEquals(new String[]{studentId}, intent.getStringArrayExtra("extraGood"));
        viewer = steps.start(JournalViewerActivity.class, intent);
        assertTrue(((RadioButton) row(viewer, "student").findViewById(R.id.rbGood)).isChecked());

        // With no one good, the one marked good goes below the missing ones
        row(viewer, "student").findViewById(R.id.rbMissing).performClick();
        // Each click is followed by idling the main looper, so the list's reordering runs before
        // the next row lookup.
        shadowOf(Looper.getMainLooper()).idle();
        row(viewer, "elder").findViewById(R.id.rbGood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View elder = row(viewer, "elder");
        // getChildAdapterPosition gives the elder's place in the adapter's order, not among the
        // attached children, so the assertion checks the list order itself.
        assertEquals(1, ((RecyclerView) elder.getParent()).getChildAdapterPosition(elder));
    }

    @Test
    public void studentSeesTheElderMarksReadOnly() throws Exception {
        joinGroup("elder@example.com");
        String studentId = joinGroup("student@example.com").getServerUserId();
        joinGroup("elder@example.com");
        // The elder saves a Calculus lesson at the current time in grp1, with an empty array and
        // then an array holding the student; the replies are awaited so the server has it before
        // logout.
        Api.sendMessage(new SetJournalMessage("Calculus", System.currentTimeMillis(), "grp1", new String[]{}, new String[]{studentId}));
        waitForReplies();
        // The student's own device: nothing of the elder's stays
        RVuzovApp.getContext().logout();
        // After logout, what the student sees of the lesson comes from the server through this
        // sign-in.
        joinGroup("student@example.com");

        JournalActivity journal = steps.start(JournalActivity.class, null);
        // The lesson has to arrive from the server, so the test waits for it on today's page.
        waitFor(() -> todayPage(journal).findViewById(R.id.llItem) != null);
        todayPage(journal).findViewById(R.id.llItem).performClick();
        Intent intent = shadowOf(journal).getNextStartedActivity();
        // The default passed is true, so the assertion fails whether the extra is missing or set
        // to true.
        assertFalse(intent.getBooleanExtra("extraCanEdit", true));

        JournalViewerActivity viewer = steps.start(JournalViewerActivity.class, intent);
        // A read-only viewer has no done item, and its radio buttons are checked but disabled.
        assertNull(viewer.getActionBarToolbar().getMenu().findItem(R.id.done));
        RadioButton good = (RadioButton) row(viewer, "student").findViewById(R.id.rbGood);
        assertTrue(good.isChecked());
        assertFalse(good.isEnabled());
    }

    @Test
    public void aRotatedViewerShowsOneListAndSavesThroughIt() {
        // No server or profile is used; the viewer opens straight from an intent, and recreate
        // destroys and rebuilds it as a rotation would.
        Intent intent = new Intent(RVuzovApp.getContext(), JournalViewerActivity.class)
                .putExtra("extraCanEdit", true).putExtra("extraSubjectName", "Calculus");
        ActivityController<JournalViewerActivity> controller = Robolectric.buildActivity(JournalViewerActivity.class, intent).setup().recreate();
        // Exactly one child in the container means the rebuilt activity did not add a second list
        // beside the restored one.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
        shadowOf(controller.get()).clickMenuItem(R.id.done);
        assertTrue(controller.get().isFinishing());
        // The controller is taken through pause, stop and destroy, so the rebuilt activity does
        // not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aMarkTappedTwiceBeforeTheListRelaysOutIsTakenOnce() throws Exception {
        joinGroup("elder@example.com");
        joinGroup("student@example.com");
        // extraPresence is an empty array; both taps come before the looper idles, so the list has
        // not laid out between them.
        Intent intent = new Intent(RVuzovApp.getContext(), JournalViewerActivity.class).putExtra("extraCanEdit", true)
                .putExtra("extraSubjectName", "Calculus").putExtra("extraPresence", new String[]{});
        JournalViewerActivity viewer = steps.start(JournalViewerActivity.class, intent);
        View good = row(viewer, "student").findViewById(R.id.rbGood);
        good.performClick();
        good.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after idling because its view may have been rebound; rbGood
        // must still be checked, so the second tap did not undo the first.
        assertTrue(((RadioButton) row(viewer, "student").findViewById(R.id.rbGood)).isChecked());
    }

    @Test
    public void deniedMemberSeesTheBannedScreen() throws Exception {
        joinGroup("elder@example.com");
        String studentId = joinGroup("student@example.com").getServerUserId();
        joinGroup("elder@example.com");
        // The elder denies the student, and the replies are awaited so the server holds the denial
        // before the student signs in on a cleared device.
        Api.sendMessage(new SetUserAccessMessage(studentId, SetUserAccessMessage.ACCESS_STATUS_DENY));
        waitForReplies();
        RVuzovApp.getContext().logout();
        joinGroup("student@example.com");

        MainActivity main = steps.start(MainActivity.class, null);
        // android.R.id.home is the toolbar's home item; for a denied user it leads to
        // BannedUserActivity, which is then started to check that it opens.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BannedUserActivity.class.getName(), intent.getComponent().getClassName());
        steps.start(BannedUserActivity.class, intent);
    }

    /** The journal page of today, the one its date header names. */
    private static View todayPage(JournalActivity journal) {
        // Builds the header text of today's page: midnight of now, formatted with its weekday and
        // with the first letter upper-cased; the match is exact, so any other format makes the
        // lookup return null.
        String today = TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(TimeUtil.getZeroFromDate(System.currentTimeMillis())));
        ViewPager pager = (ViewPager) journal.findViewById(R.id.pager);
        // ViewPager keeps only the pages near the current one as children, so only those are
        // searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (today.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tvDate)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The student row named so in the viewer's list. */
    private static View row(JournalViewerActivity viewer, String name) {
        View root = ((ViewGroup) viewer.findViewById(R.id.container)).getChildAt(0);
        // The container's first child is either the list itself or a layout holding recycler_view,
        // depending on the fragment shown, and both cases are handled.
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : (RecyclerView) root.findViewById(R.id.recycler_view);
        // Only attached rows are searched; the first one whose tvName equals the name is returned,
        // otherwise null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
