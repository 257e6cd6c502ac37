/*
 * Robolectric tests of UniversityEditorActivity, built from Intents with the scheduleCreator
 * extras the search screen passes. One test checks that a blank name is refused with a field error
 * while the university step stays shown. Another checks that a recreated activity holds exactly
 * one step view in its container. The last finishes the group step under a US locale, then reads
 * the AddGroupRequest from the outgoing message pool and checks that its parity flag is false.
 */
package com.dortebex.app.ui.editor.universityEditor;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortebex.app.R;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.ui.auth.Steps;
import com.dortebex.app.ui.editor.universityEditor.fragments.UniversityFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UniversityEditorActivityTest {
    @Rule
    public final Steps steps = new Steps();

    @Test
    public void emptyNameIsRefused() {
        // The extras the search screen's "add" gives before anything is picked
        Intent intent = new Intent()
                .putExtra("scheduleCreator", true)
                .putExtra("scheduleCreatorUniversityName", "")
                .putExtra("scheduleCreatorUniversityAbbr", "")
                .putExtra("scheduleCreatorFaculty", "")
                .putExtra("scheduleCreatorGroup", "");
        // Built with a controller so the test can destroy the activity at the end.
        ActivityController<UniversityEditorActivity> controller = Robolectric.buildActivity(UniversityEditorActivity.class, intent).setup();
        UniversityEditorActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.etName)).setText("  ");
        ((EditText) activity.findViewById(R.id.etAbbr)).setText("LU");
        activity.findViewById(R.id.btnDone).performClick();

        assertNotNull(((EditText) activity.findViewById(R.id.etName)).getError());
        // After the refusal the container still shows the university step, not a later one.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof UniversityFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void aRotatedStepIsShownOnce() {
        Intent intent = new Intent()
                .putExtra("scheduleCreatorUniversityName", "Lomonosov University")
                .putExtra("scheduleCreatorUniversityAbbr", "LU")
                .putExtra("scheduleCreatorFaculty", "")
                .putExtra("scheduleCreatorGroup", "");
        // Recreating right after setup simulates a rotation; a step added again on recreation
        // would leave two views in the container.
        ActivityController<UniversityEditorActivity> controller = Robolectric.buildActivity(UniversityEditorActivity.class, intent).setup().recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.flContainer)).getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void currentWeekChosenOnAnEnglishPhoneKeepsTheWeeks() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally to keep the US locale
        // out of other tests.
        Locale.setDefault(Locale.US);
        try {
            Intent intent = new Intent()
                    .putExtra("scheduleCreatorUniversityName", "Lomonosov University")
                    .putExtra("scheduleCreatorUniversityAbbr", "LU")
                    .putExtra("scheduleCreatorFaculty", "Physics")
                    .putExtra("scheduleCreatorGroup", "P-101");
            // The group step preselects the current week's parity
            steps.start(UniversityEditorActivity.class, intent).findViewById(R.id.btnDone).performClick();
            String sent = null;
            // Every pooled message is scanned and the last AddGroupRequest found is kept.
            for (MessagesPool pooled : MessagesPoolDao.getInstance().getAll(MessagesPool.class)) {
                // The data field holds the request body as a JSON string, so it is parsed a second
                // time below.
                if ("AddGroupRequest".equals(pooled.getType())) sent = new JSONObject(pooled.getJson()).getString("data");
            }
            // The flag tells weeks swapped against the current one
            assertFalse(new JSONObject(sent).getBoolean("parity"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
