/*
 * Holds one further page of a category's cells, with the same cell type as the first page in
 * CrCategoryBean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of category/mangas: one page of a category's mangas.
 */
public class CrGetCategoryMangasBean implements Serializable {
    private ArrayList<CrClassifyMangaBean> mangas;

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }
}
