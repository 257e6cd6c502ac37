/*
 * Routes the drawer's six NAV positions: schedule and chats swap fragments in R.id.container and
 * set the title, and the rest open other activities. onCreate builds the drawer list. On a fresh
 * start it also picks the first fragment, acts on the intent extras, counts the launch and shows
 * one start dialog, while onNewIntent acts on the extras only. The rating and channel decisions
 * read values from PrefUtil; the launch counter is the only value this class writes there. The
 * Vkontakte and Facebook instances are shared with the share and channel dialogs, and activity
 * results reach them before BaseActivity's billing handling.
 */
package com.dortebex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortebex.app.R;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.HideBannerEvent;
import com.dortebex.app.event.ShareSocialEvent;
import com.dortebex.app.ui.appRating.AppRatingFragmentDialog;
import com.dortebex.app.ui.auth.LoginActivity;
import com.dortebex.app.ui.chat.ChatList;
import com.dortebex.app.ui.dialogs.ChannelsDialog;
import com.dortebex.app.ui.dialogs.NameSetterDialog;
import com.dortebex.app.ui.dialogs.ShareDialog;
import com.dortebex.app.ui.editor.lessonEditor.LessonEditorActivity;
import com.dortebex.app.ui.group.GroupSettingsActivity;
import com.dortebex.app.ui.journal.JournalActivity;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.Vkontakte;
import com.dortebex.app.ui.task.TaskActivity;
import com.dortebex.app.ui.task.TaskLockerActivity;
import com.dortebex.app.ui.widget.NavigationDrawerCallbacks;
import com.dortebex.app.util.AccessUtil;
import com.dortebex.app.util.AdHelper;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.ViewUtil;
import com.dortebex.app.util.handler.MTZResultHandler;

/**
 * The app's main screen: the schedule or the chat list in its container, a navigation drawer to
 * the other screens, the ad banner, and at most one dialog per start (name, app rating or a
 * channel offer).
 */
