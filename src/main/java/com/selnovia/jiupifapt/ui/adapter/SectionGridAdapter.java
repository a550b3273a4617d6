/*
 * Adds nothing to SubCategoryGridAdapter, so its cells show a SubCategory's name and image exactly
 * as that adapter does.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 分类下的子分类宫格
 */
public class SectionGridAdapter extends SubCategoryGridAdapter {

    public SectionGridAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }
}
