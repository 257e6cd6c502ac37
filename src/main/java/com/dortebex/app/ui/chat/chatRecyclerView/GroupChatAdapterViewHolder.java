/*
 * Base class for chat row holders: subclasses fill the row in setData and register the holder
 * itself as the View.OnClickListener of the views that should react. onClick then forwards the
 * tap, with the row's adapter position, to the listener the adapter set.
 */
package com.dortebex.app.ui.chat.chatRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GroupChatAdapterViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    private OnViewClickListener onViewClickListener;

    public GroupChatAdapterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(GroupChatItem message);

    @Override
    public void onClick(View v) {
        // A tap while the list is changing has no position (NO_POSITION) and is dropped.
        if(onViewClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            onViewClickListener.onClick(v, getAdapterPosition());
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClick(View v, int position);
    }

}
