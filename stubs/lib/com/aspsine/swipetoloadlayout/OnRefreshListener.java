package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's refresh callback (the library is not served by Maven Central).
 */
public interface OnRefreshListener {
    void onRefresh();
}
