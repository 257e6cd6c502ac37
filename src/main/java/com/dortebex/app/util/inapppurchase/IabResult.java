package com.dortebex.app.util.inapppurchase;

/**
 * The outcome of an in-app billing operation: a response code (0 = success) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    /**
     * Only this package creates results.
     */
    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        // Any other code, including the helper's negative ones, is a failure.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
