/*
 * Flattens a list of ParentObj sections into one sequence of rows. The item count is the sum of
 * the sections' child counts, and a position is mapped back by subtracting section sizes in list
 * order. Each holder keeps its bound ChildObj, so its allow and deny buttons report that member
 * with an access string.
 */
package com.dortebex.app.ui.group;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.messages.user.SetUserAccessMessage;
import com.dortebex.app.ui.group.groupItem.ChildObj;
import com.dortebex.app.ui.group.groupItem.ParentObj;

import java.util.ArrayList;

/**
 * The group's members, one row per ChildObj, the sections one after another; the first row of a
 * section shows the section's name. The elder gets allow/deny buttons on every row.
 */
public class GroupUsersAdapter extends RecyclerView.Adapter<GroupUsersAdapter.GroupUsersViewHolder> {

    private ArrayList<ParentObj> groupList;
    /**
     * Fixed for the adapter's life; a change of rights needs a new adapter.
     */
    private boolean canSetAccess;
    private OnAccessSelectListener onAccessSelectListener;

    public GroupUsersAdapter(ArrayList<ParentObj> groupList, boolean canSetAccess, OnAccessSelectListener onAccessSelectListener) {
        this.groupList = groupList;
        this.canSetAccess = canSetAccess;
        this.onAccessSelectListener = onAccessSelectListener;
    }

    @Override
    public GroupUsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupUsersViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_users_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Empty sections add nothing, so they take no row and their name is never shown.
        int count = 0;
        for (ParentObj parentObj : groupList) {
            count += parentObj.getChildListSize();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(GroupUsersViewHolder holder, int position) {
        // Example with section sizes 2, 0 and 3: position 3 passes the first section (3-2=1),
        // passes the empty one, and binds child 1 of the third. No name is shown, because the
        // reduced position is not 0.
        for (ParentObj parentObj : groupList) {
            if (position < parentObj.getChildListSize()) {
                holder.setData(parentObj.getChildAtPosition(position), position == 0 ? parentObj.getGroupName() : null);
                return;
            }
            position -= parentObj.getChildListSize();
        }
    }

    public class GroupUsersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvGroupName;
        private TextView tvName;
        private TextView tvAllow;
        private TextView tvDeny;
        private ChildObj item;

        public GroupUsersViewHolder(View itemView) {
            super(itemView);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAllow = (TextView) itemView.findViewById(R.id.tvAllow);
            tvDeny = (TextView) itemView.findViewById(R.id.tvDeny);
            tvAllow.setOnClickListener(this);
            tvDeny.setOnClickListener(this);
            // Visibility is set once when the holder is created, from the adapter-wide flag;
            // setData never changes it.
            tvAllow.setVisibility(canSetAccess ? View.VISIBLE : View.GONE);
            tvDeny.setVisibility(canSetAccess ? View.VISIBLE : View.GONE);
        }

        public void setData(ChildObj item, String groupName) {
            this.item = item;
            // Every bind sets the header and hides it when null, so a recycled holder never keeps
            // a section name from another row.
            tvGroupName.setText(groupName);
            tvGroupName.setVisibility(groupName != null ? View.VISIBLE : View.GONE);
            tvName.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            // Any click not on tvAllow counts as deny. Only tvAllow and tvDeny have this listener.
            onAccessSelectListener.onSelect(item, v.getId() == R.id.tvAllow
                    ? SetUserAccessMessage.ACCESS_STATUS_ALLOW : SetUserAccessMessage.ACCESS_STATUS_DENY);
        }
    }

    /**
     * Receives the member and one of the two SetUserAccessMessage access status strings.
     */
    public interface OnAccessSelectListener {
        void onSelect(ChildObj childObj, String access);
    }
}
