/*
 * Holds one purchase parsed from Play's purchase JSON, with immutable fields read once in the
 * constructor and returned by plain getters.
 */
package com.dortebex.app.util.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase (an item or a subscription), read from Play's purchase data.
 */
public class Purchase {
    /**
     * Kept as received so toString can show the whole purchase data.
     */
    private final String mOriginalJson;
    private final String mSku;
    private final String mOrderId;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mIsAutoRenewing;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // productId is the only required key: its absence throws JSONException, which callers turn
        // into a bad-response result.
        mSku = o.getString("productId");
        // The other keys are optional and fall back to "", 0 or false when absent.
        mOrderId = o.optString("orderId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: " + mOriginalJson;
    }
}
