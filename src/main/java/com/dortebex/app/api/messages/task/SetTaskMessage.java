/*
 * Sends one task's fields to the server with an unlimited time to live. encodeToJSON skips id and
 * dateEnd when they are empty, while the static updateJson rewrites an already serialized message
 * to add images inside its string-valued data field.
 */
package com.dortebex.app.api.messages.task;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTaskMessage extends BaseMessage {

    private String id;
    private String subject;
    private boolean isCompleted;
    private boolean isPublic;
    private String dateEnd;
    private String dateAdd;
    private String text;
    /**
     * Returned by getItemId but never written to the JSON.
     */
    private String taskDbId;

    public SetTaskMessage(String id, String subject, boolean isCompleted, boolean isPublic, String dateEnd, String dateAdd, String text, String taskDbId) {
        this.id = id;
        this.subject = subject;
        this.isCompleted = isCompleted;
        this.isPublic = isPublic;
        this.dateEnd = dateEnd;
        this.dateAdd = dateAdd;
        this.text = text;
        this.taskDbId = taskDbId;
    }

    public String getItemId() {
        return taskDbId;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        // id and dateEnd must not be null because isEmpty is called on them; an empty string for
        // either leaves that key out of the JSON.
        JSONObject json = new JSONObject();

        //if id is defined, include it in json
        if (!id.isEmpty()) json.put("id", id);
        json.put("subject", subject);
        json.put("completed", isCompleted);
        json.put("public", isPublic);
        //if end date is defined, include end date in json
        if (!dateEnd.isEmpty()) json.put("dateEnd", dateEnd);
        json.put("dateAdd", dateAdd);
        json.put("text", text);

        return json;
    }

    public static String updateJson (String oldJsonStr, JSONArray imageJsonArray) throws JSONException {
        JSONObject oldJson = new JSONObject(oldJsonStr);
        // data must be JSON text stored as a string; getString throws JSONException if it is
        // missing.
        JSONObject dataJson = new JSONObject(oldJson.getString("data"));

        dataJson.put("images", imageJsonArray);

        oldJson.remove("data");
        // Written back as a string, matching how data was read; an existing images entry is
        // replaced.
        oldJson.put("data", dataJson.toString());
        return oldJson.toString();
    }

    @Override
    public int getTimeToLive() {
        return getUnlimitedTtl();
    }
}
