package com.dortebex.app.api.messages.schedule;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the whole schedule of a group; the reply is a GroupSchedule.
 */
public class GroupScheduleRequestMessage extends BaseMessage {

    private String group;

    public GroupScheduleRequestMessage(String group) {
        this.group = group;
    }

    /**
     * A null group is left out of the payload, as org.json drops null values.
     */
    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("group", group);
        return jsonObject;
    }
}
