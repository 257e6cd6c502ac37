/*
 * Drives the rating dialog's two button paths inside a freshly built main activity. Setup empties
 * the store, saves a profile and stores a launch count of four, so the activity's next start shows
 * the dialog. Setup then finds the dialog by its fragment tag and checks that it opens on the
 * first scene. Each test clicks buttons, reads the message text to tell which scene is showing,
 * then checks the preference that path writes and that the fragment was removed.
 */
package com.dortebex.app.ui.appRating;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRatingFragmentDialogTest {

    private final Context context = RVuzovApp.getContext();
    private MainActivity activity;
    private AppRatingFragmentDialog dialog;

    @Before
    public void setUp() {
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
        // The fifth start asks for a rating
        PrefUtil.setInt(context, PrefUtil.PREF_APP_RATING_LAUNCHES_COUNT, 4);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's queued work so the dialog's fragment transaction is done before
        // the lookup by tag, which could otherwise return null.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AppRatingFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("AppRatingFragmentDialog");
        assertEquals(context.getString(R.string.appRating_message_scene_1), message());
    }

    @Test
    public void likeLeadsToGooglePlay() {
        click(R.id.positive);
        assertEquals(context.getString(R.string.appRating_message_scene_2), message());

        click(R.id.positive);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dortebex.app", store.getDataString());
        // The default passed is true, so this passes only if the liking path actually stored
        // false.
        assertFalse(PrefUtil.getBoolean(context, PrefUtil.PREF_APP_RATING_SHOW_DIALOGS, true));
        assertDismissed();
    }

    @Test
    public void dislikeAsksAgainInAWeek() {
        click(R.id.negative);
        assertEquals(context.getString(R.string.appRating_message_scene_3), message());

        click(R.id.negative);
        // If nothing was stored, the default 0 comes back instead of the delay constant.
        assertEquals(AppRatingFragmentDialog.APP_RATING_NOTIFY_DELAY_DAYS_DISLIKE,
                PrefUtil.getInt(context, PrefUtil.PREF_APP_RATING_DAYS_TO_NEXT_APPEARING, 0));
        assertDismissed();
    }

    private void click(int buttonId) {
        dialog.getView().findViewById(buttonId).performClick();
    }

    private String message() {
        return ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }

    private void assertDismissed() {
        // Removing the dismissed fragment is queued work, so the looper must run before the tag
        // lookup can return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AppRatingFragmentDialog"));
    }
}
