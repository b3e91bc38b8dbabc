/*
 * Holds the rank list answer: the rank tabs, one page of ranked mangas, and optional top ads to
 * interleave with them. Every class here is read-only through getters, and the nested classes
 * mirror the answer's nesting.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of rank/list: the rank tabs, one page of ranked mangas, and the top ads of a first page.
 */
public class GetRankBean implements Serializable {
    /**
     * Each tab's rankType and rankCategoryId identify the list it asks for.
     */
    private ArrayList<RankItem> rankItems;
    private ArrayList<Manga> mangas;
    /**
     * Carries the ads that are mixed into the first page of a rank list.
     */
    private TopAd topAd;

    public ArrayList<RankItem> getRankItems() {
        return rankItems;
    }

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public TopAd getTopAd() {
        return topAd;
    }

    public static class RankItem implements Serializable {
        private String rankName;
        private int rankType;
        private int rankCategoryId;

        public String getRankName() {
            return rankName;
        }

        public int getRankType() {
            return rankType;
        }

        public int getRankCategoryId() {
            return rankCategoryId;
        }
    }

    public static class Manga implements Serializable {
        private int mangaId;
        private String mangaName;

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }
    }

    /**
     * Ads to insert into the list: adIndexPosition[i] is the 1-based place of ads[i].
     */
    public static class TopAd implements Serializable {
        /**
         * Parallel to ads, so both must have the same length. For example, {3} with one ad puts
         * that ad third, at index 2.
         */
        private int[] adIndexPosition;
        private ArrayList<Ad> ads;

        public int[] getAdIndexPosition() {
            return adIndexPosition;
        }

        public ArrayList<Ad> getAds() {
            return ads;
        }

        public static class Ad implements Serializable {
            private int adId;
            private String adTitle;
            /**
             * The field and its type are both named Ads, apart from the outer ads list.
             */
            private Ads ads;

            public int getAdId() {
                return adId;
            }

            public String getAdTitle() {
                return adTitle;
            }

            public Ads getAds() {
                return ads;
            }

            /**
             * The vendor behind an ad; isIntergrated is 1 for an integrated vendor ad.
             */
            public static class Ads implements Serializable {
                /**
                 * Compared with 1; any other value means the ad is not integrated.
                 */
                private int isIntergrated;
                private String vendorPid;
                private String vendorName;

                public int getIsIntergrated() {
                    return isIntergrated;
                }

                public String getVendorPid() {
                    return vendorPid;
                }

                public String getVendorName() {
                    return vendorName;
                }
            }
        }
    }
}
