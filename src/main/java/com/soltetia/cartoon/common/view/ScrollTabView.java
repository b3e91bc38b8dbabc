/*
 * Lays out a horizontally scrolling row of TextView tabs above a FrameLayout that holds one view
 * per tab. The descriptor is the shared state for labels, views, visible count and current item. A
 * caller sets the descriptor and then calls initTabs, which rebuilds both rows and shows the
 * current item. A tap runs showTab, which writes the new position back into the descriptor, and
 * then tells the listener.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manga.mangax.R;

import java.util.ArrayList;

/**
 * A row of tab titles, at most the descriptor's visible count across the width and scrolling for
 * more, above the selected tab's view. Tapping a tab shows its view and tells the listener.
 */
public class ScrollTabView extends LinearLayout {
    private ScrollTabDescriptor descriptor = new ScrollTabDescriptor();
    private final LinearLayout tabRow;
    /**
     * Holds the tab views in label order, so a child's index equals its tab position.
     */
    private final FrameLayout content;
    private OnTabSelectListener tabSelectListener;

    public interface OnTabSelectListener {
        void onTabTextSelected(String text);

        void onTabSelected(int position);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        tabRow = new LinearLayout(context);
        scrollView.addView(tabRow);
        addView(scrollView);
        content = new FrameLayout(context);
        // Height 0 with weight 1 lets the content take all the height left under the tab row.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ScrollTabDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ScrollTabDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setLabelListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Builds the tabs and views from the descriptor and shows its current tab.
     */
    public void initTabs() {
        // Clearing first lets initTabs run again without duplicating tabs or views; null labels
        // then leave both rows empty.
        tabRow.removeAllViews();
        content.removeAllViews();
        final ArrayList<String> titles = descriptor.getLabels();
        if (null == titles) {
            return;
        }
        // Width comes from the whole screen, not this view, and Math.max keeps a visible count of
        // 0 from dividing by zero; e.g. 1080 px and 4 visible gives 270 px tabs, so 5 labels make
        // a 1350 px row that scrolls.
        int tabWidth = getResources().getDisplayMetrics().widthPixels / Math.max(1, descriptor.getVisibleCount());
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.color_tab_text, null));
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                    if (null != tabSelectListener) {
                        tabSelectListener.onTabSelected(position);
                        tabSelectListener.onTabTextSelected(titles.get(position));
                    }
                }
            });
            tabRow.addView(tab, new LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Views pair with labels by index; with fewer views than labels the later tabs show
            // nothing, and views past the last label are never added.
            if (null != descriptor.getViews() && i < descriptor.getViews().size()) {
                content.addView(descriptor.getViews().get(i));
            }
        }
        showTab(descriptor.getCurrentItem());
    }

    private void showTab(int position) {
        // A position outside the tabs is still stored, but then no tab is selected and every view
        // is hidden; setSelected drives the text color state list.
        descriptor.setCurrentItem(position);
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabRow.getChildAt(i).setSelected(i == position);
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }
}
