/*
 * Screen for restoring a password by email, with VK and Facebook sign-in offered instead. The
 * restore button checks the trimmed email, locks the form and sends a RestorePasswordMessage, and
 * the social rows lock the form and start their login. Results come back through the
 * onEventMainThread overloads and the SocialLoginResult callbacks. A successful
 * ProfileResultReceivedEvent opens DataLoadingActivity with a group id and closes this screen. A
 * DataNotFoundEvent or a failed social login unlocks the form again.
 */
package com.dortebex.app.ui.profile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.user.RestorePasswordMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.DataNotFoundEvent;
import com.dortebex.app.event.ProfileResultReceivedEvent;
import com.dortebex.app.event.ShowPopupInfoEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.auth.DataLoadingActivity;
import com.dortebex.app.ui.socialNetwork.Facebook;
import com.dortebex.app.ui.socialNetwork.SocialLoginResult;
import com.dortebex.app.ui.socialNetwork.Vkontakte;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.TextUtil;

public class NewRestorePasswordActivity extends BaseActivity implements SocialLoginResult {

    /**
     * Key of the intent extra whose value prefills the email field in onCreate.
     */
    public static final String EXTRA_STRING_EMAIL = "extraEmail";
    /**
     * Key of the intent extra holding a group id. When its value is non-empty, it takes priority
     * over the stored profile's group once a profile result arrives.
     */
    public static final String EXTRA_GROUP_ID = "extraGroupId";

    private TextView tvError;
    private EditText etEmail;
    private LinearLayout llVkAuth;
    private LinearLayout llFbAuth;
    private Button bRestore;

    private Vkontakte vkontakte;
    private Facebook facebook;


    /**
     * Serves the restore button, both social rows and the toolbar navigation icon. Any view id
     * that is not one of the three named cases reaches the default branch and closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bRestore: {
                    String email = etEmail.getText().toString().trim();
                    if (!email.isEmpty()) {
                        if (TextUtil.isValid(email)) {
                            // Locking before sending blocks a second request from repeated taps.
                            // The form stays locked until a DataNotFoundEvent unlocks it or the
                            // screen finishes.
                            lockView();
                            tvError.setVisibility(View.GONE);
                            Api.sendMessage(new RestorePasswordMessage(email));
                            // The button label goes back to R.string.send only in the
                            // DataNotFoundEvent handler.
                            bRestore.setText(getString(R.string.sending_msg));
                        } else {
                            etEmail.setError(getString(R.string.invalid_format_warning));
                        }
                    } else {
                        etEmail.setError(getString(R.string.empty_field_warning));
                    }
                    break;
                }
                case R.id.llVkAuth:
                    // The form is locked while the social login runs. onFailed unlocks it, while
                    // onSuccess leaves it locked until a profile event moves on.
                    vkontakte.login(NewRestorePasswordActivity.this);
                    lockView();
                    break;
                case R.id.llFbAuth:
                    facebook.login(NewRestorePasswordActivity.this);
                    lockView();
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * lockView and unlockView must toggle the same four controls, or a failed request could leave
     * one control stuck disabled.
     */
    private void lockView() {
        bRestore.setEnabled(false);
        etEmail.setEnabled(false);
        llVkAuth.setEnabled(false);
        llFbAuth.setEnabled(false);
    }

    private void unlockView() {
        bRestore.setEnabled(true);
        etEmail.setEnabled(true);
        llVkAuth.setEnabled(true);
        llFbAuth.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_restore_password);
        Toolbar mToolbar = initToolbarForActivity("");
        mToolbar.setSubtitle(null);
        // The navigation icon's id matches none of the listener's cases, so a tap on it finishes
        // the activity.
        mToolbar.setNavigationOnClickListener(this.onClickListener);

        setStatusBarTranslucent(true, R.id.toolbar_actionbar);

        tvError = (TextView) findViewById(R.id.tvError);
        etEmail = (EditText) findViewById(R.id.etEmail);
        bRestore = (Button) findViewById(R.id.bRestore);
        llVkAuth = (LinearLayout) findViewById(R.id.llVkAuth);
        llFbAuth = (LinearLayout) findViewById(R.id.llFbAuth);

        bRestore.setOnClickListener(onClickListener);
        llVkAuth.setOnClickListener(onClickListener);
        llFbAuth.setOnClickListener(onClickListener);

        //setting fonts styles
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        etEmail.setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        bRestore.setTypeface(FontUtil.getFont(this, "fonts/Roboto-Regular.ttf"));
        ((TextView) findViewById(R.id.tvVkText)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));
        ((TextView) findViewById(R.id.tvFbText)).setTypeface(FontUtil.getFont(this, "fonts/Roboto-Light.ttf"));

        // A missing extra gives null, which leaves the field empty.
        etEmail.setText(getIntent().getStringExtra(EXTRA_STRING_EMAIL));
        // Both social helpers are created here and are used later by the click listener and
        // onActivityResult.
        vkontakte = new Vkontakte(this);
        facebook = new Facebook(this, this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VK gets the result first. When it reports the result as handled, neither the superclass
        // nor Facebook sees it.
        if (!vkontakte.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            facebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen logs the screen view and the Amplitude
        // event again.
        RVuzovApp.getContext().sentScreen(Screens.start_screen_forgot.type);
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.password_restore.type);
    }

    /**
     * Intentionally empty: moving on after a social login is driven by ProfileResultReceivedEvent,
     * not by this callback.
     */
    @Override
    public void onSuccess(int type) {

    }

    @Override
    public void onFailed(int type) {
        unlockView();
        // Any type other than TYPE_VK or TYPE_FB only unlocks the form and logs no event.
        switch (type) {
            case TYPE_VK:
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_vk_fault.type);
                break;
            case TYPE_FB:
                Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_fb_fault.type);
                break;
        }
    }

    public void onEventMainThread(ProfileResultReceivedEvent profileResultReceivedEvent) {
        Intent dataLoadingActivityIntent;
        LogUtil.d("login", "ProfileResultReceivedEvent");
        // A result without success changes nothing here.
        if (profileResultReceivedEvent.success) {
            UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
            String group = "";
            // The group comes from the extra when it is non-empty, otherwise from the current
            // profile, otherwise it stays "". For example, extra "" with a profile group "g1"
            // sends "g1", and extra "g2" sends "g2" whatever the profile holds.
            if (getIntent().getStringExtra(EXTRA_GROUP_ID).isEmpty()) {
                if (userProfile != null)
                    group = userProfile.getGroup();
            } else group = getIntent().getStringExtra(EXTRA_GROUP_ID);
            dataLoadingActivityIntent = new Intent(NewRestorePasswordActivity.this, DataLoadingActivity.class);

            dataLoadingActivityIntent.putExtra(FindUniversityActivity.EXTRA_SELECTED_GROUP_ID, group);
            LogUtil.d("login", "userGroup: " + group);
            startActivityWithParam(dataLoadingActivityIntent);
            // Finishing after the launch takes this screen off the back stack.
            finish();
        }
    }

    /**
     * The email was not found: re-enable the form, restore the button label and show the not-found
     * message.
     */
    public void onEventMainThread(DataNotFoundEvent dataNotFoundEvent) {
        unlockView();
        bRestore.setText(getString(R.string.send));
        tvError.setText(getString(R.string.email_not_found));
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * Any popup-info event closes this screen.
     */
    public void onEventMainThread(ShowPopupInfoEvent popupInfoEvent) {
        finish();
    }
}
