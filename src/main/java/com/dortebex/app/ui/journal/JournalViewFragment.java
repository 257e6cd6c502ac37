/*
 * Builds the attendance list for one lesson and saves it back. onCreateView loads students from
 * GroupUsersDao, marks each one good or present from the argument arrays and missing otherwise,
 * adds marked students that the query lacks, and orders the list missing, good, present for
 * JournalViewAdapter. The adapter edits this same list in place. save, called by the activity,
 * turns the list into id arrays, stores a GroupJournal and sends a SetJournalMessage.
 */
package com.dortebex.app.ui.journal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.SetJournalMessage;
import com.dortebex.app.db.dao.GroupJournalDao;
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.GroupJournal;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;

public class JournalViewFragment extends JournalViewerBaseFragment {
    /**
     * Passed to the adapter as the same object, so taps reorder it and change statuses here, and
     * save reads the result.
     */
    private ArrayList<JournalViewerItem> studentList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both arrays start empty; with arguments but no key, the array is null,
        // which every loop below tests for.
        String[] good = getArguments() != null ? getArguments().getStringArray(JournalViewerActivity.EXTRA_GOOD_ARRAY) : new String[]{};
        String[] pres = getArguments() != null ? getArguments().getStringArray(JournalViewerActivity.EXTRA_PRESENCE_ARRAY) : new String[]{};
        GroupUsersDao groupUsersDao = GroupUsersDao.getInstance();
        // The preference picks which of the two student queries fills the list; it defaults to
        // true.
        RealmResults<GroupUsers> result = PrefUtil.getBoolean(getContext(), "groupAccessAllowed", true) ? groupUsersDao.getAllowedStudents() : groupUsersDao.getAllowedAndNoneStudents();
        // The list outlives the view, so a recreated view fills it afresh.
        studentList.clear();
        // Every student from the query starts out missing.
        for (GroupUsers user : result) {
            studentList.add(new JournalViewerItem(user.getUserId(),
                    user.getName(), JournalViewerActivity.USER_STATUS_MISSING));
        }

        // Presence is checked after good, so an id found in both arrays ends as present. Each
        // inner loop stops at its first match.
        for (JournalViewerItem item : studentList) {
            boolean exit = false;
            for (int i = 0; good != null && i < good.length && !exit; i++) {
                exit = good[i].equals(item.getUserId());
                if (exit) {
                    item.setStatus(JournalViewerActivity.USER_STATUS_GOOD);
                }
            }
            exit = false;
            for (int i = 0; pres != null && i < pres.length && !exit; i++) {
                exit = pres[i].equals(item.getUserId());
                if (exit) {
                    item.setStatus(JournalViewerActivity.USER_STATUS_PRESENCE);
                }
            }
        }

        // Good ids absent from the query are looked up one at a time and added as good; an id with
        // no stored student is dropped.
        for (int i = 0; good != null && i < good.length; i++) {
            boolean exit = false;
            for (int j = 0; j < result.size() && !exit; j++) {

                exit = result.get(j).getUserId().equals(good[i]);

            }
            if (!exit) {
                GroupUsers user = GroupUsersDao.getInstance().getStudentById(good[i]);
                if (user != null) {
                    studentList.add(new JournalViewerItem(
                            user.getUserId(), user.getName(), JournalViewerActivity.USER_STATUS_GOOD));
                }
            }

        }
        // The same lookup for presence ids absent from the query, adding each match as present.
        for (int i = 0; pres != null && i < pres.length; i++) {
            boolean exit = false;
            for (int j = 0; j < result.size() && !exit; j++) {

                exit = result.get(j).getUserId().equals(pres[i]);

            }
            if (!exit) {
                GroupUsers user = GroupUsersDao.getInstance().getStudentById(pres[i]);
                if (user != null) {
                    studentList.add(new JournalViewerItem(
                            user.getUserId(), user.getName(), JournalViewerActivity.USER_STATUS_PRESENCE));
                }
            }

        }
        // Closed only here, after the loops above that still read result.
        groupUsersDao.closeRealm();
        // Regroups the students as missing, then good, then present, the order the adapter's
        // headers and changeStatus expect. Each pass keeps the students' existing relative order.
        ArrayList<JournalViewerItem> pList = new ArrayList<>();
        ArrayList<JournalViewerItem> gList = new ArrayList<>();
        ArrayList<JournalViewerItem> mList = new ArrayList<>();
        for (int i = 0; i < studentList.size(); i++) {
            if (studentList.get(i).getStatus() == JournalViewerActivity.USER_STATUS_GOOD) {
                gList.add(studentList.get(i));
            }
        }

