// Stand-in for the VK Android SDK's com.vk.sdk.api.VKApi: the VK API methods the app calls.
package com.vk.sdk.api;

public class VKApi {
    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest repost(VKParameters parameters) {
            return new VKRequest("wall.repost", parameters);
        }
    }
}
