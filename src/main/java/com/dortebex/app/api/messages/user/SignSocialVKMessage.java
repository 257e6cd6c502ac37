package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messsage class used for sign in to service via VK
 */
public class SignSocialVKMessage extends BaseMessage {

    /**
     * Field names match the JSON keys they are sent under.
     */
    private String access_token;
    private String user_id;

    /**
     * Message constructor
     *
     * @param user_id VK user id
     * @param access_token access token given from VK
     */
    public SignSocialVKMessage(String user_id, String access_token) {
        this.user_id = user_id;
        this.access_token = access_token;
    }

    @Override

    public JSONObject encodeToJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id",user_id);
        jsonObject.put("access_token",access_token);
        // Fixed value sent with every VK sign-in from this app.
        jsonObject.put("app", "student");
        return jsonObject;
    }

}
