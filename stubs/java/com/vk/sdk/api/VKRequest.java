// Stand-in for the VK Android SDK's com.vk.sdk.api.VKRequest: one VK API call. VK can't be had here: a call
// is not done and ends in the listener's onError on the main looper. Only when a test's own call has set
// answer, and the user is signed in, does it complete with that response.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

public class VKRequest {
    /**
     * The response string VK gives to a call; null: no call is done. Only a test sets it.
     */
    public static String answer;

    private final String methodName;
    private final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        final String response = VKSdk.isLoggedIn() ? answer : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(new VKResponse(response));
                } else {
                    listener.onError(new VKError(methodName + " " + parameters + " was not done"));
                }
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
