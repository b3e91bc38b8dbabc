/*
 * Holds the state a ScrollTabView shows, with plain getters and setters. The label and view lists
 * are kept as given, so later changes to them show through.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;

import java.util.ArrayList;

/**
 * What a ScrollTabView shows: the tab titles (labels), a view per tab, the current tab, how many
 * tabs fit across the width, and for the classify tabs the sort bar's click listener.
 */
public class ScrollTabDescriptor {
    private ArrayList<String> labels;
    private ArrayList<View> views;
    /**
     * The index of the selected tab, into both labels and views.
     */
    private int currentItem;
    /**
     * The number of tabs that fit across the width at once.
     */
    private int visibleCount;
    /**
     * Used only by the classify tabs' sort bar; when null, sort taps do nothing.
     */
    private View.OnClickListener sortClickListener;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public View.OnClickListener getSortClickListener() {
        return sortClickListener;
    }

    public void setSortClickListener(View.OnClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }
}
