/*
 * Stores and reads chat records in Realm, looked up by uid. Lookups return either a new unsaved
 * chat or a detached copy. createOrUpdateChat writes inside a transaction and then posts a
 * ChatUpdate on the default EventBus so listeners can refresh. getChatList returns live results
 * and leaves the realm open for them.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Chat;
import com.dortebex.app.event.ChatUpdate;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmResults;
import io.realm.Sort;

public class ChatDao extends BaseDAO {

    public static ChatDao getInstance() {
        return new ChatDao();
    }

    /**
     * A newly built chat is returned unmanaged and is never stored here; an existing chat is
     * returned as a detached copy of the stored one.
     */
    public Chat getChatByIdOrCreateIfNull(String chatId, String chatName, String chatType, String groupId) {
        Chat chat = realm.where(Chat.class).equalTo("uid", chatId).findFirst();

        if (chat == null) {
            chat = new Chat();
            chat.setUid(chatId);
            chat.setGroupId(groupId);
            chat.setType(chatType);
            chat.setName(chatName);
        } else {
            chat = realm.copyFromRealm(chat);
        }
        closeRealm();
        return chat;

    }

    /**
     * uid and groupId are set only when the chat is first built, while type and name are
     * overwritten on each call. A null or empty avatar leaves any stored avatar URL unchanged.
     */
    public void createOrUpdateChat(String chatId, String chatName, String chatType, String groupId, String chatAvatar) {
        Chat chat = realm.where(Chat.class).equalTo("uid", chatId).findFirst();
        realm.beginTransaction();
        if (chat == null) {
            chat = new Chat();
            chat.setUid(chatId);
            chat.setGroupId(groupId);
        }

        if (chatAvatar != null && chatAvatar.length() > 0) {
            chat.setChatAvatarUrl(chatAvatar);
        }

        chat.setType(chatType);
        chat.setName(chatName);
        // Stores the new chat or rewrites the existing one. The event is posted only after the
        // commit.
        realm.copyToRealmOrUpdate(chat);
        realm.commitTransaction();
        EventBus.getDefault().post(new ChatUpdate());
        closeRealm();
    }

    public void createOrUpdateChat(String chatId, String chatName, String chatType, String groupId) {
        createOrUpdateChat(chatId, chatName, chatType, groupId, null);
        closeRealm();
    }

    /**
     * Sorting unread descending puts chats with the flag set first, and ties fall back to
     * lastmessage, newest first. The realm stays open because the results are live.
     */
    public RealmResults<Chat> getChatList(String groupId) {
        return realm.where(Chat.class)
                .equalTo("groupId", groupId)
                .findAllSorted("unread", Sort.DESCENDING, "lastmessage", Sort.DESCENDING);
    }

    public Chat getChatByUid(String uid) {
        Chat chat = realm.where(Chat.class).equalTo("uid", uid).findFirst();
        closeRealm();
        return chat;
    }

    public void setMessagesRead(String uid) {
        // The query runs inside the transaction so the found chat can be changed in place.
        realm.beginTransaction();
        Chat chat = realm.where(Chat.class).equalTo("uid", uid).findFirst();
        // A uid with no stored chat has nothing to mark.
        if (chat != null) {
            chat.setUnread(false);
            realm.copyToRealmOrUpdate(chat);
        }
        realm.commitTransaction();
        closeRealm();
    }

    public void showAllData(){
        RealmResults<Chat> results = realm.where(Chat.class).findAll();
        for (Chat result : results) {
            LogUtil.d("NEWCHAT", result.toString());
        }
        closeRealm();
    }

}
