/*
 * Builds an outgoing request that sets one user's access to allow, deny or none. The constructor
 * rejects any other access value. encodeToJSON sends the target user, the access value and the
 * current user's group. getCollapseKey gives one key for each target user.
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserAccessMessage extends BaseMessage {

    public static final String ACCESS_STATUS_ALLOW = "allow";
    public static final String ACCESS_STATUS_DENY = "deny";
    public static final String ACCESS_STATUS_NONE = "none";


    private String userId;
    private String access;


    public SetUserAccessMessage(String userId, String access) {
        // Any value other than the three constants throws IllegalArgumentException, and a null
        // access throws NullPointerException at isEmpty before the comparison runs.
        if (access.isEmpty() || !(access.equals(ACCESS_STATUS_ALLOW) || access.equals(ACCESS_STATUS_DENY) || access.equals(ACCESS_STATUS_NONE)))
            throw new IllegalArgumentException("Access only can be " + ACCESS_STATUS_ALLOW + "/" + ACCESS_STATUS_DENY + "/" + ACCESS_STATUS_NONE + ", your access is:" + access);
        
        this.userId = userId;
        this.access = access;
    }


    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user", userId);
        jsonObject.put("access", access);
        // The group is read when the message is encoded, not when it is built, so it reflects the
        // profile stored at that moment.
        jsonObject.put("group", UserProfileManager.getCurrentUserProfile().getGroup());
        LogUtil.d("JSON", "SetUserAccessMessage: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public String getCollapseKey(){
        // For example, for user "42" the key is this message's name, a dot and "42". Requests for
        // the same user share a key, while requests for different users do not.
        return getMessageName(SetUserAccessMessage.class) + "." + userId;
    }
}
