/*
 * Answers device questions: whether a network connection is up, and whether the screen has a
 * navigation bar.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewConfiguration;

import com.soltetia.cartoon.base.BaseApplication;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, or no active network, both count as no network.
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * A device without a hardware menu key has the on-screen navigation bar.
     */
    public static boolean hasNavigationBar() {
        // Uses the application context, so it needs BaseApplication to have started.
        return !ViewConfiguration.get(BaseApplication.getContext()).hasPermanentMenuKey();
    }
}
