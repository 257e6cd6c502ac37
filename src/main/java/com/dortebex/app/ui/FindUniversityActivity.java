/*
 * Guides the user through choosing a university, then a faculty, then a group, each through a
 * BaseSearchFragment shown in the search container. Picks come back through onUniversitySelect,
 * onFacultySelect and onGroupSelect, which store the chosen SuggestDto, reset the levels below it
 * and reveal the next row. onSearchOpen hides the main layout while searching, and onSearchClose
 * shows it again and logs a success or fault analytics event. When all three levels are chosen,
 * the auth button saves the group chain locally and hands off to login or data loading.
 * addUniversityClick passes the names typed so far to the university editor, or to login when
 * there is no server account.
 */
package com.dortebex.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.ListMyScheduleActivity;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.dto.SuggestDto;
import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Faculty;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.University;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.ui.auth.DataLoadingActivity;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.ui.auth.search.BaseSearchFragment;
import com.dortebex.app.ui.editor.universityEditor.UniversityEditorActivity;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.yandex.metrica.YandexMetrica;

public class FindUniversityActivity extends BaseActivity implements BaseSearchFragment.Searchable, BaseSearchFragment.OnAddUniversityClickListener {

    public static final String EXTRA_SELECTED_GROUP_ID = "extra_selected_group_id";

