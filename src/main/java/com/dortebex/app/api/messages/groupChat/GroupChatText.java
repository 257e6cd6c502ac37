/*
 * Plain text group chat message and the simplest chat type: it has no url or name, only uid, time,
 * text, group and sender. Building from fields prepares an outgoing message. Building from id,
 * data and cuid defers to BaseMessage, after which onReceive hands dataObject to
 * GroupChatHandler.proceedText.
 */
package com.dortebex.app.api.messages.groupChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.GroupChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatText extends BaseMessage {

    private String messageUid;
    private String group;
    private int time;
    private String text;
    private String userId;
    private String userName;
    private String userAvatarUrl;

    public GroupChatText(String messageUid, int time, String text, String userId, String userName, String userAvatarUrl, String group) {
        this.messageUid = messageUid;
        this.time = time;
        this.text = text;
        this.userId = userId;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;
        this.group = group;
    }

    public GroupChatText(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public String getCollapseKey() {
        // The message uid doubles as the collapse key, so two sends carrying the same uid get the
        // same key.
        return messageUid;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", this.messageUid);
        json.put("time", this.time);
        json.put("text", this.text);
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
        GroupChatHandler.proceedText(this.dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
