package com.pridefen.ads.core;

import android.view.View;

/**
 * Stores the given container; its click handler has an empty body.
 */
final class ContainerClickListener implements View.OnClickListener {
    final AdContainerView container;

    ContainerClickListener(AdContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
    }
}
