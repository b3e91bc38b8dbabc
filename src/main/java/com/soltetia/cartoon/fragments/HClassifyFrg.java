/*
 * Shows manga grouped by category, with one pull-to-refresh grid per tab in a scrollable tab
 * strip. When the tab view has no labels, loadData requests the category list. On success,
 * onCategoriesLoaded builds an adapter, footer and swipe layout for each category, keyed by
 * category id, and passes the labels and views to the tab descriptor. Tab selection,
 * pull-to-refresh, paging and sort changes all call loadMangasPage, which fetches items for one
 * category and fills that category's adapter. currentCategoryId and currentSort decide what
 * refresh and paging load, and errorMessage keeps the last server message so loadData can show it
 * again.
 */
package com.soltetia.cartoon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.adapter.AdapterCallbacks;
import com.soltetia.cartoon.adapter.ClassifyMangaAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.CrCategoryBean;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.view.CrClassifyScrollTabView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.common.view.ScrollTabDescriptor;
import com.soltetia.cartoon.config.ResIdConfig;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.DataCache;
import com.soltetia.cartoon.module.http.HttpApi;
import com.johnny.http.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;

public class HClassifyFrg extends HBaseFragment {
    /**
     * Keyed by category id and rebuilt by each successful category load; until then they are null,
     * and the get helpers return null.
     */
    private HashMap<Integer, ClassifyMangaAdapter> adaptersByCategory;
    private HashMap<Integer, FootView> footViewsByCategory;
    /**
     * Maps a tab label to its category id; if two categories share a name, the later one wins.
     */
    private HashMap<String, Integer> categoryIdsByName;
    private HashMap<Integer, SwipeToLoadLayout> swipeLayoutsByCategory;
    /**
     * Overlay container for the progress, no-data, error-refresh and 40013 panels; hiding it
     * reveals the category grids.
     */
    private View loadDataLayout;
    private View progressLayout;
    private View noDataLayout;
    private View errorRefreshLayout;
    /**
     * Panel for server code "40013", with contentText holding the server message and
     * errorRefreshText as its retry control.
     */
    private View noData40013Layout;
    private TextView contentText;
    private TextView errorRefreshText;
    /**
     * True from onPreExecute until onOver of a category request; requestCategories ignores calls
     * while it is set.
     */
    private boolean loading = false;
    private CrClassifyScrollTabView tabView;
    /**
     * Page size for both category and manga requests; manga start values are item offsets, not
     * page numbers.
     */
    private static final int PAGE_SIZE = 9;

