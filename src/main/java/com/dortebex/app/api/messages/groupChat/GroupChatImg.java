/*
 * Group chat image message carrying uid, time, caption text, image url, group and sender. Outgoing
 * instances are built from fields and encoded to JSON. Received ones are built from id, data and
 * cuid by BaseMessage, and onReceive runs the base hook before giving dataObject to
 * GroupChatHandler.proceedImg.
 */
package com.dortebex.app.api.messages.groupChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.GroupChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatImg extends BaseMessage {

    private String messageUid;
    private String group;
    private int time;
    private String text;
    private String url;
    private String userId;
    private String userName;
    private String userAvatarUrl;

    public GroupChatImg(String messageUid, int time, String text, String url, String userId, String userName, String userAvatarUrl, String group) {
        this.messageUid = messageUid;
        this.time = time;
        this.text = text;
        this.url = url;
        this.userId = userId;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;
        this.group = group;
    }

    public GroupChatImg(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public String getCollapseKey() {
        return messageUid;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        // Same layout as the document message minus "name": uid, time, text, url and group at the
        // top level, with the sender nested as user.id, user.name and user.avatar. Null strings
        // are left out because put with null removes the key.
        JSONObject json = new JSONObject();
        json.put("uid", this.messageUid);
        json.put("time", this.time);
        json.put("text", this.text);
        json.put("url", this.url);
        json.put("group", this.group);

        JSONObject user = new JSONObject();
        user.put("id", userId);
        user.put("name", userName);
        user.put("avatar", userAvatarUrl);
        json.put("user", user);

        return json;
    }

    @Override
    public void onReceive() {
        super.onReceive();
        GroupChatHandler.proceedImg(this.dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
