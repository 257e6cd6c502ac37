/*
 * Shows a day-by-day attendance journal in a ViewPager whose middle page is today. The activity
 * owns a map from a day's zeroed timestamp to that day's JournalItem list and passes the same map
 * to JournalAdapter, so any put or add here reaches the pages after notifyDataSetChanged. Data
 * comes from the local GroupJournal table at start and from GetJournalEvent answers to
 * GetJournalMessage requests. JournalPageFragment calls back addSubject, which appends a picked
 * subject to today's list, and openSubject, which opens JournalViewerActivity with the item's
 * lists and an edit flag worked out from stored group preferences.
 */
package com.dortebex.app.ui.journal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.GetJournalMessage;
import com.dortebex.app.db.dao.GroupJournalDao;
import com.dortebex.app.db.dao.GroupSubjectsDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.GroupJournal;
import com.dortebex.app.db.model.GroupSubjects;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.GetJournalEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.journal.dialogs.SelectListDialog;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.ViewUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class JournalActivity extends BaseActivity implements JournalPageFragment.OnActionListener {

    private JournalAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Keyed by TimeUtil.getZeroFromDate values and shared by reference with the adapter, which
     * reads it in getItem.
     */
    private HashMap<Long, ArrayList<JournalItem>> dataList = new HashMap();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_journal);
        Toolbar mToolbar = initToolbarForActivity("");
        mToolbar.setTitle(getString(R.string.fragment_journal_title));
        mToolbar.setSubtitle(null);
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar);

        ArrayList<JournalItem> todaySubjects = new ArrayList<>();

        GroupJournalDao.getInstance().clearTable();

        RealmResults<GroupJournal> result = GroupJournalDao.getInstance().getAll(GroupJournal.class);

        for (GroupJournal journal : result) {
            // Stored dates are in seconds and are multiplied by 1000 into milliseconds; presence
            // and good are comma-joined strings split back into arrays.
            todaySubjects.add(new JournalItem(journal.getSubjectName(), journal.getGroup(), journal.getDate() * 1000L,
                    TextUtil.convertStringToArray(journal.getPresence(), ","), TextUtil.convertStringToArray(journal.getGood(), ",")));
        }

        // Every row loaded here goes under today's key, whatever its own date.
        dataList.put(TimeUtil.getZeroFromDate(System.currentTimeMillis()), todaySubjects);

        mAdapter = new JournalAdapter(getSupportFragmentManager(), dataList, this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // MAX_COUNT / 2 = 5000 is the page that JournalAdapter maps to today; false skips the
        // scroll animation.
        mViewPager.setCurrentItem(JournalAdapter.MAX_COUNT / 2, false);

        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        if (userProfile != null) {
            // Asks the server for today's journal; the answer arrives in onEventMainThread.
            Api.sendMessage(new GetJournalMessage(userProfile.getGroup(), TimeUtil.getZeroFromDate(System.currentTimeMillis())));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            // Because the adapter returns POSITION_NONE, this rebuilds the pages with whatever the
            // map holds now.
            mAdapter.notifyDataSetChanged();
        }

        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.journal_days_open.type);
        RVuzovApp.getContext().sentScreen(Screens.journal_main.type);

    }


    /**
     * The month is zero-based as Calendar expects, and the time of day stays the current one, so
     * the difference to now is in whole days apart from clock shifts. Example: a date three days
     * ahead gives 259200000 / 86400000 = 3, so the pager moves to page 5003.
     */
    private void getJournalByDate(int year, int month, int day) {
        final Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        long newSelectedDate = date.getTimeInMillis();
        // A date before the epoch gives a value not above zero and leaves the page unchanged.
        if (newSelectedDate > 0) {
            // milliseconds per day
            double days = Math.round((newSelectedDate - Calendar.getInstance().getTimeInMillis()) / 8.64E07);
            mViewPager.setCurrentItem((int) (JournalAdapter.MAX_COUNT / 2 + days), false);
        }
    }


    public void onEventMainThread(GetJournalEvent event) {

        // An answer with no subjects, or with a date not above zero, leaves the map as it is, so
        // an empty answer never clears a day that is already filled.
        if (!event.hasSubjects() || event.getDate() <= 0){
            return;
        }

        // The day's list is replaced, not merged, so subjects added locally for that day are
        // dropped.
        dataList.put(event.getDate(), event.getSubjectList());

        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void addSubject() {

        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.journal_days_add.type);
        RVuzovApp.getContext().sentScreen(Screens.journal_lesson_search.type);

        LogUtil.d("Journal", "addSubject()");
        GroupSubjectsDao groupSubjectsDao = GroupSubjectsDao.getInstance();

        RealmResults<GroupSubjects> result = groupSubjectsDao.getAllNotRemoved();

        // The names are copied into a plain array before closeRealm, so the dialog holds no Realm
        // results.
        String[] array = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            array[i] = result.get(i).getSubjectName();
        }

        groupSubjectsDao.closeRealm();


        Bundle bundle = new Bundle();
        bundle.putString(SelectListDialog.EXTRA_TITLE, getString(R.string.journal_fragment_dialog_select_title));
        bundle.putStringArray(SelectListDialog.EXTRA_STRING_ARRAY, array);

        SelectListDialog selectListDialog = new SelectListDialog();
        selectListDialog.setArguments(bundle);
        selectListDialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void onSelect(String subjectName) {
                UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

                if (userProfile != null) {
                    Calendar c = Calendar.getInstance();

                    // Today's zeroed key, the same form the adapter uses for its pages.
                    long date = TimeUtil.getZeroFromDate(c.getTime());

                    if (dataList.containsKey(date)) {
                        for (JournalItem journalItem : dataList.get(date)) {
                            // A subject already in today's list is ignored, so picking it twice
                            // adds only one item.
                            if (journalItem.getSubject().equals(subjectName)) {
                                return;
                            }
                        }
                        // New items start with null presence and good arrays.
                        dataList.get(date).add(new JournalItem(subjectName, userProfile.getGroup(), date, null, null));
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.journal_days_added.type);
                    } else {
                        ArrayList<JournalItem> daySubjectList = new ArrayList<>();
                        daySubjectList.add(new JournalItem(subjectName, userProfile.getGroup(), date, null, null));
                        dataList.put(date, daySubjectList);
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.journal_days_added.type);
                    }
                    mAdapter.notifyDataSetChanged();

                }
            }
        });

        getSupportFragmentManager().beginTransaction().add(selectListDialog, "SelectListDialog").commit();
    }

    @Override
    public void openSubject(long date, int pos, String subjectName) {

        boolean canEdit = false;

        String access = UserProfileManager.getCurrentUserProfileAccess();

        boolean isElder = PrefUtil.getString(this, "groupElderId", "").equals(UserProfileManager.getCurrentUserProfile().getServerUserId());
        boolean isAllowed = PrefUtil.getBoolean(this, "groupAccessAllowed", false);
        boolean allCanEditJournal = PrefUtil.getBoolean(this, "groupJournalEditAll", false);

        // The elder, whose server id matches the stored groupElderId, can always edit. Anyone else
        // needs groupJournalEditAll to be true; then, when groupAccessAllowed is false, any access
        // except "deny" passes, and when it is true, only "allow" passes. Example: allowed true,
        // editAll true, access "none" gives false.
        if (isElder || (!isAllowed && allCanEditJournal && !access.equals("deny")) || (isAllowed && allCanEditJournal && access.equals("allow"))) {
            canEdit = true;
        }


        final Intent intent = new Intent(this, JournalViewerActivity.class);
        intent.putExtra(JournalViewerActivity.EXTRA_CAN_EDIT, canEdit);
        intent.putExtra(JournalViewerActivity.EXTRA_DATE, date);
        // date and pos come from the tapped page and index into the same map that page shows.
        intent.putExtra(JournalViewerActivity.EXTRA_SUBJECT_NAME, dataList.get(date).get(pos).getSubject());
        intent.putExtra(JournalViewerActivity.EXTRA_PRESENCE_ARRAY, dataList.get(date).get(pos).getPresenceUsers());
        intent.putExtra(JournalViewerActivity.EXTRA_GOOD_ARRAY, dataList.get(date).get(pos).getGoodUsers());

        startActivity(intent);
    }
}
