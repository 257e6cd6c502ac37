/*
 * Binds a list of GroupChatItem messages to two row layouts, one for the current user's messages
 * and one for everyone else's, picked through getItemViewType from each item's message type. Each
 * holder created here gets this adapter as its click listener, so a tap on a row's image or
 * document area arrives in onClick with that row's position. onClick looks at the message's first
 * attachment and forwards to the OnActionListener given to setOnActionListener; if none was given,
 * the tap is only logged.
 */
package com.dortebex.app.ui.chat.chatRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.LogUtil;

import java.util.ArrayList;

public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapterViewHolder>
        implements GroupChatAdapterViewHolder.OnViewClickListener {
    private Context context;
    /**
     * The caller's list itself is kept, not a copy, so items the caller adds or changes show up
     * here once the adapter is notified.
     */
    private ArrayList<GroupChatItem> messages;
    private OnActionListener onActionListener;


    public GroupChatAdapter(Context context, ArrayList<GroupChatItem> messages) {
        this.messages = messages;
        this.context = context;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public GroupChatAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupChatAdapterViewHolder view = null;
        switch (viewType){
            case GroupChatItem.TYPE_MY:
                view = new GroupChatAdapterViewHolderMy(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.group_chat_message_my, parent, false));
                break;
            case GroupChatItem.TYPE_OTHER:
                view = new GroupChatAdapterViewHolderOther(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.group_chat_message_other, parent, false));
                break;
        }
        if(view != null) {
            view.setOnViewClickListener(this);
        }

        return view;
    }

    @Override
    public void onBindViewHolder(GroupChatAdapterViewHolder holder, int position) {
        holder.setData(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The value returned here is the viewType that onCreateViewHolder receives, so an item's
     * message type alone decides which of the two layouts it gets.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMessageType();
    }

    /**
     * An attachment with a local path opens as an image when FileUtil.isImage accepts that path,
     * and as a document otherwise. One with no path yet goes to notLoading with its URL. A message
     * without attachments does nothing beyond logging.
     */
    @Override
    public void onClick(View v, int position) {
        // The holder passes getAdapterPosition(), never RecyclerView.NO_POSITION.
        LogUtil.d("ChatMessages", "ChatActivity#onCLick#haveAttachment(): " + messages.get(position).haveAttachment());
        LogUtil.d("ChatMessages", "ChatActivity#onCLick#getAttachmentPath(): " + messages.get(position).getAttachmentPath());
        LogUtil.d("ChatMessages", "ChatActivity#onCLick#getAttachmentUrl(): " + messages.get(position).getAttachmentUrl());
        if(messages.get(position).haveAttachment() && messages.get(position).getAttachmentPath() != null){
            if(FileUtil.isImage(messages.get(position).getAttachmentPath())){
                LogUtil.d("ChatMessages", "ChatActivity#onCLick#showImage");
                if(onActionListener != null)
                    onActionListener.showImage(messages.get(position).getAttachmentPath(), messages.get(position).getAttachmentUrl());
            }else {
                LogUtil.d("ChatMessages", "ChatActivity#onCLick#showDoc");
                if(onActionListener != null)
                    onActionListener.showDoc(messages.get(position).getAttachmentPath());
            }
        } else if(messages.get(position).haveAttachment() && messages.get(position).getAttachmentPath() == null){
            LogUtil.d("ChatMessages", "ChatActivity#onCLick#notLoading");
            if(onActionListener != null)
                onActionListener.notLoading(messages.get(position).getAttachmentUrl());
        }
    }

    /**
     * Callbacks raised from onClick: notLoading for an attachment that has no local path,
     * showImage and showDoc for one that has it.
     */
    public interface OnActionListener {
        void notLoading(String url);
        void showImage(String path, String url);
        void showDoc(String path);
    }

}
