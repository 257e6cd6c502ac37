/*
 * Request carrying the current user's group and the stored elder id; it defines no receive logic
 * or collapse key of its own.
 */
package com.dortebex.app.api.messages.journal;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BanElderMessage extends BaseMessage {
    public BanElderMessage() {
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("group", UserProfileManager.getCurrentUserProfile().getGroup());
        // When no "groupElderId" preference exists, the elder is sent as an empty string.
        jsonObject.put("elder", PrefUtil.getString(RVuzovApp.getContext(), "groupElderId", ""));

        LogUtil.d("JSON", "BanElderMessage: " + jsonObject);
        return jsonObject;
    }
}
