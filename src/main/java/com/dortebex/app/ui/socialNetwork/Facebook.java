package com.dortebex.app.ui.socialNetwork;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.user.SignSocialFBMessage;
import com.dortebex.app.ui.inApp.InAppRestorePurchase;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.Arrays;

/**
 * Drives Facebook sign-in and sharing, as Vkontakte does for VK; the hosting activity hands its
 * activity results to onActivityResult.
 */
public class Facebook {
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_SHARE = 1;

    private int lastAction = ACTION_LOGIN;
    private SocialLoginResult socialLoginResult;
    private CallbackManager callbackManager;
    InAppRestorePurchase inAppRestorePurchase;

    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            LogUtil.d("FB", "accessToken.getUserId: " + accessToken.getUserId());

            if (lastAction == ACTION_SHARE) {
                makeShare();
            } else {
                // The Android sign-in gives no signed request, so an empty one is sent
                Api.sendMessage(new SignSocialFBMessage(
                        accessToken.getToken(),
                        (int) ((accessToken.getExpires().getTime() - System.currentTimeMillis()) / 1000),
                        "",
                        accessToken.getUserId()
                ));
            }
            if (socialLoginResult != null)
                socialLoginResult.onSuccess(SocialLoginResult.TYPE_FB);
        }

        @Override
        public void onCancel() {
            LogUtil.d("FB", "onCancel");
            if (socialLoginResult != null)
                socialLoginResult.onFailed(SocialLoginResult.TYPE_FB);
        }

        @Override
        public void onError(FacebookException error) {
            LogUtil.d("FB", "error: " + error.toString());
            if (socialLoginResult != null)
                socialLoginResult.onFailed(SocialLoginResult.TYPE_FB);
        }
    };

    public Facebook(Activity activity, SocialLoginResult socialLoginResult) {
        this.socialLoginResult = socialLoginResult;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    public void login(Activity activity) {
        lastAction = ACTION_LOGIN;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares the app's store page right away when signed in, otherwise signs in first and shares
     * after the result arrives.
     */
    public void share(Activity activity, Resources resources, InAppRestorePurchase inAppRestorePurchase) {
        lastAction = ACTION_SHARE;
        this.inAppRestorePurchase = inAppRestorePurchase;

        if (AccessToken.getCurrentAccessToken() == null)
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        else makeShare();
    }

    private void makeShare() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + RVuzovApp.getContext().getPackageName()))
                .build();
        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FB", "share postId: " + result.getPostId());
                Toast.makeText(RVuzovApp.getContext(), R.string.social_success_repost, Toast.LENGTH_SHORT).show();
                // Marks the share prompt as done, as the VK repost does
                PrefUtil.setLong(RVuzovApp.getContext(), PrefUtil.PREF_SHARE_INSOCIOAL_DIALOG, -1L);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FB", "share onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FB", "share error: " + error.toString());
                // Signing out makes the next share go through sign-in again
                LoginManager.getInstance().logOut();
            }
        });
    }
}
