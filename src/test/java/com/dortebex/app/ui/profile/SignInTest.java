/*
 * Robolectric tests of signing in through the login screen against the server replacement. They
 * cover e-mail sign-up, sign-out and sign-in again, a wrong password, a recreated screen, an
 * invalid address, password restore, the name prompt for a new user, and VK and Facebook sign-in.
 * The signIn helper does one sign-in, checks that the next screen is DataLoadingActivity and
 * returns the group id passed on to it. The social tests hand over a token by setting
 * VKSdk.signInAnswer or LoginManager.signInAnswer.
 */
package com.dortebex.app.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.messages.service.PopupInfoMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.DataLoadingActivity;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.dialogs.NameSetterDialog;
import com.dortebex.app.ui.dialogs.PopupDialog;
import com.dortebex.app.ui.group.GroupMembers;
import com.dortebex.app.ui.group.GroupSettingsActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final Steps steps = new Steps();

    @After
    public void signOutOfTheNetworks() {
        // The answers are static fields and would carry into the next test, so they are cleared
        // and both networks are logged out.
        VKSdk.signInAnswer = null;
        VKSdk.logout();
        LoginManager.signInAnswer = null;
        LoginManager.getInstance().logOut();
    }

    /** The login screen as the search screen's "I already have an account" opens it. */
    private LoginActivity login() {
        // An empty group id is passed, so signIn returns whatever group id the login screen
        // forwards on its own.
        return steps.start(LoginActivity.class, new Intent().putExtra("extra_selected_group_id", ""));
    }

    /** Signs in on a new login screen and returns the group id it hands to the loading screen. */
    private String signIn(String email, String password) throws Exception {
        LoginActivity activity = login();
        Steps.signIn(activity, email, password);
        // waitForNext waits for the screen the login starts, and the group id extra is read off
        // that intent.
        Intent next = Steps.waitForNext(activity);
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("extra_selected_group_id");
    }

    @Test
    public void signUpSignOutAndSignInAgain() throws Exception {
        // The first sign-in with this address creates the account; its server id is kept to
        // compare after signing in again.
        signIn("anna@example.com", "secret");
        String userId = UserProfileManager.getCurrentUserProfile().getServerUserId();

        // Signing out is the server pop-up's "select university" action
        Activity popup = steps.start(PopupDialog.class, new Intent()
                .putExtra(PopupDialog.EXTRA_BODY, "Choose your group again")
                .putExtra(PopupDialog.EXTRA_ACTION, PopupInfoMessage.ActionType.SELECT_UNIVERSITY.action));
        // Done on a pop-up with the select-university action clears the current profile, which is
        // what signing out means here.
        popup.findViewById(R.id.tvDone).performClick();
        assertNull(UserProfileManager.getCurrentUserProfile());

        signIn("anna@example.com", "secret");
        // The same address and password give back the same server id, so the old account is reused
        // and no new one is made.
        assertEquals(userId, UserProfileManager.getCurrentUserProfile().getServerUserId());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        // The account must exist first, so that the password is the only thing wrong.
        signIn("anna@example.com", "secret");

        LoginActivity activity = login();
        Steps.signIn(activity, "anna@example.com", "wrong");
        final TextView tvError = (TextView) activity.findViewById(R.id.tvError);
        Steps.waitFor(() -> tvError.getVisibility() == View.VISIBLE);
        // The error shows the incorrect-credentials text, and the login button is enabled again so
        // the user can retry.
        assertEquals(activity.getString(R.string.incorrect_credentials), tvError.getText().toString());
        assertTrue(activity.findViewById(R.id.bLogin).isEnabled());
    }

    @Test
    public void signInOnARecreatedLoginScreen() throws Exception {
        // recreate rebuilds the screen as a rotation would, and signing in on the rebuilt instance
        // must still reach the loading screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("extra_selected_group_id", "")).setup().recreate();
        try {
            Steps.signIn(controller.get(), "anna@example.com", "secret");
            assertEquals(DataLoadingActivity.class.getName(), Steps.waitForNext(controller.get()).getComponent().getClassName());
        } finally {
            // The teardown sits in finally, so a failed assertion still destroys the activity.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void invalidEmailIsRefused() {
        LoginActivity activity = login();
        Steps.signIn(activity, "anna.example.com", "secret");
        // Nothing is sent: the form is not locked for an answer
        assertTrue(activity.findViewById(R.id.bLogin).isEnabled());
    }

    @Test
    public void passwordRestoreForUnknownAndKnownEmail() throws Exception {
        signIn("anna@example.com", "secret");

        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.etEmail)).setText("nobody@example.com");
        // The restore link opens the restore screen with the typed e-mail already filled in;
        // startNext starts the screen the click led to.
        activity.findViewById(R.id.llRestorePassword).performClick();
        final Activity restore = steps.startNext(activity);
        assertEquals("nobody@example.com", ((EditText) restore.findViewById(R.id.etEmail)).getText().toString());

        restore.findViewById(R.id.bRestore).performClick();
        final TextView tvError = (TextView) restore.findViewById(R.id.tvError);
        Steps.waitFor(() -> tvError.getVisibility() == View.VISIBLE);
        assertEquals(restore.getString(R.string.email_not_found), tvError.getText().toString());
        // After the error both social buttons are enabled, so the form can be used again.
        assertTrue(restore.findViewById(R.id.llVkAuth).isEnabled() && restore.findViewById(R.id.llFbAuth).isEnabled());

        ((EditText) restore.findViewById(R.id.etEmail)).setText("anna@example.com");
        restore.findViewById(R.id.bRestore).performClick();
        // The server's pop-up tells the mail is sent, and the restore screen closes
        Steps.waitFor(restore::isFinishing);
    }

    @Test
    public void newUserIsAskedForTheName() throws Exception {
        // The login screen is given grp1 as the selected group, unlike the empty id that login()
        // passes.
        LoginActivity login = steps.start(LoginActivity.class, new Intent().putExtra("extra_selected_group_id", "grp1"));
        Steps.signIn(login, "anna@example.com", "secret");
        Steps.waitForNext(login);
        // The sign-in's replies are handled before MainActivity starts, so it sees the profile as
        // the server left it.
        GroupMembers.waitForReplies();
        MainActivity main = steps.start(MainActivity.class, new Intent());
        // MainActivity shows the name dialog for this user when it starts, and the test looks it
        // up by its tag.
        NameSetterDialog dialog = (NameSetterDialog) main.getSupportFragmentManager().findFragmentByTag(NameSetterDialog.TAG);
        EditText etUserName = (EditText) dialog.getDialog().findViewById(R.id.etUserName);

        // An empty name is refused; the typed one reaches the server, whose users list shows it in My group
        dialog.getDialog().findViewById(R.id.btnDone).performClick();
        assertNotNull(etUserName.getError());
        etUserName.setText("Anna Petrova");
        dialog.getDialog().findViewById(R.id.btnDone).performClick();
        GroupMembers.waitForReplies();
        RecyclerView users = (RecyclerView) steps.start(GroupSettingsActivity.class, null).findViewById(R.id.rvUsers);
        // The first row of the users list shows the name just typed, which the server sent back in
        // that list.
        assertEquals("Anna Petrova", ((TextView) users.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    /**
     * A social button first ends in the not-signed-in error, which gives the form back; once the
     * network gives a token, the same button signs in.
     */
    private void socialSignIn(int buttonId, Runnable giveToken) throws Exception {
        LoginActivity activity = login();
        // bLogin's enabled state shows whether the form is waiting for an answer: it is disabled
        // right after the click and enabled again once the error arrives.
        final View bLogin = activity.findViewById(R.id.bLogin);
        activity.findViewById(buttonId).performClick();
        assertFalse(bLogin.isEnabled());
        Steps.waitFor(bLogin::isEnabled);

        // The token is set only now, so the second click of the same button takes the signed-in
        // path.
        giveToken.run();
        activity.findViewById(buttonId).performClick();
        assertEquals(DataLoadingActivity.class.getName(), Steps.waitForNext(activity).getComponent().getClassName());
        // A non-empty server id shows that the server made or found an account for the network's
        // user.
        assertFalse(UserProfileManager.getCurrentUserProfile().getServerUserId().isEmpty());
    }

    @Test
    public void vkSignIn() throws Exception {
        socialSignIn(R.id.llVkAuth, () -> {
            VKSdk.signInAnswer = new VKAccessToken();
            VKSdk.signInAnswer.userId = "5551";
            VKSdk.signInAnswer.accessToken = "vk-token";
        });
    }

    @Test
    public void facebookSignIn() throws Exception {
        // The date given is one hour, 3600000 ms, after now.
        socialSignIn(R.id.llFbAuth, () -> LoginManager.signInAnswer = new AccessToken("fb-token", "1001", new Date(System.currentTimeMillis() + 3600000L)));
    }
}
