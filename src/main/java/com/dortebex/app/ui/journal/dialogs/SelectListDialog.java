/*
 * Builds an AlertDialog from its arguments each time onCreateDialog runs. Tapping a row passes
 * that row's string to the listener if one is set, and AlertDialog's item list dismisses on tap.
 */
package com.dortebex.app.ui.journal.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dortebex.app.ui.BaseDialogFragment;

/**
 * Dialog listing the strings of EXTRA_STRING_ARRAY under EXTRA_TITLE; the tapped string goes to the
 * listener and the dialog closes.
 */
public class SelectListDialog extends BaseDialogFragment {

	public static final String TAG = "SelectListDialog";

	public static final String EXTRA_TITLE = "extraTitle";
	public static final String EXTRA_STRING_ARRAY = "extraStringArray";

	private OnItemSelectListener onItemSelectListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so the click listener can use the same array; which is the tapped row's index into
		// it.
		final String[] items = getArguments().getStringArray(EXTRA_STRING_ARRAY);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(EXTRA_TITLE))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, a tap only closes the dialog.
						if (onItemSelectListener != null) {
							onItemSelectListener.onSelect(items[which]);
						}
					}
				})
				.create();
	}

	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	public interface OnItemSelectListener {
		void onSelect(String item);
	}

}
