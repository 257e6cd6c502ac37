package com.dortebex.app.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message with one button; the button runs the callback. The dialog cannot be cancelled, so the
 * callback always runs before it closes.
 */
public class CustomDialog {

    /**
     * Runs on the button click. A null callback just lets the dialog close.
     */
    public interface CustomCallback {
        void proceed();
    }

    /**
     * A null title shows no title, a null button text shows "OK".
     */
    public static void showMessageWithTitle(Context context, String title, String message,
                                            String buttonText, final CustomCallback callback) {
        // Back and outside taps are ignored, so the button is the only way the dialog closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText != null ? buttonText : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.proceed();
                                }
                            }
                        });
        // Set only when given, so a null title leaves the dialog without a title area.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
