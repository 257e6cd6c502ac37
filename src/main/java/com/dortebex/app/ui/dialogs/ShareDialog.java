/*
 * Dialog fragment with two buttons: positive shares through the Vkontakte object and negative
 * through the Facebook object, each only if that object was supplied. Either click then dismisses
 * the dialog. The objects are set on fields by getInstance rather than passed as arguments, so a
 * click with no object set only dismisses.
 */
package com.dortebex.app.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseDialogFragment;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.Vkontakte;

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ShareDialog.class.getSimpleName();

    private Vkontakte vkontakte;
    private Facebook facebook;

    private void setSocial(Vkontakte vkontakte, Facebook facebook) {
        this.vkontakte = vkontakte;
        this.facebook = facebook;
    }

    /**
     * Factory that creates the dialog and stores both social objects, either of which may be null.
     */
    public static ShareDialog getInstance(Vkontakte vkontakte, Facebook facebook) {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setSocial(vkontakte, facebook);
        return shareDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_share_social, container, false);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.negative).setOnClickListener(this);
        // The transparent window background lets the layout's own background show, and requesting
        // no title removes the dialog's title bar.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive: {
                // Shares through Vkontakte with the host activity; when vkontakte is null the
                // click only dismisses.
                if (vkontakte != null) vkontakte.share(getActivity(), null);
                break;
            }

            case R.id.negative: {
                if (facebook != null) facebook.share(getActivity(), null, null);
                break;
            }
        }

        // Dismisses after either button, including when the matching social object was null.
        dismiss();
    }
}
