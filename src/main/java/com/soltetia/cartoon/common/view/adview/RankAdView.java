/*
 * A padded TextView whose text is set from its descriptor.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.widget.TextView;

import com.manga.mangax.R;

/**
 * An ad row of a rank list, showing the ad's title.
 */
public class RankAdView extends TextView {
    private RankAdDescriptor descriptor;

    public RankAdView(Context context) {
        super(context);
        setPadding(32, 32, 32, 32);
        setBackgroundResource(R.color.color_ad_bg);
    }

    public RankAdDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(RankAdDescriptor descriptor) {
        this.descriptor = descriptor;
        // The title is formatted into str_ad_title; the descriptor must be non-null, because its
        // title is read here.
        setText(getContext().getString(R.string.str_ad_title, descriptor.getTitle()));
    }
}
