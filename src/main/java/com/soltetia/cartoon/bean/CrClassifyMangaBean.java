/*
 * Holds one grid cell of a category, read through getters only.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One cell of a category's grid; viewType 0 is a manga.
 */
public class CrClassifyMangaBean implements Serializable {
    /**
     * Only 0 is given a meaning by the shown comment; other values are left to the grid's callers.
     */
    private int viewType;
    private int mangaId;
    private String mangaName;

    public int getViewType() {
        return viewType;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }
}
