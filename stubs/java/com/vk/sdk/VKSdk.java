// Stand-in for the VK Android SDK's com.vk.sdk.VKSdk: sign-in to VK. The VK sign-in screen can't be had here:
// login answers at once, on the main looper, as the activity's result, and onActivityResult turns it into the
// error callback (not signed in). Only when a test's own call has set signInAnswer does the user sign in,
// with that token.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static final int REQUEST_CODE = 0x564b;

    /**
     * The token the sign-in screen hands back; null: the user does not sign in. Only a test sets it.
     */
    public static VKAccessToken signInAnswer;

    private static VKAccessToken pendingToken;
    private static VKAccessToken currentToken;

    /**
     * The scope is ignored here; the VK SDK asks the user to grant those rights.
     */
    public static void login(final Activity activity, String... scope) {
        pendingToken = signInAnswer;
        final int resultCode = pendingToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The activity's public result callback, which passes on to its onActivityResult.
                activity.onActivityResult(REQUEST_CODE, resultCode, null, null);
            }
        });
    }

    /**
     * Returns false when the result is not VK's sign-in result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && pendingToken != null) {
            currentToken = pendingToken;
            callback.onResult(currentToken);
        } else {
            callback.onError(new VKError("the user did not sign in"));
        }
        pendingToken = null;
        return true;
    }

    public static boolean isLoggedIn() {
        return currentToken != null;
    }

    public static void logout() {
        currentToken = null;
    }
}
