/*
 * Shows a detail page for one manga, with a title bar, a back button that closes it, and the manga
 * id text. The id comes from the opening intent.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseActivity;
import com.manga.mangax.R;

/**
 * A manga's page, opened with the extra mangaId; it shows that id under its title bar.
 */
public class DetailActivity extends BaseActivity {
    private ImageView backView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // Kept in a field because BaseActivity calls initListener after initView, and initListener
        // attaches the back click to this same view.
        backView = findViewById(R.id.iv_left);
        backView.setImageResource(R.mipmap.icon_black_back);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_detail);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.str_detail_manga_id, getIntent().getIntExtra("mangaId", 0)));
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this page only, returning to whichever screen opened it.
                finish();
            }
        });
    }
}
