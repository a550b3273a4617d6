/*
 * The same picture grid as ActivitiesAdapter, with three columns so each cell is a third of the
 * screen wide.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 首页第二条活动区宫格, 每格一张活动图片, 三列
 */
public class Activities2Adapter extends ActivitiesAdapter {

    public Activities2Adapter(Context context, List<? extends Object> dataList) {
        super(context, dataList, 3);
    }
}
