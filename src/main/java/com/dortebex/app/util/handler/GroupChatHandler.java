/*
 * Turns incoming group chat payloads, each a JSON string, into stored chat state and bus events.
 * The text, image and document handlers read the sender and message fields, drop any uid that is
 * already stored, attach the message to the group's chat (creating the chat when absent), save it
 * and then post a ReceiveChatMessageEvent. The image and document handlers afterwards start
 * downloading their attachment. proceedAck updates a stored message's status and proceedStart
 * creates or updates the group chat. Every method catches all exceptions, so a malformed payload
 * is logged and dropped without reaching the caller.
 */
package com.dortebex.app.util.handler;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.UTMStatMessage;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.db.model.File;
import com.dortebex.app.event.ChatMessageAckEvent;
import com.dortebex.app.event.ReceiveChatMessageEvent;
import com.dortebex.app.ui.chat.ChatActivity;
import com.dortebex.app.ui.chat.fileLoaders.FileLoader;
import com.dortebex.app.util.ChatSettings;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

import org.json.JSONObject;

public class GroupChatHandler {

    private static final String TAG = "GroupChatHandler";

    /**
     * Handles a plain text message. The required keys are uid, time, text, group and a user object
     * with id, name and avatar. A missing key makes getString throw, and the whole message is
     * skipped through the catch below.
     */
    public static void proceedText(final String dataObject) {
        try {
            LogUtil.d(TAG, "proceedText#dataObject: " + dataObject);

            String messageUidKey = "uid";
            String timeKey = "time";
            String textKey = "text";
            String userKey = "user";
            String userIdKey = "id";
            String userNameKey = "name";
            String userAvatarUrlKey = "avatar";
            String groupKey = "group";

            // The constructor throws JSONException when dataObject is not the text of a JSON
            // object, which also ends in the catch below.
            JSONObject messageJson = new JSONObject(dataObject);
            // The optional utm field triggers a UTMStatMessage tagged GroupChatText, sent through
            // Api. This happens before the uid check, so a repeated payload with the same uid is
            // reported again even though it is not stored twice.
            if (messageJson.has("utm")) {
                String utmIdentifier = messageJson.getString("utm");
                UTMStatMessage utmStatMessage = new UTMStatMessage("GroupChatText", utmIdentifier);
                Api.sendMessage(utmStatMessage);
            }
            String messageUid = messageJson.getString(messageUidKey);
            String time = messageJson.getString(timeKey);
            String text = messageJson.getString(textKey);
            String group = messageJson.getString(groupKey);
            JSONObject userSubJson = messageJson.getJSONObject(userKey);
            String userId = userSubJson.getString(userIdKey);
            String userName = userSubJson.getString(userNameKey);
            String userAvatarUrl = userSubJson.getString(userAvatarUrlKey);

            LogUtil.d(TAG, "messageUid: " + messageUid);
            LogUtil.d(TAG, "time: " + time);
            LogUtil.d(TAG, "text: " + text);
            LogUtil.d(TAG, "group: " + group);
            LogUtil.d(TAG, "userId: " + userId);
            LogUtil.d(TAG, "userName: " + userName);
            LogUtil.d(TAG, "userAvatarUrl: " + userAvatarUrl);

            // Deduplication is by server uid: a payload whose uid is already stored ends here with
            // no write and no event.
            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {

                ChatMessages msg = new ChatMessages();
                msg.setId(messageUid);
                // time arrives as a string and must parse as an int. A value such as "1450000000"
                // fits, while "1450000000000" exceeds 2147483647, throws NumberFormatException and
                // drops the message.
                msg.setTime(Integer.parseInt(time));
                msg.setText(text);
                msg.setGroup(group);
                msg.setUserId(userId);
                msg.setUserName(userName);
                // The group string is passed for every argument, so the chat is found by the group
                // value and created from it if it does not exist yet.
                msg.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(group, group, ChatSettings.TYPE_GROUP, group));
                // An empty avatar URL leaves the message without an avatar and skips the avatar
                // update.
                if (!userAvatarUrl.isEmpty()) {
                    // An existing File row with the same URL is reused. Only when none exists is a
                    // new one created with a fresh uid and the image prefetched.
                    File userAvatarFile = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (userAvatarFile == null) {
                        userAvatarFile = new File();
                        userAvatarFile.setId(DbUtil.getNewUid());
                        userAvatarFile.setUrl(userAvatarUrl);
                        // Picasso's fetch downloads the image into its cache without a target
                        // view, so later loads of this URL can be served from the cache.
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> userAvatarRealmList = new RealmList<>();
                    userAvatarRealmList.add(userAvatarFile);
                    msg.setUserAvatar(userAvatarRealmList);
                    // Runs for every stored message that carries an avatar, whether the File was
                    // found or newly created, passing the sender id and the URL from this payload.
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }
                // The message is saved before the event is posted. The event carries the parent
                // chat's uid, taken from the stored message, along with the message itself.
                ChatMessagesDao.getInstance().addNewMessage(msg);
                EventBus.getDefault().post(new ReceiveChatMessageEvent(msg.getParent().getUid(), msg));
                LogUtil.d(TAG, " ");
            }
        } catch (Exception e) {
            // Any exception, from parsing, number conversion, the DAOs or the event bus, is
            // printed and logged here and not rethrown, so the caller cannot tell that the message
            // was dropped.
            e.printStackTrace();
            LogUtil.e(TAG, "proceedText#error: " + e.getMessage());
        }
    }

