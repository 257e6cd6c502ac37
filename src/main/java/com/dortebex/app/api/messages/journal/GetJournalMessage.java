/*
 * Requests a group's journal for one day. The millisecond timestamp is formatted into a date
 * string at construction and sent together with the group.
 */
package com.dortebex.app.api.messages.journal;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJournalMessage extends BaseMessage {
    private String group;
    private String date;

    public GetJournalMessage(String group, long date) {
        super();
        this.group = group;
        this.date = TimeUtil.convertMillisToSimpleDateDDMMYYYY(date);
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("group", group);
        jsonObject.put("date", date);

        LogUtil.d("Journal", "GetJournalMessage#jsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public String getCollapseKey() {
        // The group is not part of the key, so any two requests for the same date string share one
        // key, e.g. "<name>-D" for date D.
        return getMessageName(this.getClass()) + "-" + this.date;
    }
}
