/*
 * Runs the settings screen. Stored preferences load into four switches, and each switch change
 * writes its preference back and may send an analytics event or redraw the home-screen widget.
 * Clicks on the other rows open a date picker for the week-numbering start date, the background
 * chooser, a support page or a purchase flow. A fragment added without a view runs the purchases,
 * and its listener rebuilds the subscription rows from saved preferences through
 * updateCurrentSubscribe. onResume refreshes the start-date label each time the screen comes back.
 */
package com.dortebex.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.ui.inApp.InAppRestorePurchase;
import com.dortebex.app.ui.settings.SelectScheduleBackgroundActivity;
import com.dortebex.app.ui.widget.HomeScreenWidget.WidgetTodayLessons;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PicUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.ViewUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    /**
     * Looked up or created in onCreate before any click can arrive. The purchase click cases call
     * it without a null check, so they depend on that order.
     */
    private InAppRestorePurchase inAppRestorePurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        Toolbar mToolbar = initToolbarForActivity("");
        mToolbar.setTitle(getString(R.string.fragment_settings_title));
        mToolbar.setSubtitle(null);
        ViewUtil.setSpecBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar, R.drawable.schedule_bg_default);

        SwitchCompat isShowWelcomeScreen = (SwitchCompat) findViewById(R.id.welcomeScreenSwitch);
        SwitchCompat weekNumberSwitch = (SwitchCompat) findViewById(R.id.weekNumberSwitch);
        SwitchCompat notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        SwitchCompat swcWidgetAutoSelectNextDay = (SwitchCompat) findViewById(R.id.swcWidgetAutoSelectNextDay);

        // Checked states are set before the listeners are attached below, so loading them neither
        // writes preferences back nor sends analytics events. Notifications default to on and
        // widget next-day selection defaults to off.
        isShowWelcomeScreen.setChecked(PrefUtil.isShowWelcomeScreen(this));
        weekNumberSwitch.setChecked(PrefUtil.isShowWeekNumber(this));
        notificationSwitch.setChecked(PrefUtil.getBoolean(this, PrefUtil.PREF_SHOW_APP_NOTIFICATION, true));
        swcWidgetAutoSelectNextDay.setChecked(PrefUtil.getBoolean(this, PrefUtil.PREF_WIDGET_SELECT_NEXT_DAY, false));

        isShowWelcomeScreen.setOnCheckedChangeListener(swithesCheckChangeListener);
        weekNumberSwitch.setOnCheckedChangeListener(swithesCheckChangeListener);
        notificationSwitch.setOnCheckedChangeListener(swithesCheckChangeListener);
        swcWidgetAutoSelectNextDay.setOnCheckedChangeListener(swithesCheckChangeListener);

        // The start-date row is shown only while week numbers are enabled; the weekNumberSwitch
        // case in the switch listener toggles it afterwards.
        findViewById(R.id.weekNumberStartDateRl).setVisibility(PrefUtil.isShowWeekNumber(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.weekNumberStartDateRl).setOnClickListener(onViewClickListener);
        findViewById(R.id.llScheduleBackgroundImage).setOnClickListener(onViewClickListener);
        findViewById(R.id.llSupport).setOnClickListener(onViewClickListener);

        ((TextView) findViewById(R.id.tvSubscribeMonth)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeMonthCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeForever)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeForeverCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeYear)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeYearCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        // These three purchase rows may be hidden by updateCurrentSubscribe, depending on the
        // stored plan.
        findViewById(R.id.llSubscribeMonth).setOnClickListener(onViewClickListener);
        findViewById(R.id.llSubscribeForever).setOnClickListener(onViewClickListener);
        findViewById(R.id.llSubscribeYear).setOnClickListener(onViewClickListener);
        updateCurrentSubscribe();
        // The fragment manager restores a fragment it already holds under this tag after
        // recreation, so looking it up first avoids adding a second copy.
        inAppRestorePurchase = (InAppRestorePurchase) getSupportFragmentManager().findFragmentByTag(InAppRestorePurchase.TAG);
        LogUtil.d("SettingsActivity", "inAppRestorePurchase: " + inAppRestorePurchase);
        if (inAppRestorePurchase == null) {
            inAppRestorePurchase = new InAppRestorePurchase();
            getSupportFragmentManager().beginTransaction().add(inAppRestorePurchase, InAppRestorePurchase.TAG).commit();
        }
        // Set on every onCreate so that the callback refers to the current activity instance. The
        // purchase flag is ignored, because the subscription rows are rebuilt from preferences
        // instead.
        inAppRestorePurchase.setOnPurchaseListener(new InAppRestorePurchase.OnPurchaseListener() {
            @Override
            public void onPurchase(boolean purchase) {
                updateCurrentSubscribe();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread from preferences on every resume rather than kept in a field.
        updateWeekNumberStartDate(PrefUtil.getWeekNumberStartDate(this));
        updateScheduleBackgroundImagePreview();
        RVuzovApp.getContext().sentScreen(Screens.settings.type);
    }

    /**
     * One listener serves all four switches and dispatches on view ID. Each case saves the
     * preference before any UI update or analytics call.
     */
    private CompoundButton.OnCheckedChangeListener swithesCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.welcomeScreenSwitch:
                    PrefUtil.setShowWelcomeScreen(SettingsActivity.this, isChecked);
                    sendWelcomeScreenMetrica(isChecked);
                    break;
                case R.id.notificationSwitch:
                    PrefUtil.setBoolean(SettingsActivity.this, PrefUtil.PREF_SHOW_APP_NOTIFICATION, isChecked);
                    sendNotificationsMetrica(isChecked);
                    break;
                case R.id.weekNumberSwitch:
                    PrefUtil.setShowWeekNumber(SettingsActivity.this, isChecked);
                    ((View) buttonView.getParent()).findViewById(R.id.weekNumberStartDateRl).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    Amplitude.getInstance().logEvent(isChecked ? AnalyticsUtil.AmplitudeEventType.set_numweeks_on.type : AnalyticsUtil.AmplitudeEventType.set_numweeks_off.type);
                    break;
                case R.id.swcWidgetAutoSelectNextDay:
                    PrefUtil.setBoolean(SettingsActivity.this, PrefUtil.PREF_WIDGET_SELECT_NEXT_DAY, isChecked);
                    // The widget is redrawn whether the option is turned on or off.
                    WidgetTodayLessons.updateWidgetManualThrowCatch(SettingsActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One click listener serves the purchase, date, background and support rows, dispatching on
     * view ID.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llSubscribeMonth:
                    // The monthly and annual plans go through subscribe and the forever plan
                    // through buyPremium. These product strings also appear as cases in
                    // updateCurrentSubscribe.
                    inAppRestorePurchase.subscribe("newmonthly");
                    break;
                case R.id.llSubscribeForever:
                    inAppRestorePurchase.buyPremium("forever");
                    break;
                case R.id.llSubscribeYear:
                    inAppRestorePurchase.subscribe("newannual");
                    break;
                case R.id.weekNumberStartDateRl:
                    openSelectDateDialog();
                    break;
                case R.id.llScheduleBackgroundImage:
                    startActivity(new Intent(SettingsActivity.this, SelectScheduleBackgroundActivity.class));
                    break;
                case R.id.llSupport:
                    // If no browsable activity can handle the intent, the exception is caught and
                    // only printed, so the tap has no visible effect.
                    try {
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse("http://schedule-app.example/third.html"));
                        startActivity(i);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateScheduleBackgroundImagePreview() {
    }

    /**
     * The picker always opens on today's date, not on the stored start date.
     */
    private void openSelectDateDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                onDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.setOkText(R.string.lessonSchedule_menu_calendar_select);
        dpd.setMonthsResId(R.array.welcome_months);
        dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }


    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Only the year, month and day are replaced, so the stored milliseconds keep the
            // current time of day. monthOfYear is zero-based, as Calendar expects.
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(year, monthOfYear, dayOfMonth);
            // The date is saved before the label is updated, and both use the same millisecond
            // value.
            PrefUtil.setWeekNumberStartDate(SettingsActivity.this, selectedDate.getTimeInMillis());
            updateWeekNumberStartDate(selectedDate.getTimeInMillis());
        }
    };

    private void updateWeekNumberStartDate(long dateInMills) {
        ((TextView) findViewById(R.id.dateValue)).setText(TimeUtil.convertMillisToSimpleDateWithYear(dateInMills));
    }

    /**
     * отправка в яндекс метрику событие включения или выключение приветствия
     */
    private void sendWelcomeScreenMetrica(boolean turnOn) {
        AnalyticsUtil.YandexMetricaEventType welcomeScreenEventType = (turnOn ? AnalyticsUtil.YandexMetricaEventType.WELCOME_SCREEN_ON
                : AnalyticsUtil.YandexMetricaEventType.WELCOME_SCREEN_OFF);
        YandexMetrica.reportEvent(welcomeScreenEventType.type);
    }

    /**
     * отправка в аналитику события включения/выключения нотификаций
     */
    private void sendNotificationsMetrica(boolean status) {
        // Notification changes are sent to both analytics services, while welcome-screen changes
        // go only to Yandex Metrica.
        YandexMetrica.reportEvent(status ? AnalyticsUtil.YandexMetricaEventType.NOTIFY_TURN_ON.type
                : AnalyticsUtil.YandexMetricaEventType.NOTIFY_TURN_OFF.type);

        Amplitude.getInstance().logEvent(status ? AnalyticsUtil.AmplitudeEventType.notify_on_android.type
                : AnalyticsUtil.AmplitudeEventType.notify_off_android.type);
    }

    /**
     * Shows the current plan and hides the purchase rows it makes redundant. An empty stored
     * product ID returns without touching any view. Otherwise all three rows are made visible
     * first, so that a plan change can reveal rows hidden earlier. For example, "newannual" hides
     * only the year row, and "forever" hides all three.
     */
    private void updateCurrentSubscribe() {
        String currentSubscribe = PrefUtil.getString(this, "currentSubscribe", "");
        if (!currentSubscribe.isEmpty()) {
            String currentSubscribeText = "";
            String currentSubscribeOrder = PrefUtil.getString(this, "currentSubscribeOrderId", "");
            boolean currentSubscribeAutoRenewing = PrefUtil.getBoolean(this, "currentSubscribeAutoRenewing", false);
            findViewById(R.id.llSubscribeForever).setVisibility(View.VISIBLE);
            findViewById(R.id.llSubscribeMonth).setVisibility(View.VISIBLE);
            findViewById(R.id.llSubscribeYear).setVisibility(View.VISIBLE);
            switch (currentSubscribe) {
                case "forever":
                case "forever.sale50":
                    currentSubscribeText = getString(R.string.subscribe_current_forever);
                    findViewById(R.id.llSubscribeForever).setVisibility(View.GONE);
                    findViewById(R.id.llSubscribeMonth).setVisibility(View.GONE);
                    findViewById(R.id.llSubscribeYear).setVisibility(View.GONE);
                    break;
                case "newmonthly":
                case "monthlysubscription":
                case "newmonthly.sale50":
                    // A monthly plan counts as a 7-day trial when it is not auto-renewing and the
                    // stored order ID is empty or exactly 24 characters long. Otherwise it counts
                    // as a paid month and the month row is hidden.
                    if (!currentSubscribeAutoRenewing && (currentSubscribeOrder.isEmpty() || currentSubscribeOrder.length() == 24)) {
                        currentSubscribeText = String.format(Locale.getDefault(), getString(R.string.subscribe_current_trial), "7");
                    } else {
                        currentSubscribeText = getString(R.string.subscribe_current_month);
                        findViewById(R.id.llSubscribeMonth).setVisibility(View.GONE);
                    }
                    break;
                case "monthly.subscription.14daystrial":
                    // Uses the same trial test as the monthly cases but passes 14 as the day
                    // count.
                    if (!currentSubscribeAutoRenewing && (currentSubscribeOrder.isEmpty() || currentSubscribeOrder.length() == 24)) {
                        currentSubscribeText = String.format(Locale.getDefault(), getString(R.string.subscribe_current_trial), "14");
                    } else {
                        currentSubscribeText = getString(R.string.subscribe_current_month);
                        findViewById(R.id.llSubscribeMonth).setVisibility(View.GONE);
                    }
                    break;
                case "newannual":
                case "annual.subscription":
                case "newannual_sale50":
                    currentSubscribeText = getString(R.string.subscribe_current_year);
                    findViewById(R.id.llSubscribeYear).setVisibility(View.GONE);
                    break;
                // An unrecognised product ID leaves the text empty, so the label keeps its earlier
                // text while all three purchase rows stay visible.
                default:
            }
            if (!currentSubscribeText.isEmpty()) {
                ((TextView) findViewById(R.id.tvCurrentSubscribe)).setText(currentSubscribeText);
            }
        }
    }

    /**
     * Only logs the call; super still runs so that its normal result handling is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("SettingsActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
