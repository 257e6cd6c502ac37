/*
 * Runs the app once as a plain program under Robolectric. main drives the nested Launch class
 * through JUnitCore rather than a test runner, prints the stack trace of each failure, and exits
 * with 0 only if the run succeeded. Launch works in a fixed order: the serverUrl preference must
 * point at the server before the activity is built, and the main looper is idled before the screen
 * is read, so work posted during startup has already run.
 */
package com.dortebex.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortebex.app.util.PrefUtil;
import com.dortebex.server.ServerReplacement;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: starts the server replacement on a loopback port,
 * points the app's server setting at it, launches the manifest's launcher activity, prints what
 * the screen shows and saves a screenshot to target/screen.png.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            ServerReplacement server = ServerReplacement.start();
            PrefUtil.setString(RuntimeEnvironment.getApplication(), "serverUrl", server.getBaseUrl());
            Activity activity = Robolectric.buildActivity(ListMyScheduleActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // A window that was never laid out has a width or height of 0, and createBitmap
            // rejects a zero size, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + file.getAbsolutePath());
            server.stop();
        }

        private void printTexts(View view) {
            // A view that is not visible hides its whole subtree, so the walk stops here. Empty
            // texts are skipped below.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
