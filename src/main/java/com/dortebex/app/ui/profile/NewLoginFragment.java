/*
 * Drives sign-in by email and password or through two social providers, then stores the resulting
 * profile. Each tap records the chosen path in loginType and locks the form while a request is
 * pending. The email path sends a SignBothMessage itself; the social paths are handed to the
 * host's SocialListener. Results arrive as EventBus events on the main thread. A valid
 * ProfileResultReceivedEvent logs the sign-in type, saves and uploads the profile, and reports the
 * group to OnAuthListener. Error events unlock the form, some with a message. The fragment
 * registers with the bus in onCreateView and unregisters in onDestroyView or on success.
 */
package com.dortebex.app.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.user.SignBothMessage;
import com.dortebex.app.api.messages.user.UpdateProfileMessage;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.event.IncorrectCredentialsEvent;
import com.dortebex.app.event.InternalServerErrorEvent;
import com.dortebex.app.event.ProfileResultReceivedEvent;
import com.dortebex.app.event.ServiceUnavailableEvent;
import com.dortebex.app.event.SocialLoginErrorEvent;
import com.dortebex.app.event.UnknownProfileErrorEvent;
import com.dortebex.app.event.UserAlreadyExistEvent;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TextUtil;

import de.greenrobot.event.EventBus;

public class NewLoginFragment extends BaseFragment {

	/**
	 * Group id from the host; when non-empty it overrides the group returned with the profile, and
	 * it is forwarded to password restore.
	 */
	public static final String EXTRA_GROUP_ID = "extraGroupId";
	public static final String EXTRA_SCHEDULE_CREATOR = "scheduleCreator";

	private static final int LOGIN_TYPE_EMAIL = 0;
	private static final int LOGIN_TYPE_VK = 1;
	private static final int LOGIN_TYPE_FB = 2;

	/**
	 * Set on each sign-in tap before the request starts, then read when the profile result arrives
	 * to pick the analytics event.
	 */
	private int loginType = LOGIN_TYPE_EMAIL;

	private EditText etPassword;
	private EditText etEmail;
	private TextView tvError;
	private Button bLogin;

	private LinearLayout llVkAuth;
	private LinearLayout llFbAuth;

	private SocialListener socialListener;
	private OnAuthListener onAuthListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Pairs with the unregister in onDestroyView; the success handler also unregisters early.
		EventBus.getDefault().register(this);
		final View rootView = inflater.inflate(R.layout.fragment_new_login, container, false);
		etEmail = (EditText) rootView.findViewById(R.id.etEmail);
		etPassword = (EditText) rootView.findViewById(R.id.etPassword);
		tvError = (TextView) rootView.findViewById(R.id.tvError);
		bLogin = (Button) rootView.findViewById(R.id.bLogin);
		llVkAuth = (LinearLayout) rootView.findViewById(R.id.llVkAuth);
		llFbAuth = (LinearLayout) rootView.findViewById(R.id.llFbAuth);

		final TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		// The flag only changes the title; missing arguments or false keep the layout's default.
		if (getArguments() != null && getArguments().getBoolean(EXTRA_SCHEDULE_CREATOR, false)) {
			tvTitle.setText(getString(R.string.login_fragment_schedule_creator_title));
		}

