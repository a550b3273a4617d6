package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ActiveItem;
import com.selnovia.jiupifapt.config.AppConfig;

import java.util.List;

/**
 * 首页活动列表, 每个活动一张通栏图片
 */
public class ActiveAdapter2 extends ItemAdapter {

    int screenWidth = AppConfig.getInstance().getScreenWidth();
    int thirdScreenWidth = AppConfig.getInstance().getScreenWidth() / 3;

    public ActiveAdapter2(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ActiveItem item = (ActiveItem) this.getItem(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_home_active, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView firstImage = viewHolder.getFirstImage();
        ViewGroup.LayoutParams lp = firstImage.getLayoutParams();
        lp.width = screenWidth;
        lp.height = thirdScreenWidth;
        firstImage.setLayoutParams(lp);
        Glide.with(this.context).load(item.getImageUrl()).placeholder(R.mipmap.activity_network).into(firstImage);

        return convertView;
    }

}