public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks {
    /**
     * Boolean extra that opens the chat list; on a fresh start it also keeps the schedule from
     * being shown first.
     */
    public static final String EXTRA_CHAT_DIALOGS = "chatDialogs";
    /**
     * Boolean extra that starts LoginActivity, passing the current profile's group as the selected
     * group id.
     */
    public static final String EXTRA_SHOW_LOGIN = "showLogin";
    /**
     * Boolean extra that starts LessonEditorActivity for a lesson that is not private.
     */
    public static final String EXTRA_LESSON_EDITOR = "lessonEditor";
    /**
     * String extra holding a lesson id; the schedule is shown and the id is handed to
     * ScheduleFragment.setSpecificStartDateLessonId.
     */
    public static final String EXTRA_OPEN_SCHEDULE_BY_ID = "openScheduleById";

    /**
     * Positions of the navigation items, in the order of R.array.main_navigation_items.
     */
    public static final int NAV_SCHEDULE = 0;
    public static final int NAV_CHATS = 1;
    /**
     * Only NAV_SCHEDULE and NAV_CHATS change what the container shows; every other position starts
     * a separate activity.
     */
    public static final int NAV_JOURNAL = 2;
    public static final int NAV_GROUP_SETTINGS = 3;
    public static final int NAV_TASKS = 4;
    public static final int NAV_SETTINGS = 5;

    /**
     * Tags under which the two container fragments are found again, including after the fragment
     * manager restores them on recreation.
     */
    private static final String TAG_SCHEDULE = "ScheduleFragment";
    private static final String TAG_CHAT_LIST = "ChatList";
    /**
     * One day in milliseconds, 24 × 3,600,000 = 86,400,000. Because DAY is long, products such as
     * daysToNext * DAY are computed as long.
     */
    private static final long DAY = 24 * 3600000L;
    /**
     * The launch counter rises once per fresh creation, and a rating request becomes possible once
     * it reaches 5.
     */
    private static final int APP_RATING_LAUNCHES_BEFORE_REQUEST = 5;
    /**
     * A dated channel offer returns at most once per 3 × 86,400,000 = 259,200,000 ms after its
     * stored last showing date.
     */
    private static final int CHANNEL_DIALOG_PERIOD_DAYS = 3;
    /**
     * A video or banner ad counter of 10 or more turns on the matching tired offer.
     */
    private static final int CHANNEL_TIRED_COUNT = 10;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private String[] navigationItems;
    /**
     * Only the schedule and chat cases update this value; items that open other screens return it
     * unchanged.
     */
    private int currentPosition = NAV_SCHEDULE;
    /**
     * One instance each is handed to ShareDialog and ChannelsDialog, so the sign-in results
     * arriving in onActivityResult reach the same objects those dialogs used.
     */
    private Vkontakte vkontakte = new Vkontakte();
    private Facebook facebook = new Facebook(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Empty at first; onNavigationDrawerItemSelected sets the title from navigationItems once
        // a container item is shown.
        toolbar = initToolbarForActivity("");

        navigationItems = getResources().getStringArray(R.array.main_navigation_items);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, navigationItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                onNavigationDrawerItemSelected(position);
            }
        });

        // After recreation the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            // With the chat extra, the schedule is skipped so that handleIntent's chat list is the
            // only fragment committed.
            if (!getIntent().getBooleanExtra(EXTRA_CHAT_DIALOGS, false)) {
                onNavigationDrawerItemSelected(NAV_SCHEDULE);
            }
            handleIntent(getIntent());
            // Counted before showStartDialog, so the fifth fresh start can already show the rating
            // request; recreation after rotation does not count.
            PrefUtil.incrementIntValue(this, PrefUtil.PREF_APP_RATING_LAUNCHES_COUNT);
            // Runs only on a fresh start, so recreating the screen never shows a second start
            // dialog.
            showStartDialog();
        }

        // The banner loads only for a non-subscriber whose banner channel is on and whose ad
        // showing was not turned off. SHOW_AD defaults to true, while ACTIVE defaults to false.
        if (!PrefUtil.haveSubscribe(this) && PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_BANNER_ACTIVE, false)
                && PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_BANNER_SHOW_AD, true)) {
            AdHelper.getInstance().loadAdMobBannerAd(this);
        }
    }

    /**
     * Screens that start the main screen again (lesson editor, popups) reach the running one here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras instead of those from the first
        // start.
        setIntent(intent);
        // Unlike onCreate, this path adds no launch count and shows no start dialog; only the
        // extras are acted on.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A background chosen in the settings shows on return.
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share offers sign in to VK or Facebook through this screen.
        facebook.onActivityResult(requestCode, resultCode, data);
        // Facebook always receives the result. Only when Vkontakte does not take it does the
        // result go to BaseActivity, which offers it to the billing helper.
        if (!vkontakte.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleIntent(Intent intent) {
        // Each extra is checked on its own, so one intent can open several things. Because the
        // lesson id is checked last, an intent with both the chat extra and a lesson id ends with
        // the schedule shown.
        if (intent.getBooleanExtra(EXTRA_CHAT_DIALOGS, false)) {
            onNavigationDrawerItemSelected(NAV_CHATS);
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_LOGIN, false)) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID, UserProfileManager.getCurrentUserProfile().getGroup());
            startActivity(loginIntent);
        }
        // A group just created by the user is empty: its first lesson is for the whole group.
        if (intent.getBooleanExtra(EXTRA_LESSON_EDITOR, false)) {
            Intent editorIntent = new Intent(this, LessonEditorActivity.class);
            editorIntent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_IS_PRIVATE, false);
            startActivity(editorIntent);
        }
        String lessonId = intent.getStringExtra(EXTRA_OPEN_SCHEDULE_BY_ID);
        if (lessonId != null) {
            onNavigationDrawerItemSelected(NAV_SCHEDULE);
            // showFragment commits with commitNow, so a schedule fragment created just above can
            // already be found by its tag here.
            getScheduleFragment().setSpecificStartDateLessonId(lessonId);
        }
    }

    /**
     * Returns the position now shown in the container: items that open another screen leave it
     * as it was.
     */
    @Override
    public int onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case NAV_SCHEDULE:
                ScheduleFragment scheduleFragment = getScheduleFragment();
                // A new schedule fragment is made only when none is attached under its tag; an
                // existing one is never replaced.
                if (scheduleFragment == null) {
                    showFragment(new ScheduleFragment(), TAG_SCHEDULE);
                } else if (scheduleFragment.isResumed()) {
                    // Choosing the schedule again brings it back to today.
                    scheduleFragment.setCurrentDate();
                }
                break;
            case NAV_CHATS:
                // The chat list is created only if none exists; choosing it again only updates the
                // position and title.
                if (getSupportFragmentManager().findFragmentByTag(TAG_CHAT_LIST) == null) {
                    showFragment(new ChatList(), TAG_CHAT_LIST);
                }
                break;
            case NAV_JOURNAL:
                // AccessUtil.haveAccess chooses between the journal and the banned-user screen.
                startActivity(new Intent(this, AccessUtil.haveAccess(this) ? JournalActivity.class : BannedUserActivity.class));
                return currentPosition;
            case NAV_GROUP_SETTINGS:
                startActivity(new Intent(this, GroupSettingsActivity.class));
                return currentPosition;
            case NAV_TASKS:
                // Signed-out users get TaskLockerActivity instead of the task list.
                if (isSignedIn()) {
                    openTaskList();
                } else {
                    startActivity(new Intent(this, TaskLockerActivity.class));
                }
                return currentPosition;
            case NAV_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return currentPosition;
            // Positions outside the six NAV values change nothing.
            default:
                return currentPosition;
        }
        // Reached only from the schedule and chat cases. For example, choosing position 1 sets
        // currentPosition to 1 and the title to navigationItems[1].
        currentPosition = position;
        getSupportActionBar().setTitle(navigationItems[position]);
        return currentPosition;
    }

    /**
     * The task list of a signed-in user.
     */
    private void openTaskList() {
        startActivity(new Intent(this, TaskActivity.class));
    }

    private ScheduleFragment getScheduleFragment() {
        return (ScheduleFragment) getSupportFragmentManager().findFragmentByTag(TAG_SCHEDULE);
    }

    private void showFragment(Fragment fragment, String tag) {
        // replace removes whatever fragment R.id.container held, and commitNow applies the change
        // at once rather than on a later pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commitNow();
    }

    /**
     * Signed in means the server knows the user: the profile holds a server user id.
     */
    private boolean isSignedIn() {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // A missing profile counts as signed out, and so does a null or empty server id.
        return userProfile != null && !TextUtils.isEmpty(userProfile.getServerUserId());
    }

    private void showStartDialog() {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // Exactly one dialog at most, in priority order: the name prompt, then app rating, then a
        // channel offer. The profile is non-null in the first branch because isSignedIn just
        // returned true for it.
        if (isSignedIn() && TextUtils.isEmpty(userProfile.getName())) {
            new NameSetterDialog().show(getSupportFragmentManager(), NameSetterDialog.TAG);
        } else if (isAppRatingDue()) {
            AppRatingFragmentDialog appRatingFragmentDialog = new AppRatingFragmentDialog();
            Bundle args = new Bundle();
            // A request already shown once comes back as the reminder.
            args.putInt(AppRatingFragmentDialog.APP_RATING_EXTRA_DATA,
                    PrefUtil.getLong(this, PrefUtil.PREF_APP_RATING_LAST_SHOWING_DATE, 0L) == 0L
                            ? AppRatingFragmentDialog.APP_RATING_FIRST_QUEST : AppRatingFragmentDialog.APP_RATING_NOTIFY);
            appRatingFragmentDialog.setArguments(args);
            appRatingFragmentDialog.show(getSupportFragmentManager(), "AppRatingFragmentDialog");
        } else {
            String channel = getDueChannel();
            if (channel != null) {
                ChannelsDialog.getInstance(channel, vkontakte, facebook).show(getSupportFragmentManager(), ChannelsDialog.TAG);
            }
        }
    }

    /**
     * After a few launches, unless the user rated or wrote to support (the dialog then turns the
     * requests off), and no sooner than the days the dialog asked to wait.
     */
    private boolean isAppRatingDue() {
        // With no stored date (0), the elapsed time is the whole current epoch time, so only the
        // switch and the launch count decide the first request.
        long lastShowingDate = PrefUtil.getLong(this, PrefUtil.PREF_APP_RATING_LAST_SHOWING_DATE, 0L);
        // Until a wait has been stored, APP_RATING_NOTIFY_DELAY_DAYS_LIKE days is used.
        int daysToNext = PrefUtil.getInt(this, PrefUtil.PREF_APP_RATING_DAYS_TO_NEXT_APPEARING,
                AppRatingFragmentDialog.APP_RATING_NOTIFY_DELAY_DAYS_LIKE);
        // For example, with the switch on, a count of 5, and the last showing 10 days ago with
        // daysToNext 7, the request is due because 10 × DAY ≥ 7 × DAY. With a count of 4 it is not
        // due.
        return PrefUtil.getBoolean(this, PrefUtil.PREF_APP_RATING_SHOW_DIALOGS, true)
                && PrefUtil.getInt(this, PrefUtil.PREF_APP_RATING_LAUNCHES_COUNT, 0) >= APP_RATING_LAUNCHES_BEFORE_REQUEST
                && System.currentTimeMillis() - lastShowingDate >= daysToNext * DAY;
    }

    /**
     * The offer of the first channel the server turned on (MTZResultHandler) that is due; a
     * subscriber gets none.
     */
    private String getDueChannel() {
        if (PrefUtil.haveSubscribe(this)) {
            return null;
        }
        // The order sets the priority: subscribe, then sale, then share, then the video and banner
        // cases. The first match wins even if later ones are also due.
        if (isChannelDue(PrefUtil.PREF_CHANNEL_SUBSCRIBE_ACTIVE, PrefUtil.PREF_CHANNEL_SUBSCRIBE_DIALOG_SHOWING_LAST_DATE)) {
            return MTZResultHandler.CHANNEL_SUBSCRIBE;
        }
        if (isChannelDue(PrefUtil.PREF_CHANNEL_50SALE_ACTIVE, PrefUtil.PREF_CHANNEL_50SALE_DIALOG_SHOWING_LAST_DATE)) {
            return MTZResultHandler.CHANNEL_SALE;
        }
        if (isChannelDue(PrefUtil.PREF_CHANNEL_SHARE_ACTIVE, PrefUtil.PREF_CHANNEL_SHARE_DIALOG_SHOWING_LAST_DATE)) {
            return MTZResultHandler.CHANNEL_SHARE;
        }
        boolean videoActive = PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_VIDEO_ACTIVE, false);
        // Unlike the three dated channels, the video offer has no period: it returns on every
        // start while its showed flag is false.
        if (videoActive && !PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_VIDEO_DIALOG_SHOW_AD_SHOWED, false)) {
            return MTZResultHandler.CHANNEL_VIDEO;
        }
        // Once the video offer has been shown, ad showing is on and its counter has reached 10,
        // the result is VIDEO_TIRED; a counter of 9 gives nothing from this branch.
        if (videoActive && PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_VIDEO_SHOW_AD, false)
                && PrefUtil.getInt(this, PrefUtil.PREF_CHANNEL_VIDEO_AD_SHOWING_COUNTER, 0) >= CHANNEL_TIRED_COUNT) {
            return ChannelsDialog.VIDEO_TIRED;
        }
        // The banner case uses the same conditions as the banner load in onCreate, with a counter
        // of 10 or more added.
        if (PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_BANNER_ACTIVE, false)
                && PrefUtil.getBoolean(this, PrefUtil.PREF_CHANNEL_BANNER_SHOW_AD, true)
                && PrefUtil.getInt(this, PrefUtil.PREF_CHANNEL_BANNER_SHOWING_COUNTER, 0) >= CHANNEL_TIRED_COUNT) {
            return ChannelsDialog.BANNER_TIRED;
        }
        return null;
    }

    private boolean isChannelDue(String activePref, String lastDatePref) {
        // Due when the channel's flag is on and at least 3 days have passed since its stored date;
        // with no stored date (0), the first start after activation qualifies.
        return PrefUtil.getBoolean(this, activePref, false)
                && System.currentTimeMillis() - PrefUtil.getLong(this, lastDatePref, 0L) >= CHANNEL_DIALOG_PERIOD_DAYS * DAY;
    }

    /**
     * EventBus runs onEventMainThread handlers on the main thread; this hides the banner that
     * onCreate may have loaded, using BaseActivity's registration.
     */
    public void onEventMainThread(HideBannerEvent event) {
        AdHelper.getInstance().hideAdMobBannerAd();
    }

    /**
     * A server pop-up asks to share the app.
     */
    public void onEventMainThread(ShareSocialEvent event) {
        // The dialog gets the same Vkontakte and Facebook instances that onActivityResult feeds,
        // so sign-ins started from it complete here.
        ShareDialog.getInstance(vkontakte, facebook).show(getSupportFragmentManager(), ShareDialog.TAG);
    }
}
