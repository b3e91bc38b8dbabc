/*
 * Records ad clicks as one Android log line per click, holding every field of the click.
 */
package com.soltetia.cartoon.common.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Ad events. There is no analytics service here, so each event is written to the Android log.
 */
public class AdTracker {
    private static final String TAG = "AdTracker";

    public static void onIntegratedAdClick(Context context, String vendorPid, int adId, int position, String type, String vendorName) {
        // Null strings print as "null", so a missing vendorPid or vendorName still gives a full
        // line.
        Log.i(TAG, "integrated_ad_click " + context.getClass().getSimpleName() + " vendorPid=" + vendorPid + " adId=" + adId
                + " position=" + position + " type=" + type + " vendorName=" + vendorName);
    }
}
