/*
 * Acknowledges a group chat message. One constructor builds an outgoing ack from the message uid,
 * client uid and status. The other hands a received id, data string and cuid to BaseMessage.
 * Outgoing acks collapse by message uid and encode as a flat object. Incoming ones run the base
 * hook, then pass dataObject to GroupChatHandler.proceedAck.
 */
package com.dortebex.app.api.messages.groupChat;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.handler.GroupChatHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatAck extends BaseMessage {

    private String messageUid;
    private String messageCuid;
    private int status;

    public GroupChatAck(String messageUid, String messageCuid, int status) {
        this.messageUid = messageUid;
        this.messageCuid = messageCuid;
        this.status = status;
    }

    public GroupChatAck(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public String getCollapseKey() {
        return messageUid;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", this.messageUid);
        json.put("cuid", this.messageCuid);
        json.put("status", this.status);
        return json;
    }

    @Override
    public void onReceive() {
        super.onReceive();
        GroupChatHandler.proceedAck(this.dataObject);
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
