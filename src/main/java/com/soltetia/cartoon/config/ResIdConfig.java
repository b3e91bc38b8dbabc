/*
 * Copies R values into static final int fields grouped like R itself, so callers can name
 * resources as ResIdConfig.id.tabview and so on; each field holds exactly the R value it names.
 */
package com.soltetia.cartoon.config;

import com.manga.mangax.R;

/**
 * The resource ids that the pages look up, each the matching R value.
 */
public class ResIdConfig {

    public static final class layout {
        public static final int hfrg_classify = R.layout.hfrg_classify;
        public static final int cr_classify_girdview_item = R.layout.cr_classify_girdview_item;
    }

    /**
     * Names match R.id one to one, so renaming an id in the layouts needs the matching field
     * changed here too.
     */
    public static final class id {
        public static final int tabview = R.id.tabview;
        public static final int ll_load_data = R.id.ll_load_data;
        public static final int ll_progress = R.id.ll_progress;
        public static final int ll_no_data = R.id.ll_no_data;
        public static final int iv_error_refresh = R.id.iv_error_refresh;
        public static final int ll_no_data_40013 = R.id.ll_no_data_40013;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_error_refresh = R.id.tv_error_refresh;
        public static final int swipe_target = R.id.swipe_target;
        public static final int swipeToLoadLayout = R.id.swipeToLoadLayout;
        public static final int tv_hot = R.id.tv_hot;
        public static final int tv_update = R.id.tv_update;
        public static final int tv_new = R.id.tv_new;
    }

    public static final class string {
        public static final int str_media_error = R.string.str_media_error;
    }
}
