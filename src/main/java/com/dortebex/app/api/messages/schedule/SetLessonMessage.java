package com.dortebex.app.api.messages.schedule;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload for creating or editing a lesson. The schedule is sent either as a list of explicit
 * dates or as a recurring period, never both.
 */
public class SetLessonMessage extends BaseMessage {

    private String id;
    private String group;
    private String subject;
    private String type;
    private String timeStart;
    private String timeEnd;
    private String periodStart;
    private String periodEnd;
    private int periodWeekDay;
    private int periodWeek;
    private String[] date;
    private String[] audiencesName;
    private String[] teachersName;
    private String note;
    private String[] subgroups;
    private boolean isPrivate;

    /**
     * periodStart, periodEnd and all arrays must be non-null or encodeToJSON throws
     * NullPointerException; id must be non-null for getCollapseKey. -1 marks an unset weekday or
     * week.
     */
    public SetLessonMessage(String id, String group, String subject, String type, String timeStart, String timeEnd, String periodStart, String periodEnd, int periodWeekDay, int periodWeek, String[] date, String[] audiencesName, String[] teachersName, String note, String[] subgroups, boolean isPrivate) {
        this.id = id;
        this.group = group;
        this.subject = subject;
        this.type = type;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.periodWeekDay = periodWeekDay;
        this.periodWeek = periodWeek;
        this.date = date;
        this.audiencesName = audiencesName;
        this.teachersName = teachersName;
        this.note = note;
        this.subgroups = subgroups;
        this.isPrivate = isPrivate;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("group", group);
        jsonObject.put("subject", subject);
        jsonObject.put("type", type);

        JSONObject timeJsonObject = new JSONObject();
        timeJsonObject.put("start", timeStart);
        timeJsonObject.put("end", timeEnd);
        jsonObject.put("time", timeJsonObject);

        // Explicit dates are sent only when the period is incomplete and dates are given
        if (!(!periodStart.isEmpty() && !periodEnd.isEmpty() && periodWeekDay != -1 && periodWeek != -1) && date.length > 0) {
            // Dates are joined with commas and no spaces, e.g. {"a","b","c"} becomes "a,b,c".
            String totalDate = "";
            for (int i = 0; i < date.length; i++) {
                totalDate += date[i];
                if (i + 1 < date.length) totalDate += ",";
            }
            jsonObject.put("date", totalDate);
        } else {
            // Also reached when the period is incomplete but no dates are given, so empty strings
            // and -1 values can be sent here.
            JSONObject periodJsonObject = new JSONObject();
            periodJsonObject.put("start", periodStart);
            periodJsonObject.put("end", periodEnd);
            periodJsonObject.put("weekday", periodWeekDay);
            periodJsonObject.put("week", periodWeek);
            jsonObject.put("period", periodJsonObject);
        }

        JSONArray audienceJsonArray = new JSONArray();
        for (int i = 0; i < audiencesName.length; i++) {
            JSONObject audienceJsonObject = new JSONObject();
            audienceJsonObject.put("name", audiencesName[i]);
            // Only the name is known here; addr, dsd and lonlat are always sent as empty strings.
            audienceJsonObject.put("addr", "");
            audienceJsonObject.put("dsd", "");
            audienceJsonObject.put("lonlat", "");
            audienceJsonArray.put(audienceJsonObject);
        }
        jsonObject.put("audiences", audienceJsonArray);

        JSONArray teacherJsonArray = new JSONArray();
        for (String teacher : teachersName) {
            JSONObject teacherJsonObject = new JSONObject();
            teacherJsonObject.put("name", teacher);
            teacherJsonArray.put(teacherJsonObject);
        }
        jsonObject.put("teachers", teacherJsonArray);

        jsonObject.put("note", note);

        // Same comma joining as dates; an empty array gives "".
        String totalSubgroups = "";
        for (int i = 0; i < subgroups.length; i++) {
            totalSubgroups += subgroups[i];
            if (i + 1 < subgroups.length) totalSubgroups += ",";
        }
        jsonObject.put("subgroups", totalSubgroups);

        jsonObject.put("private", isPrivate);

        LogUtil.d("SetLessonMessage", "jsonObject: " + jsonObject.toString());

        return jsonObject;
    }

    @Override
    public String getCollapseKey() {
        // An empty id is replaced by a DbUtil.getNewUid() value, so lessons without an id don't
        // all share the bare message-name key.
        return getMessageName(getClass()) + (id.isEmpty() ? DbUtil.getNewUid() : id);
    }
}
