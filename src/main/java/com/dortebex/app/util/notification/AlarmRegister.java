/*
 * Schedules a one-shot RTC_WAKEUP alarm at an absolute wall-clock time in milliseconds. When it
 * fires, it broadcasts to AlarmReceiver with the type and time as extras.
 */
package com.dortebex.app.util.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Регистрация вызова событий в определённое время
 */
public class AlarmRegister {

    public static final int TYPE_LESSON_END = 0;

    /**
     * Регистрация нового времени
     * @param ctx Context
     * @param type тип таймера
     * @param timeMillis время в миллисекундах
     */
    public static void registerAlarm(Context ctx, int type, long timeMillis) {
        final AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(ctx, AlarmReceiver.class);

        intent.putExtra(AlarmReceiver.EXTRA_ALARM_TYPE, type);
        intent.putExtra(AlarmReceiver.EXTRA_ALARM_DATE, timeMillis);

        // The type doubles as the request code, and FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent with new extras. So a second call for the same type replaces the earlier
        // alarm instead of adding another.
        final PendingIntent pi = PendingIntent.getBroadcast(ctx, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // API 23 and up fires even in Doze; API 19 to 22 needs setExact for exact timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeMillis, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
        }
    }
}
