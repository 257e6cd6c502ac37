/*
 * Renders one day of a teacher's schedule as a vertical list. The list has a date header, then one
 * row per lesson with dividers between rows and a footer, or a weekend view when the day has no
 * lessons. The pager adapter calls setData before the view is created, and the day's date comes
 * from the EXTRA_SELECTED_DATE argument. Tapping the header opens TeacherWeekScheduleActivity with
 * the date, the teacher name and the two parallel arrays of working dates and first lesson start
 * times.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.teacherSchedule.object.TeacherScheduleDay;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.Calendar;

public class TeacherSchedulePageFragment extends BaseFragment {
	public static final String EXTRA_SELECTED_DATE = "extra_selected_date";
	public static final String EXTRA_TEACHER_NAME = "extra_teacher_name";
	public static final String EXTRA_ALL_FIRST_LESSON_START_TIME = "extra_all_first_lesson_start_time";
	public static final String EXTRA_ALL_DATE = "extra_all_date";
	LinearLayout mScheduleLayout;
	private TeacherScheduleDay teacherScheduleDay;
	private String teacherName;
	private long selectedDate;
	/**
	 * Two rows read by index: allDate[0] holds working dates and allDate[1] the matching first
	 * lesson start times, as TeacherWeekScheduleActivity reads them.
	 */
	private long[][] allDate;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.teacher_schedule_page_fragment, container, false);

		mScheduleLayout = (LinearLayout) rootView.findViewById(R.id.llMain);
		// Without arguments the page falls back to the current time.
		selectedDate = getArguments() != null ? getArguments().getLong(EXTRA_SELECTED_DATE) : Calendar.getInstance().getTimeInMillis();
		updateLesson();

		return rootView;
	}

	/**
	 * Must run before onCreateView, because updateLesson reads these fields only there; a page
	 * built without this call stays empty.
	 */
	public void setData(TeacherScheduleDay teacherScheduleDay, long[][] allDate, String teacherName) {
		this.teacherScheduleDay = new TeacherScheduleDay(teacherScheduleDay);
		this.allDate = allDate;
		this.teacherName = teacherName;
	}


	private void updateLesson() {
		// If any of the three values is missing, nothing is added, not even the header.
		if (teacherScheduleDay != null && teacherName != null && allDate != null) {
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_item_header, null);
			TextView tvDate = (TextView) header.findViewById(R.id.tvDate);
			tvDate.setText(TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(selectedDate)));
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), TeacherWeekScheduleActivity.class);
					intent.putExtra(EXTRA_SELECTED_DATE, selectedDate);
					intent.putExtra(EXTRA_TEACHER_NAME, teacherName);
					intent.putExtra(EXTRA_ALL_DATE, allDate[0]);
					intent.putExtra(EXTRA_ALL_FIRST_LESSON_START_TIME, allDate[1]);
					startActivity(intent);
				}
			});
			mScheduleLayout.addView(header);

			if (teacherScheduleDay.getLessonsSize() > 0) {

				for (int i = 0; i < teacherScheduleDay.getLessonsSize(); i++) {
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_schedule_item, null);
					View main = view.findViewById(R.id.rlMain);
					TextView tvLessonType = (TextView) main.findViewById(R.id.tvLessonType);
					TextView tvAudience = (TextView) main.findViewById(R.id.tvAudience);
					TextView tvLessonEndTime = (TextView) main.findViewById(R.id.tvLessonEndTime);
					TextView tvLessonStartTimeHour = (TextView) main.findViewById(R.id.tvLessonStartTimeHour);
					TextView tvLessonStartTimeMin = (TextView) main.findViewById(R.id.tvLessonStartTimeMin);
					TextView tvTeacherName = (TextView) main.findViewById(R.id.tvTeacherName);
					TextView tvFaculty = (TextView) main.findViewById(R.id.tvFaculty);
					TextView tvGroup = (TextView) main.findViewById(R.id.tvGroup);
					if (i == teacherScheduleDay.getLessonsSize() - 1) {
						main.setBackgroundResource(R.drawable.lesson_item_footer_selector);
					}

					int startHour = TimeUtil.convertMillisToHour(teacherScheduleDay.getTimeStart(i)),
							startMin = TimeUtil.convertMillisToMin(teacherScheduleDay.getTimeStart(i));
					// Pads single digits with a leading zero, so hour 9 and minute 5 show as 09
					// and 05.
					tvLessonStartTimeHour.setText(startHour < 10 ? "0" + startHour : String.valueOf(startHour));
					tvLessonStartTimeMin.setText(startMin < 10 ? "0" + startMin : String.valueOf(startMin));

					int endHour = TimeUtil.convertMillisToHour(teacherScheduleDay.getTimeEnd(i));
					int endMin = TimeUtil.convertMillisToMin(teacherScheduleDay.getTimeEnd(i));
					// The end time is shown as one HH:MM string, such as 13:05, while the start
					// time is split into separate hour and minute views.
					String endTime = (endHour < 10 ? "0" + endHour : String.valueOf(endHour)) + ':'
							+ (endMin < 10 ? "0" + endMin : String.valueOf(endMin));
					tvLessonEndTime.setText(endTime);
					tvTeacherName.setText(teacherScheduleDay.getLessonName(i));
					tvLessonType.setText(teacherScheduleDay.getLessonType(i));
					tvAudience.setText(teacherScheduleDay.getAudienceName(i));

					tvGroup.setText(teacherScheduleDay.getGroup(i));
					// Teacher rows show the group and hide the faculty field of the item layout.
					tvFaculty.setVisibility(View.GONE);
					tvGroup.setVisibility(View.VISIBLE);

					mScheduleLayout.addView(view);
					// Dividers go only between rows, not after the last one.
					if (i < teacherScheduleDay.getLessonsSize() - 1) {
						mScheduleLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.lesson_item_divider, null));
					}
				}

				View footer = LayoutInflater.from(getActivity()).inflate(R.layout.lesson_item_footer, null);
				mScheduleLayout.addView(footer);
			} else {
				// An empty day is shown as a weekend view, with no footer.
				View weekendView = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_weekend_view, null);
				mScheduleLayout.addView(weekendView);
			}
		}
	}

}
