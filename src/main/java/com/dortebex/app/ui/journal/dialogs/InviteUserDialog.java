/*
 * Shows a borderless, untitled dialog that collects a name and an email for an invitation. Send
 * and Cancel share one click listener. Send validates both fields and marks each bad one with an
 * error. Only when both pass does it hand the trimmed values to the OnSendButtonClickListener and
 * close the dialog. With no listener set, a valid Send just closes it.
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

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.util.TextUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

public class InviteUserDialog extends BaseDialogFragment {

	public static final String TAG = "InviteUserDialog";

	private MaterialEditText etName;
	private MaterialEditText etEmail;

	private OnSendButtonClickListener onSendButtonClickListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootViewGroup = inflater.inflate(R.layout.dialog_invite_user, container, false);
		rootViewGroup.findViewById(R.id.tvSend).setOnClickListener(onClickListener);
		rootViewGroup.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);

		etName = (MaterialEditText) rootViewGroup.findViewById(R.id.etName);
		etEmail = (MaterialEditText) rootViewGroup.findViewById(R.id.etEmail);
		// The transparent window background lets the inflated layout's own shape show.
		// requestFeature has to run before the window's content is set, which is why it sits here
		// before the view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return rootViewGroup;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tvCancel:
					dismiss();
					break;
				case R.id.tvSend:
					// Both fields are checked even after one fails, so one tap can flag email and
					// name together, and hasError collects the result. Email gets at most one
					// message, and emptiness wins over format: an input of "  " trims to empty and
					// shows the empty-field warning.
					boolean hasError = false;
					final String email = etEmail.getText().toString().trim();
					final String name = etName.getText().toString().trim();
					if (email.isEmpty()) {
						etEmail.setError(getString(R.string.empty_field_warning));
						hasError = true;
					} else if (!TextUtil.isValid(email)) {
						etEmail.setError(getString(R.string.invalid_format_warning));
						hasError = true;
					}

					if (name.isEmpty()) {
						etName.setError(getString(R.string.empty_field_warning));
						hasError = true;
					}

					// The callback runs before dismiss, so it receives the values while the dialog
					// is still showing.
					if (!hasError) {
						if (onSendButtonClickListener != null) {
							onSendButtonClickListener.onClick(name, email);
						}
						dismiss();
					}
					break;
			}
		}
	};

	public void setOnSendButtonClickListener(OnSendButtonClickListener onSendButtonClickListener) {
		this.onSendButtonClickListener = onSendButtonClickListener;
	}

	public interface OnSendButtonClickListener {
		void onClick(String name, String email);
	}

}
