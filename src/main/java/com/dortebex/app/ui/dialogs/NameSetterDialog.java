/*
 * Asks for a display name in a dialog that cannot be cancelled, then saves it to the current user
 * profile and sends it through Api with the profile's other fields unchanged.
 */
package com.dortebex.app.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.ui.BaseDialogFragment;

public class NameSetterDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = "NameSetterDialog";
    private EditText etUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_namesetter, container, false);
        etUserName = (EditText) view.findViewById(R.id.etUserName);
        view.findViewById(R.id.btnDone).setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With both outside taps and back disabled, the button wired above is the only way to
        // close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Surrounding spaces are dropped, so "  Ann " is saved as "Ann" and input of only spaces
        // counts as empty.
        String name = etUserName.getText().toString().trim();

        if (name.length() > 0) {
            UserProfile userProfile = UserProfileManager.getCurrentUserProfile();

            // With no current profile nothing is saved or sent and the dialog stays open.
            if (userProfile != null) {
                UserProfileManager.updateUserProfile(name, userProfile.getAvatar(), userProfile.getEmail(), userProfile.getGroup());

                // The local profile is updated first; the message reuses the avatar, email and
                // group read before that update, so only the name changes.
                Api.sendMessage(new UpdateProfileMessage(userProfile.getAvatar(), name, userProfile.getEmail(), userProfile.getGroup()));

                dismiss();
            }

        } else
            etUserName.setError(getString(R.string.dialog_nameSetterEditError));
    }
}
