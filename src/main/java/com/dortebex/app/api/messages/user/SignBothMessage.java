package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with email and password, or registers when the email is new; the reply is a
 * ProfileResult or an error.
 */
public class SignBothMessage extends BaseMessage {

    private String email;
    private String password;

    /**
     * The login goes out as "email". A newer sign-in replaces a still-pooled older one.
     */
    public SignBothMessage(String login, String pass) {
        this.email = login;
        this.password = pass;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", email);
        jsonObject.put("password", password);
        return jsonObject;
    }
}
