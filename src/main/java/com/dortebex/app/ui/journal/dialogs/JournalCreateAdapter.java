/*
 * Binds a list of JournalViewerItem entries to attendance rows, each with a name and two radio
 * buttons for good and missing. The adapter keeps the list reference passed to its constructor.
 * Every tap writes the new status straight into that list through changeStatus, so the caller
 * reads the marks from its own list without a callback. Each view holder remembers the item it
 * last bound, so its click handlers can compare the stored status and toggle.
 */
package com.dortebex.app.ui.journal.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.journal.JournalViewerActivity;
import com.dortebex.app.ui.journal.JournalViewerItem;

import java.util.ArrayList;

public class JournalCreateAdapter extends RecyclerView.Adapter<JournalCreateAdapter.JournalCreateAdapterViewHolder> {

	private ArrayList<JournalViewerItem> studentList;

	public JournalCreateAdapter(final ArrayList<JournalViewerItem> studentList) {
		this.studentList = studentList;
	}

	@Override
	public JournalCreateAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new JournalCreateAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_journal_create_list_item, parent, false));
	}

	@Override
	public int getItemCount() {
		return studentList.size();
	}

	@Override
	public void onBindViewHolder(JournalCreateAdapterViewHolder holder, int position) {
		// Only the last row hides its divider; with 3 items, position 2 gets isLast true and
		// positions 0 and 1 show theirs.
		holder.setData(studentList.get(position), (position == studentList.size() - 1));
	}

	// Status values: 0 - not marked, 1 - good, 2 - missing
	public class JournalCreateAdapterViewHolder extends RecyclerView.ViewHolder {

		private TextView tvName;
		private RadioButton rbMissing;
		private RadioButton rbGood;
		private View divider;
		private RadioGroup radioGroup;

		/**
		 * Set by setData; the click handlers read its status to decide between unmarking and
		 * switching.
		 */
		private JournalViewerItem item;

		public JournalCreateAdapterViewHolder(View itemView) {
			super(itemView);
			radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
			rbMissing = (RadioButton) itemView.findViewById(R.id.rbMissing);
			rbGood = (RadioButton) itemView.findViewById(R.id.rbGood);
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			divider = itemView.findViewById(R.id.divider);
			rbMissing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on Missing for an item already missing clears the group and resets it
					// to USER_STATUS_PRESENCE, the state setData shows with neither button
					// checked, so a second tap unmarks the row. Any other tap marks the item
					// missing.
					if (rbMissing.isChecked() && item.getStatus() == JournalViewerActivity.USER_STATUS_MISSING) {
						radioGroup.clearCheck();
						changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_PRESENCE);
					} else {
						changeStatus(getAdapterPosition(), JournalViewerActivity.USER_STATUS_MISSING);
						// Both buttons are set by hand after the status write so the pair matches
						// the stored status.
						rbMissing.setChecked(true);
						rbGood.setChecked(false);
					}
				}
			});
			rbGood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirrors the Missing handler: a repeat tap on Good for a good item unmarks
					// it, otherwise the item becomes good and Missing is unchecked.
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

		public void setData(JournalViewerItem item, boolean isLast) {
			this.item = item;
			// Recycled holders can still show the previous row's check, so each known status sets
			// the group explicitly. A status outside the three constants leaves the buttons as
			// they were.
			switch (item.getStatus()) {
				case JournalViewerActivity.USER_STATUS_PRESENCE:
					radioGroup.clearCheck();
					break;
				case JournalViewerActivity.USER_STATUS_GOOD:
					rbGood.setChecked(true);
					break;
				case JournalViewerActivity.USER_STATUS_MISSING:
					rbMissing.setChecked(true);
					break;
			}
			tvName.setText(item.getUserName());
			divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
		}

	}

	/**
	 * Writing into the shared list keeps the mark when the row scrolls off and is rebound.
	 */
	private void changeStatus(int pos, int status) {
		studentList.get(pos).setStatus(status);
	}

}
