// Stand-in for the Facebook SDK's com.facebook.share.ShareApi: posts on the signed-in user's
// wall. Facebook can't be reached here: without a sign-in (see login.LoginManager) the share
// fails; with one it is posted under that user. The answer comes on the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {
    private static int postCount;

    /**
     * The content is ignored here; the Facebook SDK posts it.
     */
    public static void share(ShareLinkContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    callback.onError(new FacebookException("not signed in"));
                } else {
                    callback.onSuccess(new Sharer.Result(accessToken.getUserId() + "_" + (++postCount)));
                }
            }
        });
    }
}
