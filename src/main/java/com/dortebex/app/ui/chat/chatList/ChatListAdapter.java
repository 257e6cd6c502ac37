/*
 * Lists the chats of the current user's group from Realm, with a row layout and holder chosen per
 * chat type. getItemViewType maps each chat's type string to one of three constants.
 * onCreateViewHolder builds the matching holder subclass, and onBindViewHolder hands the chat to
 * that holder's setData. Data is queried in the constructor and again on each updateData call.
 * Every holder shares the one click callback passed in.
 */
package com.dortebex.app.ui.chat.chatList;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.dao.UserProfileDao;
import com.dortebex.app.db.model.Chat;

import io.realm.RealmResults;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapterViewHolder> {

    public static final int TYPE_PERSONAL = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TEACHER = 2;

    private RealmResults<Chat> chatRealmResults;
    private OnItemClick onItemClick;

    /**
     * Replaces the results with a fresh query keyed by the group of the first stored user profile,
     * then redraws every row.
     */
    public void updateData(){
        chatRealmResults = ChatDao.getInstance().getChatList(UserProfileDao.getInstance().getFirst().getGroup());
        notifyDataSetChanged();
    }

    public ChatListAdapter(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        updateData();
    }

    @Override
    public ChatListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Personal and teacher rows inflate the same layout but get different holder classes. Any
        // view type not listed gets the personal holder.
        switch (viewType) {
            case TYPE_GROUP:
                return new ChatListAdapterViewHolderGroup(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_list_item_group, parent, false), onItemClick);
            case TYPE_TEACHER:
                return new ChatListAdapterViewHolderTeacher(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_list_item_teacher_personal, parent, false), onItemClick);
            default:
                return new ChatListAdapterViewHolderPersonal(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_list_item_teacher_personal, parent, false), onItemClick);
        }
    }

    @Override
    public void onBindViewHolder(ChatListAdapterViewHolder holder, int position) {
        holder.setData(chatRealmResults.get(position));
    }

    @Override
    public int getItemCount() {
        return chatRealmResults.size();
    }

    /**
     * A chat of type "group" gets TYPE_GROUP and the group holder. A type string not listed, such
     * as "channel", falls through to TYPE_PERSONAL.
     */
    @Override
    public int getItemViewType(int position) {
        switch (chatRealmResults.get(position).getType()) {
            case "personal":
                return TYPE_PERSONAL;
            case "group":
                return TYPE_GROUP;
            case "teacher":
                return TYPE_TEACHER;
        }

        return TYPE_PERSONAL;
    }

    public interface OnItemClick {
        void onItemClick(View v, int postition, Chat chat);
    }
}
