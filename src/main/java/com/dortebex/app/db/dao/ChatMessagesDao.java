/*
 * Keeps chat messages in Realm and turns pages of them into GroupChatItem entries, oldest first,
 * for the chat screen. Storing a message updates its parent chat's last-message time and unread
 * flag. Loading a page marks that chat's incoming messages read and clears the chat's flag through
 * ChatDao. Most queries use the current profile from UserProfileManager, either filtering by its
 * group or excluding its own server user id as sender.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.ChatUpdate;
import com.dortebex.app.ui.chat.ChatMessageHelper;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ChatMessagesDao extends BaseDAO {

    public static ChatMessagesDao getInstance() {
        return new ChatMessagesDao();
    }

    /**
     * The parent's lastmessage only moves forward. Example: with lastmessage 100, a message at
     * time 120 from someone else sets it to 120 and marks the chat unread. A message at time 90
     * leaves both values alone. The profile's own messages never set unread.
     */
    public void addNewMessage(ChatMessages msg) {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        realm.beginTransaction();
        if (msg.getParent().getLastmessage() < msg.getTime()) {
            Chat chat = msg.getParent();
            chat.setLastmessage(msg.getTime());
            if (userProfile != null && !userProfile.getServerUserId().equals(msg.getUserId())) {
                chat.setUnread(true);
            }
        }
        realm.copyToRealmOrUpdate(msg);
        realm.commitTransaction();
        EventBus.getDefault().post(new ChatUpdate());
        closeRealm();
    }

    /**
     * Reports whether at least one message has this id.
     */
    public boolean alreadyHaveMessage(String msgId) {
        boolean havingMessage = realm.where(ChatMessages.class)
                .equalTo("id", msgId)
                .findAll().size() > 0;
        closeRealm();
        return havingMessage;
    }

    /**
     * Matches the file id through the message's attachments link. A found message is detached
     * before the realm closes.
     */
    public ChatMessages getMessageByFileId(String fileId) {
        ChatMessages msg = realm.where(ChatMessages.class).equalTo("attachments.id", fileId).findFirst();
        if (msg != null) {
            msg = realm.copyFromRealm(msg);
        }
        closeRealm();
        return msg;
    }

    /**
     * Appends up to maxListLength of the chat's newest messages for the profile's group, oldest
     * first. Example: with 30 stored and a max of 20, indices 19 down to 0 are read, which gives
     * the 20 newest in ascending time. Items that newChatItem returns as null are skipped.
     */
    public ArrayList<GroupChatItem> loadMessagesList(ArrayList<GroupChatItem> messagesList, int maxListLength, String chatUid) {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        if (userProfile != null) {
            RealmResults<ChatMessages> msgs = realm.where(ChatMessages.class)
                    .equalTo("parent.uid", chatUid)
                    .equalTo("group", userProfile.getGroup())
                    .findAllSorted("time", Sort.DESCENDING);

            int maxSize = maxListLength > msgs.size() ? msgs.size() : maxListLength;
            for (int i = maxSize - 1; i >= 0; i--) {
                GroupChatItem newItem = GroupChatItem.newChatItem(msgs.get(i));
                if (newItem != null) {
                    messagesList.add(newItem);
                }
            }

            // setAllRead closes the realm, so msgs must not be read after this point.
            ChatMessageHelper.setFirstChatMessage(messagesList, chatUid);
            setAllRead(chatUid);

        } else {
            // Without a profile, the list is returned unchanged.
            closeRealm();
        }
        return messagesList;
    }

    public void updateMessageStatus(String id, int status) {
        ChatMessages msg = realm.where(ChatMessages.class).equalTo("id", id).findFirst();
        if (msg != null) {
            realm.beginTransaction();
            msg.setStatus(status);
            realm.copyToRealmOrUpdate(msg);
            realm.commitTransaction();
        }
        closeRealm();
    }

    /**
     * Prepends up to loadMax messages older than the first shown item, oldest first, so the list
     * stays in ascending order. With an empty list the cutoff is the current time in seconds,
     * which loads the newest page.
     */
    public ArrayList<GroupChatItem> loadMoreMessages(ArrayList<GroupChatItem> messagesList, int loadMax, String chatUid) {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        if (userProfile != null) {

            // Converts to whole seconds to match the int time field used in the lessThan filter.
            int fromTime = (int) (System.currentTimeMillis() / 1000);

            if (messagesList.size() > 0) {
                fromTime = messagesList.get(0).getTime();
            }

            RealmResults<ChatMessages> msgs = realm.where(ChatMessages.class)
                    .equalTo("parent.uid", chatUid)
                    .equalTo("group", userProfile.getGroup())
                    .lessThan("time", fromTime)
                    .findAllSorted("time", Sort.DESCENDING);

            ArrayList<GroupChatItem> newMessages = new ArrayList<>();

            int maxSize = loadMax > msgs.size() ? msgs.size() : loadMax;
            for (int i = maxSize - 1; i >= 0; i--) {
                GroupChatItem newItem = GroupChatItem.newChatItem(msgs.get(i));
                if (newItem != null) {
                    newMessages.add(newItem);
                }
            }

            messagesList.addAll(0, newMessages);

            setAllRead(chatUid);

        } else {
            closeRealm();
        }
        return messagesList;
    }

    /**
     * Changes only messages from other senders that are not yet STATUS_READ. It then clears the
     * chat's unread flag through a separate ChatDao instance.
     */
    public void setAllRead(String chatUid) {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        if (userProfile != null) {
            RealmResults<ChatMessages> msgs = realm.where(ChatMessages.class)
                    .notEqualTo("userId", userProfile.getServerUserId())
                    .equalTo("parent.uid", chatUid)
                    .notEqualTo("status", GroupChatItem.STATUS_READ)
                    .findAll();

            realm.beginTransaction();
            for (int i = 0; i < msgs.size(); i++) {
                ChatMessages msg = msgs.get(i);
                msg.setStatus(GroupChatItem.STATUS_READ);
                realm.copyToRealmOrUpdate(msg);
            }
            realm.commitTransaction();

            ChatDao.getInstance().setMessagesRead(chatUid);

        }
        closeRealm();

    }

    /**
     * Marks every message from other senders read across all chats, without touching any chat's
     * unread flag.
     */
    public void setAllRead() {
        RealmResults<ChatMessages> msgs = realm.where(ChatMessages.class)
                .notEqualTo("userId", UserProfileManager.getCurrentUserProfile().getServerUserId())
                .findAll();

        realm.beginTransaction();
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessages msg = msgs.get(i);
            msg.setStatus(GroupChatItem.STATUS_READ);
            realm.copyToRealmOrUpdate(msg);
        }
        realm.commitTransaction();
        closeRealm();
    }

    /**
     * Counts incoming messages across all chats not yet marked read; returns 0 with no current
     * profile.
     */
    public int getNotReadMessagesCount() {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

        if (userProfile == null) {
            closeRealm();
            return 0;
        }

        RealmResults<ChatMessages> msgs = realm.where(ChatMessages.class)
                .notEqualTo("userId", userProfile.getServerUserId())
                .notEqualTo("status", GroupChatItem.STATUS_READ)
                .findAll();

        int result = msgs.size();
        closeRealm();
        return result;
    }

    /**
     * Finds the message whose time equals the chat's lastmessage, the value addNewMessage
     * maintains. The message is returned as a detached copy.
     */
    public ChatMessages getMessageByChat(Chat chat) {
        ChatMessages result = realm.where(ChatMessages.class)
                .equalTo("parent.uid", chat.getUid())
                .equalTo("time", chat.getLastmessage())
                .findFirst();
        if (result != null) {
            result = realm.copyFromRealm(result);
        }

        closeRealm();
        return result;
    }

    public void showAllData() {
        RealmResults<ChatMessages> results = realm.where(ChatMessages.class).findAll();
        for (ChatMessages result : results) {
            LogUtil.d("NEWCHAT", result.toString());
        }
        closeRealm();
    }

    /**
     * Uses the first avatar of the first message from this user. With no avatar, the result is the
     * empty string.
     */
    public String getAvatarUrlByUserId(String userId) {
        ChatMessages chatMessages = realm.where(ChatMessages.class).equalTo("userId", userId).findFirst();
        String url = "";

        if (chatMessages.getUserAvatar().size() > 0) {
            url = chatMessages.getUserAvatar().get(0).getUrl();
        }

        closeRealm();
        return url;
    }

    /**
     * Does the same lookup as getAvatarUrlByUserId but returns the avatar's name as the path.
     */
    public String getAvatarPathByUserId(String userId) {
        ChatMessages chatMessages = realm.where(ChatMessages.class).equalTo("userId", userId).findFirst();
        String path = "";

        if (chatMessages.getUserAvatar().size() > 0) {
            path = chatMessages.getUserAvatar().get(0).getName();
        }

        closeRealm();
        return path;
    }

    /**
     * Matches only messages whose avatar URL differs and updates each one in its own transaction.
     * Messages without an avatar are skipped.
     */
    public void updateUserAvatarUrl(String userId, String url) {
        RealmResults<ChatMessages> chatMessages = realm.where(ChatMessages.class)
                .equalTo("userId", userId)
                .notEqualTo("userAvatar.url", url)
                .findAll();

        // Backwards, since each commit drops the updated message from the live results.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (chatMessages.get(i).getUserAvatar().size() > 0) {
                realm.beginTransaction();
                chatMessages.get(i).getUserAvatar().get(0).setUrl(url);
                realm.commitTransaction();
            }
        }

        closeRealm();

    }
}
