/*
 * Bundles the conditions of one goods search: a keyword, category and subcategory ids, a brand id
 * and a sort code. Every text field defaults to empty and sortType to 0, so an unset condition is
 * an empty string rather than null.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;

/**
 * 商品搜索条件
 */
public class SearchParams implements Serializable {

    private String searchKey = "";
    private String categoryId = "";
    private String subCategoryId = "";
    private String brandId = "";
    /**
     * The sort code is stored as given, with no range check.
     */
    private int sortType = 0;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
