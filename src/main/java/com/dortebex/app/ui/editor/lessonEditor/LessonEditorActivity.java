/*
 * Creates or edits one lesson of a schedule and sends it to the server. onCreate restores saved
 * fields, builds the views, and then fills them, either from a lesson loaded through LessonDao or
 * from defaults. Date and time pickers write straight into the activity's fields. Type and
 * repetition are chosen in fragments that replace llContainer and report back through the
 * LessonEditorDataChangeListener methods. Repetition is held either as an explicit dates array or
 * as the dateStart/dateEnd/weekDay/week group, and the callbacks clear one mode before setting the
 * other. saveLesson validates those fields, builds a SetLessonMessage, passes it to
 * Api.sendMessage and starts MainActivity.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.SetLessonMessage;
import com.dortebex.app.db.dao.AudienceDao;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.dao.SubjectDao;
import com.dortebex.app.db.dao.TeacherDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.util.AccessUtil;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.PicUtil;
import com.dortebex.app.util.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Times are kept as milliseconds since midnight, as the pickers compute them (hour × 3600000 +
 * minute × 60000), and dates as epoch milliseconds. Every field listed in onSaveInstanceState
 * survives recreation.
 */
public class LessonEditorActivity extends BaseActivity implements
        LessonEditorDataChangeListener {
    /**
     * Read only by openPeriodic, which forwards it to the repeat fragment and falls back to the
     * current time when it is absent.
     */
    public static final String EXTRA_LONG_DEFAULT_DATE = "defaultDate";
    public static final String EXTRA_BOOLEAN_IS_PRIVATE = "isPrivate";
    /**
     * Установить ближайшую дату после сохранения
     */
    public static final String EXTRA_BOOLEAN_SET_NEAREST_DATE_AFTER_SAVE = "nearestDateAfterSave";
    /**
     * When present, the activity edits the lesson with this id. initViews, setDefaultTitle and
     * saveLesson each look the lesson up again through LessonDao.
     */
    public static final String EXTRA_STRING_LESSON_ID = "extraLessonId";
    /**
     * 5400000 ms is 90 minutes. An end time the user has not chosen follows the start by this
     * much.
     */
    private final static long DEFAULT_END_ADDITIONAL_TIME = 5400000L;
    /**
     * Null in create mode, and also when the id lookup finds nothing. Either way the create title
     * and setDefaultValues are used.
     */
    private Lesson mLesson = null;
    /**
     * This field and the next three form the periodic repetition. -1 means unset, and openPeriodic
     * forwards the group only when all four are >= 0.
     */
    private long dateStart = -1;
    private long dateEnd = -1;
    private int weekDay = -1;
    private int week = -1;
    /**
     * 28800000 ms is 08:00. The value 0 is used as "invalid/unset" by the time listeners and makes
     * canSave fail.
     */
    private long startTime = 28800000L;
    /**
     * 34200000 ms is 09:30, which is the default start plus DEFAULT_END_ADDITIONAL_TIME.
     */
    private long endTime = 34200000L;
    /**
     * The day shown in the date row and used to open the date picker. onDateSetListener clamps it
     * to today at the earliest.
     */
    private long date = System.currentTimeMillis();
    /**
     * Becomes true once an end time is accepted from the picker. While it is false, picking a
     * start time moves the end time along with it.
     */
    private boolean userSetEndTime = false;
    /**
     * Explicit repetition dates in epoch ms. Null or empty means none. resetPeriodic replaces it
     * with an empty array.
     */
    private long[] dates;
    /**
     * The chosen lesson type. While it is empty, canSave returns false.
     */
    private String type = "";
    /**
     * The lesson's stored type. It is set in setData or restored from the bundle, and is handed to
     * LessonTypeFragment next to the current type.
     */
    private String baseType = "";
    private boolean isPrivateLesson;
    private EditText etNote;
    private AutoCompleteTextView actvSubject;
    private MultiAutoCompleteTextView mactvTeacher;
    private MultiAutoCompleteTextView mactvAudience;
    private MultiAutoCompleteTextView mactvSubgroups;
    private TextView tvDate;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private SwitchCompat switchIsPrivate;
    private Toolbar mToolbar;
    private float defaultElevation;
    /**
     * One listener serves all five rows registered at the end of initViews and dispatches on the
     * clicked view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llDate:
                    selectDate();
                    break;
                case R.id.llStartTime:
                    selectStartTime();
                    break;
                case R.id.llEndTime:
                    selectEndTime();
                    break;
                case R.id.llRepeat:
                    openPeriodic();
                    break;
                case R.id.llType:
                    openType();
                    break;
            }
        }

    };
    /**
     * Accepts an end time only if it lies after the start, or if the start is 0 (unset).
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListenerEndTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute,
                              int second) {

            endTime = hourOfDay * 3600000L + minute * 60000L;
            // Computed before the check below, so a rejected pick also clears the flag. Example:
            // start 08:00 (28800000) and pick 07:00 (25200000) gives false.
            userSetEndTime = startTime == 0 || endTime > startTime;

            if (startTime != 0 && endTime <= startTime) {
                Toast.makeText(LessonEditorActivity.this,
                        R.string.lessonEditorInvalidTime, Toast.LENGTH_LONG)
                        .show();
                // A rejected end becomes 0, which shows as the reset time and blocks saving until
                // a valid end is picked.
                endTime = 0;
            }

            tvEndTime.setText(TimeUtil.getHHMMFromMills(endTime));
        }
    };
    /**
     * Stores the new start. When the end was not chosen by the user, the end is recomputed as
     * start + 90 minutes.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListenerStartTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute,
                              int second) {

            startTime = hourOfDay * 3600000L + minute * 60000L;

            // The start is refused only against an end the user set. Example: user end 09:00 and
            // picked start 10:00 gives a toast and startTime 0.
            if (endTime != 0 && endTime <= startTime && userSetEndTime) {
                Toast.makeText(LessonEditorActivity.this,
                        R.string.lessonEditorInvalidTime, Toast.LENGTH_LONG)
                        .show();
                startTime = 0;
            } else {
                // The end follows the start only if it stays within the day. Example: start 10:15
                // (36900000) gives end 42300000, which is 11:45.
                if (!userSetEndTime
                        && (startTime + DEFAULT_END_ADDITIONAL_TIME < 86400000L)) {
                    endTime = startTime + DEFAULT_END_ADDITIONAL_TIME;
                    tvEndTime.setText(TimeUtil.getHHMMFromMills(endTime));
                } else if (!userSetEndTime
                        && (startTime + DEFAULT_END_ADDITIONAL_TIME >= 86400000L)) {
                    // Example: start 23:00 gives 82800000 + 5400000 = 88200000, which is >=
                    // 86400000, so the end is reset to 0 instead of wrapping past midnight.
                    endTime = 0;
                    tvEndTime.setText(TimeUtil.getHHMMFromMills(endTime));
                }
            }

            tvStartTime.setText(TimeUtil.getHHMMFromMills(startTime));
        }
    };
    /**
     * Stores the picked day and refuses days earlier than today, falling back to today.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {

            Calendar currentDay = new GregorianCalendar();

            TimeUtil.resetHoursAndMinutes(currentDay);

            // The three-argument GregorianCalendar constructor gives midnight of the picked day in
            // the default time zone. It is compared with currentDay after
            // TimeUtil.resetHoursAndMinutes.
            Calendar selectedDay = new GregorianCalendar(year, monthOfYear,
                    dayOfMonth);
            date = selectedDay.getTimeInMillis();

            if (selectedDay.before(currentDay)) {
                Toast.makeText(LessonEditorActivity.this,
                        R.string.lessonEditorInvalidDate, Toast.LENGTH_LONG)
                        .show();
                // A past day is replaced by currentDay's millis, so date never moves before today
                // from here.
                date = currentDay.getTimeInMillis();
            }

            tvDate.setText(TimeUtil.convertMillisToSimpleDateWithYear(date));
        }
    };

    /**
     * Restoring comes before initViews and setData, so setData sees the restored values and knows
     * from a non-null bundle not to overwrite them with the stored lesson.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each field is restored only if its key exists. The fallbacks match the field
        // initialisers, so a partial bundle still gives a consistent editor. setData() then keeps
        // the restored times, type and repetition even when editing.
        if (savedInstanceState != null) {
            dateStart = savedInstanceState.containsKey("dateStart") ? savedInstanceState.getLong("dateStart") : -1;
            dateEnd = savedInstanceState.containsKey("dateEnd") ? savedInstanceState.getLong("dateEnd") : -1;
            weekDay = savedInstanceState.containsKey("weekDay") ? savedInstanceState.getInt("weekDay") : -1;
            week = savedInstanceState.containsKey("week") ? savedInstanceState.getInt("week") : -1;
            startTime = savedInstanceState.containsKey("startTime") ? savedInstanceState.getLong("startTime") : 28800000L;
            endTime = savedInstanceState.containsKey("endTime") ? savedInstanceState.getLong("endTime") : 34200000L;
            date = savedInstanceState.containsKey("date") ? savedInstanceState.getLong("date") : System.currentTimeMillis();
            userSetEndTime = savedInstanceState.containsKey("userSetEndTime") && savedInstanceState.getBoolean("userSetEndTime");
            dates = savedInstanceState.containsKey("dates") ? savedInstanceState.getLongArray("dates") : null;
            type = savedInstanceState.containsKey("type") ? savedInstanceState.getString("type") : "";
            baseType = savedInstanceState.containsKey("baseType") ? savedInstanceState.getString("baseType") : "";
            isPrivateLesson = savedInstanceState.containsKey("isPrivateLesson") && savedInstanceState.getBoolean("isPrivateLesson");
        }

        initViews();
        setFont();
        setData(savedInstanceState);
    }

    /**
     * Writes every key that onCreate reads, so a bundle written here always restores completely.
     * dates may be written as null, and it restores as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("dateStart", dateStart);
        outState.putLong("dateEnd", dateEnd);
        outState.putInt("weekDay", weekDay);
        outState.putInt("week", week);
        outState.putLong("startTime", startTime);
        outState.putLong("endTime", endTime);
        outState.putLong("date", date);
        outState.putBoolean("userSetEndTime", userSetEndTime);
        outState.putLongArray("dates", dates);
        outState.putString("type", type);
        outState.putString("baseType", baseType);
        outState.putBoolean("isPrivateLesson", isPrivateLesson);
        super.onSaveInstanceState(outState);
    }

    /**
     * While the type or repeat fragment is on the back stack, Back pops it and restores the
     * editor's title and toolbar elevation. Otherwise Back closes the activity without saving.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            onClose();
        } else {
            getSupportFragmentManager().popBackStack();
            setDefaultTitle();
        }
    }

    /**
     * Must run after initViews(), which sets mLesson and the views. When editing, the stored
     * lesson's values replace the defaults; its times, type and repetition only when nothing was
     * restored, so the user's unsaved edits outlive a rotation.
     */
    private void setData(Bundle savedInstanceState) {
        // The date row always shows the date field, which is taken neither from the edited lesson
        // nor from EXTRA_LONG_DEFAULT_DATE.
        tvDate.setText(TimeUtil.convertMillisToSimpleDateWithYear(date));

        if (mLesson != null) {
            if (savedInstanceState == null) {
                startTime = mLesson.getTimeStart();
                endTime = mLesson.getTimeEnd();
            }
            tvStartTime.setText(TimeUtil.getHHMMFromMills(startTime));
            tvEndTime.setText(TimeUtil.getHHMMFromMills(endTime));

            // The subject, teachers and audiences are refilled from the lesson on every call,
            // including after recreation.
            actvSubject.setText(mLesson.getSubject().getName());

            if (savedInstanceState == null) {
                // On first open both fields take the stored type, so the type screen receives
                // identical current and base values.
                baseType = type = mLesson.getType();
            }

            // Joins names with "," and no trailing separator. Example: teachers A and B give
            // "A,B", which getTeachers splits back into two entries.
            RealmList<Teacher> teacherRealmList = mLesson.getTeacher();
            String totalTeacherNames = "";
            for (int i = 0; i < teacherRealmList.size(); i++) {
                totalTeacherNames += teacherRealmList.get(i).getName();

                if (i + 1 < teacherRealmList.size()) {
                    totalTeacherNames += ",";
                }
            }

            mactvTeacher.setText(totalTeacherNames);

            RealmList<Audience> audienceRealmList = mLesson.getAudience();
            String totalAudienceNames = "";
            for (int i = 0; i < audienceRealmList.size(); i++) {
                totalAudienceNames += audienceRealmList.get(i).getName();

                if (i + 1 < audienceRealmList.size()) {
                    totalAudienceNames += ",";
                }
            }

            mactvAudience.setText(totalAudienceNames);


            int lessonWeek = mLesson.getWeek();
            int lessonWeekDay = mLesson.getWeekday();
            long lessonDateStart = mLesson.getDateStart();
            long lessonDateEnd = mLesson.getDateEnd();

            // Chooses the repetition source. A bundle keeps what was restored. Otherwise a
            // positive, increasing start/end range means periodic repetition, and anything else
            // loads the explicit date list, converting each value through
            // TimeUtil.convertZeroTimeToTimeWithOffset.
            if (savedInstanceState != null) {
                // the restored repetition stays
            } else if (lessonDateStart > 0 && lessonDateEnd > 0 && lessonDateStart < lessonDateEnd) {
                week = lessonWeek;
                weekDay = lessonWeekDay;
                dateStart = TimeUtil.convertZeroTimeToTimeWithOffset(lessonDateStart);
                dateEnd = TimeUtil.convertZeroTimeToTimeWithOffset(lessonDateEnd);
            } else {
                RealmList<DateObj> datesRealmList = mLesson.getDates();

                dates = new long[datesRealmList.size()];
                for (int i = 0; i < datesRealmList.size(); i++) {
                    dates[i] = TimeUtil.convertZeroTimeToTimeWithOffset(datesRealmList.get(i).getDate());
                }
            }

            // The switch shows the inverse of the private flag, the same inversion saveLesson
            // reads back. An existing lesson's privacy cannot be toggled here.
            switchIsPrivate.setChecked(!mLesson.isPrivate());
            switchIsPrivate.setClickable(false);
        } else {
            // Create mode shows the current times and takes privacy from the intent.
            setDefaultValues();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_done:
                saveLesson();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onClose() {
        finish();
    }

    /**
     * Privacy defaults to private when the extra is missing, which leaves the switch unchecked.
     * The switch can be toggled only when AccessUtil.canEditSchedule allows it.
     */
    private void setDefaultValues() {
        tvStartTime.setText(TimeUtil.getHHMMFromMills(startTime));
        tvEndTime.setText(TimeUtil.getHHMMFromMills(endTime));
        switchIsPrivate.setChecked(!getIntent().getBooleanExtra(EXTRA_BOOLEAN_IS_PRIVATE, true));
        switchIsPrivate.setClickable(AccessUtil.canEditSchedule(this));
    }

    /**
     * Sets mLesson before any view is filled, so setData and the subgroup/note prefill below
     * depend on it.
     */
    private void initViews() {
        setContentView(R.layout.activity_lesson_editor);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_STRING_LESSON_ID)) {
            mLesson = LessonDao.getInstance().get(getIntent().getStringExtra(EXTRA_STRING_LESSON_ID), Lesson.class);
        }

        String title;
        if (mLesson != null) {
            title = getString(R.string.activity_lesson_editor_title_edit);
        } else {
            title = getString(R.string.activity_lesson_editor_title_create);
        }

        mToolbar = initToolbarForActivity(title);

        // Recorded here too, for screens closed before the repeat screen was ever opened
        if (Build.VERSION.SDK_INT >= 20) {
            defaultElevation = mToolbar.getElevation();
        }

        // Mirrors onBackPressed, so the toolbar arrow and the Back key behave the same way.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    onClose();
                } else {
                    getSupportFragmentManager().popBackStack();
                    setDefaultTitle();
                }
            }
        });

        switchIsPrivate = (SwitchCompat) findViewById(R.id.switchIsPrivate);
        // Only copies the switch state into isPrivateLesson. saveLesson reads the switch itself.
        switchIsPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPrivateLesson = isChecked;
            }
        });

        etNote = (EditText) findViewById(R.id.etNote);
        actvSubject = (AutoCompleteTextView) findViewById(R.id.actvSubject);
        mactvTeacher = (MultiAutoCompleteTextView) findViewById(R.id.actvTeacher);
        mactvAudience = (MultiAutoCompleteTextView) findViewById(R.id.actvAudience);
        mactvSubgroups = (MultiAutoCompleteTextView) findViewById(R.id.actvSubgroups);

        // Comma tokenizers let several names be entered per field, matching the "," split used by
        // getTeachers, getAudiences and getSubgroups.
        mactvTeacher.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mactvAudience.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mactvSubgroups.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        tvDate = (TextView) findViewById(R.id.tvDateValue);
        tvStartTime = (TextView) findViewById(R.id.tvStartTimeValue);
        tvEndTime = (TextView) findViewById(R.id.tvEndTimeValue);

        // Suggestions come from names already stored through the DAOs. Subgroups get no adapter.
        AutoCompleteAdapter acaSubject = new AutoCompleteAdapter(this, android.R.layout.simple_list_item_1, SubjectDao.getInstance().getSubjectNames());

        AutoCompleteAdapter acaTeacher = new AutoCompleteAdapter(this, android.R.layout.simple_list_item_1, TeacherDao.getInstance().getTeacherNames());

        AutoCompleteAdapter acaAudience = new AutoCompleteAdapter(this, android.R.layout.simple_list_item_1, AudienceDao.getInstance().getAudienceNames());

        actvSubject.setAdapter(acaSubject);
        mactvTeacher.setAdapter(acaTeacher);
        mactvAudience.setAdapter(acaAudience);

        // Subgroups and note are prefilled here rather than in setData, from the lesson or as
        // empty text.
        mactvSubgroups.setText(mLesson != null ? mLesson.getSubgroups() : "");
        etNote.setText(mLesson != null ? mLesson.getNote() : "");

        // Compensate the extra card padding added on pre-Lollipop devices
        if (Build.VERSION.SDK_INT <= 19) {
            CardView cwEndTime, cwRepType, cwNote;

            cwEndTime = (CardView) findViewById(R.id.cwEndTime);
            cwRepType = (CardView) findViewById(R.id.cwRepType);
            cwNote = (CardView) findViewById(R.id.cwNote);

            // Side inset is maxElevation + (1 − cos 45°) × radius, and top inset is 1.5 ×
            // maxElevation plus the same term. Example: elevation 4 and radius 8 give about 6.34,
            // truncated to 6, for the sides, and 8.34, truncated to 8, for the top.
            int cardPaddingLeftRight = (int) (cwEndTime.getMaxCardElevation() + (1 - Math
                    .cos(Math.toRadians(45))) * cwEndTime.getRadius()), cardPaddingTopBottom = (int) (1.5f
                    * cwEndTime.getMaxCardElevation() + (1 - Math.cos(Math.toRadians(45)))
                    * cwEndTime.getRadius());

            // Negative content padding offsets those insets. The bottom is left at 0.
            cwEndTime.setContentPadding(-cardPaddingLeftRight, -cardPaddingTopBottom, -cardPaddingLeftRight, 0);

            cardPaddingLeftRight = (int) (cwRepType.getMaxCardElevation() + (1 - Math
                    .cos(Math.toRadians(45))) * cwRepType.getRadius());
            cardPaddingTopBottom = (int) (1.5f * cwRepType.getMaxCardElevation() + (1 - Math.cos(Math.toRadians(45)))
                    * cwRepType.getRadius());
            cwRepType.setContentPadding(-cardPaddingLeftRight, -cardPaddingTopBottom, -cardPaddingLeftRight, 0);

            cardPaddingLeftRight = (int) (cwNote.getMaxCardElevation() + (1 - Math
                    .cos(Math.toRadians(45))) * cwNote.getRadius());
            cardPaddingTopBottom = (int) (1.5f * cwNote.getMaxCardElevation() + (1 - Math.cos(Math.toRadians(45)))
                    * cwNote.getRadius());
            cwNote.setContentPadding(-cardPaddingLeftRight, -cardPaddingTopBottom, -cardPaddingLeftRight, 0);
        }

        findViewById(R.id.llDate).setOnClickListener(onClickListener);
        findViewById(R.id.llStartTime).setOnClickListener(onClickListener);
        findViewById(R.id.llEndTime).setOnClickListener(onClickListener);
        findViewById(R.id.llRepeat).setOnClickListener(onClickListener);
        findViewById(R.id.llType).setOnClickListener(onClickListener);
    }

    /**
     * The lint suppression covers the elevation calls, which run only behind the runtime API
     * check.
     */
    @SuppressLint("NewApi")
    private void setDefaultTitle() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_STRING_LESSON_ID)) {
            // Looks up mLesson again on each call, so the title matches whether the lesson is
            // found at this moment.
            mLesson = LessonDao.getInstance().get(getIntent().getStringExtra(EXTRA_STRING_LESSON_ID), Lesson.class);
        }

        String title = mLesson != null ? getString(R.string.activity_lesson_editor_title_edit) : getString(R.string.activity_lesson_editor_title_create);
        mToolbar.setTitle(title);

        // Puts back the elevation recorded by initViews or openPeriodic, undoing the 0 set for the
        // repeat screen.
        if (Build.VERSION.SDK_INT >= 20) {
            mToolbar.setElevation(defaultElevation);
        }
    }

    /**
     * Applies the same font asset to every input, to the value fields and to the static row labels
     * looked up by id. It must run after initViews.
     */
    private void setFont() {
        etNote.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        actvSubject.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        mactvTeacher.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        mactvAudience.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        mactvSubgroups.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        tvDate.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        tvStartTime.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        tvEndTime.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView) findViewById(R.id.tvDate)).setTypeface(FontUtil.getFont(this,
                "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView) findViewById(R.id.tvStartTime)).setTypeface(FontUtil.getFont(
                this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView) findViewById(R.id.tvEndTime)).setTypeface(FontUtil.getFont(this,
                "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView) findViewById(R.id.tvRepeat)).setTypeface(FontUtil.getFont(this,
                "fonts/PF_DinDisplay_Pro_Light.ttf"));
        ((TextView) findViewById(R.id.tvType)).setTypeface(FontUtil.getFont(this,
                "fonts/PF_DinDisplay_Pro_Light.ttf"));
        switchIsPrivate.setTypeface(FontUtil.getFont(this, "fonts/PF_DinDisplay_Pro_Light.ttf"));
    }

    private void selectStartTime() {
        // Splits milliseconds back into picker fields. Example: 34200000 / 60000 = 570 minutes, so
        // hour 9 and minute 30.
        int minute = (int) (startTime / 60000L % 60);
        int hour = (int) (startTime / 3600000L % 24);

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                onTimeSetListenerStartTime, hour, minute, true);
        timePickerDialog.show(getSupportFragmentManager(),
                "TimePickerDialogStart");
    }

    /**
     * Opens a 24-hour picker on the current end time. A reset end of 0 opens at 00:00.
     */
    private void selectEndTime() {
        int minute = (int) (endTime / 60000L % 60);
        int hour = (int) (endTime / 3600000L % 24);

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                onTimeSetListenerEndTime, hour, minute, true);
        timePickerDialog.show(getSupportFragmentManager(), "TimePickerDialogEnd");
    }

    private void selectDate() {
        Calendar now = Calendar.getInstance();

        now.setTimeInMillis(date);

        // The picker opens on the day currently held in date, using localized month names and
        // pictures.
        DatePickerDialog dpd = DatePickerDialog.newInstance(onDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setOkText(R.string.lessonEditorCalendarSelectButton);
        dpd.setMonthsResId(R.array.welcome_months);
        dpd.setMonthsPicturesResId(PicUtil.getMonthPictures());
        dpd.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Requires a trimmed subject of at least 3 characters, a type, and one repetition mode:
     * non-empty dates, or positive dateStart, dateEnd and weekDay with week >= 0. Both times must
     * also be non-zero.
     */
    private boolean canSave() {
        return actvSubject.getText().toString().trim().length() >= 3
                && type.length() > 0 &&
                (
                        (dates != null && dates.length > 0) ||
                                (
                                        (dateStart > 0) && (dateEnd > 0) && (weekDay > 0) && (week >= 0))
                )
                && startTime > 0 && endTime > 0;

    }

    /**
     * Sends the lesson only when canSave passes and a user profile exists. Otherwise it shows one
     * of two errors.
     */
    private void saveLesson() {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        if (canSave() && userProfile != null) {
            Intent intent = getIntent();
            // The lesson is looked up again just before building the message, so its id is
            // current.
            if (intent != null && intent.hasExtra(EXTRA_STRING_LESSON_ID)) {
                mLesson = LessonDao.getInstance().get(getIntent().getStringExtra(EXTRA_STRING_LESSON_ID), Lesson.class);
            }

            // Editing keeps the stored id. Creating takes a fresh id from DbUtil.getObjectIdHex.
            String id = mLesson != null ? mLesson.getId() : DbUtil
                    .getObjectIdHex();
            String group = userProfile.getGroup();
            String subject = actvSubject.getText().toString();
            String timeStart = TimeUtil.getHHMMFromMills(startTime);
            String timeEnd = TimeUtil.getHHMMFromMills(endTime);
            // A non-positive dateStart or dateEnd is sent as an empty string, which is the case in
            // dates-only repetition after resetPeriodic sets them to -1.
            String _dateStart = dateStart > 0 ? TimeUtil.convertMillisToDDMMYYYY(dateStart) : "";
            String _dateEnd = dateEnd > 0 ? TimeUtil.convertMillisToDDMMYYYY(dateEnd) : "";
            String[] date = getDates();
            String[] audiencesName = getAudiences();
            String[] teachersName = getTeachers();
            String note = etNote.getText().toString().trim();
            String[] subgroups = getSubgroups();
            // Reverses the inversion used when the switch was filled, so checked means not
            // private.
            boolean isPrivate = !switchIsPrivate.isChecked();

            SetLessonMessage setLessonMessage = new SetLessonMessage(id, group,
                    subject, type, timeStart, timeEnd, _dateStart, _dateEnd,
                    weekDay, week,
                    date, audiencesName, teachersName, note, subgroups,
                    isPrivate);

            Api.sendMessage(setLessonMessage);

            Intent newIntent = new Intent(this, MainActivity.class);

            // When the launching intent asks for it, the saved lesson's id is forwarded so
            // MainActivity can open it.
            if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_SET_NEAREST_DATE_AFTER_SAVE, false)) {
                newIntent.putExtra("openScheduleById", id);
            }

            startActivityWithParam(newIntent);
        } else if (actvSubject.getText().toString().trim().length() < 3) {
            // The subject length is checked first, so a short subject always gets the field error.
            // A valid subject with other gaps, or with no profile, gets the toast.
            actvSubject.requestFocus();
            actvSubject
                    .setError(getString(R.string.lessonEditorErrorSubjectNameLength));
        } else {
            Toast.makeText(this, R.string.lessonEditorErrorFillFields,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Splits the field on commas, trims each part and drops empty ones. Example: "A, ,B," gives
     * ["A", "B"], and an empty field gives an empty array.
     */
    private String[] getTeachers() {
        String[] temp = mactvTeacher.getText().toString().split(",");

        ArrayList<String> teachersList = new ArrayList<>();

        for (String item : temp) {
            if (item.trim().length() > 0) {
                teachersList.add(item.trim());
            }
        }

        String[] teachers = new String[teachersList.size()];
        for (int i = 0; i < teachersList.size(); i++) {
            teachers[i] = teachersList.get(i);
        }

        return teachers;
    }

    /**
     * Same splitting as getTeachers, applied to the audience field.
     */
    private String[] getAudiences() {
        String[] temp = mactvAudience.getText().toString().split(",");

        ArrayList<String> audiencesList = new ArrayList<>();

        for (String item : temp) {
            if (item.trim().length() > 0) {
                audiencesList.add(item.trim());
            }
        }

        String[] audiences = new String[audiencesList.size()];
        for (int i = 0; i < audiencesList.size(); i++) {
            audiences[i] = audiencesList.get(i);
        }

        return audiences;
    }


    /**
     * Same splitting as getTeachers, applied to the subgroups field. An empty field yields an
     * empty array.
     */
    private String[] getSubgroups() {
        String[] temp = mactvSubgroups.getText().toString().split(",");

        ArrayList<String> subgroupsList = new ArrayList<>();

        for (String item : temp) {
            if (item.trim().length() > 0) {
                subgroupsList.add(item.trim());
            }
        }

        String[] subgroups = new String[subgroupsList.size()];
        for (int i = 0; i < subgroupsList.size(); i++) {
            subgroups[i] = subgroupsList.get(i);
        }

        return subgroups;
    }

    /**
     * Converts each explicit date with TimeUtil.convertMillisToDDMMYYYY. Null dates produce an
     * empty array, not null.
     */
    private String[] getDates() {
        String[] date = dates != null ? new String[dates.length] : new String[0];

        if (dates != null) {
            for (int i = 0; i < date.length; i++) {
                date[i] = TimeUtil.convertMillisToDDMMYYYY(dates[i]);
            }
        }

        return date;
    }

    private void openType() {
        Bundle extraData = new Bundle();
        // The fragment receives the current and base types. Its result arrives through setType.
        extraData.putString(LessonTypeFragment.EXTRA_TYPE, type);
        extraData.putString(LessonTypeFragment.EXTRA_BASE_TYPE, baseType);

        LessonTypeFragment lessonTypeFragment = new LessonTypeFragment();
        lessonTypeFragment.setLessonEditorDataChangeListener(this);

        lessonTypeFragment.setArguments(extraData);

        // Added to the back stack so that Back or the toolbar arrow returns to the editor.
        getSupportFragmentManager().beginTransaction().replace(R.id.llContainer,
                lessonTypeFragment, "LessonTypeFragment").addToBackStack("LessonTypeFragment").commit();

        mToolbar.setTitle(R.string.lessonEditorType);
    }

    /**
     * Opens the repeat screen, seeded with whatever repetition is currently set.
     */
    @SuppressLint("NewApi")
    private void openPeriodic() {
        Bundle extraData = new Bundle();
        Intent intent = getIntent();
        // The fallback default date is taken from the intent or, if that extra is missing, from
        // the current time.
        extraData.putLong("extraDefaultDate", intent.getLongExtra(EXTRA_LONG_DEFAULT_DATE, System.currentTimeMillis()));

        // The periodic group is passed only when none of the four values is the -1 sentinel.
        if (dateStart >= 0 && dateEnd >= 0 && weekDay >= 0 && week >= 0) {
            extraData.putLong("extraStartDate", dateStart);
            extraData.putLong("extraEndDate", dateEnd);
            extraData.putInt("extraWeekDay", weekDay);
            extraData.putInt("extraPeriod", week);

        }

        // Explicit dates are passed only when there is at least one. Both groups can be passed if
        // both are set.
        if (dates != null && dates.length > 0) {

            extraData.putLongArray("extraDayArray", dates);
        }


        LessonRepeatFragment lessonRepeatFragment = new LessonRepeatFragment();
        lessonRepeatFragment.setLessonEditorDataChangeListener(this);

        lessonRepeatFragment.setArguments(extraData);

        getSupportFragmentManager().beginTransaction().replace(R.id.llContainer,
                lessonRepeatFragment, "LessonRepeatFragment")
                .addToBackStack("LessonRepeatFragment")
                .commit();

        mToolbar.setTitle(R.string.lessonEditorRepeat);

        // The current elevation is saved before it is set to 0, so setDefaultTitle can restore it
        // when the fragment closes.
        if (Build.VERSION.SDK_INT >= 20) {
            defaultElevation = mToolbar.getElevation();
        }

        if (Build.VERSION.SDK_INT >= 20) {
            mToolbar.setElevation(0);
        }
    }

    /**
     * Clears both repetition modes, leaving dates as an empty array. canSave then accepts only
     * whichever mode is set afterwards.
     */
    private void resetPeriodic() {
        dates = new long[0];
        dateStart = -1;
        dateEnd = -1;
        weekDay = -1;
        week = -1;

    }

    /**
     * Called with the chosen type. The title and elevation are restored first, and the type is not
     * checked here.
     */
    @Override
    public void setType(String type) {

        setDefaultTitle();
        this.type = type;

    }

    /**
     * Replaces any explicit dates with a periodic rule. The reset matters because canSave accepts
     * either mode, and leftover dates would still satisfy it.
     */
    @Override
    public void setPeriodic(long dateStart, long dateEnd, int weekDay, int week) {
        setDefaultTitle();
        resetPeriodic();
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.weekDay = weekDay;
        this.week = week;

    }

    @Override
    public void setDates(long[] dates) {

        setDefaultTitle();
        resetPeriodic();

        this.dates = dates;

    }


}