        for (int i = 0; i < studentList.size(); i++) {
            if (studentList.get(i).getStatus() == JournalViewerActivity.USER_STATUS_PRESENCE) {
                pList.add(studentList.get(i));
            }
        }

        for (int i = 0; i < studentList.size(); i++) {
            if (studentList.get(i).getStatus() == JournalViewerActivity.USER_STATUS_MISSING) {
                mList.add(studentList.get(i));
            }
        }

        studentList.clear();
        studentList.addAll(mList);
        studentList.addAll(gList);
        studentList.addAll(pList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Edit rights default to false when the arguments or the key are absent.
        JournalViewAdapter journalViewAdapter = new JournalViewAdapter(studentList,getArguments() != null ? getArguments().getBoolean(JournalViewerActivity.EXTRA_CAN_EDIT, false) : false);

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(journalViewAdapter);
        return recyclerView;
    }


    @Override
    public void onResume() {
        super.onResume();
        RVuzovApp.getContext().sentScreen(Screens.journal_attendance_student.type);
    }

    @Override
    public void save() {
        LogUtil.d("Journal", "save()");
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // Does nothing without a current profile and a subject name in the arguments.
        if (userProfile != null && getArguments() != null && getArguments().containsKey(JournalViewerActivity.EXTRA_SUBJECT_NAME)) {
            ArrayList<String> pres = new ArrayList<>();
            ArrayList<String> good = new ArrayList<>();
            // Missing students go into neither array, so a student counts as missing only by being
            // absent from both.
            for (JournalViewerItem item : studentList) {
                if (item.getStatus() == JournalViewerActivity.USER_STATUS_PRESENCE) pres.add(item.getUserId());
                else if (item.getStatus() == JournalViewerActivity.USER_STATUS_GOOD) good.add(item.getUserId());
            }
            Calendar calendar = Calendar.getInstance();
            // Uses the date passed in, or the current time when there is none, reset by TimeUtil
            // before use.
            calendar.setTimeInMillis(getArguments().getLong(JournalViewerActivity.EXTRA_DATE, calendar.getTimeInMillis()));
            TimeUtil.resetHoursAndMinutes(calendar);
            GroupJournal journal = new GroupJournal();
            journal.setSubjectName(getArguments().getString(JournalViewerActivity.EXTRA_SUBJECT_NAME));
            // The stored record keeps whole seconds in an int, while the message below gets
            // milliseconds; 86,400,000 ms is stored as 86,400.
            journal.setDate((int)(calendar.getTimeInMillis() / 1000));
            journal.setGroup(userProfile.getGroup());
            journal.setPresence(TextUtil.convertArrayToString(pres.toArray(new String[pres.size()])));
            journal.setGood(TextUtil.convertArrayToString(good.toArray(new String[good.size()])));
            // Writes the local record first, then sends the same subject, group and id arrays
            // through Api.sendMessage.
            GroupJournalDao.getInstance().update(journal);
            Api.sendMessage(new SetJournalMessage(journal.getSubjectName(), calendar.getTimeInMillis(), journal.getGroup(), pres.toArray(new String[pres.size()]), good.toArray(new String[good.size()])));
            LogUtil.d("Journal", "done!");
        }
    }
}
