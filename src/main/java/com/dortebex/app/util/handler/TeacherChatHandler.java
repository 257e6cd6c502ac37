/*
 * Stores incoming teacher-chat payloads and announces them. The text, image and document methods
 * share one path: parse the JSON, skip the message if its uid is already stored, build a
 * ChatMessages attached to the chat keyed by the teacher id, resolve the sender avatar, save, and
 * post a ReceiveChatMessageEvent on the default EventBus; the image and document variants also
 * attach one File and start its download after posting. proceedAck passes a delivery status for a
 * sent message to the DAO and posts a ChatMessageAckEvent, and proceedStart creates or refreshes
 * the chat record. Each method catches any Exception and only logs it.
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

public class TeacherChatHandler {

    public static void proceedText(String dataObject) {
        try {
            LogUtil.d("TeacherChatHandler", "proceedText#dataObject: " + dataObject);

            JSONObject messageJsonObject = new JSONObject(dataObject);
            // Only text messages report their utm value. This happens before the duplicate check
            // and before the required fields are read, so it is sent even for a repeated uid or
            // for a payload that fails to parse further on.
            if (messageJsonObject.has("utm")) {
                Api.sendMessage(new UTMStatMessage("GroupChatText", messageJsonObject.getString("utm")));
            }
            // Every field read from here down is required: a missing key makes getString or
            // getJSONObject throw, and the catch below discards the whole message.
            String messageUid = messageJsonObject.getString("uid");
            String messageTime = messageJsonObject.getString("time");
            String messageText = messageJsonObject.getString("text");
            String messageGroup = messageJsonObject.getString("group");
            String messageTeacher = messageJsonObject.getString("teacher");
            JSONObject userJsonObject = messageJsonObject.getJSONObject("user");
            String userId = userJsonObject.getString("id");
            String userName = userJsonObject.getString("name");
            String userAvatarUrl = userJsonObject.getString("avatar");
            LogUtil.d("TeacherChatHandler", "messageUid: " + messageUid);
            LogUtil.d("TeacherChatHandler", "teacherId: " + messageTeacher);
            LogUtil.d("TeacherChatHandler", "time: " + messageTime);
            LogUtil.d("TeacherChatHandler", "text: " + messageText);
            LogUtil.d("TeacherChatHandler", "group: " + messageGroup);
            LogUtil.d("TeacherChatHandler", "userId: " + userId);
            LogUtil.d("TeacherChatHandler", "userName: " + userName);
            LogUtil.d("TeacherChatHandler", "userAvatarUrl: " + userAvatarUrl);

            //Проверяем нет ли уже такого сообщения у нас
            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {
                // The uid guard makes redelivery of the same payload a no-op, because nothing is
                // saved or posted the second time.
                ChatMessages newMessage = new ChatMessages();
                newMessage.setId(messageUid);
                // time arrives as a string and is parsed to int. A non-numeric value, or one
                // outside int range, throws NumberFormatException, which the catch handles like a
                // JSON error.
                newMessage.setTime(Integer.parseInt(messageTime));
                newMessage.setText(messageText);
                newMessage.setGroup(messageGroup);
                newMessage.setUserId(userId);
                // Next the message is placed in the chat keyed by the teacher field, which fills
                // both of the first two arguments of getChatByIdOrCreateIfNull. proceedStart
                // writes the name and avatar from its own payload for the same teacher id.
                newMessage.setUserName(userName);
                //Получаем (если нет - создаем) объект Chat, в котором будем хранить сообщения
                newMessage.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(messageTeacher, messageTeacher, ChatSettings.TYPE_TEACHER, messageGroup));

                // An empty avatar string skips the avatar entirely: the message gets no avatar
                // list and updateUserAvatarUrl is not called.
                if (!userAvatarUrl.isEmpty()) {
                    // Reusing the File already stored for this URL keeps one avatar record per
                    // URL. Only an unseen URL gets a new File with a fresh id and a Picasso fetch,
                    // which downloads into the image cache without a target view.
                    File fileAvatar = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (fileAvatar == null) {
                        fileAvatar = new File();
                        fileAvatar.setId(DbUtil.getNewUid());
                        fileAvatar.setUrl(userAvatarUrl);
                        // Кеширование аватара
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> avatarFile = new RealmList<>();
                    avatarFile.add(fileAvatar);
                    newMessage.setUserAvatar(avatarFile);
                    // Called for every new message with a non-empty avatar, passing the sender id
                    // together with the URL just received.
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }

                //Сохраняем сообщение в БД
                ChatMessagesDao.getInstance().addNewMessage(newMessage);

                //Публикуем результат, что пришло новое сообщение
                EventBus.getDefault().post(new ReceiveChatMessageEvent(newMessage.getParent().getUid(), newMessage));
                LogUtil.d("TeacherChatHandler", " ");
            }
        } catch (Exception e) {
            // Catches Exception rather than JSONException, so parse errors, number errors and DAO
            // failures all end here, and the message is not retried.
            e.printStackTrace();
            LogUtil.e("GroupChatDocHandler", "proceedText#error: " + e.getMessage());
        }
    }

    /**
     * Same flow as proceedText plus a single image attachment taken from url, and without the utm
     * report.
     */
    public static void proceedImg(String dataObject) {
        try {
            LogUtil.d("TeacherChatHandler", "proceedImg#dataObject: " + dataObject);

            JSONObject messageJsonObject = new JSONObject(dataObject);
            String messageUid = messageJsonObject.getString("uid");
            String messageTeacher = messageJsonObject.getString("teacher");
            String messageTime = messageJsonObject.getString("time");
            String messageText = messageJsonObject.getString("text");
            // url is the image itself and is required; the avatar URL is read separately from the
            // nested user object.
            String messageImgUrl = messageJsonObject.getString("url");
            String messageGroup = messageJsonObject.getString("group");
            JSONObject userJsonObject = messageJsonObject.getJSONObject("user");
            String userId = userJsonObject.getString("id");
            String userName = userJsonObject.getString("name");
            String userAvatarUrl = userJsonObject.getString("avatar");
            LogUtil.d("TeacherChatHandler", "messageUid: " + messageUid);
            LogUtil.d("TeacherChatHandler", "teacherId: " + messageTeacher);
            LogUtil.d("TeacherChatHandler", "time: " + messageTime);
            LogUtil.d("TeacherChatHandler", "text: " + messageText);
            LogUtil.d("TeacherChatHandler", "imageUrl: " + messageImgUrl);
            LogUtil.d("TeacherChatHandler", "group: " + messageGroup);
            LogUtil.d("TeacherChatHandler", "userId: " + userId);
            LogUtil.d("TeacherChatHandler", "userName: " + userName);
            LogUtil.d("TeacherChatHandler", "userAvatarUrl: " + userAvatarUrl);

            //Проверяем нет ли уже такого сообщения у нас
            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {
                ChatMessages newMessage = new ChatMessages();
                newMessage.setId(messageUid);
                newMessage.setTime(Integer.parseInt(messageTime));
                newMessage.setText(messageText);
                newMessage.setGroup(messageGroup);
                newMessage.setUserId(userId);
                newMessage.setUserName(userName);
                //Получаем (если нет - создаем) объект Chat, в котором будем хранить сообщения
                newMessage.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(messageTeacher, messageTeacher, ChatSettings.TYPE_TEACHER, messageGroup));

                //Вложения
                File file = new File();
                // Each payload gets a freshly generated attachment id rather than a lookup by URL,
                // so two messages with the same image URL get separate File records.
                file.setId(DbUtil.getNewUid()); //Генерируем id
                file.setUrl(messageImgUrl);
                RealmList<File> attachments = new RealmList<>();
                attachments.add(file);
                // The attachment list holds exactly one File, and the same list is iterated after
                // the event to start downloads.
                newMessage.setAttachments(attachments);
                if (!userAvatarUrl.isEmpty()) {
                    File fileAvatar = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (fileAvatar == null) {
                        fileAvatar = new File();
                        fileAvatar.setId(DbUtil.getNewUid());
                        fileAvatar.setUrl(userAvatarUrl);
                        // Кеширование аватара
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> avatarFile = new RealmList<>();
                    avatarFile.add(fileAvatar);
                    newMessage.setUserAvatar(avatarFile);
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }
                //Сохраняем сообщение в БД
                ChatMessagesDao.getInstance().addNewMessage(newMessage);

                //Публикуем результат, что пришло новое сообщение
                EventBus.getDefault().post(new ReceiveChatMessageEvent(newMessage.getParent().getUid(), newMessage));

                //Загружаем изображение
                for (File objectFile : attachments) {
                    // Downloads start only after the message is saved and the event is posted.
                    // Each call passes the generated File id and its URL with the image loading
                    // type.
                    FileLoader.load(objectFile.getId(), objectFile.getUrl(), ChatActivity.LOADING_TYPE_IMAGES);
                }
                LogUtil.d("TeacherChatHandler", " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged twice, under two different tags.
            LogUtil.e("GroupChatImgHandler", e.getMessage());
            LogUtil.e("GroupChatDocHandler", "proceedImg#error: " + e.getMessage());
        }
    }

    /**
     * Document variant of proceedImg: the attachment also carries a display name, which is passed
     * on to the loader.
     */
    public static void proceedDoc(String dataObject) {
        try {
            LogUtil.d("TeacherChatHandler", "proceedDoc#dataObject: " + dataObject);

            JSONObject messageJsonObject = new JSONObject(dataObject);
            String messageUid = messageJsonObject.getString("uid");
            String messageTeacher = messageJsonObject.getString("teacher");
            String messageTime = messageJsonObject.getString("time");
            String messageText = messageJsonObject.getString("text");
            String messageDocUrl = messageJsonObject.getString("url");
            String messageGroup = messageJsonObject.getString("group");
            // This top-level name is the document's file name, separate from the sender name read
            // from the nested user object below.
            String fileName = messageJsonObject.getString("name");
            JSONObject userJsonObject = messageJsonObject.getJSONObject("user");
            String userId = userJsonObject.getString("id");
            String userName = userJsonObject.getString("name");
            String userAvatarUrl = userJsonObject.getString("avatar");
            LogUtil.d("TeacherChatHandler", "messageUid: " + messageUid);
            LogUtil.d("TeacherChatHandler", "teacherId: " + messageTeacher);
            LogUtil.d("TeacherChatHandler", "time: " + messageTime);
            LogUtil.d("TeacherChatHandler", "text: " + messageText);
            LogUtil.d("TeacherChatHandler", "documentUrl: " + messageDocUrl);
            LogUtil.d("TeacherChatHandler", "group: " + messageGroup);
            LogUtil.d("TeacherChatHandler", "userId: " + userId);
            LogUtil.d("TeacherChatHandler", "userName: " + userName);
            LogUtil.d("TeacherChatHandler", "userAvatarUrl: " + userAvatarUrl);
            LogUtil.d("TeacherChatHandler", "fileName: " + fileName);

            //Проверяем нет ли уже такого сообщения у нас
            if (!ChatMessagesDao.getInstance().alreadyHaveMessage(messageUid)) {
                ChatMessages newMessage = new ChatMessages();
                newMessage.setId(messageUid);
                newMessage.setTime(Integer.parseInt(messageTime));
                newMessage.setText(messageText);
                newMessage.setGroup(messageGroup);
                newMessage.setUserId(userId);
                newMessage.setUserName(userName);
                //Получаем (если нет - создаем) объект Chat, в котором будем хранить сообщения
                newMessage.setParent(ChatDao.getInstance().getChatByIdOrCreateIfNull(messageTeacher, messageTeacher, ChatSettings.TYPE_TEACHER, messageGroup));

                //Вложения
                File file = new File();
                file.setId(DbUtil.getNewUid()); //Генерируем id
                file.setUrl(messageDocUrl);
                // The file name is stored on the attachment record as well as being handed to the
                // loader, so both hold the same name.
                file.setName(fileName);
                RealmList<File> attachments = new RealmList<>();
                attachments.add(file);
                newMessage.setAttachments(attachments);
                if (!userAvatarUrl.isEmpty()) {
                    File fileAvatar = FileDao.getInstance().getFileByUrl(userAvatarUrl);
                    if (fileAvatar == null) {
                        fileAvatar = new File();
                        fileAvatar.setId(DbUtil.getNewUid());
                        fileAvatar.setUrl(userAvatarUrl);
                        // Кеширование аватара
                        Picasso.with(RVuzovApp.getContext()).load(userAvatarUrl).fetch();
                    }
                    RealmList<File> avatarFile = new RealmList<>();
                    avatarFile.add(fileAvatar);
                    newMessage.setUserAvatar(avatarFile);
                    ChatMessagesDao.getInstance().updateUserAvatarUrl(userId, userAvatarUrl);
                }

                //Сохраняем сообщение в БД
                ChatMessagesDao.getInstance().addNewMessage(newMessage);

                //Публикуем результат, что пришло новое сообщение
                EventBus.getDefault().post(new ReceiveChatMessageEvent(newMessage.getParent().getUid(), newMessage));

                //Загружаем документ
                for (File objectFile : attachments) {
                    // Unlike the image path, the loader also gets the file name, with the document
                    // loading type.
                    FileLoader.load(objectFile.getId(), objectFile.getUrl(), ChatActivity.LOADING_TYPE_DOCUMENTS, fileName);
                }
                LogUtil.d("TeacherChatHandler", " ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GroupChatDocHandler", "proceedDoc#error: " + e.getMessage());
        }
    }

    /**
     * Applies a delivery acknowledgement for a message this client sent: updateMessageStatus is
     * called with cuid and the numeric status, then a ChatMessageAckEvent with the same pair is
     * posted. There is no duplicate guard here, so a repeated acknowledgement runs the update and
     * posts the event again.
     */
    public static void proceedAck(String dataObject) {
        try {
            LogUtil.d("TeacherChatHandler", "proceedAck#dataObject: " + dataObject);

            JSONObject messageJsonObject = new JSONObject(dataObject);
            // uid is required and logged but not used further; the status update and the event
            // both use cuid.
            String uid = messageJsonObject.getString("uid");
            String cuid = messageJsonObject.getString("cuid");
            // getInt throws when status is missing or cannot be read as an int, so neither the
            // update nor the event happens.
            int status = messageJsonObject.getInt("status");
            LogUtil.d("TeacherChatHandler", "uid: " + uid);
            LogUtil.d("TeacherChatHandler", "cuid: " + cuid);
            LogUtil.d("TeacherChatHandler", "status: " + status);

            // Обновляем статус сообщения
            ChatMessagesDao.getInstance().updateMessageStatus(cuid, status);

            //Публикуем результат, что прошла отправка сообщения
            EventBus.getDefault().post(new ChatMessageAckEvent(cuid, status));
            LogUtil.d("TeacherChatHandler", " ");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GroupChatDocHandler", "proceedAck#error: " + e.getMessage());
        }
    }

    /**
     * Creates or refreshes the teacher chat record from a chat-start payload. teacher serves as
     * the chat id, the same key the message handlers use, so this call and incoming messages meet
     * in one chat.
     */
    public static void proceedStart(String dataObject) {
        try {
            LogUtil.d("TeacherChatHandler", "proceedStart#dataObject: " + dataObject);

            // All four fields are required; a missing one throws, and createOrUpdateChat is never
            // reached.
            JSONObject messageJsonObject = new JSONObject(dataObject);
            String teacher = messageJsonObject.getString("teacher");
            String name = messageJsonObject.getString("name");
            String group = messageJsonObject.getString("group");
            String avatar = messageJsonObject.getString("avatar");
            LogUtil.d("TeacherChatHandler", "group: " + group);
            LogUtil.d("TeacherChatHandler", "teacher: " + teacher);
            LogUtil.d("TeacherChatHandler", "name: " + name);
            LogUtil.d("TeacherChatHandler", "chatAvatar: " + avatar);

            // Создаем или редактируем диалог
            ChatDao.getInstance().createOrUpdateChat(teacher, name, ChatSettings.TYPE_TEACHER, group, avatar);
            LogUtil.d("TeacherChatHandler", " ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TeacherChatHandler", "proceedStart#error: " + e.getMessage());
        }
    }


}
