/*
 * Builds schedule reply JSON for group grp1, with lesson dates given as day offsets from today,
 * and stores it with GroupScheduleHandler.proceed, the same way a reply from the server is stored.
 * The day offsets become dd.mm.yyyy dates joined by commas.
 */
package com.dortebex.app.ui.schedule;

import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.handler.GroupScheduleHandler;

import java.util.Calendar;

/**
 * Lessons of group grp1 stored as the server's schedule reply stores them.
 */
class ScheduleTestData {

    static long day(int offset) {
        // Keeps the current time of day. The offset may be negative, and Calendar rolls the month
        // and year as needed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar.getTimeInMillis();
    }

    /**
     * A public lecture on the days offset from today, skipped on the days in skip.
     */
    static String lesson(String id, String subject, String start, String end, int[] days, int[] skip) {
        return "{\"id\": \"" + id + "\", \"group\": \"grp1\", \"subject\": \"" + subject + "\", \"type\": \"Лекция\","
                + " \"time\": {\"start\": \"" + start + "\", \"end\": \"" + end + "\"}, \"date\": \"" + dates(days) + "\","
                + " \"audiences\": [{\"name\": \"101\"}], \"teachers\": [{\"name\": \"Anna Ivanova\"}],"
                + " \"note\": \"Bring the book\", \"subgroups\": \"\", \"private\": false, \"skip\": \"" + dates(skip) + "\"}";
    }

    static void storeSchedule(String... lessons) {
        StringBuilder json = new StringBuilder();
        for (String lesson : lessons) {
            // A comma goes before every lesson except the first. No lessons gives an empty lessons
            // array.
            json.append(json.length() > 0 ? "," : "").append(lesson);
        }
        GroupScheduleHandler.proceed("{\"group\": \"grp1\", \"lessons\": [" + json + "]}");
    }

    /**
     * For example, {0, 7} gives today's date and the date a week later, joined by a comma. An
     * empty array gives the empty string, which is how "no skipped dates" is written.
     */
    private static String dates(int[] days) {
        StringBuilder dates = new StringBuilder();
        for (int offset : days) {
            dates.append(dates.length() > 0 ? "," : "").append(TimeUtil.convertMillisToDDMMYYYY(day(offset)));
        }
        return dates.toString();
    }
}
