/*
 * Parses a teacher's schedule JSON into a TeacherSchedule. Each entry of "lessons" is expanded
 * into one addDay call per day listed in its comma-separated date field, carrying start and end
 * times, faculty name, joined audience names, type, subject and group name. A failure on one day
 * is logged and only that day is skipped; a failure elsewhere stops parsing but keeps the days
 * already added. The schedule is sorted and returned even when nothing parsed, so callers never
 * get null.
 */
package com.dortebex.app.util;

import android.util.Log;

import com.dortebex.app.ui.teacherSchedule.object.TeacherSchedule;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherScheduleHandler {

    public static TeacherSchedule proceed(String dataObject) {
        TeacherSchedule teacherSchedule = new TeacherSchedule();
        try {
            String keyLessons = "lessons";
            String keyLessonAudiences = "audiences";
            String keyLessonTime = "time";
            String keyFaculty = "faculty";
            String keyFacultyName = "name";

            String keyLessonDate = "date";
            String keyType = "type";
            String keyLessonSubject = "subject";

            String keyLessonAudiencesName = "name";
            String keyLessonTimeStart = "start";
            String keyLessonTimeEnd = "end";

            String keyGroup = "group";
            String keyGroupName = "name";

            JSONObject teacherScheduleObject = new JSONObject(dataObject);
            // Reading the value as a string and re-parsing it accepts both a real array and a
            // string holding array text.
            JSONArray lessonsArray = new JSONArray(teacherScheduleObject.getString(keyLessons));

            for (int i = 0; i < lessonsArray.length(); i++) {
                // A non-object element throws ClassCastException, which the outer handler catches,
                // ending the loop.
                JSONObject row = (JSONObject) lessonsArray.get(i);
                JSONObject time = new JSONObject(row.getString(keyLessonTime));
                JSONObject group = new JSONObject(row.getString(keyGroup));
                JSONArray audienceArray = new JSONArray(row.getString(keyLessonAudiences));
                StringBuilder audiences = new StringBuilder();
                // Joins audience names with newlines and none after the last: ["A","B"] gives
                // "A\nB", an empty array gives "".
                for (int j = 0; j < audienceArray.length(); j++) {
                    audiences.append(((JSONObject) audienceArray.get(j)).getString(keyLessonAudiencesName));
                    if (j + 1 < audienceArray.length())
                        audiences.append('\n');
                }
                String facultyName = "";
                // Faculty is optional; when the key is absent facultyName stays an empty string.
                if (row.names().toString().contains(keyFaculty)) {
                    JSONObject faculty = new JSONObject(row.getString(keyFaculty));
                    facultyName = faculty.getString(keyFacultyName);
                }
                // The date field holds a comma-separated list of days
                String[] dayParts = row.getString(keyLessonDate).split(",");
                // Each split part is passed as-is, surrounding spaces included, and gets its own
                // entry sharing the lesson's other fields.
                for (String s : dayParts) {
                    // Times are converted inside this per-day try, so a bad date or time drops
                    // just that day while the remaining days and lessons still parse.
                    try {
                        teacherSchedule.addDay(TimeUtil.convertStringDateToLong(s),
                                TimeUtil.convertTimeStringToTime(time.getString(keyLessonTimeStart)),
                                TimeUtil.convertTimeStringToTime(time.getString(keyLessonTimeEnd)),
                                facultyName,
                                audiences.toString(),
                                row.getString(keyType),
                                row.getString(keyLessonSubject),
                                group.getString(keyGroupName)
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TeacherSchedule", "" + e);
                        LogUtil.e(TeacherScheduleHandler.class.getSimpleName(), "Error in parsing: " + e.getMessage());
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TeacherSchedule", "" + e);
            LogUtil.e(TeacherScheduleHandler.class.getSimpleName(), e.getMessage());
        }

        // Runs after an outer failure too, so a partial schedule still comes back ordered.
        teacherSchedule.sort();

        return teacherSchedule;
    }
}
