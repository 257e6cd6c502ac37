package com.dortebex.app.api.messages.schedule.editor;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipLessonMessage extends BaseMessage {

    private String id;
    private String skip;

    /**
     * skip is passed through unchanged as a string.
     */
    public SkipLessonMessage(String id, String skip) {
        this.id = id;
        this.skip = skip;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id", id);
        jsonObject.put("skip", skip);

        return jsonObject;
    }

    @Override
    public String getCollapseKey() {
        // Appending the id gives skips of different lessons separate collapse keys.
        return super.getCollapseKey() + id;
    }
}
