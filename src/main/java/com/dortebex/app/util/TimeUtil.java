package com.dortebex.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app keeps them: a lesson's day is the UTC midnight of its calendar date
 * (the day key), a time of day is milliseconds from midnight, and the server writes dates as
 * "dd.MM.yyyy" (the journal as "dd-MM-yyyy") and times as "HH:mm".
 */
public class TimeUtil {

    /**
     * Day keys are built in UTC, so the same date gives the same key in every time zone; a key is
     * always a multiple of 86400000.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long HOUR = 3600000L;
    private static final long MINUTE = 60000L;

    public static void resetHoursAndMinutes(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The local midnight that starts the day of the given time.
     */
    public static long getZeroFromDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        resetHoursAndMinutes(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getZeroFromDate(Date date) {
        return getZeroFromDate(date.getTime());
    }

    /**
     * The day key of a server date "dd.MM.yyyy".
     */
    public static long convertStringDateToLong(String date) throws ParseException {
        return parse("dd.MM.yyyy", UTC, date);
    }

    /**
     * The day key of the local calendar date of the given time.
     */
    public static long convertDateToLong(Date date) {
        // The local calendar date is read first and then rebuilt at UTC midnight. Reading the date
        // in UTC would give the wrong day near midnight: 01:00 in UTC+3 is still the previous day
        // in UTC.
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(UTC);
        // clear() zeroes the time fields, which set(year, month, day) would leave at the current
        // time.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * The local midnight of a journal date "dd-MM-yyyy".
     */
    public static long convertStringDateToLongDashDelimiter(String date) {
        try {
            // Journal dates are local midnights, not day keys. Unparsable text becomes an
            // IllegalArgumentException.
            return parse("dd-MM-yyyy", TimeZone.getDefault(), date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The local midnight of the calendar date of a day key.
     */
    public static long convertZeroTimeToTimeWithOffset(long dayKey) {
        Calendar utc = Calendar.getInstance(UTC);
        utc.setTimeInMillis(dayKey);
        Calendar local = Calendar.getInstance();
        // Clears the current time, as above.
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    /**
     * "HH:mm" to milliseconds from midnight.
     */
    public static long convertTimeStringToTime(String time) {
        String[] parts = time.split(":");
        // "08:30" gives 8×3600000 + 30×60000 = 30600000. Spaces around the parts are allowed; text
        // without ':' throws.
        return Integer.parseInt(parts[0].trim()) * HOUR + Integer.parseInt(parts[1].trim()) * MINUTE;
    }

    /**
     * Milliseconds from midnight to "HH:mm".
     */
    public static String getHHMMFromMills(long millis) {
        // Locale.US keeps the digits ASCII. Hours are not wrapped, so 25 hours prints "25:00".
        return String.format(Locale.US, "%02d:%02d", convertMillisToHour(millis), convertMillisToMin(millis));
    }

    public static int convertMillisToHour(long millis) {
        return (int) (millis / HOUR);
    }

    public static int convertMillisToMin(long millis) {
        // % HOUR keeps what is past the full hour: 30600000 gives 30.
        return (int) (millis % HOUR / MINUTE);
    }

    public static Date getDate(long millis) {
        return new Date(millis);
    }

    public static String convertDateToString(Date date) {
        return format("dd.MM.yyyy", date.getTime());
    }

    public static String convertMillisToDDMMYYYY(long millis) {
        return format("dd.MM.yyyy", millis);
    }

    /**
     * The journal's date form, "dd-MM-yyyy".
     */
    public static String convertMillisToSimpleDateDDMMYYYY(long millis) {
        return format("dd-MM-yyyy", millis);
    }

    /**
     * Day and month name, e.g. "05 March"; the first six characters are the day and the month.
     */
    public static String convertMillisToSimpleDate(long millis) {
        return format("dd MMMM", millis);
    }

    public static String convertMillisToSimpleDateWithYear(long millis) {
        return format("dd MMMM yyyy", millis);
    }

    public static String convertMillisToDDDotMM(long millis) {
        return format("dd.MM", millis);
    }

    public static String convertMillisToDateWithWeekDay(long millis) {
        return format("EEEE, d MMMM", millis);
    }

    public static String convertMillisToWeekDayName(long millis) {
        return format("EEEE", millis);
    }

    /**
     * The local time of day of the given time, "HH:mm".
     */
    public static String convertMillisToTime(long millis) {
        return format("HH:mm", millis);
    }

    private static String format(String pattern, long millis) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. It uses
        // the device zone, so a day key shows its own date only at UTC or east of it; pass it
        // through convertZeroTimeToTimeWithOffset first to get the right date anywhere.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static long parse(String pattern, TimeZone timeZone, String date) throws ParseException {
        // Locale.US makes digits parse the same on every device.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.parse(date.trim()).getTime();
    }
}
