/*
 * Carries an image shared in a teacher chat. The long constructor fills fields for sending, and
 * encodeToJSON writes them with the sender nested under user; the three-argument constructor wraps
 * received data, which onReceive hands to TeacherChatHandler.proceedImg after the base handling.
 * The collapse key is the message uid and the time to live is unlimited.
 */
package com.dortebex.app.api.messages.teacherChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.TeacherChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherChatImg extends BaseMessage {

    private String messageUid;
    private String teacherId;
    private int time;
    private String text;
    private String url;
    private String userId;
    private String userName;
    private String userAvatarUrl;
    private String group;

    public TeacherChatImg(String messageUid, String teacherId, int time, String text, String url, String userId, String userName, String userAvatarUrl, String group) {
        this.messageUid = messageUid;
        this.teacherId = teacherId;
        this.time = time;
        this.text = text;
        this.url = url;
        this.userId = userId;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;
        this.group = group;
    }

    /**
     * Fields stay unset on this path, so the collapse key is null; the received content is read
     * through the inherited dataObject.
     */
    public TeacherChatImg(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public String getCollapseKey() {
        return messageUid;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", messageUid);
        json.put("teacher", teacherId);
        json.put("time", time);
        json.put("text", text);
        json.put("url", url);
        json.put("group", group);

        // Same layout as the document message but without the name field.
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
        TeacherChatHandler.proceedImg(dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
