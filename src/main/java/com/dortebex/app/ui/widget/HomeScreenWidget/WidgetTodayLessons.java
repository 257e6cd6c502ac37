/*
 * Draws a home-screen list of lessons for one day and lets the user step between days. The shown
 * day lives in one shared preference as epoch millis. onReceive changes it (resets it to today, or
 * moves it one day back or forward) and then calls updateWidget, which re-renders every instance
 * through onUpdate. onUpdate binds each instance's ListView to StackWidgetService with that date,
 * writes the date heading, and wires the arrows, the heading and the list items to broadcasts back
 * to this same class. List-item taps are handled in onReceive, which opens either InAppActivity or
 * MainActivity followed by LessonDetailsActivity.
 */
package com.dortebex.app.ui.widget.HomeScreenWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.inApp.InAppActivity;
import com.dortebex.app.ui.schedule.LessonDetailsActivity;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.picassoTransformation.CornerTopTransform;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Реализация виджета
 */
public class WidgetTodayLessons extends AppWidgetProvider {

    /**
     * Preference key for the displayed day in epoch millis; there is one value for all widget
     * instances, since the key does not include a widget id.
     */
    public final static String PREFERNCE_CURRENT_DATE = "com.dortebex.app.prefCurrentTimeForWidget";
    /**
     * Extra keys read from list-item clicks in onReceive; they are not put on the click template
     * built in onUpdate.
     */
    public final static String EXTRA_DATA_LESSON_ID = "com.dortebex.app.lessonId";
    /**
     * Used as an intent action, not an extra key, for list-item taps routed back to this receiver.
     */
    public final static String EXTRA_DATA_ON_ITEM_CLICK_ACTION = "com.dortebex.app.onItemClick";
    public final static String EXTRA_DATA_SELECT_DATE = "com.dortebex.app.lessonSelectDate";
    public final static String EXTRA_DATA_LESSONS_FOR_DATE = "com.dortebex.app.lessonsForDate";
    /**
     * Also used as an action: the back arrow broadcasts it and onReceive moves the stored day one
     * day earlier.
     */
    public final static String EXTRA_DATA_PREVIOUS_DAY = "com.dortebex.app.previousDay";
    /**
     * Action for the forward arrow; onReceive moves the stored day one day later.
     */
    public final static String EXTRA_DATA_NEXT_DAY = "com.dortebex.app.nextDay";
    public final static String EXTRA_DATA_SALES = "com.dortebex.app.sales";

    /**
     * Ручной запуск обновления виджета
     * @param context - абстракция андроид приложения для обращения к системным сервисам и ресурсам
     * @throws PendingIntent.CanceledException - исключение
     */
    public static void updateWidgetManual(Context context) throws PendingIntent.CanceledException {
        // The broadcast carries no widget ids, so it reaches onReceive's ACTION_APPWIDGET_UPDATE
        // branch, which resets the shown day before re-rendering. send throws CanceledException if
        // the PendingIntent was cancelled, and the caller must handle it.
        LogUtil.d("RVWIDGET", "updateWidgetManual()");
        Intent intentSync = new Intent(context, WidgetTodayLessons.class);
        intentSync.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingSync = PendingIntent.getBroadcast(context, 0, intentSync, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingSync.send();
    }

    /**
     * Ручной запуск обновления виджета с перехватом ошибки PendingIntent.CanceledException
     * @param context - абстракция андроид приложения для обращения к системным сервисам и ресурсам
     */
    public static void updateWidgetManualThrowCatch(Context context) {
        LogUtil.d("RVWIDGET", "updateWidgetManualThrowCatch()");
        Intent intentSync = new Intent(context, WidgetTodayLessons.class);
        intentSync.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingSync = PendingIntent.getBroadcast(context, 0, intentSync, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // Same broadcast as updateWidgetManual, but a cancelled PendingIntent is only printed,
            // so callers never see the exception.
            pendingSync.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-renders every placed instance of this widget after the stored day changes; with no
     * instances the id array is empty and nothing is drawn.
     */
    private void updateWidget(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetTodayLessons.class.getName());
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.d("RVWIDGET", "WidgetTodayLessons#onUpdate()");
        for(int appWidgetId : appWidgetIds){

            // Read per instance, falling back to the current time when no day has been stored yet.
            long showingDate = PrefUtil.getLong(context, PREFERNCE_CURRENT_DATE, System.currentTimeMillis());

            Intent adapterIntent = new Intent(context, StackWidgetService.class);
            adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            adapterIntent.putExtra(EXTRA_DATA_LESSONS_FOR_DATE, showingDate);
            // Intents are matched ignoring extras, so a data URI that differs on each call (widget
            // id plus a random number) keeps the system from reusing an earlier adapter bound to a
            // different date.
            adapterIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetId + new Random().nextInt(Integer.MAX_VALUE)), null));
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_today_lessons_layout);
            rv.setRemoteAdapter(R.id.listView, adapterIntent);

