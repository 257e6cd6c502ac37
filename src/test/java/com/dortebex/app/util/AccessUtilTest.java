/*
 * Tests for AccessUtil's access and edit rules. Each test starts from a cleared database with the
 * user "me" in group g1. It feeds a group users list through GroupUsersListHandler, setting the
 * elder and the user's access value, and flips group settings with PrefUtil. It then checks
 * haveAccess, isElder, canEditJournal and canEditSchedule after each change.
 */
package com.dortebex.app.util;

import android.content.Context;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.UserProfileDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.util.handler.GroupUsersListHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccessUtilTest {

    private Context context;

    @Before
    public void setUp() {
        DbUtil.clearDb();
        context = RVuzovApp.getContext();
        UserProfileManager.updateUserProfile("me", "Ann", "", "ann@example.com", "g1");
    }

    /** The users list names the elder and each member's access. */
    private void usersList(String elder, String myAccess) {
        // The reply holds only the current user; passing "me" as the elder id makes the current
        // user the elder.
        GroupUsersListHandler.proceed("{\"group\": \"g1\", \"elder\": {\"id\": \"" + elder + "\", \"name\": \"Eve\"},"
                + " \"users\": [{\"id\": \"me\", \"name\": \"Ann\", \"avatar\": \"\", \"url\": \"\", \"access\": \"" + myAccess + "\"}]}");
    }

    @Test
    public void accessDependsOnTheGroupsRestrictionAndTheMembersStatus() {
        usersList("eve", "none");
        // With no group restriction set, an access value of "none" still gives access.
        assertTrue(AccessUtil.haveAccess(context));
        PrefUtil.setBoolean(context, "groupAccessAllowed", true);
        // Once the group restricts access, "none" no longer does and only "allow" gives it.
        assertFalse(AccessUtil.haveAccess(context));
        usersList("eve", "allow");
        assertTrue(AccessUtil.haveAccess(context));

        PrefUtil.setBoolean(context, "groupAccessAllowed", false);
        usersList("eve", "deny");
        // Without the restriction, "deny" still takes access away.
        assertFalse(AccessUtil.haveAccess(context));
        usersList("me", "deny");
        assertTrue(AccessUtil.isElder(context));
        // The elder keeps access even with "deny".
        assertTrue(AccessUtil.haveAccess(context));
    }

    @Test
    public void editRightsFollowTheGroupSettingsExceptForTheElder() {
        usersList("eve", "none");
        // Before any group setting is stored, the journal is not editable but the schedule is.
        assertFalse(AccessUtil.canEditJournal(context));
        assertTrue(AccessUtil.canEditSchedule(context));
        PrefUtil.setBoolean(context, "groupJournalEditAll", true);
        PrefUtil.setBoolean(context, "groupScheduleEditAll", false);
        assertTrue(AccessUtil.canEditJournal(context));
        assertFalse(AccessUtil.canEditSchedule(context));

        usersList("eve", "deny");
        // "deny" removes journal rights even though groupJournalEditAll is true.
        assertFalse(AccessUtil.canEditJournal(context));
        usersList("me", "deny");
        // The elder edits both, although groupScheduleEditAll is false.
        assertTrue(AccessUtil.canEditJournal(context));
        assertTrue(AccessUtil.canEditSchedule(context));
        UserProfileDao.getInstance().setOfficialStatus(true);
        // Official status takes schedule editing away even from the elder.
        assertFalse(AccessUtil.canEditSchedule(context));
    }
}
