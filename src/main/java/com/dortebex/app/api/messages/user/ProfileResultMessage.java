/*
 * Handles an incoming profile result. onReceive parses dataObject as JSON, stores the profile
 * through UserProfileManager, and then posts a ProfileResultReceivedEvent on the default EventBus.
 * The post sits in a finally block, so observers are notified after every receive, with success
 * set to false and only the fields read before any parse error.
 */
package com.dortebex.app.api.messages.user;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.ProfileResultReceivedEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResultMessage extends BaseMessage {

    public ProfileResultMessage() { }

    public ProfileResultMessage(String id, String data, String cuid){
        super(id, data, cuid);
    }

    /**
     * Stores the received user profile, then posts a ProfileResultReceivedEvent
     * so observers can be notified
     */
    @Override
    public void onReceive() {
        super.onReceive();
        // Fields start as empty strings, so the event posted after a failed parse carries empty
        // values rather than nulls.
        boolean success = false;
        String id = "";
        String name = "";
        String avatarUrl = "";
        String email = "";
        String group = "";
        try {
            JSONObject profileJson = new JSONObject(dataObject);
            avatarUrl = profileJson.getString("avatar");
            name = profileJson.getString("name");
            email = profileJson.getString("email");
            group = profileJson.getString("group");
            // A missing key makes getString throw before the update. For example, if "email" is
            // absent, the event carries avatar and name but empty email, group and id, and success
            // stays false.
            id = profileJson.getString("id");
            UserProfileManager.updateUserProfile(id, name, avatarUrl, email, group);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(new ProfileResultReceivedEvent(success, avatarUrl, name, email, group, id));
        }
    }

}
