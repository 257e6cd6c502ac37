/*
 * Group chat document message, laid out like GroupChatImg plus a name field. The field constructor
 * fills an outgoing message. The (id, data, cuid) constructor leaves parsing to BaseMessage, and
 * onReceive forwards dataObject to GroupChatHandler.proceedDoc. Sends have an unlimited time to
 * live and collapse by message uid.
 */
package com.dortebex.app.api.messages.groupChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.GroupChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatDoc extends BaseMessage {

    private String messageUid;
    private String group;
    private String name;
    private int time;
    private String text;
    private String url;
    private String userId;
    private String userName;
    private String userAvatarUrl;

    public GroupChatDoc(String messageUid, int time, String text, String url, String userId, String userName, String userAvatarUrl, String group, String name) {
        this.messageUid = messageUid;
        this.time = time;
        this.text = text;
        this.url = url;
        this.userId = userId;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;
        this.group = group;
        this.name = name;
    }

    public GroupChatDoc(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public String getCollapseKey() {
        return messageUid;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        // Sender fields are nested under "user" as id, name and avatar rather than kept at the top
        // level. Passing null to put removes that key, so a document without text is sent with no
        // "text" entry.
        JSONObject json = new JSONObject();
        json.put("uid", this.messageUid);
        json.put("time", this.time);
        json.put("text", this.text);
        json.put("url", this.url);
        json.put("group", this.group);
        json.put("name", this.name);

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
        GroupChatHandler.proceedDoc(this.dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
