/*
 * Adds nothing to BaseMessage; both constructors pass straight through to the matching superclass
 * constructor, the second with an id, data and cuid.
 */
package com.dortebex.app.api.messages.service;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;

/**
 * Класс для тестового сообщения. Используется для тестирования.
 */
public class TestMessage extends BaseMessage {

    public TestMessage() {
        super();
    }

    public TestMessage(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }
}
