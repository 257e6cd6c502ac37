package com.dortebex.app.util.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayBilling;
import com.dortebex.app.util.LogUtil;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to Google Play's in-app billing: setup, the inventory of owned items and the purchase flow.
 * Results come on the main thread. One asynchronous operation runs at a time: starting another one
 * meanwhile throws IabAsyncInProgressException. The purchase flow ends when the activity passes the
 * purchase screen's result to handleActivityResult from its onActivityResult.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Only 0 counts as success in IabResult; the negative codes are the helper's own failures.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * Every result is delivered through this main-thread handler, even when the call came from
     * another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    /**
     * Set when disposal is asked for while an operation runs; flagEndAsync then disposes.
     */
    private boolean mDisposeAfterAsync = false;
    // The asynchronous operation in progress, null when none is.
    private String mAsyncOperation = null;

    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * @param base64PublicKey the app's key in the Play developer console, for Play's signatures on
     *                        purchases; no caller reads a signature, so it is not kept.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup always finishes on a later main-loop turn, never inside this call. If the helper
        // was disposed in between, the listener is never called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                // Set before the callback, so subscriptionsSupported() is already true inside it.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Play billing takes subscriptions once setup is done.
     */
    public boolean subscriptionsSupported() {
        return mSetupDone;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before anything is posted if another operation is running.
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // One unparseable purchase fails the whole query, and the listener then gets a
                    // null inventory.
                    for (String purchaseData : PlayBilling.getPurchases()) {
                        inventory.addPurchase(new Purchase(purchaseData));
                    }
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    inventory = null;
                }
                // Ended before the listener runs, so the listener can start the next operation. A
                // pending disposal happens here, and then the listener is skipped.
                flagEndAsync();
                if (!mDisposed) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // A one-time item, replacing no subscriptions.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * @param oldSkus subscriptions the new one replaces, or null
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // The operation stays in progress until handleActivityResult takes the result. A result
        // that never reaches it blocks every later operation.
        flagStartAsync("launchPurchaseFlow");
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        // Kept to match the purchase screen's result in handleActivityResult.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        PlayBilling.buy(act, sku, itemType, oldSkus, extraData, requestCode);
    }

    /**
     * Ends the purchase flow with the purchase screen's result.
     *
     * @return false when the result is not the purchase flow's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared once a result is handled or the helper is disposed, so later
        // results are not claimed.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // Ended before the listener runs, so the listener may start another operation.
        flagEndAsync();

        String purchaseData = data != null ? data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA) : null;
        // Any non-OK result code or missing purchase data is reported as a cancellation.
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            logDebug("Purchase canceled.");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(purchaseData);
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            LogUtil.e(TAG, "Failed to parse purchase data: " + purchaseData);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Disposes of the helper now, or when the asynchronous operation in progress ends; no results come
     * after that.
     */
    public void disposeWhenFinished() {
        if (mAsyncOperation != null) {
            logDebug("Will dispose after async operation finishes.");
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void dispose() {
        logDebug("Disposing.");
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Only one operation at a time; the message names both the running and the refused one.
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = null;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) LogUtil.d(TAG, msg);
    }
}
