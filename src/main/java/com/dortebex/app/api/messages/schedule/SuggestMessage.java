package com.dortebex.app.api.messages.schedule;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search request of the university, faculty or group search: the type is the search type, id the
 * university (or faculty) searched in. The reply is a UniversitySuggest, FacultySuggest or
 * GroupSuggest.
 */
public class SuggestMessage extends BaseMessage {

    private String type;
    private String query;
    private String id;
    private String university;

    /**
     * Null arguments are left out of the payload. A new search replaces a still-pooled older one
     * of any search type.
     */
    public SuggestMessage(String type, String query, String id, String university) {
        this.type = type;
        this.query = query;
        this.id = id;
        this.university = university;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("query", query);
        jsonObject.put("id", id);
        jsonObject.put("university", university);
        return jsonObject;
    }
}
