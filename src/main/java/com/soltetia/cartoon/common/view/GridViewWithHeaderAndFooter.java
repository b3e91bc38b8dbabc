/*
 * Adds full-width footer rows below a grid's cells. The footers must be added before setAdapter,
 * because setAdapter wraps the adapter only when there is at least one footer. The wrapper shows
 * the real cells first and pads the last row with blank cells. It then gives each footer a row of
 * its own, putting the footer in the row's first cell and measuring it across the grid's whole
 * width.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with footers: each footer takes a whole row below the cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final ArrayList<View> footerViews = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        // Only footers added before setAdapter are shown. The wrapper keeps reading this list, so
        // footers added afterwards show only if the adapter was already wrapped.
        footerViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no footers the adapter is used as is, and no padding cells are added.
        super.setAdapter(footerViews.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    /**
     * The cells, padded with empty cells to whole rows, then a row per footer whose first cell is
     * the footer at the grid's full width.
     */
    private class FooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        private int columns() {
            // Clamped to at least 1, so the divisions below never use a zero or negative column
            // count.
            return Math.max(1, getNumColumns());
        }

        private int cellCount() {
            // Rounds the real cells up to whole rows. For example, 7 cells in 3 columns give (7 +
            // 2) / 3 * 3 = 9.
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // For example, 7 cells, 3 columns and one footer give 9 + 3 = 12 positions: cells 0 to
            // 6, blanks 7 and 8, the footer at 9, and blanks 10 and 11.
            return cellCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Blank cells and footers are disabled, so they cannot be clicked or selected.
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Blank cells and footers use IGNORE_ITEM_VIEW_TYPE, so they are never recycled and
            // are built new on each bind.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            // The footer's offset from the first footer row. Only the first column of each footer
            // row (offset 0, 3 and so on with 3 columns) holds a footer; offset 3 maps to footer
            // 1.
            int footer = position - cellCount();
            if (footer >= 0 && footer % columns() == 0) {
                return new FullWidthLayout(footerViews.get(footer / columns()));
            }
            return new View(getContext());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Delegated so that the wrapped adapter's notifyDataSetChanged refreshes the grid,
            // which then recomputes the padding and the footer rows.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds a footer and measures it at the grid's full width from the first column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(View footer) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            // A view may have only one parent, and a new wrapper is made on every bind, so the
            // footer is first taken from the wrapper that last held it.
            if (null != footer.getParent()) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            addView(footer);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width inside its list padding, forced as exact. This lets the footer span
            // every column, not just one column's width.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
