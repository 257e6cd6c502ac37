/*
 * Lets a user mark each group student for one subject and day, then saves the result. onCreateView
 * fills studentList from the group user table, with every student starting as present, and shows
 * it through JournalCreateAdapter. The adapter gets the same list, so it holds the statuses that
 * save later reads. save splits the list by status, writes a GroupJournal row locally and sends
 * the same data to the server in a SetJournalMessage; it needs the subject name in the arguments
 * and uses the date argument when one is given.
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
import com.dortebex.app.ui.journal.dialogs.JournalCreateAdapter;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;

public class JournalCreateFragment extends JournalViewerBaseFragment {

    /**
     * Shared with JournalCreateAdapter; the statuses changed through the list are what save reads.
     */
    private ArrayList<JournalViewerItem> studentList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        GroupUsersDao groupUsersDao = GroupUsersDao.getInstance();

        RealmResults<GroupUsers> result;

        // The flag defaults to true when unset; true lists only getAllowedStudents, while false
        // uses getAllowedAndNoneStudents.
        if (PrefUtil.getBoolean(getContext(), "groupAccessAllowed", true)) {
            result = groupUsersDao.getAllowedStudents();
        } else {
            result = groupUsersDao.getAllowedAndNoneStudents();
        }

        // The list outlives the view, so a recreated view fills it afresh.
        studentList.clear();
        for (GroupUsers groupUsers : result) {
            studentList.add(new JournalViewerItem(groupUsers.getUserId(), groupUsers.getName(), JournalViewerActivity.USER_STATUS_PRESENCE));

        }

        // Each student's id and name are copied into a JournalViewerItem before the Realm is
        // closed.
        groupUsersDao.closeRealm();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        RecyclerView.Adapter adapter = new JournalCreateAdapter(studentList);

        View root = inflater.inflate(R.layout.fragment_journal_create, container, false);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        RVuzovApp.getContext().sentScreen(Screens.journal_attendance_elder.type);

    }

    @Override
    public void save() {
        LogUtil.d("Journal", "save()");

        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        // Without a profile or a subject name, nothing is saved or sent.
        if (userProfile == null || getArguments() == null || !getArguments().containsKey(JournalViewerActivity.EXTRA_SUBJECT_NAME)) {
            return;
        }

        final ArrayList<String> pres = new ArrayList<>();
        final ArrayList<String> good = new ArrayList<>();

        // status 0 goes to presence, status 1 goes to good
        for (JournalViewerItem item : studentList){
            if (item.getStatus() == JournalViewerActivity.USER_STATUS_PRESENCE){
                pres.add(item.getUserId());
                continue;
            }

            // Items with any other status go into neither list.
            if (item.getStatus() == JournalViewerActivity.USER_STATUS_GOOD){
                good.add(item.getUserId());
            }
        }

        Calendar c = Calendar.getInstance();
        // Falls back to now when there is no date argument; the calendar is then passed through
        // resetHoursAndMinutes before it is used.
        c.setTimeInMillis(getArguments().getLong(JournalViewerActivity.EXTRA_DATE, c.getTimeInMillis()));

        TimeUtil.resetHoursAndMinutes(c);

        GroupJournal groupJournal = new GroupJournal();
        groupJournal.setSubjectName(getArguments().getString(JournalViewerActivity.EXTRA_SUBJECT_NAME));
        // The local row keeps the date in seconds cast to int, while the message below gets
        // milliseconds; JournalActivity multiplies stored dates by 1000 when reading them.
        groupJournal.setDate((int) (c.getTimeInMillis() / 1000L));
        groupJournal.setGroup(userProfile.getGroup());
        // Stored as strings through convertArrayToString; JournalActivity reads these fields back
        // with convertStringToArray on ",".
        groupJournal.setPresence(TextUtil.convertArrayToString(pres.toArray(new String[pres.size()])));
        groupJournal.setGood(TextUtil.convertArrayToString(good.toArray(new String[good.size()])));

        GroupJournalDao groupJournalDao = GroupJournalDao.getInstance();
        // The local row is written before the message is sent.
        groupJournalDao.update(groupJournal);


        Api.sendMessage(new SetJournalMessage(groupJournal.getSubjectName(), c.getTimeInMillis(),
                groupJournal.getGroup(), pres.toArray(new String[pres.size()]), good.toArray(new String[good.size()])));

        LogUtil.d("Journal", "done!");

    }
}
