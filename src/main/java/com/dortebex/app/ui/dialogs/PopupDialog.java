/*
 * Activity shown as a popup that displays the text passed in EXTRA_BODY and, when Done is tapped,
 * carries out one action chosen by the EXTRA_ACTION string before closing. onCreate closes at once
 * if there is no body; otherwise it shows the text and attaches one shared listener to both Cancel
 * and Done. The listener matches the action against each PopupInfoMessage.ActionType string in
 * turn. A match either opens a screen, posts an EventBus event, sends a schedule request or wipes
 * local data. Cancel, a missing action or an unknown action only closes the popup.
 */
package com.dortebex.app.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.ListMyScheduleActivity;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.api.messages.service.PopupInfoMessage;
import com.dortebex.app.db.dao.UserProfileDao;
import com.dortebex.app.event.AddGroupDenyEvent;
import com.dortebex.app.event.AddSocialEvent;
import com.dortebex.app.event.ShareSocialEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.ui.promo.PromoActivity;
import com.dortebex.app.ui.settings.SelectScheduleBackgroundActivity;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;

import de.greenrobot.event.EventBus;

public class PopupDialog extends BaseActivity {
    /**
     * Intent extra key for the text shown in tvBody; without it the popup closes straight away.
     */
    public static final String EXTRA_BODY = "extraBody";
    /**
     * Intent extra key for the action string compared against the PopupInfoMessage.ActionType
     * values when Done is tapped.
     */
    public static final String EXTRA_ACTION = "extraAction";

    /**
     * Shared by both buttons: only tvDone has a case, so Cancel falls through to the finish() at
     * the end.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvDone: {
                    Intent extraData = getIntent();
                    if (extraData.hasExtra(EXTRA_ACTION)) {
                        String action = extraData.getStringExtra(EXTRA_ACTION);
                        // The constant is the receiver of equals, so a null action string matches
                        // no branch instead of throwing.
                        if (PopupInfoMessage.ActionType.SELECT_UNIVERSITY.action.equals(action)) {
                            //Error with returned profile, logout
                            RVuzovApp.getContext().logout();
                            Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.schedule_error_401.type);
                        } else if (PopupInfoMessage.ActionType.APP_UPDATE.action.equals(action)) {
                            try {
                                // The market: scheme opens the store app; if no app handles it,
                                // the catch retries with the store's web address.
                                startActivityWithParam(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivityWithParam(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        } else if (PopupInfoMessage.ActionType.RESET_APP_DATA.action.equals(action)) {
                            // Steps run in this order: the user is marked logged out, the database
                            // is emptied, and only then is the schedule list opened.
                            PrefUtil.setLogged(PopupDialog.this, false);
                            DbUtil.clearDb();
                            startActivityWithParam(new Intent(PopupDialog.this, ListMyScheduleActivity.class));
                        } else if (PopupInfoMessage.ActionType.SHOW_SELECT_SCHEDULE_BG_ACTIVITY.action.equals(action)) {
                            startActivity(new Intent(PopupDialog.this, SelectScheduleBackgroundActivity.class));
                        } else if (PopupInfoMessage.ActionType.SHOW_RATE_APP_DIALOG.action.equals(action)) {
                            // nothing to do, the dialog just closes
                        } else if (PopupInfoMessage.ActionType.GROUP_CHAT.action.equals(action)) {
                            Intent intent = new Intent(PopupDialog.this, MainActivity.class);
                            intent.putExtra(MainActivity.EXTRA_CHAT_DIALOGS, true);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task, so the user lands on it rather than on a new copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityWithParam(intent);
                        } else if (PopupInfoMessage.ActionType.SCHEDULE.action.equals(action)) {
                            Intent intent = new Intent(PopupDialog.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityWithParam(intent);
                        } else if (PopupInfoMessage.ActionType.ADD_SOCIAL.action.equals(action)) {
                            // Posted on the default bus, so the event is handled by whichever
                            // subscriber is registered for AddSocialEvent at that moment.
                            EventBus.getDefault().post(new AddSocialEvent());
                        } else if (PopupInfoMessage.ActionType.SHARE_SOCIAL.action.equals(action)) {
                            EventBus.getDefault().post(new ShareSocialEvent());
                        } else if (PopupInfoMessage.ActionType.ADD_GROUP_DENY.action.equals(action)) {
                            EventBus.getDefault().post(new AddGroupDenyEvent());
                        } else if (PopupInfoMessage.ActionType.SCHEDULE_UPDATE.action.equals(action)) {
                            // Requests the schedule for the group of the first stored profile,
                            // then closes the DAO's Realm once the request has been sent.
                            UserProfileDao userProfileDao = UserProfileDao.getInstance();
                            Api.sendMessage(new GroupScheduleRequestMessage(userProfileDao.getFirst().getGroup()));
                            userProfileDao.closeRealm();
                        } else if (PopupInfoMessage.ActionType.PROMO.action.equals(action)) {
                            // Both intents get NEW_TASK. MainActivity is started first, so
                            // PromoActivity opens on top of it.
                            Intent startMainActivityIntent = new Intent(PopupDialog.this, MainActivity.class);
                            startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Intent startDetailActivityIntent = new Intent(PopupDialog.this, PromoActivity.class);
                            startDetailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(startMainActivityIntent);
                            startActivity(startDetailActivityIntent);
                        }
                    }
                    break;
                }
            }

            // Runs after every click, whichever button was pressed and whether or not an action
            // matched.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_dialog);

        Intent extraData = getIntent();
        // The layout is already set, but the listeners are attached only when a body is present.
        if (!extraData.hasExtra(EXTRA_BODY)) {
            finish();
        } else {
            TextView textView = (TextView) findViewById(R.id.tvBody);
            textView.setText(extraData.getStringExtra(EXTRA_BODY));
            View view = findViewById(R.id.tvCancel);
            view.setOnClickListener(onClickListener);
            view = findViewById(R.id.tvDone);
            view.setOnClickListener(onClickListener);
        }
    }
}
