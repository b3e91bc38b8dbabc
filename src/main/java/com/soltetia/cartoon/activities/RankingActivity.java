/*
 * Shows a tabbed ranking screen: one request fetches the tab list plus the first page for the
 * default tab, and bindRankData builds one ListView, FootView and RankPageAdapter per tab, keyed
 * by tab index. Other tabs fetch their first page when first selected, and later pages come
 * through LoadMoreListener into loadMoreRankData. Every first-page response is read from and saved
 * to a cache keyed by rank type and category, and showError uses that cache to choose between the
 * no-data view and a toast. Each page is turned into manga entries (type 0), merged with
 * positioned top ads (type 1), deduplicated against what the list already holds and renumbered.
 */
package com.soltetia.cartoon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.AdapterCallbacks;
import com.soltetia.cartoon.adapter.RankPageAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.common.tracking.ActivityNavigator;
import com.soltetia.cartoon.common.tracking.AdTracker;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.ScrollTabView;
import com.soltetia.cartoon.common.view.adview.RankAdView;
import com.soltetia.cartoon.common.view.adview.RankAdDescriptor;
import com.soltetia.cartoon.common.view.ScrollTabDescriptor;
import com.soltetia.cartoon.entity.GetRankEntity;
import com.soltetia.cartoon.module.http.HttpApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.johnny.http.exception.HttpException;
import com.manga.mangax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行
 */
public class RankingActivity extends BaseActivity {
    /**
     * Read from the "rankType" intent extra. A value of 0 makes the first tab the default one in
     * bindRankData, and it is also half of the cache key.
     */
    private int rankType = 0;//排行榜类型
    /**
     * Matched together with rankType against each tab's own type and category to pick the default
     * tab, and forms the second half of the cache key.
     */
    private int rankCategoryId = 0;//排行榜分类ID，默认为0


    private TextView titleView;//标题头
    private ImageView backView;//返回键
    private ScrollTabView tabView;//排行标签列表

    private View errorView;//请求失败提示控件
    private Button retryButton;//重新请求

