/*
 * Sends one schedule request for the group id from the starting intent, then waits for the outcome
 * as events. A successful processed response replaces this screen with the main screen. A failed
 * response, an ErrorEvent or a GroupNotFoundEvent hides the progress view and shows the loading
 * error text.
 */
package com.dortebex.app.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.schedule.GroupScheduleRequestMessage;
import com.dortebex.app.event.ErrorEvent;
import com.dortebex.app.event.GroupNotFoundEvent;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;

/**
 * Loads the schedule of the group given in extra_selected_group_id, then opens the main screen;
 * a failed load stays here with the error shown.
 */
public class DataLoadingActivity extends BaseActivity {

    private TextView tvStatus;
    private View pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        pbLoading = findViewById(R.id.pbLoading);
        tvStatus.setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));

        // getStringExtra gives null when the extra is absent, and that null is passed to the
        // request unchanged.
        String groupId = getIntent().getStringExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID);
        LogUtil.d("login", "DataLoadingActivity groupId: " + groupId);
        Api.sendMessage(new GroupScheduleRequestMessage(groupId));
    }

    public void onEventMainThread(GroupScheduleResponseProcessedEvent event) {
        if (event.success) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes this screen, so Back from the main screen does not return to the
            // loading state.
            finish();
        } else {
            showError();
        }
    }

    public void onEventMainThread(ErrorEvent event) {
        showError();
    }

    public void onEventMainThread(GroupNotFoundEvent event) {
        showError();
    }

    /**
     * Only hides the progress and replaces the status text; this class does not send the request
     * again.
     */
    private void showError() {
        pbLoading.setVisibility(View.GONE);
        tvStatus.setText(getString(R.string.data_loading_error));
    }
}
