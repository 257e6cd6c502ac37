/*
 * Carries a Facebook sign-in result to the server. The constructor stores the access token, its
 * lifetime, the signed request and the user id, and encodeToJSON writes each one under a key with
 * the same name as its field.
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messsage class used for sign in to service via Facebook
 */
public class SignSocialFBMessage extends BaseMessage {


    private String accessToken;
    private int expiresIn;
    private String signedRequest;
    private String userID;

    /**
     * Message constructor
     *
     * @param accessToken access token given from Facebook
     */
    public SignSocialFBMessage(String accessToken, int expiresIn, String signedRequest, String userID) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.signedRequest = signedRequest;
        this.userID = userID;
    }

    @Override

    public JSONObject encodeToJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken",accessToken);
        // expiresIn is written as a JSON number. A null string field leaves its key out of the
        // JSON, because put with null removes the key.
        jsonObject.put("expiresIn",expiresIn);
        jsonObject.put("signedRequest",signedRequest);
        jsonObject.put("userID",userID);
        return jsonObject;
    }

}
