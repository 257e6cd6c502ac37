/*
 * Binds a group chat row: up to three member avatars, the member count, a time label for the last
 * message, and a preview of that message. The three members are fetched from GroupUsersDao on
 * every bind, with the ids already picked passed to the later calls, so the faces can change each
 * time a row is rebound. Avatars load through Picasso when the URL passes FileUtil.isImage;
 * otherwise a round letter tile is shown. A tap on the row root passes the bound chat and the
 * adapter position to the adapter's callback.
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
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

public class ChatListAdapterViewHolderGroup extends ChatListAdapterViewHolder
        implements View.OnClickListener {

    private ImageView ivAvatarFirst;
    private ImageView ivAvatarSecond;
    private ImageView ivAvatarThird;
    private TextView tvCount;
    private TextView tvAuthor;
    private TextView tvTime;
    private TextView tvMessage;
    private CircleImageView civUnreadMessage;

    /**
     * The chat last bound. A click reports this chat directly instead of looking it up by
     * position.
     */
    private Chat currentChat;

    private ChatListAdapter.OnItemClick onItemClick;

    /**
     * ColorGenerator.MATERIAL picks a colour from a fixed palette by key, so the same user id
     * gives the same colour on every bind.
     */
    private ColorGenerator generator;
    private TextDrawable.IShapeBuilder builder;

    public ChatListAdapterViewHolderGroup(View itemView, ChatListAdapter.OnItemClick onItemClick) {
        super(itemView);

        this.onItemClick = onItemClick;
        generator = ColorGenerator.MATERIAL;
        builder = TextDrawable.builder();

        ivAvatarFirst = (ImageView) itemView.findViewById(R.id.ivAvatarFirst);
        ivAvatarSecond = (ImageView) itemView.findViewById(R.id.ivAvatarSecond);
        ivAvatarThird = (ImageView) itemView.findViewById(R.id.ivAvatarThird);

        tvCount = (TextView) itemView.findViewById(R.id.tvCount);
        tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);

        civUnreadMessage = (CircleImageView) itemView.findViewById(R.id.civUnreadMessage);

        // All four text views share one Roboto Regular typeface loaded through FontUtil.
        tvCount.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvAuthor.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvTime.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvMessage.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));

        // Clicks are taken on the llRoot view, not on itemView itself.
        itemView.findViewById(R.id.llRoot).setOnClickListener(this);
    }

    @Override
    public void setData(Chat chat) {
        this.currentChat = chat;

        // INVISIBLE rather than GONE keeps the dot's space, so the text does not shift between
        // read and unread rows.
        civUnreadMessage.setVisibility(chat.isUnread() ? View.VISIBLE : View.INVISIBLE);

        // Each later pick is given the ids of the earlier picks. An earlier pick that is missing
        // contributes an empty id instead.
        GroupUsers user1 = GroupUsersDao.getInstance().getRandomUser();
        GroupUsers user2 = GroupUsersDao.getInstance().getRandomUser(user1 != null ? user1.getUserId() : "");
        GroupUsers user3 = GroupUsersDao.getInstance().getRandomUser(user1 != null ? user1.getUserId() : ""
                , user2 != null ? user2.getUserId() : "");

        // Each avatar slot is shown only when its user exists, and is set to GONE otherwise.
        if (user1 != null) {
            ivAvatarFirst.setVisibility(View.VISIBLE);
            String url = (user1.getAvatar() != null && user1.getAvatar().getUrl() != null)
                    ? user1.getAvatar().getUrl() : "";

            // An empty or non-image URL falls back to a coloured letter, and a load still pending
            // for the row's earlier user is cancelled. The colour is keyed by userId, so each user
            // keeps the same colour.
            if (FileUtil.isImage(url)) {
                Picasso.with(ivAvatarFirst.getContext()).load(url)
                        .placeholder(R.drawable.ic_default_avatar_27dp)
                        .fit()
                        .centerCrop()
                        .transform(new CircularTransform(0))
                        .into(ivAvatarFirst);
            } else {
                Picasso.with(ivAvatarFirst.getContext()).cancelRequest(ivAvatarFirst);
                // Math.min(1, length) keeps substring within bounds. A name "abc" gives the letter
                // "a", and a name of length 0 gives substring(0, 0).
                ivAvatarFirst.setImageDrawable(builder.buildRound(
                        user1.getName().substring(0, Math.min(1, user1.getName().length())),
                        generator.getColor(user1.getUserId())));
            }
        } else {
            ivAvatarFirst.setVisibility(View.GONE);
        }

        // Same rules as the first slot, for the second picked user.
        if (user2 != null) {
            ivAvatarSecond.setVisibility(View.VISIBLE);
            String url = (user2.getAvatar() != null && user2.getAvatar().getUrl() != null)
                    ? user2.getAvatar().getUrl() : "";

            if (FileUtil.isImage(url)) {
                Picasso.with(ivAvatarSecond.getContext()).load(url)
                        .placeholder(R.drawable.ic_default_avatar_27dp)
                        .fit()
                        .centerCrop()
                        .transform(new CircularTransform(0))
                        .into(ivAvatarSecond);
            } else {
                Picasso.with(ivAvatarSecond.getContext()).cancelRequest(ivAvatarSecond);
                ivAvatarSecond.setImageDrawable(builder.buildRound(
                        user2.getName().substring(0, Math.min(1, user2.getName().length())),
                        generator.getColor(user2.getUserId())));
            }
        } else {
            ivAvatarSecond.setVisibility(View.GONE);
        }

        // Same rules as the first slot, for the third picked user.
        if (user3 != null) {
            ivAvatarThird.setVisibility(View.VISIBLE);
            String url = (user3.getAvatar() != null && user3.getAvatar().getUrl() != null)
                    ? user3.getAvatar().getUrl() : "";

            if (FileUtil.isImage(url)) {
                Picasso.with(ivAvatarThird.getContext()).load(url)
                        .placeholder(R.drawable.ic_default_avatar_27dp)
                        .fit()
                        .centerCrop()
                        .transform(new CircularTransform(0))
                        .into(ivAvatarThird);
            } else {
                Picasso.with(ivAvatarThird.getContext()).cancelRequest(ivAvatarThird);
                ivAvatarThird.setImageDrawable(builder.buildRound(
                        user3.getName().substring(0, Math.min(1, user3.getName().length())),
                        generator.getColor(user3.getUserId())));
            }
        } else {
            ivAvatarThird.setVisibility(View.GONE);
        }

        // The count comes from GroupUsersDao for the whole group, not from the users shown in the
        // avatars.
        tvCount.setText(String.valueOf(GroupUsersDao.getInstance().getUsersCount()));

        // The date stays empty when lastmessage is zero or negative, which leaves the time view
        // blank.
        String date = "";
        if (chat.getLastmessage() > 0) {
            Calendar today = Calendar.getInstance();
            Calendar timeLastMessage = Calendar.getInstance();
            // lastmessage is in seconds. The 1000L literal turns it into milliseconds and makes
            // the multiplication run in long.
            timeLastMessage.setTimeInMillis(chat.getLastmessage() * 1000L);
            Calendar yesterday = Calendar.getInstance();
            // yesterday is now minus one calendar day. Calendar rolls DAY_OF_YEAR back across the
            // end of a month or year.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            // Both YEAR and DAY_OF_YEAR are compared, so the same date in another year is not today
            // and 31 December is yesterday on 1 January.
            if(today.get(Calendar.YEAR) == timeLastMessage.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == timeLastMessage.get(Calendar.DAY_OF_YEAR)){
                date = TimeUtil.convertMillisToTime(timeLastMessage.getTimeInMillis());
            } else if (yesterday.get(Calendar.YEAR) == timeLastMessage.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == timeLastMessage.get(Calendar.DAY_OF_YEAR)) {
                date = tvTime.getContext().getResources().getString(R.string.chat_list_item_date_yesterday);
            } else {
                // Older messages show only the first six characters of the simple-date string.
                // This needs that string to be at least six characters long.
                date = TimeUtil.convertMillisToSimpleDate(timeLastMessage.getTimeInMillis()).substring(0, 6);
            }
        }
        tvTime.setText(date);

        // The preview uses the message ChatMessagesDao returns for this chat. It is wrapped as a
        // GroupChatItem so the code can check for an attachment.
        ChatMessages chatMessages = ChatMessagesDao.getInstance().getMessageByChat(chat);
        Resources res = tvMessage.getResources();
        GroupChatItem msg = GroupChatItem.newChatItem(chatMessages);
        // An attachment wins first and is labelled as an image or a file by its URL. Otherwise the
        // no-messages text is shown when there is no message or no positive lastmessage. Otherwise
        // the message's own text is shown. So a message with text "hi" but lastmessage 0 still
        // shows the no-messages text.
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
        // getAdapterPosition can be NO_POSITION when the tap lands during a pending layout.
        // currentChat is still the chat this row last showed.
        if(onItemClick != null)
            onItemClick.onItemClick(v, getAdapterPosition(), currentChat);
    }
}
