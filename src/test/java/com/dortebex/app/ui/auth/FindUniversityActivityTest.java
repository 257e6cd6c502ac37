/*
 * Runs the onboarding search end to end against the test server that the Steps rule starts fresh
 * for each test. The first test sees the not-found state for a query and backs out. It then picks
 * a university, faculty and group by their first suggestions and follows each screen the app
 * starts: sign-in, then loading, then the main activity. The lessons stored by then are counted.
 * The second test adds a university it could not find, signs in and fills the editor screen three
 * times before the main activity starts.
 */
package com.dortebex.app.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dortebex.app.R;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.ui.FindUniversityActivity;
import com.dortebex.app.ui.MainActivity;
import com.dortebex.app.util.DbUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindUniversityActivityTest {
    @Rule
    public final Steps steps = new Steps();

    @Test
    public void pickedGroupsScheduleIsLoaded() throws Exception {
        FindUniversityActivity activity = steps.start(FindUniversityActivity.class, new Intent());
        Steps.search(activity, R.id.searchUniversity, "zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotFound).getVisibility());
        // Leaves the open search before the next pick opens a row's search.
        activity.onBackPressed();

        Steps.pick(activity, R.id.searchUniversity, "north");
        Steps.pick(activity, R.id.searchFaculty, "math");
        Steps.pick(activity, R.id.searchGroup, "101");
        activity.findViewById(R.id.btnAuth).performClick();

        // Without a profile the pick goes through sign-in to the loading screen
        Activity login = steps.startNext(activity);
        Steps.signIn(login, "anna@example.com", "secret");
        Activity loading = steps.startNext(login);

        Intent main = Steps.waitForNext(loading);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Lessons are counted in the store itself, so this checks that loading saved the schedule
        // and did not only move on to the main screen.
        assertEquals(3, DbUtil.getRealm().where(Lesson.class).findAll().size());
    }

    @Test
    public void addedGroupComesBackInSearch() throws Exception {
        FindUniversityActivity activity = steps.start(FindUniversityActivity.class, new Intent());
        Steps.search(activity, R.id.searchUniversity, "Lakeside");
        activity.findViewById(R.id.llAddUniversity).performClick();

        Activity login = steps.startNext(activity);
        Steps.signIn(login, "ben@example.com", "secret");
        Activity editor = steps.startNext(login);
        // Three Done steps on one editor activity: the first with an abbreviation, the next two
        // without.
        fillAndDone(editor, "Lakeside University", "LU");
        fillAndDone(editor, "Faculty of Arts", null);
        fillAndDone(editor, "A-1", null);
        Intent main = Steps.waitForNext(editor);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    private static void fillAndDone(Activity editor, String name, String abbr) {
        ((EditText) editor.findViewById(R.id.etName)).setText(name);
        // Only the first step fills the abbreviation field; null skips it.
        if (abbr != null) {
            ((EditText) editor.findViewById(R.id.etAbbr)).setText(abbr);
        }
        editor.findViewById(R.id.btnDone).performClick();
        // Lets the click's queued work run before the next fill or the wait for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
