/*
 * Carries group permissions in both directions. Outgoing, three booleans become strings and are
 * sent with the current user's group. Incoming, onReceive parses dataObject, stores the flags in
 * preferences when the group matches, and posts GroupSettingsUpdateEvent so listeners can reload.
 */
package com.dortebex.app.api.messages.journal;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.GroupSettingsUpdateEvent;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingsMessage extends BaseMessage {
    private static final String ALL = "all";
    private static final String ELDER = "elder";
    private static final String ALLOWED = "allowed";

    /**
     * Wire strings chosen from the constants above; only the boolean constructor sets them.
     */
    private String lessons_edit;
    private String journals_edit;
    private String access;

    public GroupSettingsMessage(boolean lessonsCanEditAll, boolean journalCanEditAll, boolean group_access_allowed) {
        this.lessons_edit = lessonsCanEditAll ? ALL : ELDER;
        this.journals_edit = journalCanEditAll ? ALL : ELDER;
        // True maps to "allowed" and false to "all"; onReceive treats only "allowed" as granting
        // access.
        this.access = group_access_allowed ? ALLOWED : ALL;
    }
    public GroupSettingsMessage(String id, String data, String cuid) {
        super(id, data, cuid);
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("group", UserProfileManager.getCurrentUserProfile().getGroup());
        jsonObject.put("lessons_edit", this.lessons_edit);
        jsonObject.put("journals_edit", this.journals_edit);
        jsonObject.put("access", this.access);

        LogUtil.d("JSON", "GroupSettingsMessage: " + jsonObject);
        return jsonObject;
    }

    @Override
    public void onReceive() {
        super.onReceive();

        try {
            // A missing key makes getString throw. The catch prints the error, and both the
            // preference writes and the event are skipped.
            JSONObject messageJson = new JSONObject(dataObject);
            String group = messageJson.getString("group");
            String lessons_edit = messageJson.getString("lessons_edit");
            String journals_edit = messageJson.getString("journals_edit");
            String access = messageJson.getString("access");
            // Settings for another group are not stored, yet the event below is still posted.
            if (UserProfileManager.getCurrentUserProfile().getGroup().equals(group)) {
                // Any value other than "all", such as "elder", stores false.
                PrefUtil.setBoolean(RVuzovApp.getContext(), "groupScheduleEditAll", ALL.equals(lessons_edit));
                PrefUtil.setBoolean(RVuzovApp.getContext(), "groupJournalEditAll", ALL.equals(journals_edit));
                PrefUtil.setBoolean(RVuzovApp.getContext(), "groupAccessAllowed", ALLOWED.equals(access));
            }
            EventBus.getDefault().post(new GroupSettingsUpdateEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
