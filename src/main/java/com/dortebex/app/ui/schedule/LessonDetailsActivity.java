package com.dortebex.app.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.editor.DeleteLessonMessage;
import com.dortebex.app.api.messages.schedule.editor.SkipLessonMessage;
import com.dortebex.app.db.dao.GroupDao;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.editor.lessonEditor.LessonEditorActivity;
import com.dortebex.app.ui.teacherSchedule.TeacherScheduleActivity;
import com.dortebex.app.ui.teacherSchedule.TeacherScheduleFragment;
import com.dortebex.app.util.AccessUtil;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.ColorUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One lesson on one date. Who may edit the schedule (or owns the private lesson) can edit it,
 * skip it on this date or delete it; a teacher's name opens that teacher's schedule.
 */
public class LessonDetailsActivity extends BaseActivity {
    public static final String EXTRA_LESSON_ID = "extra_lesson_id";
    public static final String EXTRA_LESSON_DATA = "extra_lesson_data";

    private String lessonId;
    private long date;
    private boolean isPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_details);

        lessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        date = getIntent().getLongExtra(EXTRA_LESSON_DATA, System.currentTimeMillis());
        LessonDao lessonDao = LessonDao.getInstance();
        Lesson lesson = lessonDao.get(lessonId, Lesson.class);
        // The lesson may be gone since the page or the widget showed it.
        if (lesson == null) {
            lessonDao.closeRealm();
            finish();
            return;
        }

        Toolbar toolbar = initToolbarForActivity(lesson.getSubject().getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), toolbar);

        boolean canceled = lesson.lessonCanceledByDate(date);
        isPrivate = lesson.isPrivate();
        TextView tvLessonType = (TextView) findViewById(R.id.tvLessonType);
        tvLessonType.setText(lesson.getType().toUpperCase());
        tvLessonType.setBackgroundColor(canceled ? ColorUtil.getCanceledLessonTypeColor(this, lesson.getType())
                : ColorUtil.getLessonTypeColor(this, lesson.getType()));
        ((TextView) findViewById(R.id.tvSubjectName)).setText(lesson.getSubject().getName());
        ((TextView) findViewById(R.id.tvDate)).setText(TextUtil.uppercase1stLetter(TimeUtil.convertMillisToDateWithWeekDay(date)));
        ((TextView) findViewById(R.id.tvTime)).setText(TimeUtil.getHHMMFromMills(lesson.getTimeStart()) + " - " + TimeUtil.getHHMMFromMills(lesson.getTimeEnd()));
        findViewById(R.id.tvCanceled).setVisibility(canceled ? View.VISIBLE : View.GONE);

        LinearLayout llTeachers = (LinearLayout) findViewById(R.id.llTeachers);
        for (Teacher teacher : lesson.getTeacher()) {
            final String teacherName = teacher.getName();
            TextView tvTeacher = new TextView(this);
            tvTeacher.setText(teacherName);
            tvTeacher.setTextSize(16);
            tvTeacher.setTextColor(getResources().getColor(R.color.primaryColor));
            tvTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeacherSchedule(teacherName);
                }
            });
            llTeachers.addView(tvTeacher);
        }

        List<String> audienceNames = new ArrayList<>();
        for (Audience audience : lesson.getAudience()) {
            audienceNames.add(audience.getName());
        }
        setTextOrHide(R.id.tvAudience, TextUtils.join("\n", audienceNames));
        setTextOrHide(R.id.tvSubgroups, lesson.getSubgroups() != null && !lesson.getSubgroups().isEmpty()
                ? String.format(getString(R.string.subgroups), lesson.getSubgroups()) : "");
        setTextOrHide(R.id.tvNote, lesson.getNote() != null ? lesson.getNote() : "");
        lessonDao.closeRealm();

        // As with the add button, only schedule editors change the group's lessons; a private
        // lesson belongs to its owner.
        findViewById(R.id.llActions).setVisibility(isPrivate || AccessUtil.canEditSchedule(this) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSkip).setVisibility(canceled ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnEdit).setOnClickListener(onClickListener);
        findViewById(R.id.btnSkip).setOnClickListener(onClickListener);
        findViewById(R.id.btnDelete).setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RVuzovApp.getContext().sentScreen(Screens.schedule_lesson.type);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEdit:
                    Intent intent = new Intent(LessonDetailsActivity.this, LessonEditorActivity.class);
                    intent.putExtra(LessonEditorActivity.EXTRA_STRING_LESSON_ID, lessonId);
                    intent.putExtra(LessonEditorActivity.EXTRA_LONG_DEFAULT_DATE, date);
                    intent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_IS_PRIVATE, isPrivate);
                    intent.putExtra(LessonEditorActivity.EXTRA_BOOLEAN_SET_NEAREST_DATE_AFTER_SAVE, true);
                    startActivity(intent);
                    break;
                case R.id.btnSkip:
                    // The server keeps the skipped date and sends the schedule back with it.
                    Api.sendMessage(new SkipLessonMessage(lessonId, TimeUtil.convertMillisToDDMMYYYY(date)));
                    break;
                case R.id.btnDelete:
                    Api.sendMessage(new DeleteLessonMessage(lessonId));
                    LessonDao.getInstance().deleteLessonById(lessonId);
                    break;
            }
            finish();
        }
    };

    private void openTeacherSchedule(String teacherName) {
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.Schedule_teacher_open.type);
        Bundle bundle = new Bundle();
        bundle.putString(TeacherScheduleFragment.EXTRA_TEACHER_NAME, teacherName);
        bundle.putString(TeacherScheduleFragment.EXTRA_UNIVERSITY_ID, getUniversityId());
        bundle.putLong(TeacherScheduleFragment.EXTRA_START_FROM_DATE, date);
        Intent intent = new Intent(this, TeacherScheduleActivity.class);
        intent.putExtra(TeacherScheduleActivity.EXTRA_BUNDLE, bundle);
        startActivity(intent);
    }

    /**
     * The university of the user's group, as stored when the group was chosen.
     */
    private String getUniversityId() {
        String groupId = UserProfileManager.getCurrentUserProfile().getGroup();
        GroupDao groupDao = GroupDao.getInstance();
        String universityId = "";
        for (Group group : groupDao.getAll(Group.class)) {
            if (group.getId().equals(groupId) && group.getFaculty() != null && group.getFaculty().getUniversity() != null) {
                universityId = group.getFaculty().getUniversity().getId();
            }
        }
        groupDao.closeRealm();
        return universityId;
    }

    private void setTextOrHide(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
        findViewById(viewId).setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
