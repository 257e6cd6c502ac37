package com.dortebex.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of the app's fragments: they have option menus, their onEvent handlers are registered
 * while their view exists (unless the fragment registered itself), and progress goes through the
 * hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that registered itself earlier is left as it is; registering the same
        // subscriber twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // a fragment without onEvent handlers has nothing to register
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Handlers stop with the view, so no event touches views that no longer exist.
        // Self-registered fragments are unregistered here too.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void showProgress() {
        // Does nothing when detached (getActivity() is null) or hosted by another activity.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgress();
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideProgress();
    }

    public void setToolBarTitle(int titleId) {
        if (!(getActivity() instanceof AppCompatActivity)) return;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(titleId);
    }
}
