/*
 * Request whose payload is {"email": email}; its type, collapse key and TTL all come from
 * BaseMessage, so its type is "RestorePassword".
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to restore the password of an email.
 */
public class RestorePasswordMessage extends BaseMessage {

    private String email;

    public RestorePasswordMessage(String email) {
        this.email = email;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        return jsonObject;
    }
}
