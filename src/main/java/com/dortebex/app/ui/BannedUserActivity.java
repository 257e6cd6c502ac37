package com.dortebex.app.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.dortebex.app.util.ViewUtil;

/**
 * Shown instead of the journal to a user whose access to the group was denied by its elder.
 */
public class BannedUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned_user);
        // The toolbar keeps the journal's title, because this screen stands in for the journal.
        Toolbar mToolbar = initToolbarForActivity(getString(R.string.fragment_journal_title));
        // The same background as the other screens.
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar);
    }
}
