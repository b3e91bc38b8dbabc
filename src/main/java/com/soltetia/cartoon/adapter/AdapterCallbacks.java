/*
 * Holds the callback interfaces shared by the paging list adapters.
 */
package com.soltetia.cartoon.adapter;

public class AdapterCallbacks {

    /**
     * Called when a list shows its last row, to ask for the page after the loaded ones.
     */
    public interface OnPageRequestListener {
        void onPageRequest(int page);
    }
}
