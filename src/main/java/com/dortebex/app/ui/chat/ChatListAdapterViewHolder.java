/*
 * Binds one Chat to a row in the chat list. setData sets the title by chat type, the last message
 * text and its time, an unread marker and an attachment label. It also stores the chat, so a tap
 * on the row container can report it through the OnItemClick callback. The last message is read
 * from ChatMessagesDao and turned into a GroupChatItem, which tells whether it has an attachment
 * and whether that attachment is an image.
 */
package com.dortebex.app.ui.chat;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.ui.chat.chatList.ChatListAdapter;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.Calendar;

/**
 * Класс описывает viewHolder Для элементов списка чатов, в котором они отображаются.
 */

public class ChatListAdapterViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Set by setData; before the first bind it is null, and that is what a click would pass.
     */
    private Chat currentChat;
    private ChatListAdapter.OnItemClick onItemClick;

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvAttachments;
    private TextView tvLastMessage;
    private ImageView ivProffessorIcon;
    private View viewUnreadMessageIndicator;

    public ChatListAdapterViewHolder(View itemView,
                                     ChatListAdapter.OnItemClick onItemClick) {
        super(itemView);
        this.onItemClick = onItemClick;

        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvAttachments = (TextView) itemView.findViewById(R.id.tvAttachments);
        tvLastMessage = (TextView) itemView.findViewById(R.id.tvLastMessage);
        ivProffessorIcon = (ImageView) itemView.findViewById(R.id.ivProffessorIcon);
        viewUnreadMessageIndicator = itemView.findViewById(R.id.viewUnreadMessageIndicator);

        // Only the llContainer view receives clicks, and that container is the view passed to the
        // callback.
        itemView.findViewById(R.id.llContainer).setOnClickListener(this);
    }

    public void setData(Chat chat) {
        this.currentChat = chat;
        Resources res = tvTitle.getResources();

        // Group chats show a fixed string instead of their name, and only teacher chats show the
        // professor icon. Any other type shows the name without the icon.
        switch (chat.getType()) {
            case "group":
                tvTitle.setText(res.getString(R.string.ChatListItem_group));
                ivProffessorIcon.setVisibility(View.GONE);
                break;
            case "personal":
                tvTitle.setText(chat.getName());
                ivProffessorIcon.setVisibility(View.GONE);
                break;
            case "teacher":
                tvTitle.setText(chat.getName());
                ivProffessorIcon.setVisibility(View.VISIBLE);
                break;
            default:
                tvTitle.setText(chat.getName());
                ivProffessorIcon.setVisibility(View.GONE);
                break;
        }

        ChatMessages lastChatMessage = ChatMessagesDao.getInstance().getMessageByChat(chat);
        String message = "";

        // getLastmessage holds the time of the last message in seconds, as used by getDate. A
        // value of zero or less shows the no-messages string even when the DAO returned a row.
        if (lastChatMessage != null && chat.getLastmessage() > 0)
            message = lastChatMessage.getText();
        else
            message = res.getString(R.string.ChatListItem_noMessages);

        tvLastMessage.setText(message);
        // The text view is hidden when the chosen text is empty.
        tvLastMessage.setVisibility(message.length() > 0 ? View.VISIBLE : View.GONE);

        // With no last-message time, the time field is cleared, so a recycled row does not keep
        // the previous chat's time.
        if (chat.getLastmessage() > 0)
            tvTime.setText(getDate(chat.getLastmessage()));
        else
            tvTime.setText("");

        viewUnreadMessageIndicator.setVisibility(chat.isUnread() ? View.VISIBLE : View.INVISIBLE);

        GroupChatItem groupChatItem = GroupChatItem.newChatItem(lastChatMessage);


        // When there is an attachment path, FileUtil.isImage picks the image or the file label.
        // Every other case gets the file label, and the visibility below hides the label unless
        // the item has an attachment.
        tvAttachments.setText(
                groupChatItem != null && groupChatItem.haveAttachment() && groupChatItem.getAttachmentPath() != null
                        ? FileUtil.isImage(groupChatItem.getAttachmentPath())
                        ? R.string.ChatListItem_attachmentImage
                        : R.string.ChatListItem_attachmentFile
                        : R.string.ChatListItem_attachmentFile);

        tvAttachments.setVisibility(
                groupChatItem != null && groupChatItem.haveAttachment()
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (onItemClick != null) {
            onItemClick.onItemClick(view, getAdapterPosition(), currentChat);
        }
    }

    /**
     * Takes seconds since the epoch and picks a format by how close the date is to now. The same
     * calendar day gives the time of day, and the same week of the same month gives the weekday
     * name. Anything else gives day, month and year, including a week that crosses a month
     * boundary, because the months then differ.
     */
    private String getDate(int time) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();

        // Multiplying by 1000L widens to long first, so large second values do not overflow int.
        // For example, 1,500,000,000 s becomes 1,500,000,000,000 ms.
        dateCalendar.setTimeInMillis(time * 1000L);

        String result = "";

        if (todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
            result = TimeUtil.convertMillisToTime(dateCalendar.getTimeInMillis());
        } else if (todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.WEEK_OF_MONTH) == dateCalendar.get(Calendar.WEEK_OF_MONTH)) {
            result = TimeUtil.convertMillisToWeekDayName(dateCalendar.getTimeInMillis());
        } else {
            result = TimeUtil.convertMillisToDDMMYYYY(dateCalendar.getTimeInMillis());
        }

        return result;
    }
}
