package com.dortebex.app.util.inapppurchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener that Google Play reported a change of the user's purchases (the caller registers it
 * for com.android.vending.billing.PURCHASES_UPDATED).
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; every registered broadcast reaches the listener.
        mListener.receivedBroadcast();
    }
}
