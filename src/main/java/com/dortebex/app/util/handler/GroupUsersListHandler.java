/*
 * Rebuilds the stored member list of one group and the group's elder details from a JSON payload.
 * Elder details go to four preference strings, which are either all set or all blanked, and then
 * ElderDataHasUpdatedEvent is posted. After that, the group users table is cleared and refilled
 * from the users array. GroupUsersUpdateEvent is posted at the end even when JSON parsing failed.
 */
package com.dortebex.app.util.handler;

import android.content.Context;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.event.ElderDataHasUpdatedEvent;
import com.dortebex.app.event.GroupUsersUpdateEvent;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUsersListHandler {

    public static void proceed(String dataObject) {
        LogUtil.d("Journal", "GroupUsersListHandler#proceed#dataObject: " + dataObject);
        try {
            JSONObject jsonObject = new JSONObject(dataObject);
            String groupId = jsonObject.getString("group");
            LogUtil.d("Journal", "groupId: " + groupId);
            Context ctx = RVuzovApp.getContext();
            // A missing elder object, or one without both a non-empty id and a non-empty name,
            // blanks all four elder preferences. For example, {"id":"7","name":""} blanks them
            // even when an avatar is present.
            if (jsonObject.has("elder")) {
                JSONObject jsonElder = jsonObject.getJSONObject("elder");
                // Each elder field is optional and defaults to an empty string.
                String elderId = jsonElder.has("id") ? jsonElder.getString("id") : "";
                String elderName = jsonElder.has("name") ? jsonElder.getString("name") : "";
                String elderAvatar = jsonElder.has("avatar") ? jsonElder.getString("avatar") : "";
                String elderSocialUrl = jsonElder.has("url") ? jsonElder.getString("url") : "";
                LogUtil.d("Journal", "jsonElder: " + jsonElder);
                LogUtil.d("Journal", "elderId: " + elderId);
                LogUtil.d("Journal", "elderName: " + elderName);
                LogUtil.d("Journal", "elderAvatar: " + elderAvatar);
                LogUtil.d("Journal", "elderSocialUrl: " + elderSocialUrl);
                if (!elderId.isEmpty() && !elderName.isEmpty()) {
                    PrefUtil.setString(ctx, "groupElderId", elderId);
                    PrefUtil.setString(ctx, "groupElderName", elderName);
                    PrefUtil.setString(ctx, "groupElderAvatarUrl", elderAvatar);
                    PrefUtil.setString(ctx, "groupElderSocialUrl", elderSocialUrl);
                } else {
                    PrefUtil.setString(ctx, "groupElderId", "");
                    PrefUtil.setString(ctx, "groupElderName", "");
                    PrefUtil.setString(ctx, "groupElderAvatarUrl", "");
                    PrefUtil.setString(ctx, "groupElderSocialUrl", "");
                }
            } else {
                PrefUtil.setString(ctx, "groupElderId", "");
                PrefUtil.setString(ctx, "groupElderName", "");
                PrefUtil.setString(ctx, "groupElderAvatarUrl", "");
                PrefUtil.setString(ctx, "groupElderSocialUrl", "");
            }
            EventBus.getDefault().post(new ElderDataHasUpdatedEvent());
            // users is required. If it is missing, the JSONException is thrown before the table is
            // cleared, leaving the old member list in place.
            JSONArray usersJsonArray = jsonObject.getJSONArray("users");
            // The table is cleared before the loop. If a later entry lacks one of its five
            // required keys, parsing stops and the table holds only the users written before that
            // entry.
            GroupUsersDao.getInstance().clearTable();
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userCardJsonObject = usersJsonArray.getJSONObject(i);
                String userId = userCardJsonObject.getString("id");
                String userName = userCardJsonObject.getString("name");
                String userAvatar = userCardJsonObject.getString("avatar");
                String userSocialUrl = userCardJsonObject.getString("url");
                String userAccess = userCardJsonObject.getString("access");

                LogUtil.d("Journal", "userId: " + userId);
                LogUtil.d("Journal", "userName: " + userName);
                LogUtil.d("Journal", "userAvatar: " + userAvatar);
                LogUtil.d("Journal", "userSocialUrl: " + userSocialUrl);
                LogUtil.d("Journal", "userAccess: " + userAccess);

                GroupUsers user = new GroupUsers();
                // The row id is a fresh uid, while the server's user id is kept separately in
                // userId.
                user.setId(DbUtil.getNewUid());
                user.setUserId(userId);
                user.setGroup(groupId);
                user.setName(userName);
                user.setSocialUrl(userSocialUrl);
                user.setAccess(userAccess);

                // A non-empty avatar URL always gets a new File with a fresh uid, with no lookup
                // by URL. An empty one leaves the avatar unset.
                if (!userAvatar.isEmpty()) {
                    File userAvatarFile = new File();
                    userAvatarFile.setId(DbUtil.getNewUid());
                    userAvatarFile.setUrl(userAvatar);
                    user.setAvatar(userAvatarFile);
                }
                GroupUsersDao.getInstance().update(user);
            }

        } catch (JSONException e) {
            // Only JSONException is caught. Any other exception leaves the method before the
            // GroupUsersUpdateEvent below is posted.
            e.printStackTrace();
            LogUtil.e("GroupUsersListHandler", e.getMessage());
        }
        EventBus.getDefault().post(new GroupUsersUpdateEvent());
    }
}
