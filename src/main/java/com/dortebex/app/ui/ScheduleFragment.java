/*
 * Shows the user's group schedule as a pager with one page per day, where page TODAY_POSITION is
 * today and each step away is one day earlier or later. Every way of moving the pager turns a date
 * into a page index by counting whole days from now: page selection, the week arrows, the date
 * picker, ChangeDateEvent and a pending lesson id. Page selection refreshes the Monday–Sunday
 * header and the optional week number. Pull-to-refresh sends a group schedule request; the spinner
 * stops when a GroupScheduleResponseProcessedEvent or ErrorEvent handler runs. A floating button
 * menu opens the lesson editor for a public or private lesson on the day currently shown.
 */
package com.dortebex.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.amulyakhare.textdrawable.TextDrawable;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.ChangeDateEvent;
import com.dortebex.app.event.ErrorEvent;
import com.dortebex.app.event.GroupNotFoundEvent;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.event.GroupSettingsUpdateEvent;
import com.dortebex.app.event.LessonEndEvent;
import com.dortebex.app.ui.editor.lessonEditor.LessonEditorActivity;
import com.dortebex.app.ui.journal.JournalActivity;
import com.dortebex.app.ui.schedule.DaySchedulePagerAdapter;
import com.dortebex.app.ui.widget.CustomDialog;
import com.dortebex.app.ui.widget.CustomSwipeRefreshLayout;
import com.dortebex.app.util.AccessUtil;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.AppUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.PicUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yandex.metrica.YandexMetrica;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class ScheduleFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Fed by the child fragment manager; the page index maps to a date as today plus (index -
     * TODAY_POSITION) days.
     */
    private DaySchedulePagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Turned off while a finger is on the pager and back on when the gesture ends, so horizontal
     * swipes are not read as pull-to-refresh.
     */
    CustomSwipeRefreshLayout mSwipeLayout;

    private FloatingActionButton mFab;
    private TextView tvFab;
    private FloatingActionButton fabAddLessonPrivate;
    private FloatingActionButton fabAddLessonPublic;
    private FloatingActionsMenu floatingActionsMenu;

    /**
     * Separates the first onResume, which only sets the header for today, from later ones, which
     * reload the pages.
     */
    private boolean firstResume = true;

    /**
     * Lesson whose nearest date the pager jumps to after the next successful schedule response;
     * the empty string means no jump, and it is reset to empty once used. It must not be null,
     * since the response handler calls isEmpty on it.
     */
    public String specificStartDateLessonId = "";

    /**
     * One listener shared by the main button and the two menu buttons, which are told apart by
     * view id.
     */
    private View.OnClickListener onClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.fab:
                    onFabClick();
                    break;
                case R.id.fabAddPublic:
                    addPublicLesson();
                    break;
                case R.id.fabAddPrivate:
                    addPrivateLesson();
                    break;
            }
        }
    };

    /**
     * Users without schedule edit rights skip the menu and go straight to a private lesson; the
     * others toggle the menu between public and private.
     */
    private void onFabClick() {
        if (!AccessUtil.canEditSchedule(getContext())) {
            addPrivateLesson();
        } else {
            floatingActionsMenu.setVisibility(View.VISIBLE);
            if (floatingActionsMenu.isExpanded()) {
                collapseFam();
            } else {
                expandFam();
            }
        }
    }

    /**
     * Keeps the main button's icon and label in step with the menu state; expandFam mirrors this
     * with the close icon and text.
     */
    private void collapseFam() {
        floatingActionsMenu.collapse();
        mFab.setIcon(R.drawable.ic_add_white_24dp);
        tvFab.setText(R.string.schedule_fab_add);
    }

    private void expandFam() {
        floatingActionsMenu.expand();
        mFab.setIcon(R.drawable.ic_clear_white_24dp);
        tvFab.setText(R.string.schedule_fab_close);
    }

    /**
     * Collapses the menu first so it is closed when the user returns from the editor.
     */
    private void addPublicLesson() {
        collapseFam();
        startLessonEditor(false);
    }

    private void addPrivateLesson() {
        collapseFam();
        startLessonEditor(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_schedule,
                container, false);

        // When the activity is closing no view is returned, so getView stays null; setWeekRange
        // and calcWeekDayPeriodTextSize check for that.
        if (getActivity().isFinishing()) {
            return null;
        }

        // Without a profile or group, a dialog offers only logout and finishing the activity; the
        // view setup below still runs while the dialog is shown.
        if (UserProfileManager.getCurrentUserProfile() == null
                || UserProfileManager.getCurrentUserProfile().getGroup().isEmpty()) {
            CustomDialog.showMessageWithTitle(getContext(),
                    null, getString(R.string.group_not_found),
                    null, new CustomDialog.CustomCallback() {
                        @Override
                        public void proceed() {
                            RVuzovApp.getContext().logout();
                            getActivity().finish();
                        }
                    });
        }

        mSwipeLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.accentColor,
                R.color.primaryColor,
                R.color.primaryDarkColor,
                R.color.accentColor);
        mSwipeLayout.setDelegate(this);

        mAdapter = new DaySchedulePagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // Opens on today without animation.
        mViewPager.setCurrentItem(DaySchedulePagerAdapter.TODAY_POSITION, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the page offset back into a date: page TODAY_POSITION + 3 is three days
                // from now, and the header then shows that date's Monday–Sunday range.
                Calendar selectDate = Calendar.getInstance();
                selectDate.add(Calendar.DAY_OF_YEAR, position - DaySchedulePagerAdapter.TODAY_POSITION);
                setWeekRange(selectDate.getTimeInMillis());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // специально для отключения свайпа обновления при перелистывании страниц
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                // Pull-to-refresh stays disabled for the whole gesture on the pager, so a
                // horizontal swipe is not taken as a refresh. It is turned back on only at
                // ACTION_UP or ACTION_CANCEL. Returning false lets the pager still handle the
                // touch.
                mSwipeLayout.setEnabled(false);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        View.OnClickListener navigationIVClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.prevWeek:
                        // Seven pages are seven days, so the arrows move exactly one week; the
                        // header follows through onPageSelected.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 7, true);
                        break;
                    case R.id.nextWeek:
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 7, true);
                        break;
                }
            }
        };

        view.findViewById(R.id.prevWeek).setOnClickListener(navigationIVClickListener);
        view.findViewById(R.id.nextWeek).setOnClickListener(navigationIVClickListener);

        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        tvFab = (TextView) view.findViewById(R.id.tvFab);
        fabAddLessonPublic = (FloatingActionButton) view.findViewById(R.id.fabAddPublic);
        fabAddLessonPrivate = (FloatingActionButton) view.findViewById(R.id.fabAddPrivate);
        floatingActionsMenu = (FloatingActionsMenu) view.findViewById(R.id.fam);

        mFab.setOnClickListener(onClickListener);
        fabAddLessonPublic.setOnClickListener(onClickListener);
        fabAddLessonPrivate.setOnClickListener(onClickListener);
        checkFabVisible();

        // The home button opens the journal (onOptionsItemSelected), so it says so instead of
        // showing the back arrow.
        float density = getResources().getDisplayMetrics().density;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(TextDrawable.builder().beginConfig().width((int) (72 * density))
                .height((int) (32 * density)).fontSize((int) (14 * getResources().getDisplayMetrics().scaledDensity))
                .endConfig().buildRect(getString(R.string.fragment_journal_title), Color.TRANSPARENT));
        actionBar.setHomeActionContentDescription(R.string.fragment_journal_title);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The other screens of the main activity keep the toolbar's own home button.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setHomeActionContentDescription(null);
        super.onDestroyView();
    }

    /**
     * Uses the same page-to-date rule as onPageSelected, so the editor's default date is the day
     * on screen, keeping the current time of day.
     */
    private void startLessonEditor(boolean isPrivate) {
        int currentPos = mViewPager.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, currentPos - DaySchedulePagerAdapter.TODAY_POSITION);
        Intent intent = new Intent(getContext(), LessonEditorActivity.class);
        intent.putExtra(LessonEditorActivity.EXTRA_LONG_DEFAULT_DATE, calendar.getTimeInMillis());
        intent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_IS_PRIVATE, isPrivate);
        startActivity(intent);
    }

    /*** Options menu fragment methods ***/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // очистить меню
        menu.clear();
        // добавить кнопки actionBar'у
        inflater.inflate(R.menu.lesson_schedule_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Depending on access, the home button opens either the journal or the banned-user
                // screen. Both menu cases return true so the activity does not handle the item
                // again.
                if (AccessUtil.haveAccess(getContext())) {
                    startActivity(new Intent(getContext(), JournalActivity.class));
                } else {
                    startActivity(new Intent(getContext(), BannedUserActivity.class));
                }
            }
            return true;
            case R.id.action_calendar: {
                Calendar now = Calendar.getInstance();
                // The picker opens preset to today; the chosen date moves the pager without
                // animation through dateChanged.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                dateChanged(year, monthOfYear, dayOfMonth);
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setOkText(R.string.lessonSchedule_menu_calendar_select);
                dpd.setMonthsResId(R.array.welcome_months);
                dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
                dpd.show(getFragmentManager(), "Datepickerdialog");
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.Schedule_calendar_open.type);
                RVuzovApp.getContext().sentScreen(Screens.schedule_calendar.type);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * To take effect, this must be set before a refresh whose successful response triggers the
     * jump.
     */
    public void setSpecificStartDateLessonId(String specificStartDateLessonId) {
        this.specificStartDateLessonId = specificStartDateLessonId;
    }

    /**
     * Always shows the main button and animates it to full size; it runs again after a group
     * settings update.
     */
    private void checkFabVisible() {
        mFab.setVisibility(View.VISIBLE);
        showFab();
    }

    /**
     * Scrolls back to today with animation.
     */
    public void setCurrentDate() {
        Calendar today = Calendar.getInstance();
        dateChanged(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), true);
    }

    private void dateChanged(int year, int monthOfYear, int dayOfMonth) {
        dateChanged(year, monthOfYear, dayOfMonth, false);
    }

    /**
     * The date gets the current time of day, so its distance from now is a whole number of days
     * apart from DST shifts. Math.round absorbs those: a 23-hour gap gives 0.96, which rounds to
     * 1. Picking a date 10 days ahead gives page TODAY_POSITION + 10. Dates at or before the epoch
     * are ignored.
     */
    private void dateChanged(int year, int monthOfYear, int dayOfMonth, boolean smoothScroll) {
        Calendar selectDate = Calendar.getInstance();
        selectDate.set(year, monthOfYear, dayOfMonth);
        long newSelectedDate = selectDate.getTimeInMillis();
        if (newSelectedDate > 0) {
            setWeekRange(selectDate.getTimeInMillis());
            // 86400000 ms is one day.
            double days = Math.round((newSelectedDate - Calendar.getInstance().getTimeInMillis())/86400000d);
            mViewPager.setCurrentItem((int) (DaySchedulePagerAdapter.TODAY_POSITION + days), smoothScroll);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes call notifyDataSetChanged so the pages pick up data that may have changed
        // while the fragment was paused.
        if (!firstResume)
            mAdapter.notifyDataSetChanged();
        else {
            firstResume = false;
            setWeekRange(System.currentTimeMillis());
        }
        YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.SCHEDULE_SCREEN.type);
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.Schedule_screen_show.type);
        RVuzovApp.getContext().sentScreen(Screens.schedule_main.type);
    }

    @Override
    public void onDestroy() {
        if (mSwipeLayout != null) mSwipeLayout.setAcceptEvents(false);
        super.onDestroy();
    }

    /*** Swipe layout refresh ***/
    @Override
    public void onRefresh() {

        // Only sends the request; the spinner stops in the response or error event handler. With
        // no group there is nothing to request, so the spinner is stopped at once and
        // GroupNotFoundEvent is posted.
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        if (userProfile != null && !userProfile.getGroup().isEmpty()) {
            Api.sendMessage(new GroupScheduleRequestMessage(userProfile.getGroup()));
        } else {
            mSwipeLayout.setRefreshing(false);
            EventBus.getDefault().post(new GroupNotFoundEvent());
        }
    }


    /**
     * Grows after a 500 ms delay; hideFab shrinks it at once. Both animate the scale over 200 ms.
     */
    public void showFab() {
        mFab.animate().scaleX(1).scaleY(1).setDuration(200).setStartDelay(500).start();
    }

    public void hideFab() {
        mFab.animate().scaleX(0).scaleY(0).setDuration(200).setStartDelay(0).start();
    }

    /**
     * Event handlers may be called off the UI thread, so adapter updates and toasts are posted
     * with runOnUiThread.
     */
    public void onEvent(final LessonEndEvent event) {
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * On success the pages reload, and a pending lesson id moves the pager to that lesson's
     * nearest date before being cleared. On failure an error toast is shown and the fault is
     * logged to analytics.
     */
    public void onEvent(final GroupScheduleResponseProcessedEvent event) {
        if (event.success && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        mViewPager.getAdapter().notifyDataSetChanged();
                        if (!specificStartDateLessonId.isEmpty()) {
                            Calendar specificDate = Calendar.getInstance();
                            // getNearestLessonDateById gives a time in milliseconds; dateChanged
                            // applies it without animation and updates the header.
                            specificDate.setTimeInMillis(LessonDao.getInstance().getNearestLessonDateById(specificStartDateLessonId));
                            dateChanged(
                                    specificDate.get(Calendar.YEAR),
                                    specificDate.get(Calendar.MONTH),
                                    specificDate.get(Calendar.DAY_OF_MONTH));
                            specificStartDateLessonId = "";
                        } else {
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                    Toast.makeText(getContext(), getString(R.string.schedule_updated_success), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!event.success) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getString(R.string.schedule_updated_error), Toast.LENGTH_SHORT).show();
                }
            });
            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.schedule_load_fault.type);
        }

        // Runs on every outcome, including a success that arrives while the activity is finishing,
        // so the spinner never stays on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stops a pending refresh spinner when an ErrorEvent arrives.
     */
    public void onEvent(ErrorEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Unlike dateChanged, this strips both times to the start of their day before dividing, then
     * rounds. The header is not set here; it follows through onPageSelected when the page changes.
     */
    public void onEvent(ChangeDateEvent event) {
        long newSelectedDate = event.selectedDate;
        if (newSelectedDate > 0) {
            double days = Math.round((TimeUtil.getZeroFromDate(newSelectedDate) - TimeUtil.getZeroFromDate(Calendar.getInstance().getTimeInMillis()))/86400000d);
            mViewPager.setCurrentItem((int) (DaySchedulePagerAdapter.TODAY_POSITION + days), false);
        }
    }

    /**
     * Delivered on the main thread, so the button can be touched directly.
     */
    public void onEventMainThread(final GroupSettingsUpdateEvent event) {
        checkFabVisible();
    }

    /**
     * Finds the ScrollView of the page currently shown in the pager.
     *
     * @return ScrollView current swiped page, or null if the page view is not found
     */
    public ScrollView getCurrentScrollView() {
        // Depends on each page view being tagged with its pager position as an Integer.
        View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        if (view != null) {
            return (ScrollView) view.findViewById(R.id.scrollView);
        }
        return null;
    }

    /**
     * Finds the Monday and Sunday around the given date and shows them as the header range, plus
     * the week number counted from the start date stored in preferences.
     */
    private void setWeekRange(long dateInMills) {
        Calendar inDate = Calendar.getInstance();
        inDate.setTimeInMillis(dateInMills);

        int leftDayDays = 0;
        int rightDayDays = 0;

        // Offsets move back to Monday and forward to Sunday; for example, Wednesday gives -2 and
        // +4, and Sunday gives -6 and 0.
        switch (inDate.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                leftDayDays = 0;
                rightDayDays = 6;
                break;
            case Calendar.TUESDAY:
                leftDayDays = -1;
                rightDayDays = 5;
                break;
            case Calendar.WEDNESDAY:
                leftDayDays = -2;
                rightDayDays = 4;
                break;
            case Calendar.THURSDAY:
                leftDayDays = -3;
                rightDayDays = 3;
                break;
            case Calendar.FRIDAY:
                leftDayDays = -4;
                rightDayDays = 2;
                break;
            case Calendar.SATURDAY:
                leftDayDays = -5;
                rightDayDays = 1;
                break;
            case Calendar.SUNDAY:
                leftDayDays = -6;
                rightDayDays = 0;
                break;
        }

        Calendar leftDay = Calendar.getInstance();
        Calendar rightDay = Calendar.getInstance();

        leftDay.setTimeInMillis(dateInMills);
        rightDay.setTimeInMillis(dateInMills);

        leftDay.add(Calendar.DAY_OF_YEAR, leftDayDays);
        rightDay.add(Calendar.DAY_OF_YEAR, rightDayDays);

        String weekDatesRange = TimeUtil.convertMillisToSimpleDate(leftDay.getTimeInMillis())+ " - "+ TimeUtil.convertMillisToSimpleDate(rightDay.getTimeInMillis());

        Calendar weekNumberFirstDate = Calendar.getInstance();
        weekNumberFirstDate.setTimeInMillis(PrefUtil.getWeekNumberStartDate(getContext()));

        // A date in the same week as the start date gives 0 + 1 = week 1. Dates before the start
        // give 0 or less, which is clamped to 0.
        int nowWeek = weekDiffBetweenTwoDate(weekNumberFirstDate.getTimeInMillis(), inDate.getTimeInMillis())+1;
        if (nowWeek <=0)
            nowWeek = 0;

        View rootView = getView();
        if (rootView!=null) {
            ((TextView) rootView.findViewById(R.id.week)).setText(weekDatesRange);
            // Shrinks the range text if it no longer fits next to the other header views.
            calcWeekDayPeriodTextSize();
            ((TextView) rootView.findViewById(R.id.week)).setText(weekDatesRange);

            if (PrefUtil.isShowWeekNumber(getContext())) {
                ((TextView) rootView.findViewById(R.id.weekNumber)).setText(String.format(getString(R.string.fragment_schedule_weekNumber), String.valueOf(nowWeek)));
                rootView.findViewById(R.id.weekNumber).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.weekNumber).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The width comes from the last layout. If the text plus 106 dp for the surrounding views is
     * wider than the display, the text size is scaled by the fitting share of the width, less 4
     * px.
     */
    private void calcWeekDayPeriodTextSize() {
        View rootView = getView();
        if (rootView!=null) {
            // уменьшить шрифт периода, если он не помещается на экране
            TextView mPeriodTextView = (TextView) rootView.findViewById(R.id.week);


            final int tvWidth = mPeriodTextView.getWidth();
            final int otherViewsWidth = (int) AppUtil.convertDPtoPX(getResources(), 106);
            final int screenWidth = ImageUtil.getDisplayWidth(getActivity());

            if (tvWidth + otherViewsWidth > screenWidth) {
                int delta = tvWidth + otherViewsWidth - screenWidth;

                // Example: a width of 400, other views of 300 and a screen of 600 give a delta of
                // 100, so a 48 px size becomes 300/400 × 48 − 4 = 32 px. That value is turned back
                // to dp for setTextSize.
                float newTextSize = ((float) (tvWidth - delta) * mPeriodTextView.getTextSize() / (float) tvWidth) - 4f;
                mPeriodTextView.setTextSize(AppUtil.convertPXtoDP(getResources(), newTextSize));
                mPeriodTextView.invalidate();
                mPeriodTextView.requestLayout();
                rootView.requestLayout();
            }

        }
    }

    /**
     * Moves each date back to the Monday of its week in local time, counts whole days between
     * them, and divides by 7. For example, a Monday to the Wednesday of the next week gives
     * Mondays 7 days apart, so the result is 1.
     */
    public int weekDiffBetweenTwoDate(long dateOneInMills, long dateTwoInMills) {

        Date date1 = new Date(dateOneInMills);
        Date date2 = new Date(dateTwoInMills);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        int weekNum = cal1.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekNum == 0)
            weekNum = 7;
        // DAY_OF_WEEK - 1, with Sunday mapped to 7, numbers Monday to Sunday as 1 to 7;
        // subtracting (n - 1) days lands on Monday. Adding the zone and DST offsets makes the
        // later division by 24 hours count local days.
        long ldate1 = date1.getTime() + cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET) - (weekNum - 1) * 24 * 3600000;
        cal2.setTime(date2);
        weekNum = cal2.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekNum == 0)
            weekNum = 7;
        long ldate2 = date2.getTime() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET) - (weekNum - 1) * 24 * 3600000;

        int hr1 = (int) (ldate1 / 3600000); //60 * 60 * 1000
        int hr2 = (int) (ldate2 / 3600000);

        int days1 = hr1 / 24;
        int days2 = hr2 / 24;

        int dateDiff = days2 - days1;
        // Both days are Mondays, so the difference is normally a multiple of 7, and integer
        // division drops only leftovers from DST-shifted hours.
        int weekDiff = dateDiff / 7;

        return weekDiff;
    }
}
