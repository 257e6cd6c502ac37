/*
 * Robolectric tests of the channels dialog that MainActivity shows. The first test starts a
 * replacement server so the client turns on the subscribe-channel preference. It then checks that
 * the dialog offers a subscription, which opens InAppActivity. On the next start the dialog offers
 * a share, and a canned VK sign-in and repost bring the share-dialog preference to -1. The second
 * test shows the dialog for the sale channel and checks that it opens SaleActivity. Each test
 * starts from a cleared database holding one user profile.
 */
package com.dortebex.app.ui.dialogs;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.inApp.InAppActivity;
import com.dortebex.app.ui.inApp.SaleActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.handler.MTZResultHandler;
import com.dortebex.server.ServerReplacement;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsDialogTest {

    private final Context context = RVuzovApp.getContext();
    /**
     * Only the first test starts a server, so this stays null in the other test and tearDown
     * checks for that before stopping it.
     */
    private ServerReplacement server;

    @Before
    public void setUp() {
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
    }

    @After
    public void tearDown() {
        // The VK sign-in and request answers are static, so they are cleared here to keep one
        // test's canned replies out of the next.
        VKSdk.signInAnswer = null;
        VKSdk.logout();
        VKRequest.answer = null;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serverChannelsOfferSubscriptionThenShare() throws Exception {
        server = ServerReplacement.start();
        PrefUtil.setString(context, "serverUrl", server.getBaseUrl());
        RVuzovApp.getContext().startClient();
        // Waits until the started client has set the subscribe flag; building MainActivity earlier
        // could show a dialog that does not know the channel is active.
        waitFor(() -> PrefUtil.getBoolean(context, PrefUtil.PREF_CHANNEL_SUBSCRIBE_ACTIVE, false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelsDialog dialog = shownDialog(activity);
        assertEquals(context.getString(R.string.channelsDialog_text_subscribe), text(dialog));
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        // The positive button on the subscribe text leads to the purchase screen.
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The next start offers sharing: the user signs in to VK and reposts
        VKSdk.signInAnswer = new VKAccessToken();
        // A canned VK API reply reporting success, returned for the repost request.
        VKRequest.answer = "{\"response\": {\"success\": 1}}";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = shownDialog(activity);
        assertEquals(context.getString(R.string.channelsDialog_text_share), text(dialog));
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        // The first positive click does not close the dialog; it swaps the text to the share
        // offer, and the second click starts the VK sign-in and repost.
        assertEquals(context.getString(R.string.dialog_subscribe_offer_share), text(dialog));
        dialog.getView().findViewById(R.id.btnPositive).performClick();
        // Runs the work posted to the main looper, so the repost result is applied before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // After a successful repost the test expects -1, distinct from the default of 0 returned
        // when the preference is unset.
        assertEquals(-1L, PrefUtil.getLong(context, PrefUtil.PREF_SHARE_INSOCIOAL_DIALOG, 0L));
    }

    @Test
    public void discountOpensSaleScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown directly with the sale channel, so this test needs no server or
        // channel data.
        ChannelsDialog.getInstance(MTZResultHandler.CHANNEL_SALE).show(activity.getSupportFragmentManager(), ChannelsDialog.TAG);
        ChannelsDialog dialog = shownDialog(activity);
        assertEquals(context.getString(R.string.channelsDialog_text_sale), text(dialog));

        dialog.getView().findViewById(R.id.btnPositive).performClick();
        assertEquals(SaleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static ChannelsDialog shownDialog(MainActivity activity) {
        // Idling commits any pending fragment transaction, so the lookup by tag sees the dialog
        // that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (ChannelsDialog) activity.getSupportFragmentManager().findFragmentByTag(ChannelsDialog.TAG);
    }

    private static String text(ChannelsDialog dialog) {
        // The text view is read afresh on each call because the dialog changes its text between
        // steps.
        return ((TextView) dialog.getView().findViewById(R.id.tvText)).getText().toString();
    }
}
