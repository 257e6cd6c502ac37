// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: sign-in to Facebook. The
// Facebook sign-in screen can't be had here: a login answers at once, on the main looper, as the
// activity's result, which the activity hands to its CallbackManager; that result is the error
// callback (not signed in). Only when a test's own call has set signInAnswer does the user sign
// in, with that token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xface;

    /**
     * The token the sign-in screen hands back; null: the user does not sign in. Only a test sets it.
     */
    public static AccessToken signInAnswer;

    private static LoginManager instance;

    private AccessToken pendingToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && pendingToken != null) {
                    AccessToken.setCurrentAccessToken(pendingToken);
                    callback.onSuccess(new LoginResult(pendingToken));
                } else {
                    callback.onError(new FacebookException("the user did not sign in"));
                }
                pendingToken = null;
                return true;
            }
        });
    }

    /**
     * The permissions are ignored in this stub; the Facebook SDK asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Activity activity) {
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
}
