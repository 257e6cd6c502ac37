/*
 * Gives every screen one lifecycle: onCreate registers the screen with the default EventBus, and
 * onDestroy undoes this after dismissing any progress dialog and disposing the billing helper. The
 * toolbar with id toolbar_actionbar is looked up once it exists and then cached. It becomes the
 * support action bar, whose up arrow acts as Back. A billing helper handed in through setIabHelper
 * gets the first look at activity results until the screen is destroyed. One shared,
 * non-cancelable progress dialog is shown and hidden by showProgress and hideProgress, which
 * BaseFragment also reaches.
 */
package com.dortebex.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.dortebex.app.R;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.inapppurchase.IabHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of every screen: registers the screen's onEvent handlers on EventBus while it exists,
 * sets up the toolbar and shows a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Cached after the first non-null lookup; while the lookup returns null, each call searches
     * the view tree again.
     */
    private Toolbar mActionBarToolbar;
    private ProgressDialog progressDialog;
    /**
     * While set, this helper gets the first claim on onActivityResult, and onDestroy disposes it.
     */
    private IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a screen without onEvent handlers has nothing to register
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed first.
        hideProgress();
        // Registration in onCreate may have been skipped when it threw, so the check avoids
        // unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            // Cleared so that no later activity result is routed to a helper that has been
            // disposed.
            iabHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the layout's toolbar, or null if the layout has none. The toolbar is first made the
     * support action bar with the given title and an up arrow.
     */
    public Toolbar initToolbarForActivity(String title) {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }

    /**
     * The toolbar's arrow, where no screen or fragment took it, does what Back does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        return mActionBarToolbar;
    }

    /**
     * Lays the content under a translucent status bar and moves the toolbar below it.
     */
    public void setStatusBarTranslucent(boolean makeTranslucent, int toolbarId) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on; on older systems the whole call,
        // toolbar padding included, does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        View toolbar = findViewById(toolbarId);
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (toolbar != null) {
            // The height comes from the platform's status_bar_height dimension; if that resource
            // is not found, id is 0 and the padding used is 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            // Only the top padding changes, and it is replaced rather than added to. For example,
            // with a 24px status bar, translucent sets the top padding to 24 and opaque sets it to
            // 0, whatever the layout had before.
            toolbar.setPadding(toolbar.getPaddingLeft(), makeTranslucent ? statusBarHeight : 0,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    public void startActivityWithParam(Intent intent) {
        LogUtil.d("BaseActivity", "startActivityWithParam: " + intent);
        startActivity(intent);
    }

    /**
     * A purchase's result comes back to the activity; the billing helper set by
     * InAppRestorePurchase takes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no helper is set, or the helper does not take this request code, the result goes to
        // the normal handling, which also dispatches it to fragments.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setIabHelper(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {
        // Skipped while finishing, since showing a dialog on a closing window can fail.
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // One dialog is created and then reused. The user cannot cancel it, so each
            // showProgress needs a matching hideProgress, or onDestroy does the dismissing.
            progressDialog.setCancelable(false);
        }
        // Set on every call, so showProgress() with its null message replaces any text left from
        // an earlier call.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
