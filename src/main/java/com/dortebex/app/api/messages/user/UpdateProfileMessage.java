/*
 * Request carrying the profile as four string fields, sent with BaseMessage's type
 * "UpdateProfile", collapse key and TTL.
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's profile, with the keys of ProfileResult.
 */
public class UpdateProfileMessage extends BaseMessage {

    private String avatar;
    private String name;
    private String email;
    private String group;

    public UpdateProfileMessage(String avatar, String name, String email, String group) {
        this.avatar = avatar;
        this.name = name;
        this.email = email;
        this.group = group;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null value removes the key, so a null field is left out of the
        // payload rather than sent as null.
        jsonObject.put("avatar", avatar);
        jsonObject.put("name", name);
        jsonObject.put("email", email);
        jsonObject.put("group", group);
        return jsonObject;
    }
}