    /**
     * Descriptor filled by onCategoriesLoaded, kept so loadData can reattach it; showErrorState
     * clears its labels.
     */
    private ScrollTabDescriptor descriptor;
    /**
     * Stays -1 until the first category is loaded.
     */
    private int currentCategoryId = -1;
    /**
     * Sort value sent with manga requests; it comes from the numeric tag of the sort view that was
     * clicked.
     */
    private int currentSort = 0;
    /**
     * One flag for the whole fragment, not one per category, so only the first first-page manga
     * request ever reads the cache.
     */
    private boolean cacheLoaded = false;
    /**
     * Kept so loadData's delayed rebuild can show the error again; cleared by every successful
     * load.
     */
    private String errorMessage = ""; // Track last error message

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because bindListeners attaches listeners to the views it
        // finds.
        initViews(view);
        bindListeners();
    }

    protected int getLayoutId() {
        return ResIdConfig.layout.hfrg_classify;
    }

    protected void onSetup() {
    }

    protected void initViews(View rootView) {
        tabView = rootView.findViewById(ResIdConfig.id.tabview);

        loadDataLayout = rootView.findViewById(ResIdConfig.id.ll_load_data);
        progressLayout = rootView.findViewById(ResIdConfig.id.ll_progress);
        noDataLayout = rootView.findViewById(ResIdConfig.id.ll_no_data);
        errorRefreshLayout = rootView.findViewById(ResIdConfig.id.iv_error_refresh);
        noData40013Layout = rootView.findViewById(ResIdConfig.id.ll_no_data_40013);
        contentText = rootView.findViewById(ResIdConfig.id.tv_content);
        errorRefreshText = rootView.findViewById(ResIdConfig.id.tv_error_refresh);

        // Starts on the overlay with the spinner until categories arrive or an error replaces it.
        loadDataLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void bindListeners() {
        tabView.setLabelListener(new CrClassifyScrollTabView.LabelSelectListener() {
            @Override
            public void onLabelPosition(int position) {
                // Keeps the descriptor's current item in step with the selected label position.
                if (descriptor != null) {
                    descriptor.setCurrentItem(position);
                }
            }

            @Override
            public void onLabelSelected(String label) {
                // Loads a category only when its adapter is empty, so going back to a filled tab
                // does not fetch again; tabs cleared by a sort change reload here.
                if (categoryIdsByName != null && categoryIdsByName.size() > 0 &&
                        categoryIdsByName.containsKey(label) && categoryIdsByName.get(label) != null) {
                    currentCategoryId = categoryIdsByName.get(label);
                    ClassifyMangaAdapter adapter = getAdapter(currentCategoryId);
                    if (adapter != null && adapter.getCount() <= 0) {
                        loadMangas(0, categoryIdsByName.get(label), currentSort);
                    }
                }
            }
        });

        errorRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-data panel: swap to the spinner and request categories again.
                noDataLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                requestCategories(0);
            }
        });

        errorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the 40013 panel: hide the message and request categories again.
                noData40013Layout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                requestCategories(0);
            }
        });
    }

    @Override
    public void loadData() {
        // Acts only when the tab view has no labels, meaning before the first load or after
        // showErrorState cleared them; with a saved descriptor it rebuilds the tabs, otherwise it
        // requests categories.
        if (tabView != null && CommonUtils.isEmpty(tabView.getDescriptor().getLabels())) {
            if (descriptor != null) {
                tabView.setDescriptor(descriptor);
                // The rebuild runs 200 ms later on the tab view's message queue, after the
                // descriptor has been reattached.
                tabView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabView.initTabs();
                        showEmptyState();
                        if (!CommonUtils.isEmptyText(errorMessage)) {
                            // A stored error message overrides the no-data panel that
                            // showEmptyState may have just shown.
                            showErrorState(errorMessage);
                        }
                    }
                }, 200);
            } else {
                requestCategories(0);
            }
        }
    }

    /**
     * With no labels, shows the no-data panel and sets a retry listener; with labels, hides the
     * whole overlay so the grids show.
     */
    public void showEmptyState() {
        if (noDataLayout != null) {
            ScrollTabDescriptor desc = tabView.getDescriptor();
            if (desc == null || CommonUtils.isEmpty(desc.getLabels())) {
                loadDataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                noData40013Layout.setVisibility(View.GONE);
                errorRefreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        requestCategories(0);
                    }
                });
            } else {
                loadDataLayout.setVisibility(View.GONE);
            }
        }
    }

    // ==================== Network error ====================

    private void showNetworkError() {
        ScrollTabDescriptor desc = tabView.getDescriptor();
        // When tabs are already showing, or there is no descriptor, only a toast appears, so the
        // grids stay visible; with no labels, the no-data panel is shown.
        if (desc == null || !CommonUtils.isEmpty(desc.getLabels())) {
            ToastUtils.show(ResIdConfig.string.str_media_error);
        } else {
            loadDataLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noData40013Layout.setVisibility(View.GONE);
        }
    }

    // ==================== Server error state ====================

    private void showCustomError(String message) {
        ScrollTabDescriptor desc = tabView.getDescriptor();
        // With tabs showing, the error panel and the activity's handler run only when the host is
        // a BaseActivity; with no labels, the panel is shown directly.
        if (desc == null || !CommonUtils.isEmpty(desc.getLabels())) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                showErrorState(message);
                ((BaseActivity) getActivity()).handleCustomError(message);
            }
        } else {
            showErrorState(message);
        }
    }

    private void showErrorState(String message) {
        loadDataLayout.setVisibility(View.VISIBLE);
        noData40013Layout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // Clearing the labels makes loadData treat the tabs as empty next time, so it rebuilds or
        // requests them again.
        if (descriptor != null) {
            descriptor.setLabels(null);
        }
        tabView.getDescriptor().setLabels(null);
        errorMessage = CommonUtils.toSafeString(message);
        // toSafeString is used for both the stored message and the shown text, so a null message
        // is not stored raw.
        contentText.setText(CommonUtils.toSafeString(message));
    }

    private void onCategoriesLoaded(CrCategoryBean result) {
        // On a null or empty result, or when detached, returns leaving the maps as they were; the
        // caller still runs showEmptyState, which then shows the no-data panel if there are no
        // labels.
        if (result == null || CommonUtils.isEmpty(result.getCategorys()) || getActivity() == null) {
            return;
        }
        // New maps replace the old ones, so adapters and footers from an earlier load are no
        // longer reachable.
        adaptersByCategory = new HashMap<Integer, ClassifyMangaAdapter>();
        categoryIdsByName = new HashMap<String, Integer>();
        footViewsByCategory = new HashMap<Integer, FootView>();
        swipeLayoutsByCategory = new HashMap<Integer, SwipeToLoadLayout>();

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();

        for (int i = 0; i < result.getCategorys().size(); i++) {
            CrCategoryBean.Category category = result.getCategorys().get(i);
            FootView footView = new FootView(getActivity());
            footViewsByCategory.put(category.getCategoryId(), footView);

            // Each category gets its own inflated page; the footer goes on the grid before the
            // adapter is set.
            View itemView = LayoutInflater.from(getActivity()).inflate(ResIdConfig.layout.cr_classify_girdview_item, null);
            GridViewWithHeaderAndFooter gridView = itemView.findViewById(ResIdConfig.id.swipe_target);
            gridView.addFooterView(footView);
            SwipeToLoadLayout swipeLayout = itemView.findViewById(ResIdConfig.id.swipeToLoadLayout);
            swipeLayout.setOnRefreshListener(refreshListener);
            ClassifyMangaAdapter adapter = new ClassifyMangaAdapter(getActivity());
            adapter.setOnPageRequestListener(loadMoreListener);
            gridView.setAdapter(adapter);
            adaptersByCategory.put(category.getCategoryId(), adapter);
            swipeLayoutsByCategory.put(category.getCategoryId(), swipeLayout);
            categoryIdsByName.put(category.getCategoryName(), category.getCategoryId());
            views.add(itemView);
            labels.add(category.getCategoryName());
            // The first category becomes current and is filled from the mangas in the category
            // response; if that list is empty, its adapter stays empty and it loads when selected.
            if (i == 0) {
                currentCategoryId = category.getCategoryId();
                adapter.addItems(result.getMangas());
            }
        }

        descriptor = tabView.getDescriptor();
        descriptor.setLabels(labels);
        descriptor.setViews(views);
        // Caps visible tabs at 7: with 10 categories, 7 are visible; with 4, all 4 are.
        descriptor.setVisibleCount(labels.size() > 7 ? 7 : labels.size());
        descriptor.setSortClickListener(createSortClickListener());
        tabView.setDescriptor(descriptor);
        tabView.initTabs();
    }

    /**
     * currentSort changes only when the tab view exists, keeping it in step with the shown sort
     * view.
     */
    private void setSort(int sort) {
        if (tabView != null) {
            tabView.setSortView(sort);
            currentSort = sort;
        }
    }

    private View.OnClickListener createSortClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == ResIdConfig.id.tv_hot
                        || viewId == ResIdConfig.id.tv_update
                        || viewId == ResIdConfig.id.tv_new) {
                    // The view's tag holds the sort value as text, for example "1" becomes 1.
                    int sort = Integer.valueOf(v.getTag().toString());
                    if (sort != currentSort) {
                        setSort(sort);
                        // Forced so that a footer marked no-more does not block the reload; start
                        // 0 replaces the current tab's items when the response arrives.
                        loadMangasPage(0, currentCategoryId, currentSort, true);
                        // The other categories drop their old-sort items, so selecting one loads
                        // it again in the new sort.
                        for (int categoryId : adaptersByCategory.keySet()) {
                            if (categoryId != currentCategoryId) {
                                adaptersByCategory.get(categoryId).clearItems();
                                // Resets the footer so a stale no-more state does not block the
                                // later non-forced load from onLabelSelected.
                                getFootView(categoryId).showNormal();
                            }
                        }
                    }
                }
            }
        };
    }

    // ==================== Load categories ====================

    private void requestCategories(final int start) {
        // A call made while a request is in flight is dropped, not queued.
        if (!loading) {
            HttpApi.getCategories(start, PAGE_SIZE, 0, new MHRCallbackListener<CrCategoryBean>() {
                @Override
                public void onPreExecute() {
                    loading = true;
                    // The spinner shows only for a first-page request while the overlay is
                    // visible.
                    if (start <= 0 && loadDataLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCustomException(String code, String message) {
                    // Code "40013" goes to the message panel path; any other server code is
                    // handled like a network failure.
                    if ("40013".equals(code)) {
                        showCustomError(message);
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    showNetworkError();
                }

                @Override
                public void onSuccess(CrCategoryBean result) {
                    // Labels must be filled before showEmptyState checks them, so a successful
                    // load hides the overlay.
                    onCategoriesLoaded(result);
                    errorMessage = "";
                    showEmptyState();
                }

                @Override
                public void onOver() {
                    // Clears the flag set in onPreExecute, which lets requestCategories run again.
                    loading = false;
                }
            });
        }
    }

    // ==================== Load mangas ====================

    private void loadMangas(int start, int categoryId, int sort) {
        // The normal path: a footer marked no-more blocks the request.
        loadMangasPage(start, categoryId, sort, false);
    }

    private void loadMangasPage(final int start, final int categoryId, final int sort, boolean forceRequest) {
        FootView footView = getFootView(categoryId);
        // At most one request per category at a time; it also needs the category's footer to
        // exist, and either the category is not exhausted or the call is forced.
        if (footView != null && !footView.isLoading() && (!footView.isNoMore() || forceRequest)) {
            // On a first page the footer is hidden; when appending, it stays visible to show the
            // loading state.
            if (start <= 0) {
                footView.setVisibility(View.GONE);
            } else {
                footView.setVisibility(View.VISIBLE);
            }
            footView.showLoading();
            HttpApi.getCategoryMangas(start, PAGE_SIZE, categoryId, sort, new MHRCallbackListener<CrGetCategoryMangasBean>() {
                @Override
                public void onPreExecute() {
                    // Loading is already shown via FootView
                }

                @Override
                public CrGetCategoryMangasBean onAsyncPreRequest() {
                    // Load cached data once, for the first page only
                    if (!cacheLoaded && start <= 0) {
                        cacheLoaded = true;
                        // The key combines id and sort, for example category 5 with sort 1 gives
                        // "cr_classify_5_1", so each sort is cached apart.
                        return (CrGetCategoryMangasBean) DataCache.read(
                                "cr_classify_" + categoryId + "_" + sort);
                    }
                    return null;
                }

                @Override
                public void onAsyncPreSuccess(CrGetCategoryMangasBean result) {
                    // Save to cache - uses key format: cr_classify_{categoryId}_{sort}
                    if (start <= 0) {
                        // Only first pages are written, each one replacing the last, so the cache
                        // holds the latest first page for that category and sort.
                        DataCache.save(result, "cr_classify_" + categoryId + "_" + sort);
                    }
                }

                @Override
                public void onSuccess(CrGetCategoryMangasBean result) {
                    // The refresh spinner is stopped before the checks below, so it ends even when
                    // the result is ignored.
                    SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }

                    // The result is ignored if this category has no adapter in the current maps.
                    if (result != null && adaptersByCategory != null && adaptersByCategory.size() > 0 &&
                            adaptersByCategory.containsKey(categoryId) &&
                            adaptersByCategory.get(categoryId) != null) {
                        errorMessage = "";
                        FootView footView = getFootView(categoryId);
                        // Start 0 (refresh or sort change) replaces the items; any other start
                        // appends.
                        if (start == 0) {
                            adaptersByCategory.get(categoryId).clearItems();
                        }
                        adaptersByCategory.get(categoryId).addItems(result.getMangas());
                        // An empty page marks the category as exhausted, and non-forced loads are
                        // refused until showNormal resets the footer.
                        if (CommonUtils.isEmpty(result.getMangas())) {
                            if (footView != null) {
                                footView.showNoMore();
                                footView.setVisibility(View.VISIBLE);
                            }
                        } else if (footView != null) {
                            footView.showNormal();
                        }
                    }
                }

                @Override
                public void onCustomException(String code, String message) {
                    SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    // Errors from server codes mark the footer as failed, and the panels or toast
                    // follow only when the footer exists.
                    FootView footView = getFootView(categoryId);
                    if (footView != null) {
                        footView.showLoadFailed();
                        if ("40013".equals(code)) {
                            showCustomError(message);
                        } else {
                            showNetworkError();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    // A transport failure only stops the spinner and marks the footer as failed;
                    // no panel or toast is shown, unlike category failures.
                    SwipeToLoadLayout swipeLayout = getSwipeLayout(categoryId);
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    FootView footView = getFootView(categoryId);
                    if (footView != null) {
                        footView.showLoadFailed();
                    }
                }
            });
        }
    }

    // ==================== Helper methods ====================

    private ClassifyMangaAdapter getAdapter(int categoryId) {
        // Returns null before the first category load or for an unknown id; callers check for
        // null.
        if (adaptersByCategory != null && adaptersByCategory.size() > 0 &&
                adaptersByCategory.containsKey(categoryId) && adaptersByCategory.get(categoryId) != null) {
            return adaptersByCategory.get(categoryId);
        }
        return null;
    }

    private FootView getFootView(int categoryId) {
        if (footViewsByCategory != null && footViewsByCategory.size() > 0 &&
                footViewsByCategory.containsKey(categoryId) && footViewsByCategory.get(categoryId) != null) {
            return footViewsByCategory.get(categoryId);
        }
        return null;
    }

    private SwipeToLoadLayout getSwipeLayout(int categoryId) {
        if (swipeLayoutsByCategory != null && swipeLayoutsByCategory.size() > 0 &&
                swipeLayoutsByCategory.containsKey(categoryId) && swipeLayoutsByCategory.get(categoryId) != null) {
            return swipeLayoutsByCategory.get(categoryId);
        }
        return null;
    }

    /**
     * One listener is shared by every swipe layout and always reloads the first page of the
     * current category, forced past a no-more footer.
     */
    OnRefreshListener refreshListener =
            new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadMangasPage(0, currentCategoryId, currentSort, true);
                }
            };

    AdapterCallbacks.OnPageRequestListener loadMoreListener =
            new AdapterCallbacks.OnPageRequestListener() {
                @Override
                public void onPageRequest(int page) {
                    ClassifyMangaAdapter adapter = getAdapter(currentCategoryId);
                    if (adapter != null) {
                        // The next offset is the number of items with view type 0, not the page
                        // argument: 9 such items plus one of another type give start 9.
                        int count = 0;
                        for (CrClassifyMangaBean bean : adapter.getItems()) {
                            if (bean.getViewType() == 0) {
                                count++;
                            }
                        }
                        loadMangas(count, currentCategoryId, currentSort);
                    }
                }
            };
}
