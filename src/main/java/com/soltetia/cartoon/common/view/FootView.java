/*
 * Shows the list footer's paging state as centered text. Each show method sets the state and its
 * text together. isLoading and isNoMore then let a list decide whether to ask for another page.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.manga.mangax.R;

/**
 * A list's footer; its text says the paging state: loading, loaded, no more, or failed.
 */
public class FootView extends TextView {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_FAILED = 3;
    /**
     * Changes only through setState, so the state and the shown text always match.
     */
    private int state = STATE_NORMAL;

    public FootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The padding is in pixels, not density units.
        setPadding(0, 32, 0, 32);
        showNormal();
    }

    public void showLoading() {
        setState(STATE_LOADING, R.string.str_foot_loading);
    }

    public void showNormal() {
        setState(STATE_NORMAL, R.string.str_foot_normal);
    }

    public void showNoMore() {
        setState(STATE_NO_MORE, R.string.str_foot_no_more);
    }

    public void showLoadFailed() {
        setState(STATE_FAILED, R.string.str_foot_failed);
    }

    /**
     * True while a page is loading, so a list can skip asking for the same page again.
     */
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /**
     * True once the last page is reached, so a list can stop asking.
     */
    public boolean isNoMore() {
        return state == STATE_NO_MORE;
    }

    private void setState(int state, int textId) {
        this.state = state;
        setText(textId);
    }
}
