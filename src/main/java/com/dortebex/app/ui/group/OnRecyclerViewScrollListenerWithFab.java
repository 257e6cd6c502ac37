/*
 * Applies the same show and hide behavior to a RecyclerView. Dragging or settling hides the
 * floating button and menu at once, and an idle state brings them back after 1500 ms unless
 * scrolling resumes. Showing still depends on OnShowFabListener.canShowFab.
 */
package com.dortebex.app.ui.group;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OnRecyclerViewScrollListenerWithFab extends RecyclerView.OnScrollListener {

    private OnShowFabListener onShowFabListener;

    private View fab;
    private View fam;

    public OnRecyclerViewScrollListenerWithFab(View fab, View fam, OnShowFabListener onShowFabListener) {
        this.fab = fab;
        this.fam = fam;
        this.onShowFabListener = onShowFabListener;
    }

    /**
     * Built with no Looper argument, so it posts to the constructing thread, which must have a
     * Looper.
     */
    private Handler fabHandler = new Handler();
    // Shows the buttons again once scrolling has stopped
    private Runnable showFabRunnable = new Runnable() {
        @Override
        public void run() {
            showFab();
        }
    };

    /**
     * Skipped entirely when the listener is null or vetoes, and a null view is ignored.
     */
    private void showFab() {
        if (onShowFabListener != null && onShowFabListener.canShowFab()) {
            if (fab != null && fab.getVisibility() != View.VISIBLE) {
                fab.setVisibility(View.VISIBLE);
            }
            if (fam != null && fam.getVisibility() != View.VISIBLE) {
                fam.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideFab() {
        if (fab != null && fab.getVisibility() == View.VISIBLE) {
            fab.setVisibility(View.GONE);
        }
        if (fam != null && fam.getVisibility() == View.VISIBLE) {
            fam.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A later drag or settle removes this pending show. For example, idle followed by a
            // drag 1 s later keeps the buttons hidden until the next idle plus 1500 ms.
            fabHandler.postDelayed(showFabRunnable, 1500);
        }

        else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            fabHandler.removeCallbacks(showFabRunnable);
            hideFab();
        }
    }
}
