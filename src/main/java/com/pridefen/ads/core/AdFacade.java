/*
 * Offers two static entry points that pass straight to AdManager. The first loads native ads in a
 * batch with fixed options, and the second rebuilds an ad from data that has already been fetched.
 */
package com.pridefen.ads.core;

import android.content.Context;

import com.pridefen.ads.vo.AdsVO;

public class AdFacade {

    public static void loadNativeAdWithSize(int requestCode, int pageSize, String slotId, Context context, CTImageRatioType ratioType, ListAdListener listener) {
        // createAdCore receives requestCode in its adIndex position and pageSize in its
        // requestCode position. The call also sets async false, so loading starts at once, and
        // sets common and listenerImpl to true.
        AdManager.createAdCore(AdType.NATIVE, true, slotId, false, context, ratioType, CTAdsCat.TYPE_DEFAULT, null, listener, false, false, false, null, true, requestCode, pageSize, true);
    }

    /**
     * 用已有数据重新创建广告
     *
     * @param ad
     * @param holder
     * @return
     */
    public static AdHolder reloadAd(AdsVO ad, AdHolder holder) {
        return AdManager.reloadAd(ad, holder);
    }
}
