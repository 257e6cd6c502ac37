/*
 * Backs an AdapterView with per-day entries: getView inflates a row or reuses convertView, then
 * fills the date line and the time line from the entry at that position.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.List;

/**
 * Rows of the teacher's week list: the date, then the first lesson's start or the no-lessons hint.
 */
public class TeacherWeekScheduleAdapter extends BaseAdapter {
	private List<TeacherWeekScheduleObject> items;
	private Context context;

	public TeacherWeekScheduleAdapter(List<TeacherWeekScheduleObject> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the AdapterView adds the returned row itself; a
			// recycled row skips inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.teacher_week_schedule_item, parent, false);
		}
		TeacherWeekScheduleObject item = items.get(position);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		// The first letter is upper-cased because some locales write weekday names in lower case.
		tvDate.setText(TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(item.getDate().getTime())));
		// A weekend entry shows the hint and ignores its time. Otherwise the time is ms of day,
		// e.g. 30600000 shows as 08:30.
		tvTime.setText(item.isWeekend() ? context.getString(R.string.weekend_hint_otherDay) : TimeUtil.getHHMMFromMills(item.getTime()));
		return convertView;
	}
}
