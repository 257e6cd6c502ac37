package com.dortebex.app.ui.schedule;

import android.widget.AbsListView;

/**
 * Asks for more items when the list comes within visibleThreshold items of either end, in the
 * direction it is being scrolled. One request at a time: the next one waits until the list has
 * grown.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private int previousFirstVisibleItem = 0;
    private boolean loading = false;
    /**
     * 1 while scrolling down (towards the end), -1 while scrolling up, 0 before any scroll.
     */
    private int scrollDirection = 0;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != previousFirstVisibleItem) {
            scrollDirection = firstVisibleItem > previousFirstVisibleItem ? 1 : -1;
            previousFirstVisibleItem = firstVisibleItem;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            currentPage++;
        }
        previousTotalItemCount = totalItemCount;

        boolean nearEnd = scrollDirection == 1 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount;
        boolean nearStart = scrollDirection == -1 && firstVisibleItem <= visibleThreshold;
        if (!loading && totalItemCount > 0 && (nearEnd || nearStart)) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
