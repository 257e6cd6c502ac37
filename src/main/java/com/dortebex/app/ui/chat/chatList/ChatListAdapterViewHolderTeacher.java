/*
 * Binds a teacher chat row: one avatar, the chat name, a time label for the last message, and a
 * preview of that message. The avatar is loaded from the chat's avatar URL when it passes
 * FileUtil.isImage. Otherwise it is a round letter tile built from the last message's author or
 * from the chat itself. The time label and preview follow the same rules as the group row. A tap
 * passes the bound chat and the adapter position to the adapter's callback.
 */
package com.dortebex.app.ui.chat.chatList;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dortebex.app.R;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

public class ChatListAdapterViewHolderTeacher extends ChatListAdapterViewHolder
        implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvAuthor;
    private TextView tvTime;
    private TextView tvMessage;
    private CircleImageView civUnreadMessage;
    /**
     * The chat last bound, reported on click instead of being looked up by position.
     */
    private Chat currentChat;

    private ChatListAdapter.OnItemClick onItemClick;

    /**
     * The palette lookup by key gives one stable colour for each key across binds.
     */
    private ColorGenerator generator;
    private TextDrawable.IShapeBuilder builder;

    public ChatListAdapterViewHolderTeacher(View itemView, ChatListAdapter.OnItemClick onItemClick) {
        super(itemView);

        this.onItemClick = onItemClick;
        generator = ColorGenerator.MATERIAL;
        builder = TextDrawable.builder();

        ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);

        tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);

        civUnreadMessage = (CircleImageView) itemView.findViewById(R.id.civUnreadMessage);

        // The three text views share one Roboto Regular typeface loaded through FontUtil.
        tvAuthor.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvTime.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvMessage.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));

        itemView.findViewById(R.id.llRoot).setOnClickListener(this);
    }

    @Override
    public void setData(Chat chat) {
        this.currentChat = chat;

        // INVISIBLE keeps the dot's space, so the row layout does not shift between read and
        // unread chats.
        civUnreadMessage.setVisibility(chat.isUnread() ? View.VISIBLE : View.INVISIBLE);

        // The message is fetched once and used both for the letter avatar and for the preview
        // text.
        ChatMessages chatMessages = ChatMessagesDao.getInstance().getMessageByChat(chat);
        String url = chat.getChatAvatarUrl() != null && chat.getChatAvatarUrl().length() > 0
                ? chat.getChatAvatarUrl() : "";

        // Only a URL that FileUtil.isImage accepts is loaded. In the other branch, any pending
        // load into ivAvatar is cancelled first, so a late image from an earlier bind of this
        // recycled row cannot replace the letter tile.
        if (FileUtil.isImage(url)) {
            Picasso.with(ivAvatar.getContext()).load(url)
                    .placeholder(R.drawable.ic_default_avatar_27dp)
                    .fit()
                    .centerCrop()
                    .transform(new CircularTransform(0))
                    .into(ivAvatar);
        } else {
            // The letter comes from the last message's author if there is one, otherwise from the
            // chat name. An empty name gives a tile without a letter.
            String username = chatMessages != null ? chatMessages.getUserName() : chat.getName();
            // The colour key follows the letter's source. With a message it is the author's name,
            // so one author keeps one colour across chats. Without a message it is the chat uid,
            // so each such chat keeps its own colour.
            String colorKey = chatMessages != null ? chatMessages.getUserName() : chat.getUid();

            Picasso.with(ivAvatar.getContext()).cancelRequest(ivAvatar);
            ivAvatar.setImageDrawable(builder.buildRound(username.substring(0, Math.min(1, username.length())),
                    generator.getColor(colorKey)));
        }

        // The author view shows the chat's name, not the author of the last message.
        tvAuthor.setText(chat.getName());

        String date = "";
        // The label stays empty unless lastmessage is positive.
        if (chat.getLastmessage() > 0) {
            Calendar today = Calendar.getInstance();
            Calendar timeLastMessage = Calendar.getInstance();
            // Seconds are turned into milliseconds. YEAR and DAY_OF_YEAR are compared as in the
            // group row.
            timeLastMessage.setTimeInMillis(chat.getLastmessage() * 1000L);
            Calendar yesterday = Calendar.getInstance();
            // Calendar rolls yesterday back across month and year ends, so the day-of-year
            // comparison still holds on the first day of a year.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            if(today.get(Calendar.YEAR) == timeLastMessage.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == timeLastMessage.get(Calendar.DAY_OF_YEAR)){
                date = TimeUtil.convertMillisToTime(timeLastMessage.getTimeInMillis());
            } else if (yesterday.get(Calendar.YEAR) == timeLastMessage.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == timeLastMessage.get(Calendar.DAY_OF_YEAR)) {
                date = tvTime.getContext().getResources().getString(R.string.chat_list_item_date_yesterday);
            } else {
                // Older messages show the first six characters of the simple-date string. This
                // needs that string to be at least six characters long.
                date = TimeUtil.convertMillisToSimpleDate(timeLastMessage.getTimeInMillis()).substring(0, 6);
            }
        }
        tvTime.setText(date);

        Resources res = tvMessage.getResources();
        GroupChatItem msg = GroupChatItem.newChatItem(chatMessages);
        // An attachment comes first and is labelled as an image or a file by its URL. Otherwise
        // the no-messages text is shown when there is no message or no positive lastmessage.
        // Otherwise the message text is shown.
        String message = msg != null && msg.haveAttachment() ? (FileUtil.isImage(msg.getAttachmentUrl())
                             ? res.getString(R.string.ChatListItem_attachmentImage)
                             : res.getString(R.string.ChatListItem_attachmentFile)) :
                             ((chatMessages == null || chat.getLastmessage() <= 0)
                                    ? res.getString(R.string.ChatListItem_noMessages)
                                    : chatMessages.getText());

        tvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        // The position can be NO_POSITION during a pending layout. currentChat is still the chat
        // this row shows.
        if(onItemClick != null)
            onItemClick.onItemClick(v, getAdapterPosition(), currentChat);
    }
}
