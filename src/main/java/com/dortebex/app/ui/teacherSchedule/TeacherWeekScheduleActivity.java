/*
 * Lists a teacher's days around a selected date, marking each as a working day with its first
 * lesson time or as a weekend. The list grows in 14-day blocks whenever the EndlessScrollListener
 * asks for more. Days are matched against the parallel working date and first lesson time arrays
 * passed in the intent. Tapping a day posts a ChangeDateEvent for that day and closes the screen,
 * so the day pager can jump to it.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.event.ChangeDateEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.schedule.EndlessScrollListener;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherWeekScheduleActivity extends BaseActivity {

	private static final int WEEK_SCHEDULE_PART = 14;
	private static final int THRESHOLD = 5;
	private List<TeacherWeekScheduleObject> items = new ArrayList<>();
	private TeacherWeekScheduleAdapter mAdapter;
	private ListView mlvWeekSchedule;

	/**
	 * The left block covers offsets from mLeftStartPosition down to just above mLeftPosition. The
	 * right block runs from mRightPosition up to just below mRightEndPosition, so the blocks meet
	 * with no gap or overlap.
	 */
	private int mLeftPosition = -WEEK_SCHEDULE_PART;
	private int mLeftStartPosition = 0;
	private int mRightPosition = 1;
	private int mRightEndPosition = WEEK_SCHEDULE_PART;
	private long mSelectedDate;

	private long[][] workDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_teacher_schedule);
		workDays = new long[2][];
		workDays[0] = getIntent().getLongArrayExtra(TeacherSchedulePageFragment.EXTRA_ALL_DATE);
		workDays[1] = getIntent().getLongArrayExtra(TeacherSchedulePageFragment.EXTRA_ALL_FIRST_LESSON_START_TIME);
		mSelectedDate = getIntent().getLongExtra(TeacherSchedulePageFragment.EXTRA_SELECTED_DATE, 0);
		String teacherName = getIntent().getStringExtra(TeacherSchedulePageFragment.EXTRA_TEACHER_NAME);
		initToolbarForActivity(teacherName);
		mAdapter = new TeacherWeekScheduleAdapter(items, this);
		mlvWeekSchedule = (ListView) findViewById(R.id.lvWeekSchedule);
		mlvWeekSchedule.setAdapter(mAdapter);
		mlvWeekSchedule.setOnScrollListener(new EndlessScrollListener(THRESHOLD) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// A scroll direction of 1 appends the next 14 days on the right; any other
				// direction prepends the 14 days before the current start.
				if (getScrollDirection() == 1) {
					mRightPosition = mRightEndPosition;
					mRightEndPosition = mRightEndPosition + WEEK_SCHEDULE_PART;
					loadRight();
				} else {
					mLeftStartPosition = mLeftPosition;
					mLeftPosition = mLeftPosition - WEEK_SCHEDULE_PART;
					loadLeft(true);
				}

			}
		});
		mlvWeekSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifted by one hour past midnight
				EventBus.getDefault().post(new ChangeDateEvent(items.get(position).getDate().getTime() + 3600000L));
				finish();
			}
		});
		updateSchedule();
		// After the first load the list holds offsets -13 to 13, so row 13 is the selected date
		// itself.
		mlvWeekSchedule.setSelection(WEEK_SCHEDULE_PART - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
		RVuzovApp.getContext().sentScreen(Screens.shedule_teacher_date.type);
	}

	private void updateSchedule() {
		loadLeft(false);
		loadRight();
	}

	private void loadRight() {
		for (int i = mRightPosition; i < mRightEndPosition; i++) {
			loadScheduleForDay(false, i);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void loadLeft(boolean shouldScroll) {
		// Each day is inserted at index 0 while counting down, which keeps the list in date order;
		// for example, -13 ends up first.
		for (int i = mLeftStartPosition; i > mLeftPosition; i--) {
			loadScheduleForDay(true, i);
		}
		mAdapter.notifyDataSetChanged();
		if (shouldScroll) mlvWeekSchedule.setSelection(20);
	}


	private void loadScheduleForDay(boolean left, int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mSelectedDate);
		calendar.add(Calendar.DAY_OF_MONTH, i);
		TimeUtil.resetHoursAndMinutes(calendar);
		Timestamp currentTimestamp = new Timestamp(calendar.getTime().getTime());
		// Local midnight shifted by the timezone offset to match the stored working dates
		long dateInMills = currentTimestamp.getTime() - (currentTimestamp.getTimezoneOffset() * 60000L);
		boolean exist = false;
		long time = 0;
		// A linear scan stops at the first match; if either array is missing, every day is marked
		// as a weekend.
		for (int j = 0; workDays[0] != null && workDays[1] != null && j < workDays[0].length && !exist; j++) {
			if (workDays[0][j] == dateInMills) {
				exist = true;
				time = workDays[1][j];
			}
		}

		TeacherWeekScheduleObject object = new TeacherWeekScheduleObject();
		object.setDate(calendar.getTime());
		if (exist) {
			object.setTime(time);
			object.setIsWeekend(false);
		} else {
			object.setIsWeekend(true);
		}
		if (!left) {
			items.add(object);
		} else {
			items.add(0, object);
		}
	}


}
