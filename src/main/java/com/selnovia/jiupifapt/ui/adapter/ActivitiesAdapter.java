/*
 * Shows a grid of activity pictures. The width of each cell is fixed once in the constructor from
 * the screen width and the column count. Every row is forced to that width and half of it in
 * height before Glide loads the picture. The two-column default is used here, and subclasses can
 * choose another column count.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ActivityItem;
import com.selnovia.jiupifapt.config.AppConfig;

import java.util.List;

/**
 * 首页第一条活动区宫格, 每格一张活动图片, 两列
 */
public class ActivitiesAdapter extends ItemAdapter {

    /**
     * Computed only in the constructor, so a later change to the screen width does not resize the
     * cells.
     */
    int itemWidth;

    public ActivitiesAdapter(Context context, List<? extends Object> dataList) {
        this(context, dataList, 2);
    }

    /** columns: how many pictures share the screen's width. */
    protected ActivitiesAdapter(Context context, List<? extends Object> dataList, int columns) {
        super(context, dataList);
        // With integer division, 1080 px over 2 columns gives 540, and over 3 columns gives 360;
        // any remainder is dropped.
        itemWidth = AppConfig.getInstance().getScreenWidth() / columns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ActivityItem item = (ActivityItem) this.getItem(position);

        // Rows are reused: a new view is inflated only when none is supplied, and its holder is
        // kept in the tag so later binds can find it.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_home_activity, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView firstImage = viewHolder.getFirstImage();
        ViewGroup.LayoutParams lp = firstImage.getLayoutParams();
        lp.width = itemWidth;
        // The height is always half the width, so a 540-wide cell is 270 high.
        lp.height = itemWidth / 2;
        firstImage.setLayoutParams(lp);
        // The placeholder shows while the picture loads, and Glide replaces any earlier load on
        // the reused ImageView.
        Glide.with(this.context).load(item.getImageUrl()).placeholder(R.mipmap.activity_network).into(firstImage);

        return convertView;
    }

}
