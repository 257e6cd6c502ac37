// Stand-in for Google Play's in-app billing (the Play Store's billing service and its purchase screen), which
// the app's util.inapppurchase.IabHelper talks to. Play can't be had here, so it answers unpaid: the user owns
// nothing, and the purchase screen comes back at once, on the main looper, as the activity's result
// "cancelled". Only a test's own call changes that: putting a purchase in owned, or setting userPays so that
// the purchase screen ends paid (the item bought is then owned).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBilling {
    /**
     * Extra of the purchase screen's result: Play's purchase data (JSON).
     */
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * What the user owns: sku -> Play's purchase data (JSON with productId, orderId, purchaseTime,
     * purchaseToken, developerPayload, autoRenewing). Empty unless a test puts a purchase in.
     */
    public static final Map<String, String> owned = new LinkedHashMap<>();

    /**
     * Whether the user pays on the purchase screen; false unless a test sets it.
     */
    public static boolean userPays;

    private static int orders;

    public static List<String> getPurchases() {
        return new ArrayList<>(owned.values());
    }

    /**
     * Shows the purchase screen of sku over activity; its answer comes back as the activity's result under
     * requestCode. A subscription bought replaces the user's oldSkus.
     */
    public static void buy(final Activity activity, String sku, String itemType, List<String> oldSkus,
                           String developerPayload, final int requestCode) {
        final int resultCode;
        final Intent data;
        if (userPays) {
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("productId", sku);
                purchase.put("orderId", "order." + (++orders));
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseToken", UUID.randomUUID().toString());
                purchase.put("developerPayload", developerPayload);
                purchase.put("autoRenewing", "subs".equals(itemType));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (oldSkus != null) {
                owned.keySet().removeAll(oldSkus);
            }
            owned.put(sku, purchase.toString());
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra(PURCHASE_DATA, purchase.toString());
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The activity's public result callback, which passes on to its onActivityResult.
                activity.onActivityResult(requestCode, resultCode, data, null);
            }
        });
    }
}