    /**
     * Non-null only while a search fragment is open; onBackPressed uses it to tell an open search
     * from the main screen, and onSearchClose sets it back to null.
     */
    private BaseSearchFragment searchFragment = null;
    private RelativeLayout searchFaculty, searchGroup;
    private TextView tvSelectedUniversity, tvSelectedFaculty, tvSelectedGroup;
    private TextView mHintText;
    private FrameLayout flGroup, flFaculty;
    private View llMain;
    private FrameLayout flUniversity;
    private Button mBtnAuth;
    /**
     * Set by showSearch and read by onSearchClose to pick which level's success or fault event to
     * log.
     */
    private String mCurrentSearchType;
    private SuggestDto selectedUniversity, selectedFaculty, selectedGroup;
    /**
     * True only after a group with a non-empty id is chosen, and reset by a new university or
     * faculty pick; onSearchClose reads it to decide whether to show the auth button again.
     */
    private boolean completed;
    /**
     * These four strings are the only selection state written to the saved-instance Bundle;
     * addUniversityClick reads them to choose an analytics event and to fill the editor extras.
     */
    private String mUniversityName = "";
    private String mUniversityAbbr = "";
    private String mFaculty = "";
    private String mGroup = "";

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The keys written here are the ones onCreate checks with containsKey, so any rename has
        // to change both places.
        outState.putString("mUniversityName", mUniversityName);
        outState.putString("mUniversityAbbr", mUniversityAbbr);
        outState.putString("mFaculty", mFaculty);
        outState.putString("mGroup", mGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // Each field falls back to "" when its key is absent, so the length checks in
        // addUniversityClick never meet a missing value.
        if (savedInstanceState != null) {
            this.mUniversityName = savedInstanceState.containsKey("mUniversityName") ? savedInstanceState.getString("mUniversityName") : "";
            this.mUniversityAbbr = savedInstanceState.containsKey("mUniversityAbbr") ? savedInstanceState.getString("mUniversityAbbr") : "";
            this.mFaculty = savedInstanceState.containsKey("mFaculty") ? savedInstanceState.getString("mFaculty") : "";
            this.mGroup = savedInstanceState.containsKey("mGroup") ? savedInstanceState.getString("mGroup") : "";
        }

        findViewById(R.id.llAlreadyHaveAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(FindUniversityActivity.this, LoginActivity.class);
                // An empty group id is passed because no selection is carried over on this path,
                // and this screen is finished afterwards.
                intent.putExtra(EXTRA_SELECTED_GROUP_ID, "");
                startActivity(intent);
                finish();
            }
        });

        // On API levels below 19 (KITKAT), the search container's margins are set to zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final RelativeLayout.LayoutParams searchContainerLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.searchContainer).getLayoutParams();
            searchContainerLayoutParams.setMargins(0, 0, 0, 0);
        }

        llMain = findViewById(R.id.llMain);
        findViewById(R.id.searchUniversity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The "already have an account" link is hidden only from this entry point; the
                // tvSelectedUniversity listener below opens the same search without hiding it.
                findViewById(R.id.llAlreadyHaveAccount).setVisibility(View.GONE);
                onSearchOpen();
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_university_search_open.type);
                showSearch(BaseSearchFragment.SearchType.UNIVERSITY.type, false, null);
            }
        });
        searchFaculty = (RelativeLayout) findViewById(R.id.searchFaculty);
        searchGroup = (RelativeLayout) findViewById(R.id.searchGroup);
        tvSelectedUniversity = (TextView) findViewById(R.id.tvSelectedUniversity);
        tvSelectedFaculty = (TextView) findViewById(R.id.tvSelectedFaculty);
        tvSelectedGroup = (TextView) findViewById(R.id.tvSelectedGroup);
        mHintText = (TextView) findViewById(R.id.hintText);
        flGroup = (FrameLayout) findViewById(R.id.flGroup);
        flFaculty = (FrameLayout) findViewById(R.id.flFaculty);
        flUniversity = (FrameLayout) findViewById(R.id.flUniversity);

        tvSelectedUniversity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSearchOpen();
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_university_search_open.type);
                showSearch(BaseSearchFragment.SearchType.UNIVERSITY.type, false, null);
            }
        });

        mBtnAuth = (Button) findViewById(R.id.btnAuth);
        mBtnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing selection at any level sends the user to ListMyScheduleActivity with
                // NEW_TASK|CLEAR_TOP instead of saving anything.
                if (selectedUniversity == null || selectedFaculty == null || selectedGroup == null) {
                    final Intent intent = new Intent(FindUniversityActivity.this, ListMyScheduleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // Existing schedule data is cleared before the new group is written, so the
                    // following screens start from the newly chosen group only.
                    DbUtil.clearScheduleData();

                    final GroupDao groupDao = GroupDao.getInstance();

                    // The University, Faculty and Group objects are built from the SuggestDto
                    // fields and linked child to parent, so a single groupDao.save call receives
                    // the whole chain.
                    final University university = new University();
                    university.setId(selectedUniversity.id);
                    university.setName(selectedUniversity.name);
                    university.setAbbr(selectedUniversity.abbr);

                    final Faculty faculty = new Faculty();
                    faculty.setId(selectedFaculty.id);
                    faculty.setName(selectedFaculty.name);
                    faculty.setUniversity(university);

                    final Group group = new Group();
                    group.setId(selectedGroup.id);
                    group.setName(selectedGroup.name);
                    group.setFaculty(faculty);

                    groupDao.save(group);
                    // The DAO's Realm is closed right after the save; later DAO work has to get
                    // the instance again.
                    groupDao.closeRealm();

                    final UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
                    LogUtil.d("login", "userProfile: " + userProfile);
                    LogUtil.d("login", "selectedGroup.id: " + selectedGroup.id);
                    // A profile that is missing, or has no group or an empty group, goes to
                    // LoginActivity with the chosen group id. Otherwise the profile is updated in
                    // place with the new group id and DataLoadingActivity is opened.
                    if (userProfile == null || userProfile.getGroup() == null || userProfile.getGroup().isEmpty()) {
                        LogUtil.d("login", "Open LoginActivity");
                        final Intent intent = new Intent(FindUniversityActivity.this, LoginActivity.class);
                        intent.putExtra(EXTRA_SELECTED_GROUP_ID, selectedGroup.id);
                        startActivity(intent);
                    } else {
                        LogUtil.d("login", "Open DataLoadingActivity");
                        UserProfileManager.updateUserProfile(userProfile.getName(), userProfile.getAvatar(), userProfile.getEmail(), selectedGroup.id);
                        final Intent intent = new Intent(FindUniversityActivity.this, DataLoadingActivity.class);
                        intent.putExtra(EXTRA_SELECTED_GROUP_ID, selectedGroup.id);
                        startActivity(intent);
                    }

                    // The onboarding-skip preference is set to false on both branches, before this
                    // screen finishes.
                    PrefUtil.setBoolean(FindUniversityActivity.this, PrefUtil.PREF_SCIP_ONBOARDING, false);

                    finish();
                    Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_btn_click.type);
                }
            }
        });

        // All three posts use the same 1200 ms delay, so the three frames grow together from their
        // current height to 48 dp over 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final HeightAnimation heightAnim = new HeightAnimation(flGroup, flGroup.getHeight(), ImageUtil.convertDpToPixel(48, FindUniversityActivity.this));
                heightAnim.setDuration(300);
                flGroup.startAnimation(heightAnim);
            }
        }, 1200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final HeightAnimation heightAnim = new HeightAnimation(flFaculty, flFaculty.getHeight(), ImageUtil.convertDpToPixel(48, FindUniversityActivity.this));
                heightAnim.setDuration(300);
                flFaculty.startAnimation(heightAnim);
            }
        }, 1200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final HeightAnimation heightAnim = new HeightAnimation(flUniversity, flUniversity.getHeight(), ImageUtil.convertDpToPixel(48, FindUniversityActivity.this));
                heightAnim.setDuration(300);
                // Only the university frame is made visible when its animation starts; the faculty
                // and group frames keep their layout visibility until a selection reveals them.
                heightAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        flUniversity.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                flUniversity.startAnimation(heightAnim);
            }
        }, 1200);

        ((TextView) findViewById(R.id.tvHeader)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        ((TextView) findViewById(R.id.hintText)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        ((TextView) findViewById(R.id.tvUniversity)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        ((TextView) findViewById(R.id.tvFac)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        ((TextView) findViewById(R.id.tvGroup)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        ((TextView) findViewById(R.id.tvSelectedUniversity)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        ((TextView) findViewById(R.id.tvSelectedFaculty)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        ((TextView) findViewById(R.id.tvSelectedGroup)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        ((TextView) findViewById(R.id.btnAuth)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.START_SCREEN.type);
        RVuzovApp.getContext().sentScreen(Screens.FirstLaunch.type);
    }

    @Override
    public void onBackPressed() {
        // While a search is open, Back goes to the fragment's toolbar handling instead of closing
        // the activity.
        if (searchFragment != null) {
            searchFragment.handleToolBar(false);
        } else {
            finish();
        }
    }

    /**
     * entityId is the id of the parent level: null for a university search, the university id for
     * a faculty search and the faculty id for a group search. hasUniversity adds the university
     * text currently shown, which is its abbreviation or, for an entry with an empty id, its name.
     */
    private void showSearch(final String searchType, final boolean hasUniversity, String entityId) {
        mCurrentSearchType = searchType;
        searchFragment = new BaseSearchFragment();
        searchFragment.setSearchable(this);
        searchFragment.setOnAddUniversityClickListener(this);

        final Bundle bundle = new Bundle();
        bundle.putString("extra_search_type", searchType);
        bundle.putString("extra_entity_id", entityId);
        if (hasUniversity) {
            bundle.putString("extra_university", tvSelectedUniversity.getText().toString());
        }
        searchFragment.setArguments(bundle);

        // replace swaps out any fragment already in the container, so only one search is attached
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.searchContainer, searchFragment).commit();
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout, so nothing moves when
     * onSearchClose shows them again.
     */
    private void onSearchOpen() {
        mBtnAuth.setVisibility(View.INVISIBLE);
        llMain.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Animates a view's layout height from one value to another.
    private class HeightAnimation extends Animation {
        /**
         * originalHeight is the start height, and heightChange is the signed difference between
         * target and start, stored as a float for the interpolation.
         */
        protected final View v;
        final int originalHeight;
        float heightChange;


        HeightAnimation(final View view, final int fromHeight, final int toHeight) {
            this.v = view;
            this.originalHeight = fromHeight;
            this.heightChange = toHeight - fromHeight;


        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            // Height is start plus change times progress, truncated to int. For example, from 0 to
            // 144 px at interpolatedTime 0.5 gives 0 + 144 × 0.5 = 72 px.
            this.v.getLayoutParams().height = (int) (this.originalHeight + this.heightChange * interpolatedTime);
            // requestLayout is needed because changing the LayoutParams height alone does not
            // trigger a new measure and layout pass.
            this.v.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Both getters return null until the matching level has been selected.
     */
    public SuggestDto getUniversity() {
        return this.selectedUniversity;
    }

    public SuggestDto getFaculty() {
        return this.selectedFaculty;
    }

    @Override
    public void onUniversitySelect(final SuggestDto item) {
        mUniversityAbbr = item.abbr;
        mUniversityName = item.name;
        mFaculty = "";
        mGroup = "";
        this.selectedUniversity = item;

        tvSelectedFaculty.setVisibility(View.INVISIBLE);
        tvSelectedGroup.setVisibility(View.INVISIBLE);
        searchGroup.setVisibility(View.INVISIBLE);
        mBtnAuth.setVisibility(View.INVISIBLE);

        // A non-empty id opens the faculty level and shows the abbreviation. An empty id shows the
        // full name and hides the faculty and group rows, so the flow stops at this level.
        if (!item.id.isEmpty()) {
            this.tvSelectedUniversity.setVisibility(View.VISIBLE);
            this.searchFaculty.setVisibility(View.VISIBLE);
            this.flFaculty.setVisibility(View.VISIBLE);
            this.tvSelectedUniversity.setText(item.abbr);
            // The listener reads selectedUniversity when clicked rather than capturing item, so it
            // always uses the latest university pick.
            this.searchFaculty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onSearchOpen();
                    Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_faculty_search_open.type);
                    showSearch(BaseSearchFragment.SearchType.FACULTY.type, true, selectedUniversity.id);
                }
            });
            this.mHintText.setText(getString(R.string.search_faculty_hint));
        } else {
            this.tvSelectedUniversity.setText(item.name);
            this.searchFaculty.setVisibility(View.INVISIBLE);
            this.flFaculty.setVisibility(View.INVISIBLE);
            this.flGroup.setVisibility(View.INVISIBLE);
            this.searchGroup.setVisibility(View.INVISIBLE);
            mBtnAuth.setVisibility(View.INVISIBLE);
            this.mHintText.setText(getString(R.string.search_university_hint_new));
        }
        this.completed = false;
    }

    @Override
    public void onFacultySelect(final SuggestDto item) {
        mFaculty = item.name;
        mGroup = "";
        this.selectedFaculty = item;
        tvSelectedFaculty.setText(item.name);
        tvSelectedFaculty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSearchOpen();
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_faculty_search_open.type);
                showSearch(BaseSearchFragment.SearchType.FACULTY.type, true, selectedUniversity.id);
            }
        });

        tvSelectedGroup.setVisibility(View.INVISIBLE);
        mBtnAuth.setVisibility(View.INVISIBLE);
        if (!item.id.isEmpty()) {
            this.flGroup.setVisibility(View.VISIBLE);
            this.searchGroup.setVisibility(View.VISIBLE);
            this.tvSelectedFaculty.setVisibility(View.VISIBLE);
            this.searchGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onSearchOpen();
                    Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_group_search_open.type);
                    // The group search is scoped by the faculty id that is current at click time.
                    showSearch(BaseSearchFragment.SearchType.GROUP.type, true, selectedFaculty.id);
                }
            });
            this.mHintText.setText(getString(R.string.search_group_hint));
        } else {
            this.flGroup.setVisibility(View.INVISIBLE);
            this.searchGroup.setVisibility(View.INVISIBLE);
            this.mHintText.setText(getString(R.string.search_faculty_hint));
        }
        this.completed = false;
    }

    @Override
    public void onGroupSelect(final SuggestDto item) {
        mGroup = item.name;
        this.selectedGroup = item;
        tvSelectedGroup.setVisibility(View.VISIBLE);
        this.tvSelectedGroup.setText(item.name);
        // Only a group with a non-empty id shows the auth button and sets completed. An empty id
        // still shows its name, but leaves the button hidden and keeps the group hint.
        if (!item.id.isEmpty()) {
            mBtnAuth.setVisibility(View.VISIBLE);
            this.tvSelectedGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onSearchOpen();
                    Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_group_search_open.type);
                    showSearch(BaseSearchFragment.SearchType.GROUP.type, true, selectedFaculty.id);
                }
            });
            this.mHintText.setText(getString(R.string.all_fields_filled_hint));
            this.completed = true;
        } else {
            this.completed = false;
            mBtnAuth.setVisibility(View.INVISIBLE);
            this.mHintText.setText(getString(R.string.search_group_hint));
        }
    }

    @Override
    public void onSearchClose(final boolean isSelected) {
        String type = null;

        if (this.mCurrentSearchType != null) {
            if (this.mCurrentSearchType.equals(BaseSearchFragment.SearchType.UNIVERSITY.type)) {
                if (isSelected) {
                    type = AnalyticsUtil.AmplitudeEventType.start_university_search_successful.type;
                } else {
                    type = AnalyticsUtil.AmplitudeEventType.start_university_search_fault.type;
                }
            }

            if (this.mCurrentSearchType.equals(BaseSearchFragment.SearchType.FACULTY.type)) {
                if (isSelected) {
                    type = AnalyticsUtil.AmplitudeEventType.start_faculty_search_successful.type;
                } else {
                    type = AnalyticsUtil.AmplitudeEventType.start_faculty_search_fault.type;
                }
            }


            if (this.mCurrentSearchType.equals(BaseSearchFragment.SearchType.GROUP.type)) {
                if (isSelected) {
                    type = AnalyticsUtil.AmplitudeEventType.start_group_search_successful.type;
                } else {
                    type = AnalyticsUtil.AmplitudeEventType.start_group_search_fault.type;
                }
            }
        }

        if (type != null) {
            Amplitude.getInstance().logEvent(type);
        }

        // onSearchOpen hid the auth button, so it comes back only when completed is true; the main
        // layout is always shown again.
        if (this.completed) {
            this.mBtnAuth.setVisibility(View.VISIBLE);
        }
        this.llMain.setVisibility(View.VISIBLE);
        searchFragment = null;
    }

    @Override
    public void addUniversityClick() {
        final UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // A user counts as logged in only when a profile exists and its server user id is
        // non-empty; a profile with only local data still goes to LoginActivity.
        final boolean userLogin = userProfile != null && userProfile.getServerUserId() != null && !userProfile.getServerUserId().isEmpty();

        LogUtil.d("SCREATOR", "userProfile: " + userProfile + ", userLogin: " + userLogin);

        // The event is chosen by how far the user has got. With name, abbreviation and faculty set
        // it logs add_group_from_group; with only name and abbreviation, add_group_from_faculty;
        // otherwise add_group_from_university. For example, name "A", abbr "B" and faculty "" log
        // add_group_from_faculty, while an empty abbreviation falls through to
        // add_group_from_university.
        if (mUniversityName.length() > 0 && mUniversityAbbr.length() > 0 && mFaculty.length() > 0) {
            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.add_group_from_group.type);
        } else if (mUniversityName.length() > 0 && mUniversityAbbr.length() > 0) {
            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.add_group_from_faculty.type);
        } else {
            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.add_group_from_university.type);
        }

        final Intent intent = new Intent(this,
                userLogin ? UniversityEditorActivity.class : LoginActivity.class
        );
        // The same schedule-creator extras are sent whichever target is chosen, so LoginActivity
        // can pass them on after sign-in. This screen is not finished here.
        intent.putExtra(LoginActivity.EXTRA_BOOLEAN_SCHEDULE_CREATOR, true);
        intent.putExtra(LoginActivity.EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_NAME, this.mUniversityName);
        intent.putExtra(LoginActivity.EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_ABBR, this.mUniversityAbbr);
        intent.putExtra(LoginActivity.EXTRA_STRING_SCHEDULE_CREATOR_FACULTY, this.mFaculty);
        intent.putExtra(LoginActivity.EXTRA_STRING_SCHEDULE_CREATOR_GROUP, this.mGroup);
        startActivity(intent);
    }
}
