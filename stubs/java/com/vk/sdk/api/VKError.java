// Stand-in for the VK Android SDK's com.vk.sdk.api.VKError: why a VK sign-in or request failed.
package com.vk.sdk.api;

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
