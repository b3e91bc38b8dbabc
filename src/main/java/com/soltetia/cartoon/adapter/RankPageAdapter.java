/*
 * Backs one rank tab's list, mixing ranked-manga rows and ad rows. Rows are appended a page at a
 * time through addItems, which counts the pages. Binding the last row reports that count as the
 * next page to fetch. Unlike the classify adapter, adding and clearing do not refresh the list, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltetia.cartoon.common.view.adview.RankAdDescriptor;
import com.soltetia.cartoon.common.view.adview.RankAdView;
import com.soltetia.cartoon.entity.GetRankEntity;
import com.manga.mangax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one rank tab: a type 0 row shows its rank number and the manga's name, a type 1 row
 * is a RankAdView. Showing the last row asks the listener for the next page, counted from 0.
 */
public class RankPageAdapter extends BaseAdapter {
    /**
     * Holds both kinds of rows in display order; an ad row sits at its own index among the mangas.
     */
    private final ArrayList<GetRankEntity> items = new ArrayList<>();
    private int loadedPages;
    private AdapterCallbacks.OnPageRequestListener pageRequestListener;

    /**
     * @param tabPosition the rank tab whose list this is; the tab's own listeners keep it
     */
    public RankPageAdapter(int tabPosition) {
    }

    public void setOnPageRequestListener(AdapterCallbacks.OnPageRequestListener listener) {
        pageRequestListener = listener;
    }

    /**
     * The live list: changes to it show at the next notifyDataSetChanged.
     */
    public List<GetRankEntity> getItems() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged, so the new rows appear only after the caller does. Each
     * call counts one page, so after two pages the next request is for page 2.
     */
    public void addItems(List<GetRankEntity> entities) {
        items.addAll(entities);
        loadedPages++;
    }

    /**
     * Resets the page count with the rows. The caller must refresh the list, so that the old rows
     * are not bound against the emptied list.
     */
    public void clear() {
        items.clear();
        loadedPages = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GetRankEntity getItem(int position) {
        // Returns null for an out-of-range position instead of throwing, unlike getView, which
        // indexes directly.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, so the list recycles an ad view only into an ad row and a rank row only
        // into a rank row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 is an ad. Any other type value, such as 0 or 2, is shown as a rank row.
        return items.get(position).getType() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetRankEntity entity = items.get(position);
        View view;
        if (getItemViewType(position) == 1) {
            // The cast is sound because the list only passes a convertView of the same view type,
            // and type 1 views are always RankAdViews.
            RankAdView adView = null == convertView ? new RankAdView(parent.getContext()) : (RankAdView) convertView;
            adView.setDescriptor(new RankAdDescriptor(entity.getAd()));
            view = adView;
        } else {
            // The shown rank is the entity's position plus one, so position 0 reads "1".
            view = null == convertView ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_manga, parent, false) : convertView;
            ((TextView) view.findViewById(R.id.tv_rank)).setText(String.valueOf(entity.getPosition() + 1));
            ((TextView) view.findViewById(R.id.tv_name)).setText(entity.getMangaName());
        }
        // Fires on every bind of the last row, so the listener may see the same page more than
        // once and must ignore repeats.
        if (position == items.size() - 1 && null != pageRequestListener) {
            pageRequestListener.onPageRequest(loadedPages);
        }
        return view;
    }
}
