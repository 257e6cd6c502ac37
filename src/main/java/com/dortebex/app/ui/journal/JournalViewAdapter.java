/*
 * Shows a lesson's students as a list grouped by status, with a coloured header over each group
 * and radio buttons to mark a student missing or good. The list belongs to the caller and must
 * stay in runs of equal status. onBindViewHolder derives the header and divider flags from each
 * row's neighbours, and the click handlers call changeStatus, which moves the student into the
 * right run and rebinds every row. Edit rights are fixed when the adapter is built.
 */
package com.dortebex.app.ui.journal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.util.LogUtil;

import java.util.ArrayList;

public class JournalViewAdapter extends RecyclerView.Adapter<JournalViewAdapter.JournalViewAdapterViewHolder> {
    /**
     * The same list object the caller passed in. changeStatus reorders it and changes statuses in
     * place, so the caller sees every edit.
     */
    private ArrayList<JournalViewerItem> studentList;
    /**
     * Applied as each holder is created, so it holds for the adapter's whole life.
     */
    private boolean canEditList;

    public JournalViewAdapter(ArrayList<JournalViewerItem> studentList, boolean canEditList) {
        this.studentList = studentList;
        this.canEditList = canEditList;
        LogUtil.d("Journal", "canEditList: "+canEditList);
    }

    @Override
    public JournalViewAdapter.JournalViewAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JournalViewAdapter.JournalViewAdapterViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_journal_view_list_item, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }



    @Override
    public void onBindViewHolder(JournalViewAdapter.JournalViewAdapterViewHolder holder, int position) {
        // A row starts a group when it is the first row or its status differs from the row before
        // it; for statuses M, M, G, rows 0 and 2 start groups.
        boolean isFirstInGroup = position == 0 || (position > 0 && studentList.get(position - 1).getStatus() != studentList.get(position).getStatus());
        // False for the last row and wherever the next row has another status; for M, M, G only
        // row 0 gets true, so dividers appear only inside a group.
        boolean sameGroupAsNext = position != studentList.size()-1 && studentList.get(position).getStatus() == studentList.get(position+1).getStatus();
        // sameGroupAsNext becomes showDivider and isFirstInGroup becomes showGroupName.
        holder.setData(studentList.get(position), sameGroupAsNext, isFirstInGroup, position);
    }

    public class JournalViewAdapterViewHolder extends RecyclerView.ViewHolder {
        private RadioGroup radioGroup;
        private RadioButton rbMissing;
        private RadioButton rbGood;
        private TextView tvName, tvGroupName;
        private JournalViewerItem item;
        private View divider, paddingDivider;

        public JournalViewAdapterViewHolder(View itemView) {
            super(itemView);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
            rbMissing = (RadioButton) itemView.findViewById(R.id.rbMissing);
            rbGood = (RadioButton) itemView.findViewById(R.id.rbGood);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            divider = itemView.findViewById(R.id.divider);
            paddingDivider = itemView.findViewById(R.id.paddingDivider);

            // Without edit rights both buttons are disabled, so the handlers below never run.
            rbMissing.setEnabled(canEditList);
            rbGood.setEnabled(canEditList);
            rbMissing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored status decides the action: tapping missing for a student who is
                    // already missing clears the choice and returns them to present, and any other
                    // status moves them to missing.
                    if (rbMissing.isChecked() && item.getStatus() == JournalViewerActivity.USER_STATUS_MISSING) {
                        radioGroup.clearCheck();
                        changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_PRESENCE);
                    } else {
                        changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_MISSING);
                        rbMissing.setChecked(true);
                        rbGood.setChecked(false);
                    }

                }
            });
            rbGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same toggle for good: a second tap on good returns the student to
                    // present, and otherwise the student moves to good.
                    if (rbGood.isChecked() && item.getStatus() == JournalViewerActivity.USER_STATUS_GOOD) {
                        radioGroup.clearCheck();
                        changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_PRESENCE);
                    } else {
                        changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_GOOD);
                        rbGood.setChecked(true);
                        rbMissing.setChecked(false);
                    }
                }
            });
        }

        /**
         * Each branch below sets both the header and the radio state, because a reused holder
         * still shows the previous student's values.
         */
        public void setData(JournalViewerItem item, boolean showDivider, boolean showGroupName, int position) {
            this.item = item;
            switch (item.getStatus()) {
                case JournalViewerActivity.USER_STATUS_PRESENCE:
                    if (showGroupName) {
                        tvGroupName.setText(tvGroupName.getContext().getResources().getString(R.string.journal_view_group_p));
                        tvGroupName.setTextColor(tvGroupName.getContext().getResources().getColor(R.color.journal_p));
                        tvGroupName.setVisibility(View.VISIBLE);
                    } else {
                        tvGroupName.setVisibility(View.GONE);
                    }
                    // Present students have no mark, so any check left from a reused holder is
                    // cleared.
                    radioGroup.clearCheck();
                    break;
                case JournalViewerActivity.USER_STATUS_GOOD:
                    if (showGroupName) {
                        tvGroupName.setText(tvGroupName.getContext().getResources().getString(R.string.journal_view_group_g));
                        tvGroupName.setTextColor(tvGroupName.getContext().getResources().getColor(R.color.journal_g));
                        tvGroupName.setVisibility(View.VISIBLE);
                    } else {
                        tvGroupName.setVisibility(View.GONE);
                    }
                    rbGood.setChecked(true);
                    break;
                case JournalViewerActivity.USER_STATUS_MISSING:
                    if (showGroupName) {
                        tvGroupName.setText(tvGroupName.getContext().getResources().getString(R.string.journal_view_group_m));
                        tvGroupName.setTextColor(tvGroupName.getContext().getResources().getColor(R.color.journal_m));
                        tvGroupName.setVisibility(View.VISIBLE);
                    } else {
                        tvGroupName.setVisibility(View.GONE);
                    }
                    rbMissing.setChecked(true);
                    break;
            }
            tvName.setText(item.getUserName());
            // Puts a spacer above every group header except one at the top of the list.
            paddingDivider.setVisibility(position > 0  && showGroupName ? View.VISIBLE : View.GONE);
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }
    // Перемещает студента в группу с новым статусом и обновляет список
    private void changeStatus(int pos, int newStatus) {
        // A row tapped again before the list relays out after the refresh below has no position.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // Removes the student and reinserts them where the new group sits in the order missing,
        // good, present: present students go to the end and missing ones to the front.
        JournalViewerItem item = studentList.get(pos);
        switch (newStatus) {
            case JournalViewerActivity.USER_STATUS_PRESENCE:
                studentList.remove(item);
                studentList.add(item);
                break;
            case JournalViewerActivity.USER_STATUS_GOOD:
                // The good group starts right after the missing one.
                studentList.remove(item);
                // For statuses M, M, G, P with the P student moved to good, the scan stops at 2
                // after the removal, so the student lands at index 2 and becomes the first row of
                // the good group.
                int end = 0;
                while (end < studentList.size() && studentList.get(end).getStatus() == JournalViewerActivity.USER_STATUS_MISSING) end++;
                studentList.add(end, item);
                break;
            case JournalViewerActivity.USER_STATUS_MISSING:
                studentList.remove(item);
                studentList.add(0, item);
                break;
        }
        // Set after the move. Neighbouring rows change their header and divider too, so the whole
        // list is rebound rather than one row.
        item.setStatus(newStatus);
        notifyDataSetChanged();


    }

}
