/*
 * Each getter reads straight through to the wrapped ad, so it reflects later changes to that
 * object and fails on a null ad.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.bean.GetRankBean;

/**
 * The ad that a RankAdView shows.
 */
public class RankAdDescriptor {
    private final GetRankBean.TopAd.Ad ad;

    public RankAdDescriptor(GetRankBean.TopAd.Ad ad) {
        this.ad = ad;
    }

    public GetRankBean.TopAd.Ad.Ads getAds() {
        return ad.getAds();
    }

    public int getAdId() {
        return ad.getAdId();
    }

    public String getTitle() {
        return ad.getAdTitle();
    }
}
