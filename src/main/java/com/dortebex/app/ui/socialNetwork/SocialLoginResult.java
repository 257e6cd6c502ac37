/*
 * Callback reporting whether a social sign-in succeeded or failed, tagged with a network type
 * code.
 */
package com.dortebex.app.ui.socialNetwork;

public interface SocialLoginResult {
    public static final int TYPE_VK = 0;
    public static final int TYPE_FB = 1;

    public void onSuccess(int type);
    public void onFailed(int type);
}