    /**
     * Handles an image message: the same fields and steps as proceedText plus a required url for
     * the image, but with no utm reporting.
     */
    public static void proceedImg(final String dataObject) {
        try {
            LogUtil.d(TAG, "proceedImg#dataObject: " + dataObject);

            String messageUidKey = "uid";
            String timeKey = "time";
            String textKey = "text";
            String imageUrlKey = "url";
            String userKey = "user";
            String userIdKey = "id";
            String userNameKey = "name";
            String userAvatarUrlKey = "avatar";
            String groupKey = "group";

            JSONObject messageJson = new JSONObject(dataObject);
            String messageUid = messageJson.getString(messageUidKey);
            String time = messageJson.getString(timeKey);
            String text = messageJson.getString(textKey);
            String imageUrl = messageJson.getString(imageUrlKey);
            String group = messageJson.getString(groupKey);
            JSONObject userSubJson = messageJson.getJSONObject(userKey);
            String userId = userSubJson.getString(userIdKey);
            String userName = userSubJson.getString(userNameKey);
            String userAvatarUrl = userSubJson.getString(userAvatarUrlKey);

            LogUtil.d(TAG, "messageUid: " + messageUid);
            LogUtil.d(TAG, "time: " + time);
            LogUtil.d(TAG, "text: " + text);
            LogUtil.d(TAG, "imageUrl: " + imageUrl);
            LogUtil.d(TAG, "group: " + group);
            LogUtil.d(TAG, "userId: " + userId);
            LogUtil.d(TAG, "userName: " + userName);
            LogUtil.d(TAG, "userAvatarUrl: " + userAvatarUrl);

            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {

                ChatMessages msg = new ChatMessages();
                msg.setId(messageUid);
                msg.setTime(Integer.parseInt(time));
                msg.setText(text);
                msg.setGroup(group);
                msg.setUserId(userId);
                msg.setUserName(userName);
                msg.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(
                        group,
                        group,
                        ChatSettings.TYPE_GROUP,
                        group));

                // Unlike the avatar, the image File is never looked up by URL; each stored image
                // message gets its own File with a fresh uid.
                File imageFile = new File();
                imageFile.setId(DbUtil.getNewUid());
                imageFile.setUrl(imageUrl);

                RealmList<File> attachmentRealmList = new RealmList<>();
                attachmentRealmList.add(imageFile);
                msg.setAttachments(attachmentRealmList);

                if (!userAvatarUrl.isEmpty()) {
                    File userAvatarFile = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (userAvatarFile == null) {
                        userAvatarFile = new File();
                        userAvatarFile.setId(DbUtil.getNewUid());
                        userAvatarFile.setUrl(userAvatarUrl);
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> userAvatarRealmList = new RealmList<>();
                    userAvatarRealmList.add(userAvatarFile);
                    msg.setUserAvatar(userAvatarRealmList);
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }
                ChatMessagesDao.getInstance().addNewMessage(msg);
                EventBus.getDefault().post(new ReceiveChatMessageEvent(msg.getParent().getUid(), msg));
                // The download starts only after the message is stored and announced, so the UI
                // can show the attachment before the file arrives.
                for (File file : attachmentRealmList) {
                    // The loop covers the single attachment built above, passing its uid, its URL
                    // and the image loading type.
                    FileLoader.load(file.getId(), file.getUrl(), ChatActivity.LOADING_TYPE_IMAGES);
                }
                LogUtil.d(TAG, " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "proceedImg#error: " + e.getMessage());
        }
    }

    /**
     * Handles a document message like proceedImg. The differences are that the attachment File
     * also stores a file name, and the download is started with the documents loading type and
     * that name.
     */
    public static void proceedDoc(final String dataObject) {
        try {
            LogUtil.d(TAG, "proceedDoc#dataObject: " + dataObject);

            String messageUidKey = "uid";
            String timeKey = "time";
            String textKey = "text";
            String documentUrlKey = "url";
            String userKey = "user";
            String userIdKey = "id";
            String userNameKey = "name";
            String userAvatarUrlKey = "avatar";
            String groupKey = "group";
            // The key name is read with two meanings: at the top level of the payload it gives the
            // document's file name, and inside the user object it gives the sender's name.
            String fileNameKey = "name";

            JSONObject messageJson = new JSONObject(dataObject);
            String messageUid = messageJson.getString(messageUidKey);
            String time = messageJson.getString(timeKey);
            String text = messageJson.getString(textKey);
            String documentUrl = messageJson.getString(documentUrlKey);
            String group = messageJson.getString(groupKey);
            String fileName = messageJson.getString(fileNameKey);
            JSONObject userSubJson = messageJson.getJSONObject(userKey);
            String userId = userSubJson.getString(userIdKey);
            String userName = userSubJson.getString(userNameKey);
            String userAvatarUrl = userSubJson.getString(userAvatarUrlKey);

            LogUtil.d(TAG, "messageUid: " + messageUid);
            LogUtil.d(TAG, "time: " + time);
            LogUtil.d(TAG, "text: " + text);
            LogUtil.d(TAG, "documentUrl: " + documentUrl);
            LogUtil.d(TAG, "group: " + group);
            LogUtil.d(TAG, "userId: " + userId);
            LogUtil.d(TAG, "userName: " + userName);
            LogUtil.d(TAG, "userAvatarUrl: " + userAvatarUrl);
            LogUtil.d(TAG, "fileName: " + fileName);

            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {

                ChatMessages msg = new ChatMessages();
                msg.setId(messageUid);
                msg.setTime(Integer.parseInt(time));
                msg.setText(text);
                msg.setGroup(group);
                msg.setUserId(userId);
                msg.setUserName(userName);
                msg.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(
                        group,
                        group,
                        ChatSettings.TYPE_GROUP,
                        group));

                File documentFile = new File();
                documentFile.setId(DbUtil.getNewUid());
                documentFile.setUrl(documentUrl);
                documentFile.setName(fileName);

                RealmList<File> attachmentRealmList = new RealmList<>();
                attachmentRealmList.add(documentFile);
                msg.setAttachments(attachmentRealmList);

                if (!userAvatarUrl.isEmpty()) {
                    File userAvatarFile = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (userAvatarFile == null) {
                        userAvatarFile = new File();
                        userAvatarFile.setId(DbUtil.getNewUid());
                        userAvatarFile.setUrl(userAvatarUrl);
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> userAvatarRealmList = new RealmList<>();
                    userAvatarRealmList.add(userAvatarFile);
                    msg.setUserAvatar(userAvatarRealmList);
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }
                ChatMessagesDao.getInstance().addNewMessage(msg);
                EventBus.getDefault().post(new ReceiveChatMessageEvent(msg.getParent().getUid(), msg));
                for (File file : attachmentRealmList) {
                    // fileName is the top-level value read above, passed along with the
                    // attachment's uid and URL.
                    FileLoader.load(file.getId(), file.getUrl(), ChatActivity.LOADING_TYPE_DOCUMENTS, fileName);
                }
                LogUtil.d(TAG, " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "proceedDoc#error: " + e.getMessage());
        }
    }

    /**
     * Handles an acknowledgement payload with required uid and cuid strings and an integer status.
     */
    public static void proceedAck(final String dataObject) {
        try {
            LogUtil.d(TAG, "proceedAck#dataObject: " + dataObject);

            String messageUidKey = "uid";
            String messageCuidKey = "cuid";
            String messageStatusKey = "status";

            JSONObject messageJson = new JSONObject(dataObject);
            String uid = messageJson.getString(messageUidKey);
            String cuid = messageJson.getString(messageCuidKey);
            int status = messageJson.getInt(messageStatusKey);

            LogUtil.d(TAG, "uid: " + uid);
            LogUtil.d(TAG, "cuid: " + cuid);
            LogUtil.d(TAG, "status: " + status);

            // The stored message is matched by cuid, not uid; uid is only logged. There is no
            // duplicate check, so a repeated acknowledgement writes and posts again.
            ChatMessagesDao.getInstance().updateMessageStatus(cuid, status);
            EventBus.getDefault().post(new ChatMessageAckEvent(cuid, status));
            LogUtil.d(TAG, " ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "proceedAck#error: " + e.getMessage());
        }
    }

    /**
     * Handles a group start payload with required group and name keys.
     */
    public static void proceedStart(final String dataObject) {
        try {
            LogUtil.d(TAG, "proceedStart#dataObject: " + dataObject);

            JSONObject messageJson = new JSONObject(dataObject);
            String group = messageJson.getString("group");
            String name = messageJson.getString("name");

            LogUtil.d(TAG, "group: " + group);
            LogUtil.d(TAG, "name: " + name);

            // The message handlers pass the group value in every position. This call instead
            // passes the payload's name as the second argument, and the group value fills the
            // rest.
            ChatDao.getInstance().createOrUpdateChat(group, name, ChatSettings.TYPE_GROUP, group);
            LogUtil.d(TAG, " ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "proceedStart#error: " + e.getMessage());
        }
    }
}
