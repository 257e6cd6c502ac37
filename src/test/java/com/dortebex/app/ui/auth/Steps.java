package com.dortebex.app.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The onboarding steps the tests of the sign-in and search screens share, as a rule: a fresh server
 * and store, screens started as the app starts them (and destroyed after the test, so none of
 * them hears a later test's events), waiting for the server's answer.
 */
public class Steps extends ExternalResource {
    /**
     * Every screen started through this rule, so after() can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServerReplacement server;

    @Override
    protected void before() throws Exception {
        DbUtil.clearDb();
        server = ServerReplacement.start();
        // The server's URL is stored before the client starts, so the client reaches this test's
        // server.
        PrefUtil.setString(RVuzovApp.getContext(), "serverUrl", server.getBaseUrl());
        RVuzovApp.getContext().startClient();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : controllers) {
            // Pause, stop, then destroy, in lifecycle order.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        // Runs the main looper's pending work, so the screen is fully shown when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits until the given screen has started another one, and starts that one. */
    public Activity startNext(Activity activity) throws Exception {
        Intent next = waitForNext(activity);
        return start(classOf(next), next);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name its component explicitly. An implicit intent has none and fails
            // here with a null pointer.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the condition holds, letting 20 ms pass at a time on the app's loopers' clock too. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checked once before any wait, so an already true condition costs no sleep.
        boolean holds = condition.call();
        // At most 250 rounds of 20 ms, about 5 s of real time and 5 s of looper clock, before the
        // assert fails.
        for (int i = 0; i < 250 && !holds; i++) {
            // The real sleep lets the server's and client's threads run. The idle advances the
            // paused main-looper clock, so delayed posts fire.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            holds = condition.call();
        }
        assertTrue(holds);
    }

    /** Waits until the activity has started another screen, and returns its intent. */
    public static Intent waitForNext(final Activity activity) throws Exception {
        // A one-element array lets the lambda hand out the intent it took. getNextStartedActivity
        // removes it from the queue, so it cannot be read twice.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types an e-mail and a password in the login screen and presses the sign-in button. */
    public static void signIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.bLogin).performClick();
    }

    /** Opens the search of a row of the onboarding form, types the query and waits for the suggestions. */
    public static ListView search(Activity activity, int rowId, String query) throws Exception {
        activity.findViewById(rowId).performClick();
        // Idle so the search view opened by the click exists before etSearch is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etSearch)).setText(query);
        final ListView lvSuggest = (ListView) activity.findViewById(R.id.lvSuggest);
        final View tvNotFound = activity.findViewById(R.id.tvNotFound);
        // Either outcome ends the wait; the caller checks which one it got.
        waitFor(() -> lvSuggest.getCount() > 0 || tvNotFound.getVisibility() == View.VISIBLE);
        return lvSuggest;
    }

    /** Searches and picks the first suggestion. */
    public static void pick(Activity activity, int rowId, String query) throws Exception {
        ListView lvSuggest = search(activity, rowId, query);
        // Position 0 is the first suggestion. No view is passed, only the position.
        lvSuggest.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
