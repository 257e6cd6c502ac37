/*
 * Shows a teacher's schedule screen. It sets a toolbar with an empty title and a background, then
 * adds one TeacherScheduleFragment whose arguments are the bundle passed in EXTRA_BUNDLE.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.util.ViewUtil;

public class TeacherScheduleActivity extends BaseActivity {
	/**
	 * The bundle under this key becomes the fragment's arguments, so it carries the fragment's
	 * teacher name, university id and start date extras.
	 */
	public static final String EXTRA_BUNDLE = "extra_bundle";
	private static final String TAG = TeacherScheduleActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_schedule);

		Toolbar mToolbar = initToolbarForActivity("");
		ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar);

		TeacherScheduleFragment teacherScheduleFragment = new TeacherScheduleFragment();
		teacherScheduleFragment.setArguments(getIntent().getBundleExtra(EXTRA_BUNDLE));

		// commitAllowingStateLoss commits even if the activity's state has already been saved,
		// instead of throwing.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, teacherScheduleFragment, TeacherScheduleFragment.TAG)
				.commitAllowingStateLoss();
	}
}
