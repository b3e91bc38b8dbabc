/*
 * Drives the main activity's category screen under Robolectric against the local manga API, which
 * MangaApiRule starts before each test, and checks what the tab view and its grids show. Each test
 * launches the activity and waits until the tab view has labels and the loading panel is gone.
 * Helpers then reach a tab's grid through the tab view's descriptor and unwrap the grid's adapter
 * to read manga names. Clicks, touches and scrolls start network work whose answers arrive on the
 * paused main looper, so every check that follows one waits with Await.until instead of reading at
 * once.
 */
package com.soltetia.cartoon.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.manga.mangax.R;
import com.soltetia.cartoon.activities.MainActivity;
import com.soltetia.cartoon.adapter.ClassifyMangaAdapter;
import com.soltetia.cartoon.common.view.CrClassifyScrollTabView;
import com.soltetia.cartoon.common.view.FootView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Await;
import support.MangaApiRule;

@RunWith(RobolectricTestRunner.class)
public class HClassifyFrgTest {
    /**
     * The field is public to JUnit and also used by tests that stop the server and start it again
     * mid-test.
     */
    @Rule
    public final MangaApiRule api = new MangaApiRule();
    private MainActivity activity;

    /**
     * Starts the launcher and waits until its category tabs show.
     */
    private void launch() {
        // setup() takes the activity to its resumed, visible state; the labels that launch() waits
        // for come from the server, so they appear only once Await runs the looper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTabs();
    }

    private void awaitTabs() {
        // Waiting for both conditions means no test reads the grids while the ll_load_data loading
        // panel is still showing.
        Await.until(() -> tabView().getDescriptor().getLabels() != null && visible(R.id.ll_load_data) == View.GONE);
    }

