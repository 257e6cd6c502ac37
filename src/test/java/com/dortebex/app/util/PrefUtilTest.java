/*
 * Checks that haveSubscribe is false with no stored product and with an unrecognised product id,
 * and becomes true once "newannual_sale50" is stored under PREF_CURRENT_SUBSCRIBE.
 */
package com.dortebex.app.util;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilTest {

    @Test
    public void onlyKnownProductsCountAsSubscription() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric resets shared preferences between tests, so nothing is stored yet here.
        assertFalse(PrefUtil.haveSubscribe(ctx));
        // The same key is overwritten each time, so each assertion depends only on the id stored
        // last.
        PrefUtil.setString(ctx, PrefUtil.PREF_CURRENT_SUBSCRIBE, "some.other.product");
        assertFalse(PrefUtil.haveSubscribe(ctx));
        PrefUtil.setString(ctx, PrefUtil.PREF_CURRENT_SUBSCRIBE, "newannual_sale50");
        assertTrue(PrefUtil.haveSubscribe(ctx));
    }
}
