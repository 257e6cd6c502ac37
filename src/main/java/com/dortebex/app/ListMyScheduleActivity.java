/*
 * Routes the app's launch and, when nothing else applies, shows a three-page intro. onCreate
 * starts the app client and then picks one path. It closes at once when brought to front, or opens
 * university search when onboarding is skipped. A stored group with no profile group opens login,
 * while a profile with a group opens the welcome screen or main screen. Only when none of these
 * fire does it build the pager, the page dots and the find-schedule button. Selecting a tab logs
 * analytics and fades that button in on the last page, where a tap opens university search.
 */
package com.dortebex.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.WelcomeActivity;
import com.dortebex.app.ui.auth.Intro.IntroImageFragment;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListMyScheduleActivity extends BaseActivity {

    /**
     * Assigned in setupViewPager near the end of onCreate; the click and tab listeners read it
     * only when they fire, after onCreate has returned.
     */
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Assigned only on the onboarding path, so the redirect branches never touch it;
     * setFindScheduleVisibility fades it in or out.
     */
    private View llFindSchedule;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Runs before any early return, so the client starts even when this screen immediately
        // redirects.
        RVuzovApp.getContext().startClient();
        // An intent flagged as bringing an existing task to front closes this copy instead of
        // rerunning the routing below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            // A stored skip flag bypasses both the profile checks and the intro.
            if (PrefUtil.getBoolean(this, "scipOnboarding", false)) {
                startFindUniversityActivity();
                return;
            }
        }
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        LogUtil.d("login", "userProfile: " + userProfile);
        // No profile, or a profile without a group: fall back to the first stored group, if any.
        if (userProfile == null
                || userProfile.getGroup() == null
                || userProfile.getGroup().isEmpty()) {
            List<Group> groups = GroupDao.getInstance().getAll(Group.class);
            // The size check guards get(0), and the null check comes before isEmpty; an empty list
            // or blank id falls through to the intro.
            if (!groups.isEmpty() && groups.get(0).getId() != null && !groups.get(0).getId().isEmpty()) {
                LogUtil.d("login", "groups.get(0): " + groups.get(0));

                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_selected_group_id", groups.get(0).getId());
                startActivity(intent);
                finish();
                return;
            }
        } else {
            // Morning window is 6:00 to 10:59; at hour 9, with no showing recorded today and the
            // setting on, the welcome screen opens, while at hour 11 main opens.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (6 <= hour && hour < 11
                    && !PrefUtil.isTodayShowingWelcomeScreenDate(this)
                    && PrefUtil.isShowWelcomeScreen(this)) {
                // Recorded before launching so a second launch the same day goes to main.
                PrefUtil.setLastShowingWelcomeScreenDate(this);
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            } else {
                goToMain();
            }
            // Both branches return here, so the pager setup below is skipped.
            return;
        }
        llFindSchedule = findViewById(R.id.llFindSchedule);
        llFindSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the last page, index 2 with the three pages added in
                // setupViewPager.
                if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                    startFindUniversityActivity();
                }
            }
        });
        TextView tvFindSchedule = (TextView) findViewById(R.id.tvFindSchedule);
        tvFindSchedule.setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The button is shown only on the last page and hidden when the user swipes back.
                setFindScheduleVisibility(position == adapter.getCount() - 1);
                // Each page position logs its own Amplitude event and screen name.
                switch (position) {
                    case 0:
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_screen_1.type);
                        RVuzovApp.getContext().sentScreen(Screens.start_screen_1.type);
                        break;
                    case 1:
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_screen_2.type);
                        RVuzovApp.getContext().sentScreen(Screens.start_screen_2.type);
                        break;
                    case 2:
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_screen_3.type);
                        RVuzovApp.getContext().sentScreen(Screens.start_screen_3.type);
                        break;
                    case 3:
                        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_screen_sign.type);
                        RVuzovApp.getContext().sentScreen(Screens.start_screen_sign.type);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after the dots and tab listener are attached, so the adapter is the last piece set.
        setupViewPager(viewPager);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Finishing removes this screen, so Back from university search does not return here.
     */
    private void startFindUniversityActivity() {
        startActivity(new Intent(this, FindUniversityActivity.class));
        finish();
    }

    /**
     * Builds three intro pages, each from an image, title and body resource id passed as
     * arguments; page order follows the addFragment calls.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle args1 = new Bundle();
        args1.putInt("extraImageId", R.drawable.preview_1);
        args1.putInt("extraTitleTextId", R.string.fragment_intro_first_title);
        args1.putInt("extraTextId", R.string.fragment_intro_first_body);
        IntroImageFragment fragment1 = new IntroImageFragment();
        fragment1.setArguments(args1);
        Bundle args2 = new Bundle();
        args2.putInt("extraImageId", R.drawable.preview_2);
        args2.putInt("extraTitleTextId", R.string.fragment_intro_second_title);
        args2.putInt("extraTextId", R.string.fragment_intro_second_body);
        IntroImageFragment fragment2 = new IntroImageFragment();
        fragment2.setArguments(args2);
        Bundle args3 = new Bundle();
        args3.putInt("extraImageId", R.drawable.preview_3);
        args3.putInt("extraTitleTextId", R.string.fragment_intro_third_title);
        args3.putInt("extraTextId", R.string.fragment_intro_third_body);
        IntroImageFragment fragment3 = new IntroImageFragment();
        fragment3.setArguments(args3);

        adapter.addFragment(fragment1);
        adapter.addFragment(fragment2);
        adapter.addFragment(fragment3);

        viewPager.setAdapter(adapter);
    }

    /**
     * Returns early when the view is already in the target state, so repeated selections on the
     * same side don't restart the fade.
     */
    private void setFindScheduleVisibility(final boolean visible) {
        if ((visible && llFindSchedule.getVisibility() == View.VISIBLE) ||
                (!visible && llFindSchedule.getVisibility() == View.GONE)) {
            return;
        }

        // Fades from fully transparent to opaque when showing, and the reverse when hiding.
        AlphaAnimation alphaAnimation = new AlphaAnimation(
                visible ? 0f : 1f,
                visible ? 1f : 0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start of a fade-in so the fade is seen.
                if (llFindSchedule != null) {
                    if (visible) {
                        llFindSchedule.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (llFindSchedule != null) {
                    // Removed only at the end of a fade-out, so the view stays on screen until
                    // fully transparent.
                    if (!visible) {
                        llFindSchedule.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Each fade lasts 350 milliseconds.
        alphaAnimation.setDuration(350);
        llFindSchedule.startAnimation(alphaAnimation);
    }


    /**
     * Finishing keeps this screen off the back stack once main opens.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Holds fragments built up front; getItem returns the stored instance rather than creating
     * one, and the page count is the list size.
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
}
