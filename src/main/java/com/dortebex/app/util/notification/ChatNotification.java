package com.dortebex.app.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.event.NotificationEvent;
import com.dortebex.app.event.ReceiveChatMessageEvent;
import com.dortebex.app.ui.chat.ChatActivity;
import com.dortebex.app.util.ChatSettings;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import de.greenrobot.event.EventBus;

/**
 * The chat notification (id 5): a message received in a chat goes to the status bar, unless the
 * notifications are turned off in the settings. Its NotificationEvent lets an open chat screen take
 * it away again; the chat list and the chat screen cancel it when they show.
 */
public class ChatNotification {

    /**
     * One id for all chats, so a new message replaces the previous notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 5;
    private static final String CHANNEL_ID = "chat";

    /**
     * A single instance, so the isRegistered check in register() sees the same object.
     */
    private static final ChatNotification instance = new ChatNotification();

    /**
     * Called once the app starts; further calls keep the one registration.
     */
    public static void register() {
        if (!EventBus.getDefault().isRegistered(instance))
            EventBus.getDefault().register(instance);
    }

    /**
     * EventBus calls this on the main thread.
     */
    public void onEventMainThread(ReceiveChatMessageEvent event) {
        Context context = RVuzovApp.getContext();
        // Shown by default while the setting has never been saved.
        if (!PrefUtil.getBoolean(context, PrefUtil.PREF_SHOW_APP_NOTIFICATION, true)) return;

        ChatMessages msg = event.getMsg();
        // null when the chat is not stored locally; the title then falls back to the group title.
        Chat chat = ChatDao.getInstance().getChatByUid(event.getChatUid());
        LogUtil.d("ChatNotification", "chat: " + event.getChatUid());

        // Group chats are titled like their row in the chat list, the other chats by their name.
        String title = chat == null || ChatSettings.TYPE_GROUP.equals(chat.getType())
                ? context.getString(R.string.ChatListItem_group) : chat.getName();
        String text = msg.getText();
        // The attachment label replaces only empty text, and the first attachment decides between
        // image and file.
        if (msg.getAttachments() != null && msg.getAttachments().size() > 0 && text.isEmpty())
            text = context.getString(FileUtil.isImage(msg.getAttachments().get(0).getUrl())
                    ? R.string.ChatListItem_attachmentImage : R.string.ChatListItem_attachmentFile);

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_UID, event.getChatUid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the extras always
        // hold the latest chat's uid. FLAG_IMMUTABLE states the mutability Android 12 and later
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later show nothing without a channel. Creating an existing channel
            // again changes nothing, so doing it on every message is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.fragment_groupChat_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(msg.getUserName() + ": " + text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
        // Posted after notify, so an open chat screen can cancel the notification just shown.
        EventBus.getDefault().post(new NotificationEvent(NOTIFICATION_ID));
    }
}
