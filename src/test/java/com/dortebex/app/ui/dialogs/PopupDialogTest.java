/*
 * Robolectric tests of PopupDialog, an activity that shows a body text and acts on a tap of its
 * done button according to the action extra. The first test has a replacement server queue a promo
 * popup and catches the Intent the client starts for it. It then checks that the done button opens
 * PromoActivity, then MainActivity, and finishes the popup. The second test builds a share-social
 * popup over a running MainActivity and confirms the resulting ShareDialog through a canned
 * Facebook login. It then checks that the share preference becomes -1. tearDown clears the static
 * Facebook answer and logs out.
 */
package com.dortebex.app.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.service.PopupInfoMessage;
import com.dortebex.app.db.manager.PromoManager;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.promo.PromoActivity;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dortebex.app.ui.auth.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {

    private final Context context = RVuzovApp.getContext();

    @After
    public void tearDown() {
        // The Facebook sign-in answer is static, so it is reset to keep one test's token out of
        // the next.
        LoginManager.signInAnswer = null;
        LoginManager.getInstance().logOut();
    }

    @Test
    public void serverPopupOpensPromoFeed() throws Exception {
        ServerReplacement server = ServerReplacement.start();
        PrefUtil.setString(context, "serverUrl", server.getBaseUrl());
        RVuzovApp.getContext().startClient();
        // The first sync must finish, shown by promo data being stored, before the popup is queued
        // on the server.
        waitFor(() -> !PromoManager.getPromoActivityData(false).isEmpty());
        server.sendPopup("New offers for students", PopupInfoMessage.ActionType.PROMO.action);

        // The client is started again after the popup was queued, and the test then waits for the
        // activity the client starts for it.
        RVuzovApp.getContext().startClient();
        // A one-element array lets the lambda store the caught Intent, since a lambda may only
        // capture effectively final locals.
        Intent[] popup = new Intent[1];
        waitFor(() -> (popup[0] = shadowOf(RVuzovApp.getContext()).getNextStartedActivity()) != null);
        server.stop();
        // The popup is built from the caught Intent alone, so its extras are exactly what the
        // client produced.
        PopupDialog activity = Robolectric.buildActivity(PopupDialog.class, popup[0]).setup().get();
        assertEquals("New offers for students", ((TextView) activity.findViewById(R.id.tvBody)).getText().toString());

        activity.findViewById(R.id.tvDone).performClick();
        // The promo feed opens over the main screen
        assertEquals(PromoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes started Intents in order, so the first call returns
        // PromoActivity and this second one MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePopupSharesOnFacebook() {
        // A profile and a live MainActivity are needed because the share dialog lands in
        // MainActivity's fragment manager, not in the popup.
        DbUtil.clearDb();
        UserProfileManager.updateUserProfile("srv1", "Ann", "", "ann@example.com", "grp1");
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(context, PopupDialog.class)
                .putExtra(PopupDialog.EXTRA_BODY, "Tell your friends")
                .putExtra(PopupDialog.EXTRA_ACTION, PopupInfoMessage.ActionType.SHARE_SOCIAL.action);
        Robolectric.buildActivity(PopupDialog.class, intent).setup().get().findViewById(R.id.tvDone).performClick();
        // Idling commits the ShareDialog transaction so it can be found by tag below.
        shadowOf(Looper.getMainLooper()).idle();

        // The token expires one hour (3,600,000 ms) from now, so the canned login counts as
        // current when the share runs.
        LoginManager.signInAnswer = new AccessToken("fb-token", "fb1", new Date(System.currentTimeMillis() + 3600000L));
        ShareDialog dialog = (ShareDialog) mainActivity.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        // In this dialog the negative button starts the Facebook share, after which the preference
        // is expected to hold -1.
        dialog.getView().findViewById(R.id.negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1L, PrefUtil.getLong(context, PrefUtil.PREF_SHARE_INSOCIOAL_DIALOG, 0L));
    }
}
