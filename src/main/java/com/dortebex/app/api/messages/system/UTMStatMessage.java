/*
 * Carries a target and a utm string for statistics and encodes them as the JSON fields target and
 * utm.
 */
package com.dortebex.app.api.messages.system;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Сообщение для статистики.
 */

public class UTMStatMessage extends BaseMessage {

    /**
     * Known target values; the constructor accepts any string, so these are not enforced.
     */
    public static final String TARGET_PUSH = "Push";
    public static final String TARGET_POPUP = "PopUp";
    public static final String TARGET_GROUP_CHAT_TEXT = "GroupChatText";

    //FIXME Replace with Enum

    private String target;
    private String utm;

    public UTMStatMessage(String target, String utm) {
        this.target = target;
        this.utm = utm;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("target", target);
        jsonObject.put("utm", utm);

        return jsonObject;
    }
}
