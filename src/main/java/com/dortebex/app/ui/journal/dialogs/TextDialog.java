/*
 * Shows a borderless dialog with one text field that either adds an entry or edits an existing
 * one. When the arguments carry EXTRA_TEXT, the field is prefilled and the title switches to the
 * edit wording; otherwise the layout's title stays. Done passes the trimmed, non-empty text to the
 * OnDoneButtonClickListener and closes the dialog. An empty field only shows a warning and keeps
 * the dialog open.
 */
package com.dortebex.app.ui.journal.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseDialogFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

public class TextDialog extends BaseDialogFragment {

	public static final String TAG = "TextDialog";

	public static final String EXTRA_TEXT = "extraText";

	private MaterialEditText etText;

	private OnDoneButtonClickListener onDoneButtonClickListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.dialog_subject_add_edit, container, false);
		rootView.findViewById(R.id.tvDone).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
		etText = (MaterialEditText) rootView.findViewById(R.id.etText);
		// Edit mode depends only on the key being present, so the title switches even if the
		// stored value is empty.
		if (getArguments() != null && getArguments().containsKey(EXTRA_TEXT)) {
			etText.setText(getArguments().getString(EXTRA_TEXT));
			((TextView) rootView.findViewById(R.id.tvTitle)).setText(getString(R.string.dialog_subject_add_edit_title_edit));
		}
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// requestFeature must precede setting the window's content, so it runs here before the
		// view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return rootView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tvCancel:
					dismiss();
					break;
				case R.id.tvDone:
					// Trimming means whitespace-only input such as "   " counts as empty and is
					// rejected.
					String text = etText.getText().toString().trim();
					if (text.isEmpty()) {
						etText.setError(getString(R.string.empty_field_warning));
					} else {
						if (onDoneButtonClickListener != null) {
							onDoneButtonClickListener.onDone(text);
						}
						dismiss();
					}
					break;
			}
		}
	};

	public void setOnDoneButtonClickListener(OnDoneButtonClickListener onDoneButtonClickListener) {
		this.onDoneButtonClickListener = onDoneButtonClickListener;
	}

	public interface OnDoneButtonClickListener {
		void onDone(String text);
	}

}
