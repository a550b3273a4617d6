/*
 * Holds a top-level category: id, name, image, pinyin, its subcategories and a selected
 * subcategory. Neither the list nor the selection has a setter. Callers add to the list returned
 * by getSubCategories and change the selection through the setters of the object returned by
 * getSelectedSubCategory.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类
 */
public class Category implements Serializable {

    private String id = "";
    private String name = "";
    private String imageUrl = "";
    private String pinyin = "";
    private List<SubCategory> subCategories = new ArrayList<SubCategory>();
    /**
     * Starts as a new empty SubCategory and is never replaced, so getSelectedSubCategory always
     * returns that same non-null object. Selecting an entry from subCategories means copying its
     * fields into this object, because the object itself cannot be swapped.
     */
    private SubCategory selectedSubCategory = new SubCategory();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    public SubCategory getSelectedSubCategory() {
        return selectedSubCategory;
    }

    /**
     * Serializable for the same reason as BrandItem: a Category is serialized together with every
     * SubCategory it holds.
     */
    public static class SubCategory implements Serializable {

        private String id = "";
        private String name = "";
        private String imageUrl = "";
        private String pinyin = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
