/*
 * A variant of ActiveAdapter that takes each banner's picture address from an ActiveItem.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import com.selnovia.jiupifapt.bean.ActiveItem;

import java.util.List;

/**
 * 首页活动列表, 每个活动一张通栏图片
 */
public class ActiveAdapter2 extends ActiveAdapter {

    public ActiveAdapter2(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    @Override
    protected String getImageUrl(Object item) {
        // Every item must be an ActiveItem; any other type throws ClassCastException.
        return ((ActiveItem) item).getImageUrl();
    }
}
