/*
 * Base for every screen, giving it a fixed start-up order and shared helpers. The order is layout,
 * then initData, then initView, then initListener. So a screen can find its views in initView and
 * wire them in initListener. It also shares one lazily made progress dialog, cache access through
 * DataCache, short toasts and the night-mode dimming.
 */
package com.soltetia.cartoon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.soltetia.cartoon.common.read.ReadPreferences;
import com.soltetia.cartoon.module.save.DataCache;
import com.manga.mangax.R;

/**
 * Base of every screen: onCreate sets the content view from getLayoutId(), then calls initData,
 * initView and initListener in that order.
 */
public abstract class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initData runs before initView, so it cannot touch views of the layout that initView has
        // not bound yet. Views found with findViewById are already present, though, since
        // setContentView ran.
        initData(savedInstanceState);
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initListener();

    public void showProgressDialog() {
        // Made once, on first use, and reused for every later show and dismiss.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.str_loading));
        }
        // A dialog shown for an activity that is finishing can fail to attach to its window, so
        // showing is skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (null != progressDialog) {
            // Does nothing if the dialog was never shown, since it is only created by
            // showProgressDialog.
            progressDialog.dismiss();
        }
    }

    protected Object readCache(String key) {
        return DataCache.read(key);
    }

    protected void saveCache(Object object, String key) {
        DataCache.save(object, key);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Night mode dims the whole window with a dark layer over its content.
     */
    protected void applyNightMode() {
        // Reads the stored night-mode switch each call, so a screen must call this again after the
        // switch changes. When the mode is off, the foreground is cleared to null, which removes
        // any earlier dimming.
        getWindow().getDecorView().setForeground(ReadPreferences.isNightMode() ? new ColorDrawable(getColor(R.color.color_night_mask)) : null);
    }

    /**
     * Shows the server's message for an error code that a page handles itself.
     */
    public void handleCustomError(String msg) {
        // Shown as a short toast; a screen can override this to handle the message differently.
        showToast(msg);
    }
}
