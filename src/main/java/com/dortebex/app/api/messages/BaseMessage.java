package com.dortebex.app.api.messages;

import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.SuccessMessage;
import com.dortebex.app.util.DbUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared behaviour of all messages. A message built to be sent gets a new cuid; a received one
 * keeps the server's uid, its payload (dataObject, JSON text) and the cuid it answers.
 */
public class BaseMessage implements BaseMessageInterface {
    /**
     * Time to live in seconds; the unlimited one is the longest the push service keeps a message
     * (4 weeks).
     */
    private static final int DEFAULT_TTL = 86400;
    /**
     * 28 days × 86400 s = 2419200; DEFAULT_TTL is one day.
     */
    private static final int UNLIMITED_TTL = 2419200;

    protected String uid;
    protected String cuid;
    protected String dataObject;

    public BaseMessage() {
        // Every outgoing message gets a fresh cuid, which is also its id in the pool.
        this.cuid = DbUtil.getNewUid();
    }

    /**
     * Used by Api.receive through reflection; it keeps the server's cuid instead of making one.
     */
    public BaseMessage(String id, String data, String cuid) {
        this.uid = id;
        this.dataObject = data;
        this.cuid = cuid;
    }

    /**
     * The class name without a trailing "Message", e.g. SignBothMessage gives "SignBoth".
     */
    public static String getMessageName(Class<?> messageClass) {
        String name = messageClass.getSimpleName();
        // Other names stay whole, e.g. GroupChatText gives "GroupChatText".
        return name.endsWith("Message") ? name.substring(0, name.length() - "Message".length()) : name;
    }

    public int getUnlimitedTtl() {
        return UNLIMITED_TTL;
    }

    @Override
    public void send() {
        Api.sendMessage(this);
    }

    @Override
    public String getType() {
        return getMessageName(getClass());
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    @Override
    public String getCollapseKey() {
        // By default, pooling a message drops any pooled message of the same type.
        return getMessageName(getClass());
    }

    /**
     * Confirms receipt to the server: a Success receipt carrying the received message's uid.
     */
    @Override
    public void onReceive() {
        // The receipt goes through the pool like any other sent message.
        SuccessMessage receipt = new SuccessMessage();
        receipt.setUid(uid);
        receipt.send();
    }

    @Override
    public int getTimeToLive() {
        return DEFAULT_TTL;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        return new JSONObject();
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /**
     * Hook called by Api first, before the message is encoded.
     */
    @Override
    public void beforeSend() {
    }
}
