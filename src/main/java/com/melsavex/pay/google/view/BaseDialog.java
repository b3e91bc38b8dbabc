/*
 * Base for dialogs that set up their own content while they are being constructed.
 */
package com.melsavex.pay.google.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog made with a theme: as soon as it is made it sets its content view from getLayoutId and
 * calls initViews and initData, so that a caller can fill it before show().
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The abstract calls below run inside this constructor, so when initViews and initData run,
     * the subclass's field initializers and constructor body have not run yet; a subclass must not
     * rely on its own fields in them.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutId(0));
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * @param layoutType which layout of the dialog; 0 for its only one
     */
    protected abstract int getLayoutId(int layoutType);
}
