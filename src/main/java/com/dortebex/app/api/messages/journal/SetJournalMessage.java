/*
 * Saves one day's journal entry for a subject and group. The date is formatted from milliseconds
 * at construction, and the presence and good string arrays are encoded as JSON arrays.
 */
package com.dortebex.app.api.messages.journal;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetJournalMessage extends BaseMessage {
    private String subject;
    private String date;
    private String group;
    private String[] presence;
    private String[] good;

    public SetJournalMessage(String subject, long date, String group, String[] presence, String[] good) {
        super();
        this.subject = subject;
        this.date = TimeUtil.convertMillisToSimpleDateDDMMYYYY(date);
        this.group = group;
        this.presence = presence;
        this.good = good;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("subject", subject);
        jsonObject.put("date", date);
        jsonObject.put("group", group);
        // A null array makes Arrays.asList throw NullPointerException here, so both arrays must be
        // non-null, though they may be empty.
        jsonObject.put("presence", new JSONArray(Arrays.asList(presence)));
        jsonObject.put("good", new JSONArray(Arrays.asList(good)));

        LogUtil.d("Journal", "SetJournalMessage#jsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public String getCollapseKey() {
        // Subject and date are joined without a separator, e.g. subject "Math" and date D give
        // "<name>-MathD"; the group is not included.
        return getMessageName(this.getClass()) + "-" + this.subject + this.date;
    }
}
