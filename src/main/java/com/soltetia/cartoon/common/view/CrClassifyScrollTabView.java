/*
 * Extends the scrolling tab strip with a sort bar for the classify page. The sort bar is inflated
 * once and placed among the parent view's children. Its clicks are forwarded to the sort listener
 * held by the current descriptor, read at click time. Tab selections are adapted into the classify
 * page's label listener, and setSortView marks the active sort by matching the views' tags.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manga.mangax.R;

/**
 * The classify tabs: a ScrollTabView with a sort bar (tv_hot, tv_update, tv_new tagged "0", "1",
 * "2") between the tabs and the selected category's view. Sort taps go to the descriptor's sort
 * click listener.
 */
public class CrClassifyScrollTabView extends ScrollTabView {
    private final ViewGroup sortBar;

    public interface LabelSelectListener {
        void onLabelPosition(int position);

        void onLabelSelected(String label);
    }

    public CrClassifyScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, so it can be inserted at a chosen index next.
        sortBar = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_classify_sort, this, false);
        // Index 1 places the bar straight after the first child that ScrollTabView's constructor
        // added.
        addView(sortBar, 1);
        for (int i = 0; i < sortBar.getChildCount(); i++) {
            sortBar.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The descriptor is read on each click, so a listener set on a descriptor
                    // after construction is still reached. A descriptor without one ignores sort
                    // taps.
                    if (null != getDescriptor().getSortClickListener()) {
                        getDescriptor().getSortClickListener().onClick(v);
                    }
                }
            });
        }
        // The sort tagged "0" starts out selected.
        setSortView(0);
    }

    public void setLabelListener(final LabelSelectListener listener) {
        setLabelListener(new OnTabSelectListener() {
            @Override
            public void onTabTextSelected(String text) {
                // Each tab selection is forwarded to the classify listener with the tab's text.
                listener.onLabelSelected(text);
            }

            @Override
            public void onTabSelected(int position) {
                // And its position.
                listener.onLabelPosition(position);
            }
        });
    }

    /**
     * Marks the sort view whose tag is the given sort.
     */
    public void setSortView(int sort) {
        for (int i = 0; i < sortBar.getChildCount(); i++) {
            View sortView = sortBar.getChildAt(i);
            // For example, setSortView(1) selects only the view tagged "1". A value with no
            // matching tag, such as 5, leaves every sort view unselected.
            sortView.setSelected(String.valueOf(sort).equals(sortView.getTag()));
        }
    }
}
