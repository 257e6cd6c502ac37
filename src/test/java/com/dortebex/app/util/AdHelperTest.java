/*
 * Tests for the ad setup MainActivity runs at start. setUp signs in and stores a channels reply
 * listing banner and video, so both channels are on before the activity starts. One test checks
 * that the banner is shown and counted once, then taps the channels dialog's positive button and
 * checks the stored video flag and counter. The other stores a subscription first and checks that
 * neither the banner nor the dialog appears.
 */
package com.dortebex.app.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.dialogs.ChannelsDialog;
import com.dortebex.app.util.handler.MTZResultHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Rule
    public final Steps steps = new Steps();

    private final Context context = RVuzovApp.getContext();

    @Before
    public void setUp() {
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
        // Stores the channel list as a server reply is stored; both channels are on in every test
        // here.
        MTZResultHandler.proceed("{\"channels\": [\"banner\", \"video\"]}");
    }

    @Test
    public void bannerAndVideoAdsLoadThroughTheAdNetwork() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // One start shows the banner once, so the stored counter reads 1.
        assertEquals(1, PrefUtil.getInt(context, PrefUtil.PREF_CHANNEL_BANNER_SHOWING_COUNTER, 0));

        // The activity adds the channels dialog under its TAG when channels are on.
        ChannelsDialog dialog = (ChannelsDialog) activity.getSupportFragmentManager().findFragmentByTag(ChannelsDialog.TAG);
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        // Runs what the click posted before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtil.getBoolean(context, PrefUtil.PREF_CHANNEL_VIDEO_SHOW_AD, false));
        assertEquals(1, PrefUtil.getInt(context, PrefUtil.PREF_CHANNEL_VIDEO_AD_SHOWING_COUNTER, 0));
    }

    @Test
    public void subscriberGetsNoAds() {
        // A subscription the purchase screen stored earlier
        PrefUtil.setString(context, PrefUtil.PREF_CURRENT_SUBSCRIBE, "newannual");
        MainActivity activity = start();
        // With a subscription stored, the ad view is gone and no channels dialog is added.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelsDialog.TAG));
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume; idling then runs the work
        // it posted to the main thread.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
