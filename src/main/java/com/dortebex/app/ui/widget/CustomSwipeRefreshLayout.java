package com.dortebex.app.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dortebex.app.ui.ScheduleFragment;

/**
 * SwipeRefreshLayout whose child is a pager: whether the content can still scroll up is asked of
 * the delegate's current page, and touches can be switched off while the host goes away.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Only a ScheduleFragment delegate is asked. Any other delegate, or none, falls back to the
     * default check.
     */
    private Fragment delegate;
    private boolean acceptEvents = true;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Fragment delegate) {
        this.delegate = delegate;
    }

    public void setAcceptEvents(boolean acceptEvents) {
        this.acceptEvents = acceptEvents;
    }

    @Override
    public boolean canChildScrollUp() {
        // The direct child is the pager, so the current page's ScrollView decides instead. With
        // scrollY > 0 the page can still scroll up, and a pull must scroll it rather than start a
        // refresh.
        if (delegate instanceof ScheduleFragment) {
            ScrollView scrollView = ((ScheduleFragment) delegate).getCurrentScrollView();
            if (scrollView != null) {
                return scrollView.getScrollY() > 0;
            }
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While acceptEvents is false, every touch is refused, so no pull can start.
        return acceptEvents && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return acceptEvents && super.onTouchEvent(ev);
    }
}
