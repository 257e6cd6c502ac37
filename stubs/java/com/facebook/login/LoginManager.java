// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Facebook can't be reached
// here: a sign-in answers "not signed in" (onError), unless a test has set the current token
// (AccessToken.setCurrentAccessToken), which the sign-in then gives. The answer comes on the main
// thread after the call returns, as the SDK's does.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn() {
        final FacebookCallback<LoginResult> loginCallback = callback;
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback == null) {
                    return;
                }
                if (accessToken == null) {
                    loginCallback.onError(new FacebookException("Not signed in to Facebook"));
                } else {
                    loginCallback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }
}