		tvTitle.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Regular.ttf"));
		etEmail.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		etPassword.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		bLogin.setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		((TextView) rootView.findViewById(R.id.tvVkText)).setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		((TextView) rootView.findViewById(R.id.tvFbText)).setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		((TextView) rootView.findViewById(R.id.tvRestore)).setTypeface(FontUtil.getFont(getContext(), "fonts/Roboto-Light.ttf"));
		bLogin.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.llRestorePassword).setOnClickListener(onClickListener);
		llVkAuth.setOnClickListener(onClickListener);
		llFbAuth.setOnClickListener(onClickListener);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Disables every input and both social buttons and shows progress, so no second request can
	 * start while one is pending. unlockViews re-enables the same set, so the two must change
	 * together.
	 */
	public void lockViews() {
		etEmail.setEnabled(false);
		etPassword.setEnabled(false);
		bLogin.setEnabled(false);
		llVkAuth.setEnabled(false);
		llFbAuth.setEnabled(false);
		showProgress();
	}

	public void unlockViews() {
		if (!isDetached()) {
			etEmail.setEnabled(true);
			etPassword.setEnabled(true);
			bLogin.setEnabled(true);
			llVkAuth.setEnabled(true);
			llFbAuth.setEnabled(true);
			hideProgress();
		}
	}

	public void setOnAuthListener(OnAuthListener onAuthListener) {
		this.onAuthListener = onAuthListener;
	}

	public void setSocialListener(SocialListener socialListener) {
		this.socialListener = socialListener;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each sign-in path sets loginType before starting so the later result can be
			// attributed; restore password leaves it untouched.
			switch (v.getId()) {
				case R.id.llRestorePassword:
					restorePassword();
					break;
				case R.id.llVkAuth:
					loginType = LOGIN_TYPE_VK;
					vkAuth();
					break;
				case R.id.llFbAuth:
					loginType = LOGIN_TYPE_FB;
					fbAuth();
					break;
				case R.id.bLogin:
					loginType = LOGIN_TYPE_EMAIL;
					onSignUp();
					break;
			}
		}
	};

	/**
	 * The form is locked whether or not a SocialListener is set; it unlocks again only through the
	 * error handlers below or a call to unlockViews.
	 */
	private void vkAuth() {
		if (socialListener != null) {
			socialListener.vkAuth();
		}
		lockViews();
	}

	private void fbAuth() {
		if (socialListener != null) {
			socialListener.fbAuth();
		}
		lockViews();
	}

	private void onSignUp() {
		String pass = etPassword.getText().toString().trim();
		String login = etEmail.getText().toString().trim();
		// An empty email or password shows a toast and stops before locking. An email that fails
		// TextUtil.isValid returns with no message and the form still enabled.
		if (pass.isEmpty() || login.isEmpty()) {
			Toast.makeText(getContext(), getString(R.string.empty_field_warning), Toast.LENGTH_LONG).show();
			return;
		}
		if (!TextUtil.isValid(login)) {
			return;
		}
		// The outcome of this message arrives later as one of the events handled below.
		Api.sendMessage(new SignBothMessage(login, pass));
		lockViews();
	}

	private void restorePassword() {
		String login = etEmail.getText().toString().trim();
		Intent intent = new Intent(getContext(), NewRestorePasswordActivity.class);

		// An email failing the format check is passed on as an empty string instead of the typed
		// text.
		if (!TextUtil.isValid(login)) {
			login = "";
		}

		intent.putExtra(NewRestorePasswordActivity.EXTRA_STRING_EMAIL, login);
		intent.putExtra(NewRestorePasswordActivity.EXTRA_GROUP_ID, getArguments().getString(EXTRA_GROUP_ID, ""));

		startActivity(intent);
	}

	public void onEventMainThread(ProfileResultReceivedEvent event) {
		LogUtil.d("login", "ProfileResultReceivedEvent");
		LogUtil.d("login", "getCurrentUserProfile: " + UserProfileManager.getCurrentUserProfile());
		// A result that is not valid is ignored: the form stays locked and no listener is called.
		if (event.isValid()) {
			switch (loginType) {
				case LOGIN_TYPE_EMAIL:
					Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_email.type);
					break;
				case LOGIN_TYPE_VK:
					Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_vk.type);
					break;
				case LOGIN_TYPE_FB:
					Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.start_sign_fb.type);
					break;
			}

			// A group supplied by the host wins; with EXTRA_GROUP_ID missing or "" the group from
			// the event is used.
			String userGroup = getArguments().getString(EXTRA_GROUP_ID, "");

			if (userGroup.isEmpty()) {
				userGroup = event.getGroup();
			}

			LogUtil.d("login", "userGroup: " + userGroup);
			LogUtil.d("login", "event.getName(): " + event.getName());
			LogUtil.d("login", "event.getAvatar(): " + event.getAvatar());
			LogUtil.d("login", "event.getEmail(): " + event.getEmail());
			LogUtil.d("login", "event.getId(): " + event.getId());
			// Unregistering before saving and notifying keeps further login events from reaching
			// this fragment after success.
			EventBus.getDefault().unregister(this);
			// The argument order differs between these two calls: name first in the local update,
			// avatar first in UpdateProfileMessage.
			UserProfileManager.updateUserProfile(event.getName(), event.getAvatar(), event.getEmail(), userGroup);
			Api.sendMessage(new UpdateProfileMessage(event.getAvatar(), event.getName(), event.getEmail(), userGroup));
			LogUtil.d("login", "getCurrentUserProfile: " + UserProfileManager.getCurrentUserProfile());
			if (onAuthListener != null) {
				onAuthListener.onLoginSuccess(userGroup);
			}
		}
	}

	/**
	 * This handler and the next two unlock the form and show a specific message in tvError. The
	 * social, unknown and server error handlers below only unlock.
	 */
	public void onEventMainThread(UserAlreadyExistEvent event) {
		LogUtil.d("login", "UserAlreadyExistEvent");
		if (!isDetached()) {
			unlockViews();
			tvError.setText(getString(R.string.user_already_exist));
			tvError.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(ServiceUnavailableEvent event) {
		LogUtil.d("login", "ServiceUnavailableEvent");
		if (!isDetached()) {
			unlockViews();
			tvError.setText(getString(R.string.service_unavailable));
			tvError.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(IncorrectCredentialsEvent event) {
		LogUtil.d("login", "IncorrectCredentialsEvent");
		if (!isDetached()) {
			unlockViews();
			tvError.setText(getString(R.string.incorrect_credentials));
			tvError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlocks without a message; tvError keeps whatever an earlier error put there.
	 */
	public void onEventMainThread(SocialLoginErrorEvent event) {
		LogUtil.d("login", "SocialLoginErrorEvent");
		if (!isDetached()) {
			unlockViews();
		}
	}

	public void onEventMainThread(UnknownProfileErrorEvent event) {
		LogUtil.d("login", "UnknownProfileErrorEvent");
		if (!isDetached()) {
			unlockViews();
		}
	}

	public void onEventMainThread(InternalServerErrorEvent event) {
		LogUtil.d("login", "InternalServerErrorEvent");
		if (!isDetached()) {
			unlockViews();
		}
	}

	/**
	 * Implemented by the host; onLoginSuccess receives the resolved group, either the host's or
	 * the one from the profile.
	 */
	public interface OnAuthListener {
		void onLoginSuccess(String userGroup);

		void onLoginFailed();
	}

	/**
	 * Implemented by the host to run provider sign-in; each method is called with the form already
	 * locked.
	 */
	public interface SocialListener {
		void vkAuth();

		void fbAuth();
	}

}
