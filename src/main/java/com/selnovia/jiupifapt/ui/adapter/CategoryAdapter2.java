/*
 * Lists categories in a single-choice list, showing each entry as its category name.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import com.selnovia.jiupifapt.bean.Category;

import java.util.List;

/**
 * 搜索筛选弹窗的一级分类列表
 */
public class CategoryAdapter2 extends SingleChoiceAdapter {

    public CategoryAdapter2(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    protected String getName(Object item) {
        // Every entry must be a Category; any other type throws ClassCastException.
        return ((Category) item).getName();
    }
}
