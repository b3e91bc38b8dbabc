/*
 * Robolectric tests of ReadSettingActivity's list of ReadSettingEntity rows, the switches stored
 * in ReadPreferences, and the night-mode and reset actions. Each check launches a fresh activity,
 * so a reopened screen shows what the previous one stored.
 */
package com.soltetia.cartoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.manga.mangax.R;
import com.soltetia.cartoon.common.read.ReadPreferences;
import com.soltetia.cartoon.entity.ReadSettingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadSettingActivityTest {

    private ReadSettingActivity launch() {
        return Robolectric.buildActivity(ReadSettingActivity.class).setup().get();
    }

    private ListView list(ReadSettingActivity activity) {
        return activity.findViewById(R.id.lv_content);
    }

    /**
     * Each shown row as "[label] content on|off".
     */
    private List<String> rows(ReadSettingActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds every row, including ones not on screen, so the whole list is read
            // whatever the scroll position.
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.tv_label);
            // Only rows whose label is visible get the bracketed label.
            rows.add((label.getVisibility() == View.VISIBLE ? "[" + label.getText() + "] " : "")
                    + ((TextView) row.findViewById(R.id.tv_content)).getText()
                    + (((Switch) row.findViewById(R.id.sw_switch)).isChecked() ? " on" : " off"));
        }
        return rows;
    }

    /**
     * The switch of the row with the given content, scrolled into view.
     */
    private View switchOf(ReadSettingActivity activity, int content) {
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (((ReadSettingEntity) list.getItemAtPosition(i)).getContent() == content) {
                // Only visible rows exist as children, so the row is scrolled into view and laid
                // out before its switch is taken.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.sw_switch);
            }
        }
        throw new AssertionError("no row " + activity.getString(content));
    }

    @Test
    public void rowsInOrderWithStoredStatesAndVirtualKeysOnlyWithNavigationBar() {
        // Stored before launch, so the volume-keys row shows on.
        ReadPreferences.setSwitch(R.string.str_read_setting_volume_page, true);
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        // With a permanent menu key there is no virtual-keys row: 8 rows in two sections.
        assertEquals(List.of("[Display] Show status bar off", "Show bottom info on", "Night mode off", "[Reading] Remind at chapter end on",
                "Turn pages with volume keys on", "Filter bonus episodes off", "Left-to-right mode off", "Reset reading tips off"), rows(launch()));
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // Without a menu key a virtual-keys row appears as the third row, after Show bottom info.
        assertEquals("Show virtual keys off", rows(launch()).get(2));
    }

    @Test
    public void togglingSwitchStoresItAndReopenedScreenShowsIt() {
        ReadSettingActivity activity = launch();
        // Row 1, Show bottom info, starts on; one tap stores off, and a new activity reads it
        // back.
        list(activity).getChildAt(1).findViewById(R.id.sw_switch).performClick();
        assertFalse(ReadPreferences.isShowBottomInfo());
        assertEquals("Show bottom info off", rows(launch()).get(1));
    }

    @Test
    public void nightModeRowDarkensThePageAndResetRowResetsTheTips() {
        ReadSettingActivity activity = launch();
        switchOf(activity, R.string.str_read_setting_night_mode).performClick();
        assertTrue(ReadPreferences.isNightMode());
        // Night mode darkens the page through a window foreground.
        assertNotNull(activity.getWindow().getDecorView().getForeground());
        switchOf(activity, R.string.str_read_setting_reset_remind).performClick();
        // The reset row acts at once, with a toast and a log line under ActivityNavigator.
        assertEquals("Reading tips reset", ShadowToast.getTextOfLatestToast());
        assertEquals("read_remind_reset ReadSettingActivity", ShadowLog.getLogsForTag("ActivityNavigator").get(0).msg);
    }

    @Test
    public void backFinishes() {
        ReadSettingActivity activity = launch();
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
