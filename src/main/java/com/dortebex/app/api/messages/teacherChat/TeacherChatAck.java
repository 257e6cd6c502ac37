/*
 * Acknowledges a teacher chat message: one constructor builds an outgoing ack with uid, cuid and
 * status, the other wraps received data that onReceive passes to TeacherChatHandler after the base
 * handling. Time to live is unlimited.
 */
package com.dortebex.app.api.messages.teacherChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.TeacherChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherChatAck extends BaseMessage {

    private String messageUid;
    private String messageCuid;
    private int status;

    public TeacherChatAck(String messageUid, String messageCuid, int status) {
        this.messageUid = messageUid;
        this.messageCuid = messageCuid;
        this.status = status;
    }

    /**
     * messageUid stays null on this path, so getCollapseKey returns null for a received ack.
     */
    public TeacherChatAck(String id, String data, String cuid) throws JSONException {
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
        json.put("cuid", messageCuid);
        json.put("status", status);

        return json;
    }

    @Override
    public void onReceive() {
        super.onReceive();
        TeacherChatHandler.proceedAck(dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
