package com.dortebex.app.ui.group;

import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.db.model.UserProfile;

import static com.dortebex.app.ui.auth.Steps.waitFor;

/**
 * Test steps over the server replacement (started by the Steps rule): signing a user into the
 * seed group grp1 as the login screen does (the first member becomes the elder) and waiting for
 * the replies.
 */
public class GroupMembers {

    /** Every message sent has been confirmed, so the replies that came with it are handled. */
    public static void waitForReplies() throws Exception {
        // The pool keeps each sent message until it is confirmed. An empty pool also passes at
        // once when nothing was sent.
        waitFor(() -> MessagesPoolDao.getInstance().getAll(MessagesPool.class).isEmpty());
    }

    /**
     * Signs in (a new e-mail signs up and joins grp1), then loads the group's schedule, with
     * which the group's users list arrives.
     */
    public static UserProfile joinGroup(final String email) throws Exception {
        Api.sendMessage(new SignBothMessage(email, "secret"));
        // Matches the e-mail, not just a non-null profile: after a previous user, that user's
        // profile is still current until this sign-in's reply replaces it.
        waitFor(() -> UserProfileManager.getCurrentUserProfile() != null
                && email.equals(UserProfileManager.getCurrentUserProfile().getEmail()));
        UserProfile profile = UserProfileManager.getCurrentUserProfile();
        if (profile.getGroup().isEmpty()) {
            // a new user, who names themselves as the e-mail's local part
            String name = email.split("@")[0];
            UserProfileManager.updateUserProfile(name, profile.getAvatar(), email, "grp1");
            Api.sendMessage(new UpdateProfileMessage(profile.getAvatar(), name, email, "grp1"));
            waitForReplies();
        }
        // Sent for returning users too, so the users list includes everyone who has joined so far.
        Api.sendMessage(new GroupScheduleRequestMessage("grp1"));
        waitForReplies();
        // Read again rather than returning the profile above, because the updates may have
        // replaced it.
        return UserProfileManager.getCurrentUserProfile();
    }
}
