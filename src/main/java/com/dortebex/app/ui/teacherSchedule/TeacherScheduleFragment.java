/*
 * Shows a teacher's schedule as a day-by-day pager with pull-to-refresh. On view creation it reads
 * the teacher, university and start date from its arguments and, after a short delay, sends a
 * TeacherScheduleRequestMessage. The TeacherScheduleResponseEvent handler builds a fresh
 * TeacherSchedulePagerAdapter and centres the pager on the start date. ChangeDateEvent moves the
 * pager to another day, counted from that same start date, and ErrorEvent only stops the refresh
 * spinner.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.teacherSchedule.TeacherScheduleRequestMessage;
import com.dortebex.app.event.ChangeDateEvent;
import com.dortebex.app.event.ErrorEvent;
import com.dortebex.app.event.TeacherScheduleResponseEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.widget.CustomSwipeRefreshLayout;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TimeUtil;
import com.yandex.metrica.YandexMetrica;

public class TeacherScheduleFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = TeacherScheduleFragment.class.getSimpleName();
	public static final String EXTRA_TEACHER_NAME = "extra_teacher_name";
	public static final String EXTRA_UNIVERSITY_ID = "extra_university_id";
	public static final String EXTRA_START_FROM_DATE = "extra_start_from_date";

	CustomSwipeRefreshLayout mSwipeLayout;
	private ViewPager mViewPager;
	private TeacherSchedulePagerAdapter mAdapter;
	private String teacherName;
	private String universityId;
	private long startFromDate;
	/**
	 * Lets onResume skip the refresh on the first resume, while the pager is still waiting for the
	 * first response.
	 */
	private boolean firstResume = true;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_teacher_schedule, container, false);
		Toolbar toolbar = ((BaseActivity) getActivity()).getActionBarToolbar();

		// Returning here leaves mSwipeLayout unassigned, which is why onDestroy checks it for
		// null.
		if (getActivity().isFinishing()) {
			return null;
		}

		teacherName = getArguments().getString(EXTRA_TEACHER_NAME);
		universityId = getArguments().getString(EXTRA_UNIVERSITY_ID);
		// Without a start date the pager is centred on the current time.
		startFromDate = getArguments().getLong(EXTRA_START_FROM_DATE, System.currentTimeMillis());

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		toolbar.setTitle(teacherName);

		mSwipeLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.accentColor, R.color.primaryColor, R.color.primaryDarkColor, R.color.accentColor);
		mSwipeLayout.setDelegate(this);

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pull-to-refresh is disabled while the pager is being swiped
				mSwipeLayout.setEnabled(false);

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mSwipeLayout.setEnabled(true);
				}

				// Returning false lets the pager still handle the touch. Only ACTION_UP or
				// ACTION_CANCEL turns refresh back on.
				return false;
			}
		});

		// The first load runs 100 ms after the view is created: it shows the spinner, and the
		// response or error event clears it.
		mSwipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				Api.sendMessage(new TeacherScheduleRequestMessage(teacherName, universityId));
			}
		}, 100);

		return view;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item from the options menu, so this screen shows no menu entries.
		menu.clear();
	}


	@Override
	public void onResume() {
		super.onResume();
		// On later resumes the adapter returns POSITION_NONE for every page, so
		// notifyDataSetChanged rebuilds the visible pages from the current data.
		if (!firstResume && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			firstResume = false;
		}

		YandexMetrica.reportEvent(AnalyticsUtil.YandexMetricaEventType.TEACHER_SCHEDULE.type);
		Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.Schedule_teacher_open.type);
		RVuzovApp.getContext().sentScreen(Screens.shedule_teacher.type);
	}

	@Override
	public void onDestroy() {
		if (mSwipeLayout != null) {
			mSwipeLayout.setAcceptEvents(false);
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Sends the same request as the initial load; the response replaces the adapter and
		// returns the pager to the start date page.
		Api.sendMessage(new TeacherScheduleRequestMessage(teacherName, universityId));
	}

	@SuppressWarnings("unused")
	public ScrollView getCurrentScrollView() {
		// Looks up the current page by a tag equal to its position and returns null when no view
		// carries that tag.
		View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
		if (view != null) {
			return (ScrollView) view.findViewById(R.id.scrollView);
		} else {
			return null;
		}
	}

	public void onEventMainThread(TeacherScheduleResponseEvent event) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		});
		// Each response replaces the adapter entirely and discards the pages built for the
		// previous schedule.
		mAdapter = null;
		mAdapter = new TeacherSchedulePagerAdapter(getChildFragmentManager(), event.getTeacherSchedule(), teacherName, startFromDate);
		mViewPager.setAdapter(mAdapter);
		// The middle page corresponds to startFromDate
		mViewPager.setCurrentItem(TeacherSchedulePagerAdapter.MAX_COUNT / 2, false);
		mAdapter.notifyDataSetChanged();

	}


	public void onEvent(ErrorEvent event) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	public void onEvent(ChangeDateEvent event) {
		long newSelectedDate = event.selectedDate;
		// Dates of zero or less are ignored and the pager stays where it is.
		if (newSelectedDate > 0) {
			// Offset in calendar days from the start date
			double dayOffset = Math.round(((TimeUtil.getZeroFromDate(newSelectedDate) - TimeUtil.getZeroFromDate(startFromDate)) / 8.64E07));
			mViewPager.setCurrentItem(TeacherSchedulePagerAdapter.MAX_COUNT / 2 + (int) dayOffset, false);
		}
	}
}