            // Only this instance's id is passed, so the loaded background is pushed with the views
            // built for it and not to the other instances.
            Picasso.with(context).load(R.drawable.widget_title_bg).transform(new CornerTopTransform(0, ImageUtil.convertDpToPixel(3, context))).into(rv, R.id.ivBg, new int[]{appWidgetId});

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(showingDate);

            // The heading is the capitalised weekday, a comma and a line break, then the day
            // number and month name. MONTH is zero-based, so month 0 picks the first entry of
            // R.array.welcome_months, which therefore needs twelve entries in calendar order.
            String date = TextUtil.uppercase1stLetter(today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()))
                    + ",\n" + today.get(Calendar.DATE) + " " + context.getResources().getStringArray(R.array.welcome_months)[today.get(Calendar.MONTH)];
            rv.setTextViewText(R.id.textView, date);

            //PendingIntent при нажатии на пункт списка ListView
            Intent onListItemClickIntent = new Intent(context, WidgetTodayLessons.class);
            // This becomes the list template; the platform merges each row's fill-in intent into
            // it, and onReceive reads the row's lesson id, date and sales flag from the result.
            onListItemClickIntent.setAction(EXTRA_DATA_ON_ITEM_CLICK_ACTION);
            onListItemClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent onListItemClickPendingIntent = PendingIntent.getBroadcast(context, 0, onListItemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.listView, onListItemClickPendingIntent);

            //PendingIntent при нажатии на TextView (Обновление виджета текущим числом или чисто дат вручную)
            Intent intentSync = new Intent(context, WidgetTodayLessons.class);
            // Tapping the heading sends the plain update action, which sets the shown day back to
            // today, or to tomorrow under the rule in onReceive.
            intentSync.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            PendingIntent pendingSync = PendingIntent.getBroadcast(context, 0, intentSync, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.textView, pendingSync);

            //PendingIntent при нажатии на ImageView (назад)
            Intent prevDay = new Intent(context, WidgetTodayLessons.class);
            prevDay.setAction(EXTRA_DATA_PREVIOUS_DAY);
            // These broadcasts share request code 0 but differ in action, so they remain separate
            // PendingIntents.
            PendingIntent prevDayPI = PendingIntent.getBroadcast(context, 0, prevDay, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.prev, prevDayPI);

            //PendingIntent при нажатии на ImageView (вперед)
            Intent nextDay = new Intent(context, WidgetTodayLessons.class);
            nextDay.setAction(EXTRA_DATA_NEXT_DAY);
            PendingIntent nextDayPI = PendingIntent.getBroadcast(context, 0, nextDay, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.next, nextDayPI);

            // Pushes the finished views to this instance; the background Picasso loads above is
            // applied to the same id when it arrives.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a current profile the custom actions are skipped and only the base class handles
        // the broadcast.
        if(UserProfileManager.getCurrentUserProfile() == null){
            super.onReceive(context, intent);
            return;
        }

        LogUtil.d("RVWIDGET", "WidgetTodayLessons#onReceive()");
        //Таким вот образом обработка клика по пунктам listview выполняется здесь тк WidgetTodayLessons - BroadcastReceiver
        if (intent.getAction().equals(EXTRA_DATA_ON_ITEM_CLICK_ACTION)) {
            LogUtil.d("RVWIDGET", "getAction()#EXTRA_DATA_ON_ITEM_CLICK_ACTION");
            String lessonId = intent.getStringExtra(EXTRA_DATA_LESSON_ID);
            long selectDate = intent.getLongExtra(EXTRA_DATA_SELECT_DATE, 0);
            // A sales row takes precedence over a lesson row; a lesson row needs both a non-null
            // id and a non-zero date, otherwise the tap does nothing.
            boolean sales = intent.getBooleanExtra(EXTRA_DATA_SALES, false);


            if (sales){
                LogUtil.d("RVWIDGET", "getAction()#EXTRA_DATA_SALES");
                Intent startSalesActivityIntent = new Intent(context, InAppActivity.class);
                startSalesActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startSalesActivityIntent);

            }else if (lessonId != null && selectDate != 0) {
                Intent startMainActivityIntent = new Intent(context, MainActivity.class);
                startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent startDetailActivityIntent = new Intent(context, LessonDetailsActivity.class);
                startDetailActivityIntent.putExtra(LessonDetailsActivity.EXTRA_LESSON_ID, lessonId);
                startDetailActivityIntent.putExtra(LessonDetailsActivity.EXTRA_LESSON_DATA, selectDate);
                startDetailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // MainActivity is started first so LessonDetailsActivity opens on top of it in the
                // new task.
                context.startActivity(startMainActivityIntent);
                context.startActivity(startDetailActivityIntent);
            }
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            LogUtil.d("RVWIDGET", "getAction()#ACTION_APPWIDGET_UPDATE");

            Calendar today = Calendar.getInstance();
            // With the next-day preference on, the day moves to tomorrow when LessonDao reports no
            // lessons after the current time; otherwise it stays today. Example: with the
            // preference on and the day's last lesson already over, the shown day becomes now plus
            // one day.
            if (PrefUtil.getBoolean(context, PrefUtil.PREF_WIDGET_SELECT_NEXT_DAY, false)){
                if (!LessonDao.getInstance().haveLessonsAfterDate(today)) {
                    today.add(Calendar.DATE, 1);
                }
            }

            PrefUtil.setLong(context, PREFERNCE_CURRENT_DATE, today.getTimeInMillis());
            // Stored before updateWidget because onUpdate reads the day from the preference rather
            // than from this method.
            updateWidget(context);

        } else if (intent.getAction().equals(EXTRA_DATA_PREVIOUS_DAY)) {
            LogUtil.d("RVWIDGET", "getAction()#EXTRA_DATA_PREVIOUS_DAY");
            Calendar newDate = Calendar.getInstance();
            // Shifts by exactly 86 400 000 ms from the stored value, keeping its time of day: a
            // stored value T becomes T − 86 400 000.
            newDate.setTimeInMillis(PrefUtil.getLong(context, PREFERNCE_CURRENT_DATE, System.currentTimeMillis()) - DateUtils.DAY_IN_MILLIS);
            PrefUtil.setLong(context, PREFERNCE_CURRENT_DATE, newDate.getTimeInMillis());
            updateWidget(context);

        } else if (intent.getAction().equals(EXTRA_DATA_NEXT_DAY)) {
            LogUtil.d("RVWIDGET", "getAction()#EXTRA_DATA_NEXT_DAY");
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(PrefUtil.getLong(context, PREFERNCE_CURRENT_DATE, System.currentTimeMillis()) + DateUtils.DAY_IN_MILLIS);
            PrefUtil.setLong(context, PREFERNCE_CURRENT_DATE, newDate.getTimeInMillis());
            updateWidget(context);
        }
        // Still runs after the custom branches; for ACTION_APPWIDGET_UPDATE the base class calls
        // onUpdate only when the intent carries widget ids, which the broadcasts built in this
        // class do not.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
