/*
 * Holds one rank-list row for an adapter; the Manga constructor copies only id and name, and
 * callers set type, position and ad afterwards.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetRankBean;

/**
 * A row of a rank list: type 0 a manga with its rank position, type 1 an ad.
 */
public class GetRankEntity {
    /**
     * Defaults to 0, so an entity never given a type is a manga row.
     */
    private int type;
    /**
     * 0-based; the shown rank is position + 1.
     */
    private int position;
    private int mangaId;
    private String mangaName;
    private GetRankBean.TopAd.Ad ad;

    public GetRankEntity() {
    }

    public GetRankEntity(GetRankBean.Manga manga) {
        mangaId = manga.getMangaId();
        mangaName = manga.getMangaName();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public GetRankBean.TopAd.Ad getAd() {
        return ad;
    }

    public void setAd(GetRankBean.TopAd.Ad ad) {
        this.ad = ad;
    }
}
