/*
 * The entry screen, which only inflates its layout. Its hooks stay empty because the layout's own
 * page does all the work.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;

import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangax.R;

/**
 * The launcher: its layout holds the classify page (HClassifyFrg) and nothing else.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * There are no views to find or bind here; everything lives in the layout's page.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }
}