    private View noDataView;
    private TextView contentView;
    private TextView errorRefreshView;
    /**
     * These three maps are keyed by tab index (0 to n-1) and are rebuilt on each bindRankData
     * call. They stay null until the first successful load, which is why all lookups go through
     * the null-checking getters.
     */
    private HashMap<Integer, RankPageAdapter> adapters;//列表适配器集合
    private HashMap<Integer, FootView> footViews;//脚
    private HashMap<Integer, GetRankBean.RankItem> rankItems;//排行榜标签项集合
    /**
     * Both the current item and the current position start at the default tab and are then
     * replaced on each tab selection.
     */
    private GetRankBean.RankItem currentRankItem;//当前排行榜标签项
    private int currentPosition = 0;//当前排行榜标签位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        tabView = findViewById(R.id.cfv_manga);
        titleView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.mipmap.icon_black_back);

        errorView = findViewById(R.id.view_request_error);
        errorView.setVisibility(View.GONE);

        retryButton = findViewById(R.id.btn_again_request);

        noDataView = findViewById(R.id.ll_no_data_40013);

        contentView = findViewById(R.id.tv_content);
        errorRefreshView = findViewById(R.id.tv_error_refresh);

        // The extras are read only after the views are bound. A missing extra falls back to 0,
        // which selects the first tab.
        Intent intent = getIntent();
        rankType = intent.getIntExtra("rankType", 0);
        rankCategoryId = intent.getIntExtra("rankCategoryId", 0);

        titleView.setText(CommonUtils.toSafeString(getResources().getString(R.string.str_ranking)));
        loadRankData(rankType, rankCategoryId);

    }

    /**
     * Does nothing for a null bean or an empty tab list, so a failed or empty response leaves the
     * previous tabs in place. Otherwise it replaces all three maps and rebuilds every tab.
     */
    private void bindRankData(final GetRankBean getRankBean) {
        if (null != getRankBean && !CommonUtils.isEmpty(getRankBean.getRankItems())) {
            ScrollTabDescriptor tabDescriptor = tabView.getDescriptor();
            adapters = new HashMap<>();
            footViews = new HashMap<>();
            rankItems = new HashMap<>();
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<View> viewList = new ArrayList<>();
            for (int i = 0; i < getRankBean.getRankItems().size(); i++) {
                GetRankBean.RankItem rankItem = getRankBean.getRankItems().get(i);
                ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.view_list, null);
                final FootView footView = new FootView(this);
                // The tab index given to the adapter and the listeners is what connects later
                // callbacks back to this tab's entries in the maps.
                final RankPageAdapter rankPageAdapter = new RankPageAdapter(i);
                rankPageAdapter.setOnPageRequestListener(new LoadMoreListener(i));
                listView.addFooterView(footView);
                listView.setOnItemClickListener(new RankItemClickListener(i));
                listView.setAdapter(rankPageAdapter);

                rankItems.put(i, rankItem);
                adapters.put(i, rankPageAdapter);
                footViews.put(i, footView);

                titles.add(rankItem.getRankName());
                viewList.add(listView);

                // The first tab is the default when rankType is 0; otherwise it is a tab whose
                // type and category both match the extras. Later matches overwrite earlier ones,
                // so the last matching tab is the one shown.
                if ((rankType == 0 && i == 0) || (rankItem.getRankCategoryId() == rankCategoryId && rankItem.getRankType() == rankType)) {//综合排行/或者对应专栏排行榜到默认选中的位置
                    currentRankItem = rankItem;
                    currentPosition = i;
                }
                // The mangas in the initial response belong only to the default tab. Every other
                // tab starts empty and loads its first page on selection.
                if (!CommonUtils.isEmpty(getRankBean.getMangas()) && ((rankType == 0 && i == 0) || (rankItem.getRankCategoryId() == rankCategoryId && rankItem.getRankType() == rankType))) {
                    ArrayList<GetRankEntity> temp = new ArrayList<>();
                    for (GetRankBean.Manga recomManga : getRankBean.getMangas()) {
                        GetRankEntity mangaItemEntity = new GetRankEntity(recomManga);
                        mangaItemEntity.setType(0);
                        temp.add(mangaItemEntity);
                    }
                    insertTopAds(getRankBean.getTopAd(), temp);
                    removeDuplicateMangas(rankPageAdapter.getItems(), temp);
                    rankPageAdapter.addItems(temp);
                    // Only manga rows are numbered, so ads do not shift the ranks. Example:
                    // [manga, ad, manga] gives positions 0 and 1 to the two mangas.
                    int index = 0;
                    for (GetRankEntity rankEntity : rankPageAdapter.getItems()) {
                        if (rankEntity.getType() == 0) {
                            rankEntity.setPosition(index);
                            index++;
                        }
                    }
                    rankPageAdapter.notifyDataSetChanged();
                }
            }
            tabDescriptor.setLabels(titles);
            tabDescriptor.setViews(viewList);
            tabDescriptor.setCurrentItem(currentPosition);
            // At most five labels are visible at once. Eight tabs gives a visible count of 5, and
            // three tabs gives 3.
            tabDescriptor.setVisibleCount(titles.size() <= 5 ? titles.size() : 5);
            tabView.setDescriptor(tabDescriptor);
            tabView.initTabs();
            // The error view reflects connectivity at bind time only, so data bound from the cache
            // can appear while it is shown.
            if (!DeviceUtils.isNetworkAvailable(this)) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
            tabView.setLabelListener(new ScrollTabView.OnTabSelectListener() {
                @Override
                public void onTabTextSelected(String s) {

                }

                @Override
                public void onTabSelected(int position) {
                    currentPosition = position;
                    currentRankItem = getRankItem(position);
                    if (null != currentRankItem) {
                        RankPageAdapter adapter = getRankAdapter(position);
                        // Requests the first page (start 0, size 10) only if this tab's list is
                        // still empty, so returning to an already loaded tab sends no request.
                        if (null != adapter && adapter.getCount() <= 0) {
                            loadMoreRankData(position, 0, 10, currentRankItem.getRankType(), currentRankItem.getRankCategoryId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Each ListView gets its own instance that holds the tab index. The index is needed because
     * onItemClick's position parameter is the row, not the tab.
     */
    private class RankItemClickListener implements AdapterView.OnItemClickListener {
        int position = 0;

        public RankItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RankPageAdapter adapter = getRankAdapter(this.position);
            if (null != adapter && null != adapter.getItem(position)) {
                GetRankEntity mangaItemEntity = adapter.getItem(position);
                // Type 0 rows open the detail screen for their manga. Type 1 rows are ads inserted
                // by insertTopAds.
                if (mangaItemEntity.getType() == 0) {
                    int mangaId = adapter.getItems().get(position).getMangaId();
                    Intent intent = new Intent(RankingActivity.this, DetailActivity.class);
                    intent.putExtra("mangaId", mangaId);
                    startActivity(intent);
                    ActivityNavigator.onRankingMangaClick(RankingActivity.this);
                } else if (mangaItemEntity.getType() == 1) {
                    if (view instanceof RankAdView) {
                        RankAdDescriptor rankAdDescriptor = ((RankAdView) view).getDescriptor();
                        GetRankBean.TopAd.Ad.Ads ads = rankAdDescriptor.getAds();
                        // Only ads flagged as integrated (getIsIntergrated() == 1) report a click
                        // here, passing the row position.
                        if (ads != null && ads.getIsIntergrated() == 1) {
                            AdTracker.onIntegratedAdClick(RankingActivity.this, ads.getVendorPid(), rankAdDescriptor.getAdId(), position, "manyPlatformAd", ads.getVendorName());
                        }
                    }
                }
            }

        }
    }

    /**
     * 去重复（列表内部筛重）
     *
     * @param mangaItemEntities
     * @param temp
     */
    private void removeDuplicateMangas(List<GetRankEntity> mangaItemEntities, ArrayList<GetRankEntity> temp) {
        if (!CommonUtils.isEmpty(mangaItemEntities) && !CommonUtils.isEmpty(temp)) {
            ArrayList<GetRankEntity> temp2 = new ArrayList<>();
            for (GetRankEntity newMangaItem : temp) {
                for (GetRankEntity mangaItemEntity : mangaItemEntities) {
                    if (null != mangaItemEntity) {
                        if (newMangaItem.getMangaId() == mangaItemEntity.getMangaId()) {
                            // Ad entries are never removed, even when their id matches an existing
                            // entry.
                            if (newMangaItem.getType() == 0) {
                                temp2.add(newMangaItem);
                            }
                            // The first match decides, so duplicates further down the existing
                            // list are not checked.
                            break;
                        }
                    }
                }
            }
            // Removal happens in a second pass because removing from temp while the outer loop
            // iterates over it would throw ConcurrentModificationException.
            for (GetRankEntity removeMangaItem : temp2) {
                if (temp.contains(removeMangaItem)) {
                    temp.remove(removeMangaItem);
                }
            }
        }
    }

    private void showError(String msg) {
        // Uses the same key format as the request callbacks, so it finds whatever the last
        // successful first-page load saved. With a cache entry the list already has content and
        // only a toast is shown.
        String storageKey = "rankingActivity_" + rankType + "-" + rankCategoryId;
        GetRankBean getRankBean = (GetRankBean) readCache(storageKey);
        if (null == getRankBean) {
            noDataView.setVisibility(View.VISIBLE);
            contentView.setText(CommonUtils.toSafeString(msg));
        } else {
            showToast(msg);
        }

    }

    /**
     * 加载排行榜
     *
     * @param rankType
     * @param rankCategoryId
     */
    private void loadRankData(final int rankType, final int rankCategoryId) {
        HttpApi.getRankList(0, 10, rankType, rankCategoryId, new MHRCallbackListener<GetRankBean>() {
            @Override
            public void onPreExecute() {
                showProgressDialog();
                super.onPreExecute();
            }

            @Override
            public GetRankBean onAsyncPreRequest() {
                // Runs before the network request and returns any cached bean for this type and
                // category. The callback class decides how that value is delivered.
                String storageKey = "rankingActivity_" + rankType + "-" + rankCategoryId;
                return (GetRankBean) readCache(storageKey);
            }

            @Override
            public void onAsyncPreSuccess(GetRankBean t) {
                String storageKey = "rankingActivity_" + rankType + "-" + rankCategoryId;
                saveCache(t, storageKey);
            }

            @Override
            public void onSuccess(GetRankBean getRankBean) {
                dismissProgressDialog();
                bindRankData(getRankBean);
            }

            @Override
            public void onCustomException(String from, String msg) {
                // Only the "40013" code shows an error message. Other custom codes, and plain
                // failures, just close the progress dialog.
                if ("40013".equals(from)) {
                    showError(msg);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error) {
                dismissProgressDialog();
            }

            @Override
            public void onOver() {
                // Re-enables the retry button that the click handler disabled, whatever the
                // outcome.
                retryButton.setEnabled(true);
            }
        });
    }


    /**
     * 加载更多排行榜数据
     *
     * @param position
     * @param start
     * @param pageSize
     */
    private void loadMoreRankData(final int position, final int start, int pageSize, final int rankType, final int rankCategoryId) {
        FootView footView = getFootView(position);
        // The footer state acts as a lock. No request is sent while one is in flight for this tab,
        // or after the server has reported no more data.
        if (null != footView && !footView.isLoading() && !footView.isNoMore()) {
            // On a first page the footer is hidden, because the progress dialog stands in for it.
            if (start <= 0) {
                footView.setVisibility(View.GONE);
            } else {
                footView.setVisibility(View.VISIBLE);
            }
            footView.showLoading();
            HttpApi.getRankList(start, pageSize, rankType, rankCategoryId, new MHRCallbackListener<GetRankBean>() {
                @Override
                public void onPreExecute() {
                    if (start <= 0) {
                        showProgressDialog();
                    }
                    super.onPreExecute();
                }

                @Override
                public GetRankBean onAsyncPreRequest() {
                    // Only first pages are cached, and they share the key with loadRankData. A tab
                    // whose type and category match the extras therefore reads and writes the same
                    // cache entry as the initial load.
                    if (start <= 0) {
                        String storageKey = "rankingActivity_" + rankType + "-" + rankCategoryId;
                        return (GetRankBean) readCache(storageKey);
                    }
                    return null;
                }

                @Override
                public void onAsyncPreSuccess(GetRankBean t) {
                    if (start <= 0) {
                        String storageKey = "rankingActivity_" + rankType + "-" + rankCategoryId;
                        saveCache(t, storageKey);
                    }
                }

                @Override
                public void onSuccess(GetRankBean getRankBean) {
                    dismissProgressDialog();
                    if (null != getRankBean) {
                        FootView footView = getFootView(position);
                        // An empty page ends paging. showNoMore makes the guard above refuse any
                        // further requests for this tab.
                        if (CommonUtils.isEmpty(getRankBean.getMangas())) {//结束加载
                            if (null != footView) {
                                footView.showNoMore();
                                footView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RankPageAdapter adapter = getRankAdapter(position);
                            if (null != adapter) {
                                // A first page replaces the list rather than appending to it.
                                if (start <= 0) {
                                    adapter.clear();
                                }
                                ArrayList<GetRankEntity> temp = new ArrayList<>();
                                for (GetRankBean.Manga recomManga : getRankBean.getMangas()) {
                                    GetRankEntity mangaItemEntity = new GetRankEntity(recomManga);
                                    mangaItemEntity.setType(0);
                                    temp.add(mangaItemEntity);
                                }

                                insertTopAds(getRankBean.getTopAd(), temp);
                                // Deduplicates against all earlier pages, so a manga that moved
                                // between pages is not shown twice.
                                removeDuplicateMangas(adapter.getItems(), temp);
                                adapter.addItems(temp);

                                // Renumbers the whole list, not just the new page. Manga ranks
                                // therefore stay continuous across pages even when ads are
                                // present.
                                int index = 0;
                                for (GetRankEntity rankEntity : adapter.getItems()) {
                                    if (rankEntity.getType() == 0) {
                                        rankEntity.setPosition(index);
                                        index++;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (null != footView) {
                                    footView.showNormal();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onCustomException(String from, String msg) {
                    FootView footView = getFootView(position);
                    if (null != footView) {
                        // The failed-load state clears the loading flag, so the next page request
                        // for this tab can try again.
                        footView.showLoadFailed();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(HttpException error) {

                    FootView footView = getFootView(position);
                    if (null != footView) {
                        footView.showLoadFailed();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onOver() {
                    retryButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(createClickListener());
        retryButton.setOnClickListener(createClickListener());
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-data view hides it and repeats the whole initial load.
                noDataView.setVisibility(View.GONE);
                loadRankData(rankType, rankCategoryId);
            }
        });
    }

    @NonNull
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one shared listener tells the back icon and the retry button apart by view
                // id.
                if (v.getId() == R.id.iv_left) {
                    finish();
                    ActivityNavigator.onRankingBack(RankingActivity.this);
                } else if (v.getId() == R.id.btn_again_request) {
                    loadRankData(rankType, rankCategoryId);
                    // Disabled after the request starts and re-enabled in onOver, so repeated taps
                    // cannot stack requests.
                    retryButton.setEnabled(false);
                }
            }
        };
    }


    /**
     * 插入顶部广告
     *
     * @param topAd
     * @param temp
     */
    private void insertTopAds(GetRankBean.TopAd topAd, ArrayList<GetRankEntity> temp) {
        if (null != topAd && null != topAd.getAdIndexPosition() && topAd.getAdIndexPosition().length > 0 && !CommonUtils.isEmpty(topAd.getAds()) && !CommonUtils.isEmpty(temp)) {
            sortTopAds(topAd.getAdIndexPosition(), topAd.getAds());
            int adIndex = 0;
            for (int i = 0; i < topAd.getAdIndexPosition().length; i++) {
                if (topAd.getAds().size() > i) {
                    GetRankBean.TopAd.Ad ad = topAd.getAds().get(i);
                    GetRankEntity mangaItemEntity = new GetRankEntity();
                    mangaItemEntity.setAd(ad);
                    mangaItemEntity.setType(1);
                    // Indexes are 1-based, and any value below 1 is clamped to the top of the
                    // list.
                    int position = topAd.getAdIndexPosition()[i] - 1;
                    if (position < 0) {
                        position = 0;
                    }
                    // Adding adIndex offsets each slot by the ads already handled, so indexes
                    // refer to manga positions. Example: sorted indexes [1, 3] with ads [B, A]
                    // turn [m0, m1, m2, m3] into [B, m0, m1, A, m2, m3]. A slot at or past the end
                    // is skipped.
                    if (position + adIndex < temp.size()) {
                        temp.add(position + adIndex, mangaItemEntity);
                    }
                    // The counter still advances when an ad was skipped, so the offsets of later
                    // ads still count it.
                    adIndex++;
                }

            }
        }
    }

    /**
     * 配合广告索引位置对广告排序
     *
     * @param indexPositions
     * @param ads
     */
    private void sortTopAds(int[] indexPositions, ArrayList<GetRankBean.TopAd.Ad> ads) {
        for (int i = 0; i < indexPositions.length; i++) {
            for (int j = i + 1; j < indexPositions.length; j++) {
                if (indexPositions[i] > indexPositions[j]) {
                    int temp = indexPositions[i];
                    indexPositions[i] = indexPositions[j];
                    indexPositions[j] = temp;
                    // Ads are swapped only when both positions exist in the list. Extra index
                    // entries are reordered without moving any ad.
                    if (i < ads.size() && j < ads.size()) {
                        GetRankBean.TopAd.Ad ad = ads.get(i);
                        ads.set(i, ads.get(j));
                        ads.set(j, ad);
                    }
                }
            }
        }

    }

    /**
     * Returns null before bindRankData has run or for an unknown tab index. All three getters work
     * this way, and callers check for it.
     */
    private RankPageAdapter getRankAdapter(int position) {
        if (adapters != null && adapters.size() > 0 && adapters.containsKey(position) && null != adapters.get(position)) {
            return adapters.get(position);
        }
        return null;
    }

    private FootView getFootView(int position) {
        if (footViews != null && footViews.size() > 0 && footViews.containsKey(position) && null != footViews.get(position)) {
            return footViews.get(position);
        }
        return null;
    }

    private GetRankBean.RankItem getRankItem(int position) {
        if (rankItems != null && rankItems.size() > 0 && rankItems.containsKey(position) && null != rankItems.get(position)) {
            return rankItems.get(position);
        }
        return null;
    }

    /**
     * Bridges the adapter's page request to loadMoreRankData for the tab index it was created
     * with.
     */
    private class LoadMoreListener implements AdapterCallbacks.OnPageRequestListener {
        int position = 0;

        public LoadMoreListener(int position) {
            this.position = position;
        }

        @Override
        public void onPageRequest(int page) {
            RankPageAdapter adapter = getRankAdapter(position);
            if (null != adapter) {
                int index = 0;
                for (GetRankEntity mangaItemEntity : adapter.getItems()) {
                    if (mangaItemEntity.getType() == 0) {
                        index++;
                    }
                }
                GetRankBean.RankItem rankItem = getRankItem(position);
                if (null != rankItem) {
                    // Rank type and category come from this listener's own tab.
                    loadMoreRankData(position, index, 10, rankItem.getRankType(), rankItem.getRankCategoryId());
                }
            }
        }
    }
}
