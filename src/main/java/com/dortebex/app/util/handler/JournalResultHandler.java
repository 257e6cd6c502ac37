/*
 * Parses the journal payload's items array into JournalItem objects, posts them in a
 * GetJournalEvent, and stores the item dated today in the local journal table. The event is posted
 * even after a JSONException, carrying only the items parsed before the failure.
 */
package com.dortebex.app.util.handler;

import com.dortebex.app.db.dao.GroupJournalDao;
import com.dortebex.app.db.model.GroupJournal;
import com.dortebex.app.event.GetJournalEvent;
import com.dortebex.app.ui.journal.JournalItem;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TextUtil;
import com.dortebex.app.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalResultHandler {

    public static void proceed(String dataObject) {
        ArrayList<JournalItem> subjectList = new ArrayList<>();
        try {
            LogUtil.d("Journal", "JournalResultHandler#proceed#dataObject: " + dataObject);
            String subjectKey = "subject";
            String dateKey = "date";
            String groupKey = "group";
            String presenceKey = "presence";
            String goodKey = "good";
            // items is required. Each item must have subject, date, group and the presence and
            // good arrays, or parsing stops at that item.
            JSONArray jsonArray = new JSONObject(dataObject).getJSONArray("items");
            LogUtil.d("Journal", "jsonArray: " + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                LogUtil.d("Journal", "jsonObject: " + jsonObject);
                String subjectValue = jsonObject.getString(subjectKey);
                String dateValue = jsonObject.getString(dateKey);
                String groupValue = jsonObject.getString(groupKey);
                JSONArray presenceJsonArray = jsonObject.getJSONArray(presenceKey);
                // The presence and good arrays are copied into String arrays of the same length;
                // an empty JSON array gives a zero-length array.
                String[] presenceValue = new String[presenceJsonArray.length()];
                for (int j = 0; j < presenceJsonArray.length(); j++) {
                    presenceValue[j] = presenceJsonArray.getString(j);
                }
                JSONArray goodJsonArray = jsonObject.getJSONArray(goodKey);
                String[] goodValue = new String[goodJsonArray.length()];
                for (int j = 0; j < goodJsonArray.length(); j++) {
                    goodValue[j] = goodJsonArray.getString(j);
                }

                LogUtil.d("Journal", "subjectValue: " + subjectValue);
                LogUtil.d("Journal", "dateValue: " + dateValue);
                LogUtil.d("Journal", "groupValue: " + groupValue);
                LogUtil.d("Journal", "presenceValue: " + Arrays.toString(presenceValue));
                LogUtil.d("Journal", "goodValue: " + Arrays.toString(goodValue));
                JournalItem journalItem = new JournalItem(subjectValue, groupValue, dateValue, presenceValue, goodValue);
                subjectList.add(journalItem);
                // Only today's journal entry is kept in the local table
                if (journalItem.getDate() == TimeUtil.getZeroFromDate(System.currentTimeMillis())) {
                    // The table is cleared inside the match, so with two items dated today only
                    // the later one remains. When no item is dated today, the table is left as it
                    // was.
                    GroupJournalDao.getInstance().clearTable();
                    GroupJournal journal = new GroupJournal();
                    journal.setSubjectName(journalItem.getSubject());
                    // The stored date is getDate() divided by 1000 and cast to int; for example,
                    // 1450051200000 becomes 1450051200.
                    journal.setDate((int) (journalItem.getDate() / 1000L));
                    journal.setGroup(journalItem.getGroup());
                    // The presence and good lists are each stored as a single string built by
                    // TextUtil.
                    journal.setPresence(TextUtil.convertArrayToString(journalItem.getPresenceUsers()));
                    journal.setGood(TextUtil.convertArrayToString(journalItem.getGoodUsers()));
                    GroupJournalDao.getInstance().update(journal);
                }
            }
            LogUtil.d("Journal", " ");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("GroupChatDocHandler", e.getMessage());
        }
        // Receivers get an empty list when the payload has no items or parsing fails at the first
        // one.
        EventBus.getDefault().post(new GetJournalEvent(subjectList));
    }
}
