// Stand-in for the VK Android SDK's com.vk.sdk.api.VKResponse: VK's answer to an API call.
package com.vk.sdk.api;

public class VKResponse {
    public final String responseString;

    public VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
