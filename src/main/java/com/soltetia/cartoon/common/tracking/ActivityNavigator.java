/*
 * Records screen events by writing them to the Android log under one tag. Each line names the
 * event and the calling screen's class.
 */
package com.soltetia.cartoon.common.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Screen events. There is no analytics service here, so each event is written to the Android log.
 */
public class ActivityNavigator {
    private static final String TAG = "ActivityNavigator";

    public static void onRankingMangaClick(Context context) {
        log("ranking_manga_click", context);
    }

    public static void onRankingBack(Context context) {
        log("ranking_back", context);
    }

    public static void onReadRemindReset(Context context) {
        log("read_remind_reset", context);
    }

    public static void onReadSettingBack(Context context) {
        log("read_setting_back", context);
    }

    private static void log(String event, Context context) {
        // For example, a back press on the rank screen logs "ranking_back" followed by that
        // screen's simple class name.
        Log.i(TAG, event + " " + context.getClass().getSimpleName());
    }
}
