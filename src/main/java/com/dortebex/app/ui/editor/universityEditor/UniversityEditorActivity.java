/*
 * Runs a three-step wizard that collects a university name and abbreviation, then a faculty, then
 * a group with its week parity, and finally asks the server to add that group. The state lives in
 * five fields, seeded from the saved bundle or the launching intent. The step fragments read those
 * fields back through the provider getters and hand new values in through onDoneClick, which
 * stores them and swaps the next fragment into the container. After the last step a request goes
 * out through Api, and the outcome arrives as an EventBus event that either opens the main screen
 * or returns to the schedule list.
 */
package com.dortebex.app.ui.editor.universityEditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.ListMyScheduleActivity;
import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.editor.AddGroupRequestMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.AddGroupDenyEvent;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.editor.universityEditor.fragments.FacultyFragment;
import com.dortebex.app.ui.editor.universityEditor.fragments.GroupFragment;
import com.dortebex.app.ui.editor.universityEditor.fragments.UniversityFragment;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

public class UniversityEditorActivity extends BaseActivity implements
        UniversityFragment.UniversityProvider, FacultyFragment.FacultyProvider,
        GroupFragment.GroupProvider, OnDoneClickListener {

    /**
     * There is one instance per step, reused on every switch, so each step's inputs are refilled
     * from the stored values whenever its view is created again.
     */
    private UniversityFragment mUniversityFragment;
    private FacultyFragment mFacultyFragment;
    private GroupFragment mGroupFragment;

    /**
     * These are the accepted values of the wizard: the fragments pre-fill from them and
     * onDoneClick overwrites them.
     */
    private String mUniversityName;
    private String mUniversityAbbr;
    private String mFaculty;
    private String mGroup;
    /**
     * True means the even week is selected, because GroupFragment checks its even button when this
     * is true.
     */
    private boolean mWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_editor);

        // On recreation the saved bundle wins over the intent, and a missing key falls back to an
        // empty string or false so the length checks below have a value to read.
        if (savedInstanceState != null) {
            mUniversityName = savedInstanceState.containsKey("mUniversityName") ? savedInstanceState.getString("mUniversityName") : "";
            mUniversityAbbr = savedInstanceState.containsKey("mUniversityAbbr") ? savedInstanceState.getString("mUniversityAbbr") : "";
            mFaculty = savedInstanceState.containsKey("mFaculty") ? savedInstanceState.getString("mFaculty") : "";
            mGroup = savedInstanceState.containsKey("mGroup") ? savedInstanceState.getString("mGroup") : "";
            mWeek = savedInstanceState.containsKey("mWeek") && savedInstanceState.getBoolean("mWeek");
        } else {
            // The launching intent has to carry all four strings, empty ones allowed, because the
            // step choice below calls length() on each.
            mUniversityName = getIntent().getStringExtra("scheduleCreatorUniversityName");
            mUniversityAbbr = getIntent().getStringExtra("scheduleCreatorUniversityAbbr");
            mFaculty = getIntent().getStringExtra("scheduleCreatorFaculty");
            mGroup = getIntent().getStringExtra("scheduleCreatorGroup");

            // Parity comes from the week number of a Russian-locale calendar, so week boundaries
            // follow that locale's first-day rules rather than the device default; for example,
            // WEEK_OF_YEAR 14 gives 14 % 2 == 0 and preselects the even week.
            Calendar today = Calendar.getInstance(new Locale("ru", "RU"));

            int weeks = today.get(Calendar.WEEK_OF_YEAR);

            mWeek = weeks % 2 == 0;

            LogUtil.d("SCREATOR", "today: " + today.getTime().toString());
            LogUtil.d("SCREATOR", "weeks: " + weeks);

            LogUtil.d("SCREATOR", "Locale.getDefault(): " + Locale.getDefault());
            LogUtil.d("SCREATOR", "Calendar.DAY_OF_YEAR: " + today.get(Calendar.DAY_OF_YEAR));

            LogUtil.d("SCREATOR", "weeks % 2: " + weeks % 2);
            LogUtil.d("SCREATOR", "mWeek: " + mWeek);
        }

        // The provider and the listener are this activity, handed over as plain fields rather than
        // fragment arguments.
        mUniversityFragment = UniversityFragment.getInstance(this, this);
        mFacultyFragment = FacultyFragment.getInstance(this, this);
        mGroupFragment = GroupFragment.getInstance(this, this);

        Toolbar toolbar = initToolbarForActivity(getString(R.string.university_editor_activity_title));

        ImageView backgroundImage = (ImageView) findViewById(R.id.ivBG);
        ViewUtil.setSpecBackground(this, backgroundImage, toolbar, R.drawable.schedule_bg_default);

        // The toolbar's up arrow walks back one step and keeps the stored data, and it closes the
        // screen only from the first step.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContainer);
                if (fragment instanceof GroupFragment) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mFacultyFragment).commit();
                } else if (fragment instanceof FacultyFragment) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mUniversityFragment).commit();
                } else if (fragment instanceof UniversityFragment) {
                    finish();
                }
            }
        });

        // Opens at the first step whose data is still empty, e.g. name and abbreviation set but
        // faculty empty starts at the faculty step. Replace, so after a rotation the step restored
        // without its provider and listener gives way to the new one.
        if (mUniversityName.length() > 0 && mUniversityAbbr.length() > 0 &&
                mFaculty.length() > 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mGroupFragment).commit();
        } else if (mUniversityName.length() > 0 && mUniversityAbbr.length() > 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mFacultyFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mUniversityFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate.
        outState.putString("mUniversityName", mUniversityName);
        outState.putString("mUniversityAbbr", mUniversityAbbr);
        outState.putString("mFaculty", mFaculty);
        outState.putString("mGroup", mGroup);
        outState.putBoolean("mWeek", mWeek);

        super.onSaveInstanceState(outState);
    }

    /**
     * The fragments read these getters in onCreateView to pre-fill their inputs.
     */
    @Override
    public String getUniversityName() {
        return mUniversityName;
    }

    @Override
    public String getUniversityAbbr() {
        return mUniversityAbbr;
    }

    @Override
    public String getFaculty() {
        return mFaculty;
    }

    @Override
    public String getGroup() {
        return mGroup;
    }

    @Override
    public boolean getWeek() {
        return mWeek;
    }

    @Override
    public void onDoneClick(int step, Intent data) {
        switch (step) {
            case UNIVERSITY: {
                mUniversityName = data.getStringExtra(EXTRA_UNIVERSITY_NAME);
                mUniversityAbbr = data.getStringExtra(EXTRA_UNIVERSITY_ABBR);
                getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mFacultyFragment).commit();
                break;
            }
            case FACULTY: {
                mFaculty = data.getStringExtra(EXTRA_FACULTY_NAME);
                getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, mGroupFragment).commit();
                break;
            }
            case GROUP: {
                mGroup = data.getStringExtra(EXTRA_GROUP_NAME);
                // A missing week extra counts as the even week.
                mWeek = data.getBooleanExtra(EXTRA_WEEK, true);

                // The request goes out only when every field is filled, since values that came
                // from the intent or the bundle can still be empty here.
                if (mUniversityName.length() > 0 && mUniversityAbbr.length() > 0 &&
                        mFaculty.length() > 0 && mGroup.length() > 0) {
                    // The same Russian week rule as in onCreate
                    int weeks = Calendar.getInstance(new Locale("ru", "RU")).get(Calendar.WEEK_OF_YEAR);

                    // Example: week 14 makes serverWeek true, so a user who picked the uneven week
                    // (mWeek false) sends true, and one who picked the even week sends false.
                    boolean serverWeek = weeks % 2 == 0;

                    // true when the chosen week parity differs from the current week's parity
                    boolean buggedWeek = (serverWeek && !mWeek) || (!serverWeek && mWeek);

                    Api.sendMessage(
                            new AddGroupRequestMessage(
                                    mUniversityName,
                                    mUniversityAbbr,
                                    mFaculty,
                                    mGroup,
                                    buggedWeek
                            )
                    );
                }

                // The progress indicator stays until one of the two events below arrives.
                showProgress();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread by its onEventMainThread naming convention. Only a
     * successful response with a non-empty group id leaves the screen: the group id goes to the
     * user profile, and MainActivity starts as the root of a fresh task with the lessonEditor
     * extra. Any other response only hides the progress and leaves the group step open for another
     * try.
     */
    public void onEventMainThread(GroupScheduleResponseProcessedEvent event) {
        hideProgress();

        if (event.success && !event.groupId.isEmpty()) {
            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.add_group_success.type);
            UserProfileManager.updateUserProfile(event.groupId);
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("lessonEditor", true);
            startActivity(intent);
            // Unregistering before finish stops later events from reaching this closing screen.
            EventBus.getDefault().unregister(this);
            finish();
        }
    }

    /**
     * A denied request closes the editor and brings the schedule list forward, clearing any
     * activities above it if it is already in the stack.
     */
    public void onEventMainThread(AddGroupDenyEvent event) {
        hideProgress();

        final Intent intent = new Intent(this, ListMyScheduleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
