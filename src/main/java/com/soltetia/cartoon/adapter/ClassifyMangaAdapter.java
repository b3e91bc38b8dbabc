/*
 * Backs one category's manga grid and pages it. Pages are appended with addItems, which counts
 * them. Binding the last cell reports that count as the next page to fetch. clearItems resets both
 * the cells and the count, so a fresh load starts again from page 0.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.manga.mangax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one category's grid, each showing a manga's name. Showing the last cell asks the
 * listener for the next page, counted from 0.
 */
public class ClassifyMangaAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CrClassifyMangaBean> items = new ArrayList<>();
    /**
     * Number of non-null pages added since the last clear, which is also the index of the next
     * page to ask for.
     */
    private int loadedPages;
    private AdapterCallbacks.OnPageRequestListener pageRequestListener;

    public ClassifyMangaAdapter(Context context) {
        this.context = context;
    }

    public void setOnPageRequestListener(AdapterCallbacks.OnPageRequestListener listener) {
        pageRequestListener = listener;
    }

    /**
     * Adds a page of cells; a null list adds nothing.
     */
    public void addItems(List<CrClassifyMangaBean> mangas) {
        // A null page changes neither the cells nor the page count, so the next request still asks
        // for the same page.
        if (null != mangas) {
            items.addAll(mangas);
            // After the first page, loadedPages is 1, so binding the last cell asks for page 1.
            loadedPages++;
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        // Reset together with the cells, so the next request after a reload is for page 0 again.
        loadedPages = 0;
        notifyDataSetChanged();
    }

    public List<CrClassifyMangaBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CrClassifyMangaBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when there is one; a cell from this adapter is always the
        // inflated TextView.
        TextView view = null == convertView ? (TextView) LayoutInflater.from(context).inflate(R.layout.item_classify_manga, parent, false) : (TextView) convertView;
        view.setText(items.get(position).getMangaName());
        // Fires each time the last cell is bound, including rebinds while scrolling. The listener
        // may therefore get the same page several times and must ignore a page it is already
        // fetching.
        if (position == items.size() - 1 && null != pageRequestListener) {
            pageRequestListener.onPageRequest(loadedPages);
        }
        return view;
    }
}
