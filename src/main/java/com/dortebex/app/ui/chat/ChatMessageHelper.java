/*
 * Adds a local greeting message to the empty message list of a teacher chat, so that chat does not
 * open blank. The item has the fixed id HELPER_MESSAGE_ID and is stamped with the current time in
 * seconds. It appears as a received message from the app's chat name.
 */
package com.dortebex.app.ui.chat;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;

import java.util.ArrayList;

/**
 * класс нужен для отображения первого сообщения в чате с учителем.
 */

public class ChatMessageHelper {
    public static final String HELPER_MESSAGE_ID="helperMessage";

    public static void setFirstChatMessage(ArrayList<GroupChatItem> messagesList, String chatUid) {
        Chat chat = ChatDao.getInstance().getChatByUid(chatUid);

        // Leaves the list unchanged when it already has messages, when the app context is null or
        // when no chat has this uid. Group and personal chats also add nothing.
        if (messagesList.size() > 0 || RVuzovApp.getContext() == null || chat == null) {
            return;
        }

        switch (chat.getType()) {
            case "teacher": {
                GroupChatItem item = new GroupChatItem();
                item.setMessageType(GroupChatItem.TYPE_OTHER);
                item.setId(HELPER_MESSAGE_ID);
                item.setStatus(GroupChatItem.STATUS_RECEIVED);
                item.setText(RVuzovApp.getContext().getString(R.string.chat_first_message_teacher));
                item.setTime((int) (System.currentTimeMillis() / 1000));
                item.setUserName(RVuzovApp.getContext().getString(R.string.app_chatName));

                messagesList.add(item);

                break;
            }
            case "group": {
                break;
            }
            case "personal": {
                break;
            }
        }
    }
}
