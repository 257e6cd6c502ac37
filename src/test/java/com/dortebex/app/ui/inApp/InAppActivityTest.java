/*
 * Robolectric tests of the subscription screen, where the static fields owned and userPays on
 * PlayBilling decide which purchases exist and whether a purchase goes through. Without Play
 * services, a purchase shows the not-installed alert. With them, a stored subscription that Play
 * does not list is cleared on start, and an unpaid purchase leaves the screen open. When userPays
 * is set, the purchase finishes the screen and records a subscription, and the promo screen then
 * lists one card fewer.
 */
package com.dortebex.app.ui.inApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.PlayBilling;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.ui.promo.PromoActivity;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.handler.PromoResultHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    /**
     * This is the application context, so preferences written through it are the same ones the
     * activities read.
     */
    private final Context context = RVuzovApp.getContext();

    @After
    public void tearDown() {
        // PlayBilling's fields are static and outlive a test, so they are reset here; otherwise a
        // paid purchase or owned item would carry into the next test.
        PlayBilling.owned.clear();
        PlayBilling.userPays = false;
    }

    @Test
    public void purchaseWithoutPlayServicesEndsUnpaid() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // All three plans are shown even without Play services; the refusal comes only on click.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubscribeMonth).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubscribeYear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubscribeForever).getVisibility());

        activity.findViewById(R.id.llSubscribeMonth).performClick();
        assertEquals(context.getString(R.string.inappMessage_playServicesNotInstalled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert leaves the screen open and no subscription is recorded.
        assertFalse(activity.isFinishing());
        assertFalse(PrefUtil.haveSubscribe(context));
    }

    @Test
    public void restoreFindsNoPurchaseAndPlayPurchaseEndsUnpaid() {
        installPlayServices();
        // A month that has run out: Play no longer lists it
        PrefUtil.setString(context, PrefUtil.PREF_CURRENT_SUBSCRIBE, InAppRestorePurchase.SKU_NEW_SUBSCRIBE_MONTH);
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // Idling the main looper lets the restore posted at start run; it leaves an empty string
        // in the preference rather than removing it, since null is the default the read falls back
        // to.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefUtil.getString(context, PrefUtil.PREF_CURRENT_SUBSCRIBE, null));

        activity.findViewById(R.id.llSubscribeYear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(PrefUtil.haveSubscribe(context));
    }

    @Test
    public void paidSubscriptionHidesCommercialPromos() {
        installPlayServices();
        PlayBilling.userPays = true;
        // Two promos are stored, one of type stud and one of type com; after a paid purchase the
        // promo screen lists just one of them.
        PromoResultHandler.proceed("{\"list\": [{\"id\": \"p1\", \"type\": \"stud\", \"date\": 1796083200, \"text\": \"Club\"},"
                + " {\"id\": \"p2\", \"type\": \"com\", \"date\": 1796083200, \"text\": \"Books\"}]}");
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.llSubscribeYear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A paid purchase finishes the screen and records the subscription that PromoActivity
        // later consults.
        assertTrue(activity.isFinishing());
        assertTrue(PrefUtil.haveSubscribe(context));

        PromoActivity promoActivity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        RecyclerView recyclerView = (RecyclerView) promoActivity.findViewById(R.id.recyclerView);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    /**
     * Registers a package named com.google.android.gms with Robolectric's shadow package manager,
     * so a lookup for Play services finds it; the purchase tests call this first.
     */
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RVuzovApp.getContext().getPackageManager()).installPackage(playServices);
    }
}
