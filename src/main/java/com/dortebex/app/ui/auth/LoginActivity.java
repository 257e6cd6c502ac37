/*
 * Hosts the login screen: a ViewPager holding a single NewLoginFragment, which asks this activity
 * to start VK or Facebook login and reports the outcome back. Social results come back through
 * onActivityResult, where the VK helper may claim a result first and unclaimed ones go to the
 * default handling and the Facebook helper. When a social login fails, the fragment's views are
 * unlocked and a per-network event is logged. When login succeeds, the activity either forwards
 * its whole launching intent to the university editor, if the schedule-creator flag is set, or
 * starts data loading for the returned group, and it finishes in both cases.
 */
package com.dortebex.app.ui.auth;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.editor.universityEditor.UniversityEditorActivity;
import com.dortebex.app.ui.profile.NewLoginFragment;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.SocialLoginResult;
import com.dortebex.app.ui.socialNetwork.Vkontakte;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.Screens;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the fragment's social and auth listener and as the callback target for social login
 * results.
 */
public class LoginActivity extends BaseActivity implements NewLoginFragment.SocialListener, NewLoginFragment.OnAuthListener, SocialLoginResult {
    /**
     * Flag that picks the schedule-creator path in onLoginSuccess; it is also copied into the
     * fragment's arguments.
     */
    public static final String EXTRA_BOOLEAN_SCHEDULE_CREATOR = "scheduleCreator";

    /**
     * These are read here only for logging; they reach the editor because onLoginSuccess copies
     * the full intent.
     */
    public static final String EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_ABBR = "scheduleCreatorUniversityAbbr";
    public static final String EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_NAME = "scheduleCreatorUniversityName";
    public static final String EXTRA_STRING_SCHEDULE_CREATOR_FACULTY = "scheduleCreatorFaculty";
    public static final String EXTRA_STRING_SCHEDULE_CREATOR_GROUP = "scheduleCreatorGroup";

    private Vkontakte vkontakte;
    private Facebook facebook;

    private NewLoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_and_login);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        vkontakte = new Vkontakte(this);
        facebook = new Facebook(this, this);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means the VK helper consumed the result; only otherwise do the default
        // handling and the Facebook helper see it.
        if (!vkontakte.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            facebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle loginFragmentArguments = new Bundle();
        // The group id from the university search is passed on to the fragment; when the extra is
        // absent getStringExtra yields null and the Bundle stores that null.
        loginFragmentArguments.putString(NewLoginFragment.EXTRA_GROUP_ID, getIntent().getStringExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID));
        loginFragmentArguments.putBoolean(EXTRA_BOOLEAN_SCHEDULE_CREATOR, getIntent().getBooleanExtra(EXTRA_BOOLEAN_SCHEDULE_CREATOR, false));
        LogUtil.d("login", "1: " + getIntent().getStringExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID));
        // After recreation the pager shows the page it restored, so that one gets the listeners.
        loginFragment = (NewLoginFragment) getSupportFragmentManager().findFragmentById(R.id.viewpager);
        // Arguments are attached only to a newly built fragment, while a restored one keeps its
        // own; the listeners are set in both cases.
        if (loginFragment == null) {
            loginFragment = new NewLoginFragment();
            loginFragment.setArguments(loginFragmentArguments);
        }
        loginFragment.setSocialListener(this);
        loginFragment.setOnAuthListener(this);

        // Because this runs from onCreate, the sign-in screen events fire on every creation,
        // recreations included.
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_screen_sign.type);
        RVuzovApp.getContext().sentScreen(Screens.start_screen_sign.type);

        // The adapter holds just this one fragment, so the pager's count is one.
        adapter.addFragment(loginFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * List-backed adapter whose getItem returns the stored instance rather than building one, so a
     * position must be below the list size.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void vkAuth() {
        vkontakte.login(this);
    }

    @Override
    public void fbAuth() {
        facebook.login(this);
    }

    @Override
    public void onSuccess(int socialType) {

    }

    @Override
    public void onFailed(int socialType) {
        // Unlocks the fragment's views so that another attempt can be made.
        if (loginFragment != null) loginFragment.unlockViews();

        // Only TYPE_VK and TYPE_FB log an event; any other type only unlocks the views.
        switch (socialType) {
            case TYPE_VK:
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_vk_fault.type);
                break;
            case TYPE_FB:
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_fb_fault.type);
                break;
        }
    }

    @Override
    public void onLoginSuccess(String groupId) {
        LogUtil.d("SCREATOR", "onLoginSuccess# groupId: " + groupId);
        LogUtil.d("SCREATOR", "onLoginSuccess# status: " + getIntent().getBooleanExtra(EXTRA_BOOLEAN_SCHEDULE_CREATOR, false));
        LogUtil.d("SCREATOR", "onLoginSuccess# ABBR: " + getIntent().getStringExtra(EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_ABBR));
        LogUtil.d("SCREATOR", "onLoginSuccess# NAME: " + getIntent().getStringExtra(EXTRA_STRING_SCHEDULE_CREATOR_UNIVERSITY_NAME));
        LogUtil.d("SCREATOR", "onLoginSuccess# FAC: " + getIntent().getStringExtra(EXTRA_STRING_SCHEDULE_CREATOR_FACULTY));
        LogUtil.d("SCREATOR", "onLoginSuccess# GRO: " + getIntent().getStringExtra(EXTRA_STRING_SCHEDULE_CREATOR_GROUP));
        // On the schedule-creator path a copy of the launching intent keeps every creator extra,
        // so the editor gets university, faculty and group as they arrived; groupId is not added
        // here.
        if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_SCHEDULE_CREATOR, false)) {
            LogUtil.d("SCREATOR", "1");
            Intent intent = new Intent(getIntent());
            intent.setClass(this, UniversityEditorActivity.class);
            startActivity(intent);
            finish();
        } else {
            LogUtil.d("SCREATOR", "2");
            // On the normal path only the group id returned by the login is forwarded to data
            // loading.
            Intent intent = new Intent(this, DataLoadingActivity.class);
            intent.putExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID, groupId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onLoginFailed() {

    }
}
