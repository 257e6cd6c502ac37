package com.dortebex.app.ui.editor.universityEditor;

import android.content.Intent;
import android.widget.EditText;

import com.dortebex.app.R;
import com.dortebex.app.ui.editor.universityEditor.fragments.UniversityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UniversityEditorActivityTest {

    @Test
    public void emptyNameIsRefused() {
        // The extras the search screen's "add" gives before anything is picked
        Intent intent = new Intent()
                .putExtra("scheduleCreator", true)
                .putExtra("scheduleCreatorUniversityName", "")
                .putExtra("scheduleCreatorUniversityAbbr", "")
                .putExtra("scheduleCreatorFaculty", "")
                .putExtra("scheduleCreatorGroup", "");
        ActivityController<UniversityEditorActivity> controller = Robolectric.buildActivity(UniversityEditorActivity.class, intent).setup();
        UniversityEditorActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.etName)).setText("  ");
        ((EditText) activity.findViewById(R.id.etAbbr)).setText("LU");
        activity.findViewById(R.id.btnDone).performClick();

        assertNotNull(((EditText) activity.findViewById(R.id.etName)).getError());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof UniversityFragment);
        controller.pause().stop().destroy();
    }
}
