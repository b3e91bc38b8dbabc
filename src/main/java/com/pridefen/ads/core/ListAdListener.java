/*
 * Adds a batch callback, empty by default, to the no-op listener.
 */
package com.pridefen.ads.core;

import java.util.List;

public class ListAdListener extends EmptyAdListener {

    public void onAdListLoaded(List<NativeAdView> containers) {

    }

}
