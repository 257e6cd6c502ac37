// Stand-in for the VK Android SDK's com.vk.sdk.VKAccessToken: the token a VK sign-in gives.
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String email;
    /** When the token was made, ms since the epoch. */
    public long created;
    /** Seconds the token lives; 0: no expiry. */
    public int expiresIn;
}
