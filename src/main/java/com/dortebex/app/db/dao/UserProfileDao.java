/*
 * Keeps the single user profile, the first one stored. Every getter and update goes through
 * getUserProfile, which creates the profile when none exists. Each update then opens a
 * transaction, changes fields on the managed object, commits and calls closeRealm.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.util.DbUtil;

public class UserProfileDao extends BaseDAO {
    public static UserProfileDao getInstance() {
        return new UserProfileDao();
    }


    private UserProfile getUserProfile() {
        UserProfile userProfile = realm.where(UserProfile.class).findFirst();
        // When the profile is missing it is created in its own transaction, with a new uid, empty
        // name and group, and official false. The managed copy is returned so callers can change
        // it later.
        if (userProfile == null) {
            realm.beginTransaction();
            userProfile = new UserProfile();
            userProfile.setId(DbUtil.getNewUid());
            userProfile.setName("");
            userProfile.setGroup("");
            userProfile.setOfficial(false);
            userProfile = realm.copyToRealm(userProfile);
            realm.commitTransaction();
        }
        return userProfile;
    }

    public void updateUserProfile(String studentId, String name, String avatar, String email, String group) {
        // The profile is fetched before beginTransaction because getUserProfile may start its own
        // transaction, and nesting one would make Realm throw.
        UserProfile userProfile = getUserProfile();
        realm.beginTransaction();
        userProfile.setServerUserId(studentId);
        userProfile.setAvatar(avatar);
        userProfile.setName(name);
        userProfile.setEmail(email);
        userProfile.setGroup(group);

        realm.copyToRealmOrUpdate(userProfile);
        realm.commitTransaction();
        closeRealm();
    }

    public void updateUserProfile(String name, String avatar, String email, String group) {
        UserProfile userProfile = getUserProfile();
        realm.beginTransaction();
        userProfile.setAvatar(avatar);
        userProfile.setName(name);
        userProfile.setEmail(email);
        userProfile.setGroup(group);

        realm.copyToRealmOrUpdate(userProfile);
        realm.commitTransaction();
        closeRealm();
    }

    public void updateUserProfile(String group) {
        UserProfile userProfile = getUserProfile();
        realm.beginTransaction();
        userProfile.setGroup(group);

        realm.copyToRealmOrUpdate(userProfile);
        realm.commitTransaction();
        closeRealm();
    }

    public void setOfficialStatus(boolean isOfficial) {
        UserProfile userProfile = getUserProfile();
        realm.beginTransaction();
        userProfile.setOfficial(isOfficial);
        realm.copyToRealmOrUpdate(userProfile);
        realm.commitTransaction();
        closeRealm();
    }

    public UserProfile getFirst() {
        return getUserProfile();
    }

    public String getUserAccess() {
        // getFirst may create an empty profile here, so a user with no stored profile is looked up
        // by a null server id.
        return GroupUsersDao.getInstance().
                getStudentAccessById(getFirst().getServerUserId());
    }
}
