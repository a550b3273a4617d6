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
 * 首页第二条活动区宫格, 每格一张活动图片, 三列
 */
public class Activities2Adapter extends ItemAdapter {

    int itemWidth = AppConfig.getInstance().getScreenWidth() / 3;

    public Activities2Adapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ActivityItem item = (ActivityItem) this.getItem(position);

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
        lp.height = itemWidth / 2;
        firstImage.setLayoutParams(lp);
        Glide.with(this.context).load(item.getImageUrl()).placeholder(R.mipmap.activity_network).into(firstImage);

        return convertView;
    }

}
