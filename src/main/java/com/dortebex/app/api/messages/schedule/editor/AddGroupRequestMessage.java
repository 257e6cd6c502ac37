package com.dortebex.app.api.messages.schedule.editor;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to add a group under the named university and faculty.
 */
public class AddGroupRequestMessage extends BaseMessage {

    private String university_name;
    private String university_abbr;
    private String faculty_name;
    private String name;
    private boolean parity;

    public AddGroupRequestMessage(String university_name, String university_abbr, String faculty_name, String groupName, boolean parity) {
        this.university_name = university_name;
        this.university_abbr = university_abbr;
        this.faculty_name = faculty_name;
        this.name = groupName;
        this.parity = parity;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Wire keys use hyphens, not the field names; the group name goes out under "name".
        jsonObject.put("university-name", university_name);
        jsonObject.put("university-abbr", university_abbr);
        jsonObject.put("faculty-name", faculty_name);
        jsonObject.put("name", name);
        jsonObject.put("parity", parity);

        return jsonObject;
    }
}
