// Stand-in for the VK Android SDK's com.vk.sdk.VKCallback: the outcome of a VK sign-in.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
