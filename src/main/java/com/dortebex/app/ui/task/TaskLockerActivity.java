/*
 * Shows the fragment_task_locker layout, whose access button logs an Amplitude event and opens
 * MainActivity with EXTRA_SHOW_LOGIN set to true. The screen name is reported to the app on every
 * resume, separately from the open event logged in onCreate.
 */
package com.dortebex.app.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.Screens;

public class TaskLockerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_task_locker);

        findViewById(R.id.access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.task_sing_btn_click.type);
                Intent intent = new Intent(TaskLockerActivity.this, MainActivity.class);
                intent.putExtra(MainActivity.EXTRA_SHOW_LOGIN, true);
                startActivityWithParam(intent);
            }
        });

        // Logged once per creation, so an activity recreated after a configuration change such as
        // rotation logs it again.
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.task_intro_open.type);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RVuzovApp.getContext().sentScreen(Screens.task_welcome.type);
    }
}
