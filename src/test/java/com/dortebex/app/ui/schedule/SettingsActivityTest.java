/*
 * Robolectric tests of the settings screen and the background picker. They check that changed
 * switches and the week start date are still there in a new activity instance, that a free
 * background is applied at once while a paid one waits for a subscription, and that a subscriber's
 * own photo stays in place. The preferences read through PrefUtil are the shared state each test
 * checks. tearDown clears the static PlayBilling.userPays flag, which one test turns on.
 */
package com.dortebex.app.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.ui.SettingsActivity;
import com.dortebex.app.ui.inApp.InAppActivity;
import com.dortebex.app.ui.inApp.InAppActivityTest;
import com.dortebex.app.ui.settings.SelectScheduleBackgroundActivity;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        PlayBilling.userPays = false;
    }

    @Test
    public void changedSettingsAreKept() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The week start date row stays hidden until the week number switch is turned on.
        assertEquals(View.GONE, activity.findViewById(R.id.weekNumberStartDateRl).getVisibility());
        // Each switch is clicked once. The second instance is expected to show welcome and
        // notifications off, and week number and widget next-day on.
        activity.findViewById(R.id.welcomeScreenSwitch).performClick();
        activity.findViewById(R.id.weekNumberSwitch).performClick();
        activity.findViewById(R.id.notificationSwitch).performClick();
        activity.findViewById(R.id.swcWidgetAutoSelectNextDay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weekNumberStartDateRl).getVisibility());

        activity.findViewById(R.id.weekNumberStartDateRl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        ((DatePicker) dialog.getView().findViewById(R.id.mdtp_date_picker)).updateDate(2026, 8, 1);
        dialog.getView().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("01.09.2026", TimeUtil.convertMillisToDDMMYYYY(PrefUtil.getWeekNumberStartDate(activity)));

        // A fresh instance can only show these values if they were saved in the preferences. The
        // date row shows the start date in the simple-date-with-year format.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) activity.findViewById(R.id.welcomeScreenSwitch)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.weekNumberSwitch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.notificationSwitch)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swcWidgetAutoSelectNextDay)).isChecked());
        assertEquals(TimeUtil.convertMillisToSimpleDateWithYear(PrefUtil.getWeekNumberStartDate(activity)),
                ((TextView) activity.findViewById(R.id.dateValue)).getText().toString());
    }

    @Test
    public void freeBackgroundIsChosenPaidOneIsAppliedOnceBought() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llScheduleBackgroundImage).performClick();
        SelectScheduleBackgroundActivity activity = Robolectric.buildActivity(SelectScheduleBackgroundActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // position 2 is free, position 3 is for subscribers
        clickItem(activity, 2);
        shadowOf(activity).clickMenuItem(R.id.done);
        // The free choice is saved at once as "schedule_bg_02", and done closes the picker.
        assertEquals("schedule_bg_02", PrefUtil.getString(RVuzovApp.getContext(), "current_schedule_background_img_key", ""));
        assertTrue(activity.isFinishing());

        activity = openBackgrounds();
        clickItem(activity, 3);
        // Choosing the subscriber-only background and pressing done starts InAppActivity instead.
        // The saved background stays "schedule_bg_02".
        shadowOf(activity).clickMenuItem(R.id.done);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("schedule_bg_02", PrefUtil.getString(RVuzovApp.getContext(), "current_schedule_background_img_key", ""));

        // With Play services present and userPays set, the yearly subscription succeeds. Its
        // result code is passed back to the picker, which then applies "schedule_bg_03".
        InAppActivityTest.installPlayServices();
        PlayBilling.userPays = true;
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        inApp.findViewById(R.id.llSubscribeYear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(intent, shadowOf(inApp).getResultCode(), null);
        assertEquals("schedule_bg_03", PrefUtil.getString(RVuzovApp.getContext(), "current_schedule_background_img_key", ""));
    }

    @Test
    public void subscribersOwnPhotoStaysOnDone() throws Exception {
        // The "forever" subscription lets the user's own photo be used. An empty file is created
        // and saved as that photo's path.
        PrefUtil.setString(RVuzovApp.getContext(), PrefUtil.PREF_CURRENT_SUBSCRIBE, "forever");
        File photo = new File(RVuzovApp.getContext().getFilesDir(), "own.jpg");
        assertTrue(photo.createNewFile());
        PrefUtil.setString(RVuzovApp.getContext(), "current_schedule_background_user", photo.getPath());
        // The photo slot is preselected
        shadowOf(openBackgrounds()).clickMenuItem(R.id.done);
        assertEquals(photo.getPath(), PrefUtil.getString(RVuzovApp.getContext(), "current_schedule_background_user", ""));

        // A picked photo that can't be read leaves no progress up and keeps the saved one
        SelectScheduleBackgroundActivity activity = openBackgrounds();
        // Item 0 is the photo slot. Clicking it starts a picker activity, which is answered with a
        // file that was never created.
        clickItem(activity, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(RVuzovApp.getContext().getFilesDir(), "gone.jpg"))));
        // The progress dialog must be dismissed after the failed read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(activity).clickMenuItem(R.id.done);
        assertEquals(photo.getPath(), PrefUtil.getString(RVuzovApp.getContext(), "current_schedule_background_user", ""));
    }

    private static SelectScheduleBackgroundActivity openBackgrounds() {
        return Robolectric.buildActivity(SelectScheduleBackgroundActivity.class).setup().get();
    }

    private static void clickItem(SelectScheduleBackgroundActivity activity, int position) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition finds only items that have been laid out, so the
        // positions used must be on screen after setup.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
