/*
 * Pairs a received chat message with its chat's uid; the constructor takes the uid first, then the
 * message.
 */
package com.dortebex.app.event;

import com.dortebex.app.db.model.ChatMessages;

/**
 * Событие получения сообщения в чат пользователя
 */
public class ReceiveChatMessageEvent {
   private ChatMessages msg;
   private String chatUid;

    public ReceiveChatMessageEvent(String chatUid, ChatMessages msg) {
        this.chatUid = chatUid;
        this.msg = msg;
    }

    public ChatMessages getMsg() {
        return msg;
    }

    public String getChatUid() {
        return chatUid;
    }
}
