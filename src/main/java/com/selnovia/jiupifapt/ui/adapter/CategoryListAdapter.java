/*
 * Lists the top-level categories as a single-choice list whose first entry starts out selected.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import com.selnovia.jiupifapt.bean.Category;

import java.util.List;

/**
 * 分类页左侧的一级分类列表
 */
public class CategoryListAdapter extends SingleChoiceAdapter {

    public CategoryListAdapter(Context context, List<? extends Object> items) {
        super(context, items);
        // 默认显示第一个分类的子分类, 所以从0开始
        selectedPosition = 0;
    }

    @Override
    protected String getName(Object item) {
        // Every entry must be a Category; any other type throws ClassCastException.
        return ((Category) item).getName();
    }
}
