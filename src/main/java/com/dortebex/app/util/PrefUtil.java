/*
 * Reads and writes app settings in the default SharedPreferences for a Context. The generic typed
 * getters and setters take any key, normally one of the public PREF_ constants, while dedicated
 * methods wrap the private keys and fix their defaults. Each method looks up the preferences again
 * from its Context, so the class keeps no state of its own and all callers share one store. Every
 * write goes through apply(), and haveSubscribe derives subscription status from the stored
 * product id.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class PrefUtil {

    /**
     * Each constant is the literal key written to storage, so changing a string value leaves
     * earlier data under the old key, where no accessor finds it. The public keys are meant for
     * the generic getters and setters below.
     */
    public static final String PREF_TASK_DATE_SORT = "taskDateSort";
    public static final String PREF_TASK_MESSAGES_SORT = "taskMessagesSort";
    public static final String PREF_WIDGET_SELECT_NEXT_DAY = "widgetSelectNextDay";
    public static final String PREF_SHOW_APP_NOTIFICATION = "showAppNotification";
    public static final String PREF_GROUP_JOURNAL_EDIT_ALL = "groupJournalEditAll";
    public static final String PREF_GROUP_SCHEDULE_EDIT_ALL = "groupScheduleEditAll";
    public static final String PREF_GROUP_ELDER_ID = "groupElderId";
    public static final String PREF_GROUP_ELDER_NAME = "groupElderName";
    public static final String PREF_GROUP_ELDER_AVATAR_URL = "groupElderAvatarUrl";
    public static final String PREF_GROUP_ELDER_SOCIAL_URL = "groupElderSocialUrl";
    public static final String PREF_GROUP_ACCESS_ALLOWED = "groupAccessAllowed";
    public static final String PREF_SCIP_ONBOARDING = "scipOnboarding";
    /**
     * Private keys are touched only by the dedicated accessors further down, which also set their
     * defaults.
     */
    private static final String PREF_SHOW_WELCOME_SCREEN = "showWelcomeScreen";
    private static final String PREF_LAST_SHOWING_WELCOME_SCREEN_DATE = "lastShowingWelcomeScreenDate";
    private static final String PREF_SHOW_WEEK_NUMBER = "showWeekNumber";
    private static final String PREF_WEEK_NUMBER_START_DATE = "weekNumberStartDate";
    public static final String PREF_CURRENT_SUBSCRIBE = "currentSubscribe";
    public static final String PREF_SUBSCRIBE_END_DATE = "subscribeEndDate";
    private static final String PREF_BANNERS = "banners";
    public static final String PREF_CURRENT_SUBSCRIBE_PURCHASE_TOKEN = "currentSubscribePurchaseToken";
    public static final String PREF_CURRENT_SUBSCRIBE_ORDER_ID = "currentSubscribeOrderId";
    public static final String PREF_CURRENT_SUBSCRIBE_PURCHASE_DATE = "currentSubscribePurchaseDate";
    public static final String PREF_CURRENT_SUBSCRIBE_AUTORENEWING = "currentSubscribeAutoRenewing";
    public static final String PREF_SUBSCRIBE_OFFER_DIALOG_LAST_DATE_SHOWING = "subscribeOfferDialogLastDateShowing";
    public static final String PREF_CHANNEL_SUBSCRIBE_ACTIVE = "channelSubscribeActive";
    public static final String PREF_CHANNEL_SHARE_ACTIVE = "channelShareActive";
    public static final String PREF_CHANNEL_VIDEO_ACTIVE = "channelVideoActive";
    public static final String PREF_CHANNEL_BANNER_ACTIVE = "channelBannerActive";
    public static final String PREF_CHANNEL_BANNER_SHOWING_COUNTER = "channelBannerShowingCounter";
    public static final String PREF_CHANNEL_BANNER_ACTIVATE_DATE = "channelBannerDialogActivateDate";
    public static final String PREF_CHANNEL_BANNER_SHOW_AD = "channelBannerShowAd";
    public static final String PREF_CHANNEL_VIDEO_AD_SHOWING_COUNTER = "channelVideoAdShowingCounter";
    public static final String PREF_CHANNEL_VIDEO_AD_SHOWING_LAST_DATE = "channelVideoAdShowingLastDate";
    public static final String PREF_CHANNEL_VIDEO_DIALOG_SHOW_AD_SHOWED = "channelVideoDialogShowAdShowed";
    public static final String PREF_CHANNEL_VIDEO_SHOW_AD = "channelVideoShowAd";
    public static final String PREF_CHANNEL_SUBSCRIBE_DIALOG_SHOWING_LAST_DATE = "channelSubscribeDialogShowingLastDate";
    public static final String PREF_CHANNEL_SHARE_DIALOG_SHOWING_LAST_DATE = "channelShareDialogShowingLastDate";
    public static final String PREF_CHANNEL_BANNER_DIALOG_SHOWING_LAST_DATE = "channelBannerDialogShowingLastDate";
    public static final String PREF_CHANNEL_50SALE_ACTIVE = "channel50SaleActive";
    public static final String PREF_CHANNEL_50SALE_DIALOG_SHOWING_LAST_DATE = "channel50SaleDialogShowingLastDate";
    /**
     * These rating keys use snake_case strings, unlike the camelCase ones around them; the stored
     * strings, not the constant names, are what the preferences file holds.
     */
    public static final String PREF_APP_RATING_LAST_SHOWING_DATE = "rating_request_shown_date_key";
    public static final String PREF_APP_RATING_LAUNCHES_COUNT = "rating_request_application_opened_counter";
    public static final String PREF_APP_RATING_DAYS_TO_NEXT_APPEARING = "rating_request_days_to_next_appearing";
    public static final String PREF_APP_RATING_SHOW_DIALOGS = "rating_request_disable_key";
    public static final String PREF_SCHEDULE_PARITY = "scheduleParity";
    /**
     * Still a working key; the annotation only makes the compiler warn where it is referenced.
     */
    @Deprecated
    public static final String PREF_CURRENT_SCHEDULE_BACKGROUND = "current_schedule_background";
    public static final String PREF_CURRENT_SCHEDULE_BACKGROUND_IMG_KEY = "current_schedule_background_img_key";
    public static final String PREF_CURRENT_SCHEDULE_BACKGROUND_USER = "current_schedule_background_user";
    public static final String PREF_SCHEDULE_BACKGROUND_UNLOCKED = "unlocked_schedule_background";
    private static final String PREF_IS_LOGGED = "is_logged";
    private static final String PREF_IS_NO_ADS = "is_no_ads";
    private static final String PREF_SCHEDULE_ACTIVATED = "schedule_activated";
    public static final String PREF_SHARE_INSOCIOAL_DIALOG = "shaeInSocialDialog";

    /**
     * Returns defValue when the key is absent; if the key was stored with another type,
     * SharedPreferences throws ClassCastException instead of returning the default, and the same
     * holds for the other typed getters.
     */
    public static boolean getBoolean(Context context, String pref, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(pref, defValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background without
     * reporting failure, so a following read sees the new value even before it is saved.
     */
    public static void setBoolean(Context context, String pref, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(pref, value).apply();
    }

    /**
     * Gives null when the key is absent and defValue is null; getBanners depends on that case.
     */
    public static String getString(Context context, String pref, String defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(pref, defValue);
    }

    /**
     * Passing null to putString removes the key, so a later getString returns the caller's
     * default.
     */
    public static void setString(Context context, String pref, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(pref, value).apply();
    }

    public static int getInt(Context context, String pref, int defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(pref, defValue);
    }

    public static void setInt(Context context, String pref, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(pref, value).apply();
    }

    /**
     * An absent key counts as 0, so the first call stores 1 and the next 2; at Integer.MAX_VALUE
     * the addition wraps to Integer.MIN_VALUE. The read and the write are two separate preference
     * calls.
     */
    public static void incrementIntValue (Context context, String pref) {
        setInt(context, pref, getInt(context, pref, 0) + 1);
    }

    /**
     * Same lookup as the other getters in one expression; an absent key gives defValue.
     */
    public static long getLong(Context context, String pref, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(pref, defValue);
    }

    public static void setLong(Context context, String pref, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(pref, value).apply();
    }


    /**
     * With nothing stored, the default is the first of January of the current year in the default
     * time zone. Calendar.set(year, month, day) keeps the hour, minute, second and millisecond
     * from getInstance(), so a call at 14:30:05.123 gives that January day at 14:30:05.123, not
     * midnight.
     */
    public static long getWeekNumberStartDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar defaultStartDate = Calendar.getInstance();
        defaultStartDate.set(defaultStartDate.get(Calendar.YEAR), Calendar.JANUARY, 1);
        return sp.getLong(PREF_WEEK_NUMBER_START_DATE, defaultStartDate.getTimeInMillis());
    }

    /**
     * Takes epoch milliseconds, the same unit that getWeekNumberStartDate returns and uses for its
     * default.
     */
    public static void setWeekNumberStartDate(Context context, long dateInMills) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_WEEK_NUMBER_START_DATE, dateInMills).apply();
    }

    /**
     * Week numbers stay off until setShowWeekNumber stores true.
     */
    public static boolean isShowWeekNumber(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SHOW_WEEK_NUMBER, false);
    }

    public static void setShowWeekNumber(Context context, boolean show) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SHOW_WEEK_NUMBER, show).apply();
    }

    /**
     * Defaults to true, so the welcome screen counts as enabled on a fresh install or after
     * clearPreferences.
     */
    public static boolean isShowWelcomeScreen (Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SHOW_WELCOME_SCREEN, true);
    }

    public static void setShowWelcomeScreen (Context context, boolean show) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SHOW_WELCOME_SCREEN, show).apply();
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores the time of day,
     * so a showing at 23:59 followed by a check at 00:01 gives false. With nothing stored the last
     * date is epoch 0, so the result is false on any present-day clock.
     */
    public static boolean isTodayShowingWelcomeScreenDate (Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar nowTime = Calendar.getInstance();
        Calendar lastShowingDate = Calendar.getInstance();
        lastShowingDate.setTimeInMillis(sp.getLong(PREF_LAST_SHOWING_WELCOME_SCREEN_DATE, 0));
        return nowTime.get(Calendar.YEAR) == lastShowingDate.get(Calendar.YEAR)
                && nowTime.get(Calendar.MONTH) == lastShowingDate.get(Calendar.MONTH)
                && nowTime.get(Calendar.DAY_OF_MONTH) == lastShowingDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Records the current instant, after which isTodayShowingWelcomeScreenDate returns true until
     * the local date changes.
     */
    public static void setLastShowingWelcomeScreenDate (Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_SHOWING_WELCOME_SCREEN_DATE, Calendar.getInstance().getTimeInMillis()).apply();
    }

    /**
     * The login, no-ads and schedule-activation flags all default to false when absent.
     */
    public static boolean isLogged(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_IS_LOGGED, false);
    }

    public static void setLogged(Context context, boolean isLogged) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_IS_LOGGED, isLogged).apply();
    }

    public static boolean isNoAds(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_IS_NO_ADS, false);
    }

    /**
     * Stores the banners string as given, with no parsing or checks.
     */
    public static void setBanners(Context context, String banners) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_BANNERS, banners).apply();
    }

    /**
     * Returns null rather than an empty string when no banners were stored, so callers must check
     * for null.
     */
    public static String getBanners(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_BANNERS, null);
    }

    public static void setNoAds(Context context, boolean isNoAds) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_IS_NO_ADS, isNoAds).apply();
    }

    public static boolean isScheduleActivated(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SCHEDULE_ACTIVATED, false);
    }

    public static void setScheduleActivated(Context context, boolean isActivated) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_SCHEDULE_ACTIVATED, isActivated).apply();
    }

    /**
     * Clears every key in the default preferences, not only those named here, including login,
     * subscription and welcome-screen state; the getters then return their defaults.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().clear().apply();
    }

    /**
     * Removing an absent key changes nothing, and the getter then returns its default.
     */
    public static void removeSetting(Context context, String setting) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove(setting).apply();
    }
    
    /**
     * An absent key reads as the empty string, which matches none of the ids and gives false. The
     * test is an exact, case-sensitive match against a fixed list of product ids, sale variants
     * included, so any other stored id gives false. The stored end date and auto-renew flag are
     * not read here.
     */
    public static boolean haveSubscribe(final Context ctx) {
        String currentSubscribe = getString(ctx, PrefUtil.PREF_CURRENT_SUBSCRIBE, "");
        return currentSubscribe.equals("forever")
                || currentSubscribe.equals("annual.subscription")
                || currentSubscribe.equals("monthlysubscription")
                || currentSubscribe.equals("newannual")
                || currentSubscribe.equals("newmonthly")
                || currentSubscribe.equals("monthly.subscription.14daystrial")
                // спец. предложение
                || currentSubscribe.equals("forever.sale50")
                || currentSubscribe.equals("newmonthly.sale50")
                || currentSubscribe.equals("newannual_sale50");
    }
}
