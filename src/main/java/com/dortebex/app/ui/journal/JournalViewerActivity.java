/*
 * Hosts one journal screen for a lesson inside R.id.container, chosen from the intent's extras and
 * passed those extras as fragment arguments. Editors with no existing marks get
 * JournalCreateFragment, and all other cases get JournalViewFragment. The Done menu item, shown
 * only to editors, saves through the held fragment and closes the screen. The toolbar's back arrow
 * closes it without saving.
 */
package com.dortebex.app.ui.journal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.ViewUtil;

public class JournalViewerActivity extends BaseActivity {
    /**
     * Keys shared by the intent that starts this activity and by its fragments' arguments.
     */
    public static final String EXTRA_SUBJECT_NAME = "extraSubjectName";
    public static final String EXTRA_DATE = "extraDate";
    public static final String EXTRA_GOOD_ARRAY = "extraGood";
    public static final String EXTRA_PRESENCE_ARRAY = "extraPresence";
    public static final String EXTRA_CAN_EDIT = "extraCanEdit";


    /**
     * The fragment on screen; Done calls save on it.
     */
    private JournalViewerBaseFragment fragment;
    /**
     * Student statuses used by the adapter and fragments. The list is ordered missing, good,
     * present, which does not follow these numbers.
     */
    public static final int USER_STATUS_PRESENCE = 0;
    public static final int USER_STATUS_GOOD = 1;
    public static final int USER_STATUS_MISSING = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_viewer_activity);
        Toolbar mToolbar = initToolbarForActivity(getString(R.string.journal_create_activity_title));
        mToolbar.setSubtitle(null);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling save, so any unsaved marks are lost.
                finish();
            }
        });
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar);
        Intent dataIntent = getIntent();
        // After a rotation the restored fragment is kept and saved through. Otherwise an editor
        // with no existing marks gets the create screen; everything else, including an editor with
        // saved marks, gets the view screen.
        if (savedInstanceState != null) {
            fragment = (JournalViewerBaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else if (dataIntent.getBooleanExtra(EXTRA_CAN_EDIT, false) && dataIntent.getStringArrayExtra(EXTRA_PRESENCE_ARRAY) == null && dataIntent.getStringArrayExtra(EXTRA_GOOD_ARRAY) == null) {
            LogUtil.d("Journal", "Староста");
            // The create screen gets only the subject and the date; without a date extra it gets
            // the current time.
            Bundle data = new Bundle();
            data.putString(JournalViewerActivity.EXTRA_SUBJECT_NAME, dataIntent.getStringExtra(EXTRA_SUBJECT_NAME));
            data.putLong(JournalViewerActivity.EXTRA_DATE, dataIntent.getLongExtra(JournalViewerActivity.EXTRA_DATE, System.currentTimeMillis()));
            LogUtil.d("Journal", "date 2: " + TimeUtil.convertMillisToSimpleDateDDMMYYYY(dataIntent.getLongExtra(JournalViewerActivity.EXTRA_DATE, System.currentTimeMillis())));
            fragment = new JournalCreateFragment();
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            LogUtil.d("Journal", "Студент");
            Bundle data = new Bundle();
            data.putString(EXTRA_SUBJECT_NAME, dataIntent.getStringExtra(EXTRA_SUBJECT_NAME));
            // The view screen also gets the edit flag and whichever arrays the intent carries. An
            // array the intent lacks stays absent, so the fragment reads null.
            data.putBoolean(EXTRA_CAN_EDIT, dataIntent.getBooleanExtra(EXTRA_CAN_EDIT, false));
            data.putLong(EXTRA_DATE, dataIntent.getLongExtra(EXTRA_DATE, System.currentTimeMillis()));
            if (dataIntent.hasExtra(EXTRA_PRESENCE_ARRAY)) {
                data.putStringArray(EXTRA_PRESENCE_ARRAY, dataIntent.getStringArrayExtra(EXTRA_PRESENCE_ARRAY));
            }
            if (dataIntent.hasExtra(EXTRA_GOOD_ARRAY)) {
                data.putStringArray(EXTRA_GOOD_ARRAY, dataIntent.getStringArrayExtra(EXTRA_GOOD_ARRAY));
            }
            fragment = new JournalViewFragment();
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only editors get the Done item.
        if (getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false)) {
            getMenuInflater().inflate(R.menu.journal_view_activity_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.done:
                // Done always closes the screen but saves only for editors.
                if (getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false)) {
                    fragment.save();
                }
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


}
