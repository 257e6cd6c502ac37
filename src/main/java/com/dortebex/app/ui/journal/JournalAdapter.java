/*
 * Maps pager positions to days and hands each day's list from the activity's shared map to a
 * JournalPageFragment. Fragments are cached per day key. A day with no data, or an empty list,
 * sends a GetJournalMessage each time its page is built. The answer reaches the map through the
 * activity, and notifyDataSetChanged then rebuilds the pages because getItemPosition always
 * returns POSITION_NONE.
 */
package com.dortebex.app.ui.journal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.GetJournalMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class JournalAdapter extends FragmentStatePagerAdapter {

    /**
     * Today sits at position 5000, so positions 0 to 9999 reach 5000 days back and 4999 days
     * ahead.
     */
    public static final int MAX_COUNT = 10000;

    private HashMap<Long, JournalPageFragment> fragmentHashMap = new HashMap<>();
    private HashMap<Long, ArrayList<JournalItem>> dataList = new HashMap();
    private JournalPageFragment.OnActionListener onActionListener;
    private String userGroup;

    public JournalAdapter(FragmentManager fm, HashMap<Long, ArrayList<JournalItem>> dataList, JournalPageFragment.OnActionListener onActionListener) {
        super(fm);
        this.dataList = dataList;
        this.onActionListener = onActionListener;

        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // Read once at construction; without a profile, requests carry an empty group.
        userGroup = userProfile != null ? userProfile.getGroup() : "";
    }


    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged, which is how new
        // data reaches pages already shown.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {

        // the middle page is today
        final Calendar today = Calendar.getInstance();
        // Example: position 5003 gives today plus three days, and position 4999 gives yesterday.
        today.add(Calendar.DAY_OF_MONTH, position - MAX_COUNT / 2);

        long date = TimeUtil.getZeroFromDate(today.getTime());

        JournalPageFragment journalPageFragment;
        // One fragment per day key is kept and reused across rebuilds, with fresh data set on it
        // each time.
        if (fragmentHashMap.containsKey(date)) {
            journalPageFragment = fragmentHashMap.get(date);
        } else {
            journalPageFragment = new JournalPageFragment();
            journalPageFragment.setOnActionListener(onActionListener);
            fragmentHashMap.put(date, journalPageFragment);
        }

        if (dataList.get(date) == null || dataList.get(date).size() == 0) {
            Api.sendMessage(new GetJournalMessage(userGroup, date));
        }

        journalPageFragment.setData(date, dataList.get(date));

        return journalPageFragment;
    }


    @Override
    public int getCount() {
        return MAX_COUNT;
    }
}