    private int visible(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private CrClassifyScrollTabView tabView() {
        return activity.findViewById(R.id.tabview);
    }

    /**
     * The tab items are the children of the tab view's first child's first child, in label order,
     * so performClick at position n selects the nth category.
     */
    private void clickTab(int position) {
        ((ViewGroup) ((ViewGroup) tabView().getChildAt(0)).getChildAt(0)).getChildAt(position).performClick();
    }

    private GridView grid(int tab) {
        // getViews() holds one view per tab, in label order, and its swipe_target child is that
        // tab's grid.
        return tabView().getDescriptor().getViews().get(tab).findViewById(R.id.swipe_target);
    }

    private ClassifyMangaAdapter adapter(int tab) {
        // The grid's adapter is a wrapper around the ClassifyMangaAdapter, so the inner adapter is
        // unwrapped first and its counts leave out the footer row.
        return (ClassifyMangaAdapter) ((WrapperListAdapter) grid(tab).getAdapter()).getWrappedAdapter();
    }

    private String name(int tab, int position) {
        return adapter(tab).getItem(position).getMangaName();
    }

    /**
     * Scrolls the grid to its last row, footer included.
     */
    private void scrollToEnd(GridView grid) {
        // The wrapping adapter's count includes the footer, so count - 1 is the footer's position:
        // 9 mangas plus the footer give 10 rows, and the selection goes to position 9. Bringing
        // that end into view is what the load-more test relies on.
        grid.setSelection(grid.getAdapter().getCount() - 1);
    }

    private String footText(GridView grid) {
        // Only laid-out children are searched, so this gives null until the footer row is on
        // screen; that row is a ViewGroup whose first child is the FootView, read as a TextView.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof FootView) {
                return ((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void launcherShowsCategoryTabsWithFirstCategoryMangas() {
        launch();
        // The first tab shows the first category's first page of 9 mangas, in the server's hot
        // order.
        assertEquals("[Action, Romance, Classics]", tabView().getDescriptor().getLabels().toString());
        assertEquals(9, adapter(0).getCount());
        assertEquals("Blade of Dawn", name(0, 0));
        assertEquals("Moon Knight Cafe", name(0, 8));
    }

    @Test
    public void selectingAnotherCategoryLoadsItsFirstPage() {
        launch();
        clickTab(1);
        // Tab 1's grid stays empty until its own request answers; 5 is its whole first page.
        Await.until(() -> adapter(1).getCount() == 5);
        assertEquals("Paper Hearts", name(1, 0));
        assertEquals(View.VISIBLE, tabView().getDescriptor().getViews().get(1).getVisibility());
    }

    @Test
    public void sortTapReloadsCurrentCategoryInThatOrder() {
        launch();
        View update = tabView().findViewById(R.id.tv_update);
        // tv_update reloads tab 0 in another order, so the first name changes to Neon Ronin while
        // the count stays 9, and the sort buttons exclude each other, so tv_hot loses its
        // selection.
        update.performClick();
        Await.until(() -> "Neon Ronin".equals(name(0, 0)));
        assertEquals(9, adapter(0).getCount());
        assertTrue(update.isSelected());
        assertFalse(tabView().findViewById(R.id.tv_hot).isSelected());
    }

    @Test
    public void sortTapMakesAnotherLoadedCategoryReloadInThatOrderWhenSelected() {
        launch();
        clickTab(1);
        Await.until(() -> adapter(1).getCount() == 5);
        assertEquals("Spring Letters", name(1, 1));
        clickTab(0);
        tabView().findViewById(R.id.tv_update).performClick();
        Await.until(() -> "Neon Ronin".equals(name(0, 0)));
        clickTab(1);
        // Cherry Street at position 1, where Spring Letters was before, shows that tab 1 was
        // reloaded in the new order when it was reselected and not kept from its first load.
        Await.until(() -> adapter(1).getCount() == 5 && "Cherry Street".equals(name(1, 1)));
    }

    @Test
    public void pullToRefreshReloadsCurrentCategory() {
        launch();
        // Clearing first makes the wait meaningful: the count returns to 9 only if the pull really
        // sends a new request.
        adapter(0).clearItems();
        View swipeLayout = tabView().getDescriptor().getViews().get(0);
        long now = SystemClock.uptimeMillis();
        // A drag from y 10 to 300 with the grid at its top passes the touch slop, so the layout
        // takes the move and calls onRefresh on the up.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 300, 0));
        Await.until(() -> adapter(0).getCount() == 9);
        assertEquals("Blade of Dawn", name(0, 0));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageThenNoMore() {
        launch();
        scrollToEnd(grid(0));
        Await.until(() -> adapter(0).getCount() == 12);
        assertEquals("Paper Hearts", name(0, 9));
        // Page two added 3 mangas (9 to 12); the next scroll finds nothing more, so the footer
        // shows str_foot_no_more and the count stays 12.
        scrollToEnd(grid(0));
        Await.until(() -> activity.getString(R.string.str_foot_no_more).equals(footText(grid(0))));
        assertEquals(12, adapter(0).getCount());
    }

    @Test
    public void stoppedServerShowsNoDataAndRefreshLoadsOnceBack() throws Exception {
        // With the server stopped before launch, the first request fails and ll_no_data shows with
        // ll_progress hidden; iv_error_refresh retries once the server is back.
        api.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> visible(R.id.ll_no_data) == View.VISIBLE);
        assertEquals(View.GONE, visible(R.id.ll_progress));
        api.start();
        activity.findViewById(R.id.iv_error_refresh).performClick();
        awaitTabs();
        assertEquals(9, adapter(0).getCount());
    }

    @Test
    public void closedCategoryShowsServerMessageAndRefreshLoadsCategoriesAgain() {
        launch();
        // The server answers tab 2 with code 40013 and a message, which the screen shows in
        // tv_content; tv_error_refresh then reloads the categories and hides that panel.
        clickTab(2);
        Await.until(() -> visible(R.id.ll_no_data_40013) == View.VISIBLE);
        assertEquals("Classics are being re-edited, back soon", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        activity.findViewById(R.id.tv_error_refresh).performClick();
        awaitTabs();
        assertEquals(View.GONE, visible(R.id.ll_no_data_40013));
        assertEquals(9, adapter(0).getCount());
    }
}
