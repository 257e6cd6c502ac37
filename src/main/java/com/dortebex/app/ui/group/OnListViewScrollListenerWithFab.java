/*
 * Hides a floating button and a button menu while a list scrolls, and brings them back 1.5 seconds
 * after scrolling stops if the OnShowFabListener allows it. Each scroll state change either
 * cancels the pending show and hides the buttons, or posts a delayed show on a Handler shared
 * across calls.
 */
package com.dortebex.app.ui.group;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

public class OnListViewScrollListenerWithFab implements AbsListView.OnScrollListener {

    private OnShowFabListener onShowFabListener;

    private View fab;
    private View fam;

    public OnListViewScrollListenerWithFab(View fab, View fam, OnShowFabListener onShowFabListener) {
        this.fab = fab;
        this.fam = fam;
        this.onShowFabListener = onShowFabListener;
    }

    /**
     * Created with no Looper argument, so it posts to the thread that builds this listener. That
     * thread must have a Looper, normally the main thread.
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
     * Nothing is shown when the listener is null or canShowFab returns false. Either view may be
     * null and is then skipped.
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Each idle state posts another show. A touch scroll or fling removes all pending
            // ones, so the buttons return only after 1500 ms with no new scrolling.
            fabHandler.postDelayed(showFabRunnable, 1500);
        }

        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
            fabHandler.removeCallbacks(showFabRunnable);
            hideFab();
        }
    }

    /**
     * Left empty; AbsListView.OnScrollListener requires it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
}
