/*
 * Row holder for personal chats and for any unknown type. setData leaves the inflated layout as it
 * is and shows nothing from the chat.
 */
package com.dortebex.app.ui.chat.chatList;

import android.view.View;

import com.dortebex.app.db.model.Chat;

public class ChatListAdapterViewHolderPersonal extends ChatListAdapterViewHolder {

    private ChatListAdapter.OnItemClick onItemClick;

    public ChatListAdapterViewHolderPersonal(View itemView, ChatListAdapter.OnItemClick onItemClick) {
        super(itemView);

    }

    @Override
    public void setData(Chat chat) {

    }
}
