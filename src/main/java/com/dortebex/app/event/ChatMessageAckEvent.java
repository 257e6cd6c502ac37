package com.dortebex.app.event;

/**
 * A chat message (local id = the cuid acknowledged) changed its delivery status.
 */
public class ChatMessageAckEvent {
    private String id;
    private int status;

    public ChatMessageAckEvent(String cuid, int status) {
        // The cuid is kept as the event's id; no other identifier is stored.
        this.id = cuid;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
