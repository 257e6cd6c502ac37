/*
 * Removes cached journal rows for any other date or any group other than the current profile's, so
 * only rows matching both are kept.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.GroupJournal;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.util.TimeUtil;

public class GroupJournalDao extends BaseDAO{

    public static GroupJournalDao getInstance() {
        return new GroupJournalDao();
    }

    /**
     * Удаляем все данные предыдущих дат при кэше
     */
    public void clearTable() {

        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        realm.beginTransaction();
        // The date key is TimeUtil.getZeroFromDate of now, converted from milliseconds to seconds.
        // Without a profile, the group is compared against an empty string.
        realm.where(GroupJournal.class).notEqualTo("date", (int) (TimeUtil.getZeroFromDate(System.currentTimeMillis()) / 1000))
                .or().notEqualTo("group", (userProfile != null ? userProfile.getGroup() : ""))
                .findAll().deleteAllFromRealm();
        realm.commitTransaction();
        closeRealm();
    }
}
