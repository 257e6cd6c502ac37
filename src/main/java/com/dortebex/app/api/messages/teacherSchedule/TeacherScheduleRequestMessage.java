/*
 * Builds a teacher schedule request whose JSON body holds the teacher name under "name" and the
 * university id under "university".
 */
package com.dortebex.app.api.messages.teacherSchedule;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherScheduleRequestMessage extends BaseMessage {

    private String teacherName;
    private String universityId;

    public TeacherScheduleRequestMessage(String teacherName, String universityId) {
        this.teacherName = teacherName;
        this.universityId = universityId;
    }


    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null teacher name or university id leaves that key out of the JSON, because put with a
        // null value removes the key.
        json.put("name", teacherName);
        json.put("university", universityId);
        return json;
    }

}
