/*
 * Handles a received popup. It sends the receipt, reports the optional utm, opens PopupDialog with
 * the body and any action, and then posts ShowPopupInfoEvent.
 */
package com.dortebex.app.api.messages.service;

import android.content.Intent;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.api.messages.system.UTMStatMessage;
import com.dortebex.app.event.ShowPopupInfoEvent;
import com.dortebex.app.ui.dialogs.PopupDialog;
import com.dortebex.app.util.LogUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Received popup: {"body": text, "action": one of ActionType's actions (optional), "utm"
 * (optional)}. It is shown in PopupDialog, whose Done button runs the action.
 */
public class PopupInfoMessage extends BaseMessage {

    /**
     * Each constant pairs with the wire string that can arrive in the popup's "action" field.
     */
    public enum ActionType {
        SELECT_UNIVERSITY("select_university"),
        APP_UPDATE("app_update"),
        RESET_APP_DATA("reset_app_data"),
        SHOW_SELECT_SCHEDULE_BG_ACTIVITY("show_select_schedule_bg_activity"),
        SHOW_RATE_APP_DIALOG("show_rate_app_dialog"),
        GROUP_CHAT("group_chat"),
        SCHEDULE("schedule"),
        ADD_SOCIAL("add_social"),
        SHARE_SOCIAL("share_social"),
        ADD_GROUP_DENY("add_group_deny"),
        SCHEDULE_UPDATE("schedule_update"),
        PROMO("promo");

        public String action;

        ActionType(String action) {
            this.action = action;
        }
    }

    public PopupInfoMessage(String id, String data, String cuid) {
        super(id, data, cuid);
    }

    @Override
    public void onReceive() {
        // The receipt goes out before parsing, so it is sent even when the payload is malformed.
        super.onReceive();
        try {
            JSONObject messageJson = new JSONObject(dataObject);
            if (messageJson.has("utm")) {
                // The utm report is pooled and synced on its own, separate from the dialog.
                Api.sendMessage(new UTMStatMessage(UTMStatMessage.TARGET_POPUP, messageJson.getString("utm")));
            }

            Intent intent = new Intent(RVuzovApp.getContext(), PopupDialog.class);
            // Starting an activity from the application context, rather than from an Activity,
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing "body" throws here, so neither the dialog nor ShowPopupInfoEvent follows.
            intent.putExtra(PopupDialog.EXTRA_BODY, messageJson.getString("body"));
            if (messageJson.has("action")) {
                intent.putExtra(PopupDialog.EXTRA_ACTION, messageJson.getString("action"));
            }
            RVuzovApp.getContext().startActivity(intent);

            // Posted right after startActivity returns, not once the dialog is shown.
            EventBus.getDefault().post(new ShowPopupInfoEvent());
        } catch (Exception e) {
            LogUtil.e("PopupInfoMessage", "onReceive#error: " + e.getMessage());
        }
    }
}
