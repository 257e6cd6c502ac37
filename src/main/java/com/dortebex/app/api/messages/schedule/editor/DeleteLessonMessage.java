package com.dortebex.app.api.messages.schedule.editor;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to delete a lesson; the payload carries only its id.
 */
public class DeleteLessonMessage extends BaseMessage {

    private String id;

    public DeleteLessonMessage(String id) {
        this.id = id;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id", id);

        return jsonObject;
    }

}
