package com.wdullaer.materialdatetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.dortebex.app.R;

/**
 * Base of the picker dialogs: no window title, and the OK and Cancel buttons of
 * layout/mdtp_done_box. OK calls onOk() and closes the dialog; Cancel just closes it.
 */
public abstract class PickerDialogFragment extends DialogFragment {

    /**
     * Read only in setDoneButtons, so a subclass must change it before that call.
     */
    protected int okResId = android.R.string.ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window exists, so the window is built without a title
        // bar. Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    protected abstract void onOk();

    protected void setDoneButtons(View view) {
        Button ok = (Button) view.findViewById(R.id.mdtp_ok);
        ok.setText(okResId);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOk runs before dismiss, while the views it reads are still in place.
                onOk();
                dismiss();
            }
        });
        view.findViewById(R.id.mdtp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
