/*
 * Stores the group's members in Realm and queries them by access value ("allow", "none" or
 * "deny"), name and id. List queries return live sorted results and leave the realm open, while
 * edits, deletions and single lookups close it. getRandomUser and getUsersCount read the
 * "groupAccessAllowed" preference: when it is set only "allow" members count, otherwise "none"
 * members count too.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Random;

public class GroupUsersDao extends BaseDAO {

    public static GroupUsersDao getInstance() {
        return new GroupUsersDao();
    }

    /**
     * The results are live, so the realm is left open while they are used.
     */
    public RealmResults getAllowedStudents() {
        return realm.where(GroupUsers.class).equalTo("access", "allow").findAllSorted("name", Sort.ASCENDING);
    }

    /**
     * Returns everyone except "deny", sorted by name.
     */
    public RealmResults getAllowedAndNoneStudents() {
        return realm.where(GroupUsers.class).notEqualTo("access", "deny").findAllSorted("name", Sort.ASCENDING);
    }

    /**
     * Sorts by name, with access breaking ties.
     */
    public RealmResults getAllStudentsSortByNameAccess() {
        return realm.where(GroupUsers.class).findAllSorted("name", Sort.ASCENDING, "access", Sort.ASCENDING);
    }

    /**
     * Avatars are deleted first because deleting users does not remove their linked objects. Both
     * deletions happen in one transaction.
     */
    public void clearTable() {
        realm.beginTransaction();
        RealmResults<GroupUsers> groupUsersFull = realm.where(GroupUsers.class).findAll();
        for (int i = 0; i < groupUsersFull.size(); i++) {
            if (groupUsersFull.get(i).getAvatar() != null)
                groupUsersFull.get(i).getAvatar().deleteFromRealm();
        }
        groupUsersFull.deleteAllFromRealm();
        realm.commitTransaction();
        closeRealm();
    }

    public void deleteById(String id) {
        realm.beginTransaction();
        GroupUsers groupUsers = realm.where(GroupUsers.class).equalTo("id", id).findFirst();
        groupUsers.deleteFromRealm();
        realm.commitTransaction();
        closeRealm();
    }

    public void editById(String id, String newStudentName) {
        GroupUsers groupUser = realm.where(GroupUsers.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        groupUser.setName(newStudentName);
        realm.copyToRealmOrUpdate(groupUser);
        realm.commitTransaction();
        closeRealm();
    }

    public void addStudent(GroupUsers student) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(student);
        realm.commitTransaction();
        closeRealm();
    }

    public String getStudentSocial(String id) {
        GroupUsers student = realm.where(GroupUsers.class).equalTo("id", id).findFirst();
        closeRealm();
        return student.getSocialUrl();
    }

    public GroupUsers getStudentById(String userId) {
        GroupUsers student = realm.where(GroupUsers.class).equalTo("userId", userId).findFirst();
        LogUtil.d("REALM", "student: " + student);
        closeRealm();
        LogUtil.d("REALM", "student: " + student);
        return student;
    }

    /**
     * A missing student is reported as "none". getStudentById already closes the realm.
     */
    public String getStudentAccessById(String userId) {
        GroupUsers student = getStudentById(userId);
        String access;
        if (student != null) {
            access = student.getAccess();
        } else {
            access = "none";
        }
        return access;
    }

    /**
     * Picks one eligible member at random, skipping excludedIds, and returns null when none
     * remain. With no exclusions, the not-in filter gets a one-element array holding an empty
     * string.
     */
    public GroupUsers getRandomUser(String... excludedIds) {
        boolean normalAccess = PrefUtil.getBoolean(RVuzovApp.getContext(), "groupAccessAllowed", false);

        GroupUsers resultGroupUser;
        String[] usersAccess = normalAccess ? new String[]{"allow"} : new String[]{"allow", "none"};

        RealmResults<GroupUsers> userList = realm.where(GroupUsers.class)
                .in("access", usersAccess)
                .not()
                .in("userId", (excludedIds.length > 0 ? excludedIds : new String[]{""}))
                .findAll();
        if (userList.size() == 0) {
            resultGroupUser = null;
            closeRealm();
        } else {
            Random rnd = new Random();
            // nextInt(size) gives 0 to size-1, for example 0 to 4 for five members.
            int number = rnd.nextInt(userList.size());
            resultGroupUser = userList.get(number);
            closeRealm();
        }

        return resultGroupUser;
    }

    /**
     * Counts with the same access rule as getRandomUser, without exclusions.
     */
    public int getUsersCount() {
        boolean normalAccess = PrefUtil.getBoolean(RVuzovApp.getContext(), "groupAccessAllowed", false);
        int resultCount;
        String[] usersAccess = normalAccess ? new String[]{"allow"} : new String[]{"allow", "none"};

        RealmResults<GroupUsers> userList = realm.where(GroupUsers.class)
                .in("access", usersAccess)
                .findAll();
        resultCount = userList.size();
        closeRealm();

        return resultCount;
    }
}
