/*
 * Handles the alarm broadcasts that AlarmRegister schedules. onReceive reads the type and time
 * extras from the intent, logs them and passes the type to receiveType. For TYPE_LESSON_END,
 * receiveType updates the home screen widget and then posts a LessonEndEvent on the default
 * EventBus. The extra keys here must match the ones AlarmRegister writes.
 */
package com.dortebex.app.util.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dortebex.app.event.LessonEndEvent;
import com.dortebex.app.ui.widget.HomeScreenWidget.WidgetTodayLessons;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Широковещательный получатель событий от таймеров
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = "AlarmReceiver";
    /**
     * Holds the int alarm type, not an id, even though its value reads "alarmId".
     */
    public static final String EXTRA_ALARM_TYPE = "alarmId";
    public static final String EXTRA_ALARM_DATE = "alarmDate";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive");

        // A missing type extra gives -1, which matches no case in receiveType, so the broadcast is
        // only logged.
        final int alarmType = intent.getIntExtra(EXTRA_ALARM_TYPE, -1);
        final long alarmDate = intent.getLongExtra(EXTRA_ALARM_DATE, 0);

        LogUtil.d(TAG, "alarmType: " + alarmType + ", alarmDate: " + alarmDate);

        // Only the type decides what happens; alarmDate is used just for the log line above.
        receiveType(context, alarmType);
    }

    /**
     * Unknown types fall through the switch with no action and no error.
     */
    private void receiveType(Context context, int alarmType) {
        switch (alarmType) {
            case AlarmRegister.TYPE_LESSON_END:
                // обновление виджета
                    WidgetTodayLessons.updateWidgetManualThrowCatch(context);

                    // запуск события окончания пары
                    EventBus.getDefault().post(new LessonEndEvent());

                break;
        }
    }
}
