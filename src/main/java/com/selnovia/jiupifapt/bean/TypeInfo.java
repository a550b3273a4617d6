/*
 * Wraps the category list of the home page category section; both the constructor and
 * setCategories keep the caller's list itself rather than a copy.
 */
package com.selnovia.jiupifapt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类区
 */
public class TypeInfo implements Serializable {

    private List<Category> categories = new ArrayList<Category>();

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
    public TypeInfo(List<Category> categories) {
        this.categories = categories;
    }
}
