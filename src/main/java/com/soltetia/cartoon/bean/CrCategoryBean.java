/*
 * Holds the category list answer: the categories to show as tabs, and the first category's first
 * page of cells.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of category/list: the categories and the first category's first page of mangas.
 */
public class CrCategoryBean implements Serializable {
    /**
     * The field keeps the answer's own spelling, categorys.
     */
    private ArrayList<Category> categorys;
    private ArrayList<CrClassifyMangaBean> mangas;

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }

    public static class Category implements Serializable {
        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
