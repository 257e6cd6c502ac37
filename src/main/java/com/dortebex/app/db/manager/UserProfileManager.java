/*
 * Static entry points to UserProfileDao. Both reads fetch a DAO instance, query it, call
 * closeRealm and then return. The three updateUserProfile overloads pass their arguments straight
 * to the DAO and close nothing.
 */
package com.dortebex.app.db.manager;

import com.dortebex.app.db.dao.UserProfileDao;
import com.dortebex.app.db.model.UserProfile;

import io.realm.RealmResults;

public class UserProfileManager {

    /**
     * The stored profile, or null before one has been stored.
     */
    public static UserProfile getCurrentUserProfile() {
        UserProfileDao userProfileDao = UserProfileDao.getInstance();
        RealmResults<UserProfile> profiles = userProfileDao.getAll(UserProfile.class);
        userProfileDao.closeRealm();
        // Only the first stored profile is returned; any further rows are ignored.
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /**
     * The current user's access in the group list: "allow", "deny" or "none".
     */
    public static String getCurrentUserProfileAccess() {
        UserProfileDao userProfileDao = UserProfileDao.getInstance();
        String access = userProfileDao.getUserAccess();
        userProfileDao.closeRealm();
        return access;
    }

    /**
     * The overloads differ only in which fields they send: this one adds serverUserId, and the
     * shortest sends just the group.
     */
    public static void updateUserProfile(String serverUserId, String name, String avatar, String email, String group) {
        UserProfileDao.getInstance().updateUserProfile(serverUserId, name, avatar, email, group);
    }

    public static void updateUserProfile(String name, String avatar, String email, String group) {
        UserProfileDao.getInstance().updateUserProfile(name, avatar, email, group);
    }

    public static void updateUserProfile(String group) {
        UserProfileDao.getInstance().updateUserProfile(group);
    }
}
