/*
 * Shows short toasts from string resources using the application context, so any code can call it
 * without an activity.
 */
package com.soltetia.cartoon.common.utils;

import android.widget.Toast;

import com.soltetia.cartoon.base.BaseApplication;

public class ToastUtils {

    public enum ToastPersonType {
        SUCCEED
    }

    public static void show(int resId) {
        Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The type does not change the toast; every call shows the same short toast as show.
     */
    public static void showToast(int resId, ToastPersonType type) {
        show(resId);
    }
}
