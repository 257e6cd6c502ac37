/*
 * Base type for chat list rows. It lets the adapter bind any row type through the one setData
 * call.
 */
package com.dortebex.app.ui.chat.chatList;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortebex.app.db.model.Chat;

public abstract class ChatListAdapterViewHolder extends RecyclerView.ViewHolder {

    public ChatListAdapterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(Chat chat);

}
