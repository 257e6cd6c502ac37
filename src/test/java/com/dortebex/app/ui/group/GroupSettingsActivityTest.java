/*
 * Robolectric tests of the group settings screen, run against the server replacement that the
 * Steps rule provides. The first test has an elder and a student join grp1, then opens the screen
 * as the elder. It turns on the all-can-edit-journal switch and denies the student, then checks
 * the preference, the stored access and the row's section header once the replies are in. The
 * second test checks that the invite dialog refuses an empty name or e-mail, and that it starts a
 * mail intent once both are filled.
 */
package com.dortebex.app.ui.group;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.journal.dialogs.InviteUserDialog;
import com.dortebex.app.util.PrefUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static com.dortebex.app.ui.group.GroupMembers.joinGroup;
import static com.dortebex.app.ui.group.GroupMembers.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsActivityTest {

    @Rule
    public Steps steps = new Steps();

    @Test
    public void elderChangesTheSettingsAndAMembersAccess() throws Exception {
        // The elder joins before the student, and the third call signs the elder in again, so the
        // elder's profile is the current one while the student's server id is already known.
        joinGroup("elder@example.com");
        String studentId = joinGroup("student@example.com").getServerUserId();
        joinGroup("elder@example.com");

        GroupSettingsActivity settings = steps.start(GroupSettingsActivity.class, null);
        // The switches have to be visible for the click to mean anything, and the preference
        // starts false, so only the click can turn it on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llSwitchesContainer).getVisibility());
        assertFalse(PrefUtil.getBoolean(settings, "groupJournalEditAll", false));
        ((SwitchCompat) settings.findViewById(R.id.swcAllCanEditJournal)).performClick();
        // Waiting for the replies lets what the switch sent be confirmed before the preference is
        // read.
        waitForReplies();
        assertTrue(PrefUtil.getBoolean(settings, "groupJournalEditAll", false));

        // Denial goes through the student's own row; the row is looked up again below, because the
        // list may have rebuilt its views after the change.
        member(settings, "student").findViewById(R.id.tvDeny).performClick();
        waitForReplies();
        assertEquals("deny", GroupUsersDao.getInstance().getStudentAccessById(studentId));
        TextView section = (TextView) member(settings, "student").findViewById(R.id.tvGroupName);
        assertEquals(settings.getString(R.string.group_users_deny), section.getText().toString());
    }

    @Test
    public void inviteWithAnEmptyNameOrEmailIsRefused() throws Exception {
        // Only a local profile in grp1 is set and joinGroup is not called, so the test reaches the
        // dialog without any server sign-in.
        UserProfileManager.updateUserProfile("me", "Ann", "", "ann@example.com", "grp1");
        GroupSettingsActivity settings = steps.start(GroupSettingsActivity.class, null);
        settings.findViewById(R.id.fab).performClick();
        // The dialog is added through the fragment manager, so the test waits until its tag is
        // registered before it looks the dialog up.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag(InviteUserDialog.TAG) != null);
        DialogFragment invite = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(InviteUserDialog.TAG);
        MaterialEditText name = (MaterialEditText) invite.getDialog().findViewById(R.id.etName);
        MaterialEditText email = (MaterialEditText) invite.getDialog().findViewById(R.id.etEmail);

        // With both fields empty each one gets an error; with only the e-mail filled the name
        // error remains, the dialog stays open and no activity is started.
        invite.getDialog().findViewById(R.id.tvSend).performClick();
        assertNotNull(name.getError());
        assertNotNull(email.getError());
        email.setText("bob@example.com");
        invite.getDialog().findViewById(R.id.tvSend).performClick();
        assertNotNull(name.getError());
        assertTrue(invite.getDialog().isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // With both fields filled, the send click starts an ACTION_SENDTO intent whose data, after
        // the scheme and its colon, is the typed address.
        name.setText("Bob");
        invite.getDialog().findViewById(R.id.tvSend).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());
    }

    /** The members list's row of the member named so. */
    private static View member(GroupSettingsActivity settings, String name) {
        // Only rows attached as children are searched, so a member scrolled out of view is not
        // found; the first row whose tvName text equals the name exactly is returned, or null if
        // there is none.
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.rvUsers);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
