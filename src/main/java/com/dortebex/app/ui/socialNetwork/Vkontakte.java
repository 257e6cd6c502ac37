/*
 * Runs VK SDK sign-in and a repost of one fixed wall post through the same SDK login screen.
 * Calling login or share records lastAction, and the host activity must then pass its activity
 * result to onActivityResult, which uses that field to pick the login or share handler. A
 * completed login sends the VK user id and access token to the server and tells the optional
 * listener. A completed share login, or a share while already logged in, performs the repost, and
 * a failed repost logs the user out.
 */
package com.dortebex.app.ui.socialNetwork;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.user.SignSocialVKMessage;
import com.dortebex.app.ui.inApp.InAppRestorePurchase;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class Vkontakte {
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_SHARE = 1;

    /**
     * Set before each SDK login so the later activity result reaches the handler for the flow that
     * started it.
     */
    private int lastAction = ACTION_LOGIN;
    private SocialLoginResult socialLoginResult;
    InAppRestorePurchase inAppRestorePurchase;

    public Vkontakte() {
    }

    public Vkontakte(SocialLoginResult socialLoginResult) {
        this.socialLoginResult = socialLoginResult;
    }

    public void login(Activity activity) {
        login(activity, ACTION_LOGIN);
    }

    /**
     * The wall scope is what lets makeRepost post to the user's wall after a share-triggered
     * login.
     */
    public void login(Activity activity, int action) {
        lastAction = action;
        String[] vkScope = {"wall", "offline"};
        VKSdk.login(activity, vkScope);
    }

    /**
     * Returns the SDK's answer on whether the result belonged to its login screen. A lastAction
     * outside the two constants leaves it false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        switch (lastAction) {
            case ACTION_LOGIN:
                handled = onLoginActivityResult(requestCode, resultCode, data);
                break;
            case ACTION_SHARE:
                handled = onShareActivityResult(requestCode, resultCode, data);
                break;
        }
        return handled;
    }

    /**
     * The listener may be null when the no-argument constructor was used, so each callback checks
     * it before use.
     */
    private boolean onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                LogUtil.d("VK", "res.email: " + res.email);
                LogUtil.d("VK", "res.userId: " + res.userId);
                LogUtil.d("VK", "res.created: " + res.created);
                LogUtil.d("VK", "res.expiresIn: " + res.expiresIn);

                // The server receives the VK user id and token before the listener is told of
                // success.
                Api.sendMessage(new SignSocialVKMessage(
                        res.userId,
                        res.accessToken
                ));
                if (socialLoginResult != null)
                    socialLoginResult.onSuccess(SocialLoginResult.TYPE_VK);
            }

            @Override
            public void onError(VKError error) {
                LogUtil.d("VK", "error: " + error.toString());

                if (socialLoginResult != null)
                    socialLoginResult.onFailed(SocialLoginResult.TYPE_VK);
            }
        });
    }

    public void share(Activity activity, InAppRestorePurchase inAppRestorePurchase) {
        lastAction = ACTION_SHARE;
        this.inAppRestorePurchase = inAppRestorePurchase;

        // When not logged in, the repost waits until onShareActivityResult sees a successful
        // login.
        if (!VKSdk.isLoggedIn())
            login(activity, ACTION_SHARE);
        else makeRepost();
    }

    /**
     * On success it shows a toast and stores -1 under the share-dialog preference. On error it
     * logs out, so isLoggedIn turns false and the next share goes through login again.
     */
    private void makeRepost() {
        String groupPostLink = "wall-52061540_3503";
        VKRequest request = VKApi.wall().repost(VKParameters.from("object", groupPostLink));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                LogUtil.d("VK", "onComplete: " + response.responseString);
                Toast.makeText(RVuzovApp.getContext(), R.string.social_success_repost, Toast.LENGTH_SHORT).show();
                PrefUtil.setLong(RVuzovApp.getContext(), PrefUtil.PREF_SHARE_INSOCIOAL_DIALOG, -1L);
            }

            @Override
            public void onError(VKError error) {
                LogUtil.d("VK", "error: " + error.toString());
                VKSdk.logout();
            }
        });
    }

    public boolean onShareActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("Social", "VK onShareActivityResult");
        return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                makeRepost();

                // This runs right after the repost request is started, so it reports the login
                // result, not the repost outcome.
                if (socialLoginResult != null)
                    socialLoginResult.onSuccess(SocialLoginResult.TYPE_VK);
            }

            @Override
            public void onError(VKError error) {
                if (socialLoginResult != null)
                    socialLoginResult.onFailed(SocialLoginResult.TYPE_VK);
            }
        });
    }
}
