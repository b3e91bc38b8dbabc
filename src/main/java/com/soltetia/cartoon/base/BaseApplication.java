/*
 * Stores the application context when the process starts, so static helpers can reach resources,
 * preferences and services without a caller-supplied context.
 */
package com.soltetia.cartoon.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the app context for the static helpers (ReadPreferences, ToastUtils, DataCache,
 * DeviceUtils, HttpApi).
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so helpers called before then get a null context.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
