package com.dortebex.app.api.messages.journal;

import com.dortebex.app.api.messages.BaseMessage;

/**
 * No fields or overrides of its own; BaseMessage supplies everything it sends.
 */
public class SetElderMessage extends BaseMessage {

    public SetElderMessage() {
    }
}
