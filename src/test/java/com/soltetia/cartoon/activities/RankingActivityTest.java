/*
 * Robolectric tests of RankingActivity with the MangaApiRule in place, reaching into its
 * ScrollTabView. There the descriptor's views are one ListView per tab, each with a
 * RankPageAdapter wrapped with a footer. Tests wait with Await.until because each load ends on the
 * main thread after a background request. They check rows, paging, taps on manga and ad rows,
 * error states and retry.
 */
package com.soltetia.cartoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.manga.mangax.R;
import com.soltetia.cartoon.adapter.RankPageAdapter;
import com.soltetia.cartoon.bean.GetRankBean;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.ScrollTabView;
import com.soltetia.cartoon.entity.GetRankEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import support.Await;
import support.MangaApiRule;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
    @Rule
    public final MangaApiRule api = new MangaApiRule();
    private RankingActivity activity;

    private void launch(Intent intent) {
        activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
    }

    /**
     * Starts the screen without extras and waits for the first tab's first page.
     */
    private void launchFirstPage() {
        launch(new Intent());
        // Waits for both the labels and the first tab's rows, since either may still be missing
        // right after setup.
        Await.until(() -> tabView().getDescriptor().getLabels() != null && adapter(0).getCount() > 0);
    }

    private ScrollTabView tabView() {
        return activity.findViewById(R.id.cfv_manga);
    }

    private ListView list(int tab) {
        return (ListView) tabView().getDescriptor().getViews().get(tab);
    }

    private RankPageAdapter adapter(int tab) {
        // The list's adapter is a HeaderViewListAdapter because of the added footer; the rank
        // adapter is the one it wraps.
        return (RankPageAdapter) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
    }

    private FootView footView(int tab) {
        // With no header rows, position getCount is the first past the data, so this returns the
        // footer view.
        return (FootView) ((HeaderViewListAdapter) list(tab).getAdapter()).getView(adapter(tab).getCount(), null, list(tab));
    }

    /**
     * Each row as "ad <id>" or "<rank number> <manga id>".
     */
    private List<String> rows(int tab) {
        List<String> rows = new ArrayList<>();
        for (GetRankEntity entity : adapter(tab).getItems()) {
            // Position is 0-based, so +1 gives the shown rank; a type-1 row becomes, for example,
            // ad 502.
            rows.add(entity.getType() == 1 ? "ad " + entity.getAd().getAdId() : (entity.getPosition() + 1) + " " + entity.getMangaId());
        }
        return rows;
    }

    /**
     * Child 0 of ScrollTabView is its HorizontalScrollView, whose child 0 is the tab row, as the
     * view's constructor builds them.
     */
    private void clickTab(int position) {
        ((ViewGroup) ((ViewGroup) tabView().getChildAt(0)).getChildAt(0)).getChildAt(position).performClick();
    }

    private void clickRow(int position) {
        ListView list = list(0);
        list.setSelection(position);
        // Idling lets the list lay out after setSelection, so the target row exists as a child;
        // its child index is relative to the first visible row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
    }

    @Test
    public void showsTabsAndFirstPageWithAdsAtTheirPositions() {
        launchFirstPage();
        assertEquals("[Overall, Action, Romance, Rising, Archive]", tabView().getDescriptor().getLabels().toString());
        // Ads sit at list positions 1 and 5 and are not counted in the ranks, so manga ranks stay
        // 1 to 10 over 12 rows.
        assertEquals(List.of("1 1", "ad 502", "2 2", "3 3", "4 4", "ad 501", "5 5", "6 6", "7 7", "8 8", "9 9", "10 10"), rows(0));
        View row = list(0).getChildAt(2);
        // The row at list index 2 is the second manga, so its rank text is 2, not 3.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("Iron Lotus", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void selectingAnEmptyTabLoadsItsFirstPage() {
        launchFirstPage();
        // Other tabs load nothing until they are selected.
        assertEquals(0, adapter(2).getCount());
        clickTab(2);
        Await.until(() -> adapter(2).getCount() > 0);
        assertEquals(List.of("1 10", "ad 502", "2 11", "3 12", "4 13", "ad 501", "5 14"), rows(2));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageThenNoMore() {
        launchFirstPage();
        list(0).setSelection(adapter(0).getCount() - 1);
        // Reaching the last row loads page two: 5 more mangas, ranked 11 to 15 with no ads, giving
        // 17 rows.
        Await.until(() -> adapter(0).getCount() == 17);
        assertEquals(List.of("11 11", "12 12", "13 13", "14 14", "15 15"), rows(0).subList(12, 17));
        list(0).setSelection(adapter(0).getCount() - 1);
        // The next load brings nothing, so the footer switches to its no-more text and the count
        // stays 17.
        Await.until(() -> footView(0).isNoMore());
        assertEquals(activity.getString(R.string.str_foot_no_more), footView(0).getText().toString());
        assertEquals(17, adapter(0).getCount());
    }

    @Test
    public void nextPageOfATabThatIsNotSelectedUsesItsOwnRanking() {
        launchFirstPage();
        clickTab(2);
        Await.until(() -> adapter(2).getCount() > 0);
        // The first tab's list asks for its last row, as its layout does.
        adapter(0).getView(adapter(0).getCount() - 1, null, list(0));
        // The new rows are tab 0's ranks 11 to 15, not tab 2's, which starts at manga 10, even
        // though tab 2 is selected.
        Await.until(() -> adapter(0).getCount() == 17);
        assertEquals(List.of("11 11", "12 12", "13 13", "14 14", "15 15"), rows(0).subList(12, 17));
    }

    @Test
    public void laterPageDropsMangasAlreadyListed() {
        launchFirstPage();
        // Manga 12 already listed: the next page starts at 11 and brings 12 to 15, of which 12 is dropped.
        GetRankEntity listed = new GetRankEntity(new Gson().fromJson("{\"mangaId\":12}", GetRankBean.Manga.class));
        adapter(0).getItems().add(listed);
        adapter(0).notifyDataSetChanged();
        list(0).setSelection(adapter(0).getCount() - 1);
        // 12 first-page rows, the added row and 3 new ones; the test expects the added row ranked
        // 11 and mangas 13 to 15 ranked 12 to 14.
        Await.until(() -> adapter(0).getCount() == 16);
        assertEquals(List.of("11 12", "12 13", "13 14", "14 15"), rows(0).subList(12, 16));
    }

    @Test
    public void tappingMangaRowOpensDetailWithItsId() {
        launchFirstPage();
        clickRow(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // Row 2 is manga 2, so its id goes to DetailActivity as the mangaId extra.
        assertEquals(2, started.getIntExtra("mangaId", 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        assertEquals("Manga 2", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        detail.findViewById(R.id.iv_left).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tappingIntegratedAdRowLogsTheClickAndOtherAdsDoNot() {
        launchFirstPage();
        ShadowLog.clear();
        clickRow(1);
        // Row 1 is ad 502, whose tap logs nothing; row 5 is ad 501, which logs once and opens no
        // screen.
        assertTrue(ShadowLog.getLogsForTag("AdTracker").isEmpty());
        clickRow(5);
        assertEquals(1, ShadowLog.getLogsForTag("AdTracker").size());
        assertEquals("integrated_ad_click RankingActivity vendorPid=pid-501 adId=501 position=5 type=manyPlatformAd vendorName=vendor-a", ShadowLog.getLogsForTag("AdTracker").get(0).msg);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedRankTypeShowsServerMessageAndTapLoadsAgain() {
        // With the rankType extra 3 the test expects an error answer whose message appears in
        // tv_content inside ll_no_data_40013.
        launch(new Intent().putExtra("rankType", 3));
        View noData = activity.findViewById(R.id.ll_no_data_40013);
        Await.until(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("The archive ranking is closed for maintenance", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        noData.performClick();
        // A tap hides the panel at once and loads again, which fails the same way and shows the
        // panel again.
        assertEquals(View.GONE, noData.getVisibility());
        Await.until(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void retryButtonLoadsAgain() {
        launchFirstPage();
        RankPageAdapter before = adapter(0);
        View retry = activity.findViewById(R.id.btn_again_request);
        retry.performClick();
        // The button is disabled while the reload runs and enabled when it ends, leaving a new
        // adapter with the same 12 first-page rows.
        assertFalse(retry.isEnabled());
        Await.until(() -> retry.isEnabled());
        assertNotSame(before, adapter(0));
        assertEquals(12, adapter(0).getCount());
    }

    @Test
    public void backFinishes() {
        launch(new Intent());
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
