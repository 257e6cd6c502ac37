/*
 * Shows the group's three permission switches and sends their combined state to the server
 * whenever one changes. init loads the layout, reads each switch's starting value from preferences
 * and only then attaches one shared listener. Every toggle then sends a GroupSettingsMessage
 * carrying all three current values, not just the one that changed. The switches are visible only
 * when the stored group elder id matches the current user's server id, and that check runs again
 * when an ElderDataHasUpdatedEvent arrives.
 */
package com.dortebex.app.ui.group;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.GroupSettingsMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.ElderDataHasUpdatedEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.ViewUtil;

public class GroupSettingsActivity extends BaseActivity {

    public static final String TAG = "GroupSettingsActivity";

    private SwitchCompat swcGroupStatus;
    private SwitchCompat swcAllCanEditSchedule;
    private SwitchCompat swcAllCanEditJournal;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.fragment_mygroup_settings);

        Toolbar mToolbar = initToolbarForActivity("");
        mToolbar.setTitle(getString(R.string.group_settings_activity_title));
        mToolbar.setSubtitle(null);

        ViewUtil.setSpecBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar, R.drawable.schedule_bg_default);

        // Runs before the switches are wired. Users who are not the elder see the not-available
        // text instead of the switches.
        checkSettingsVisibility();

        ((TextView)findViewById(R.id.tvNA)).setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));

        // The schedule row is hidden for official profiles, whether or not the user is the elder.
        findViewById(R.id.llScheduleContainer).setVisibility((UserProfileManager.getCurrentUserProfile().isOfficial()) ? View.GONE : View.VISIBLE);

        swcGroupStatus = (SwitchCompat) findViewById(R.id.swcGroupStatus);
        swcAllCanEditSchedule = (SwitchCompat) findViewById(R.id.swcAllCanEditSchedule);
        swcAllCanEditJournal = (SwitchCompat) findViewById(R.id.swcAllCanEditJournal);
        // Starting states come from preferences, with defaults of off, on and off. They are set
        // before the listener is attached, so loading them sends no message.
        swcGroupStatus.setChecked(PrefUtil.getBoolean(this, "groupAccessAllowed", false));
        swcAllCanEditSchedule.setChecked(PrefUtil.getBoolean(this, "groupScheduleEditAll", true));
        swcAllCanEditJournal.setChecked(PrefUtil.getBoolean(this, "groupJournalEditAll", false));

        swcGroupStatus.setOnCheckedChangeListener(switchesCheckChangeListener);
        swcAllCanEditSchedule.setOnCheckedChangeListener(switchesCheckChangeListener);
        swcAllCanEditJournal.setOnCheckedChangeListener(switchesCheckChangeListener);
    }

    private void checkSettingsVisibility() {
        if (currentUserIsElder()) {
            findViewById(R.id.llSwitchesContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.tvNA).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llSwitchesContainer).setVisibility(View.GONE);
            findViewById(R.id.tvNA).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments go in the order schedule, journal, group status. Because the message carries every
     * switch, toggling one also resends the other two unchanged values.
     */
    private void sendMessage() {
        Api.sendMessage(new GroupSettingsMessage(
                swcAllCanEditSchedule.isChecked(),
                swcAllCanEditJournal.isChecked(),
                swcGroupStatus.isChecked()
        ));
    }

    /**
     * One listener serves all three switches, and each case only logs which switch changed before
     * the same send. As a field initializer it already exists when init attaches it.
     */
    private CompoundButton.OnCheckedChangeListener switchesCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {

                case R.id.swcGroupStatus:
                    LogUtil.d(TAG, "swcGroupStatus: " + isChecked);
                    sendMessage();
                    break;

                case R.id.swcAllCanEditSchedule:
                    LogUtil.d(TAG, "swcAllCanEditSchedule: " + isChecked);
                    sendMessage();
                    break;

                case R.id.swcAllCanEditJournal:
                    LogUtil.d(TAG, "swcAllCanEditJournal: " + isChecked);
                    sendMessage();
                    break;


            }
        }
    };

    /**
     * True only when the stored elder id equals the current server user id. A null server id gives
     * false, because String.equals(null) returns false.
     */
    private boolean currentUserIsElder() {
        return PrefUtil.getString(this, "groupElderId", "").equals(UserProfileManager.getCurrentUserProfile().getServerUserId());
    }

    /**
     * Reapplies visibility, so the switches appear or hide if the elder changes while this screen
     * is open.
     */
    public void onEventMainThread(ElderDataHasUpdatedEvent event) {
        checkSettingsVisibility();
    }
}
