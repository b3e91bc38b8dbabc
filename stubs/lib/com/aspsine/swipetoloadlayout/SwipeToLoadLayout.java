package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh layout SwipeToLoadLayout (not served by Maven Central): a layout
 * around its target child (the first one, swipe_target). A downward drag while the target is at its
 * top starts refreshing and calls onRefresh; setRefreshing(false) ends it.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isPulledDown(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && isPulledDown(event)) {
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
        return true;
    }

    private boolean isPulledDown(MotionEvent event) {
        // The target is simply the first child in this stub, with no header or footer views and no
        // load-more; SwipeToLoadLayout itself finds swipe_target by id and drives header and
        // footer views.
        View target = getChildAt(0);
        return event.getY() - downY > touchSlop && (target == null || !target.canScrollVertically(-1));
    }
}
