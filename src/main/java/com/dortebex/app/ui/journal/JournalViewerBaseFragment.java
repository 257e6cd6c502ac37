/*
 * Lets the activity save whichever journal fragment it holds.
 */
package com.dortebex.app.ui.journal;

import com.dortebex.app.ui.BaseFragment;

public abstract class JournalViewerBaseFragment extends BaseFragment {
    public abstract void save();
}
