/*
 * Shows Gift items as grid images. The constructor works out one image size from the screen width.
 * getView inflates or reuses an item_gifts row, applies that size, and has Glide load the gift's
 * image through GlideRoundTransform with 5, plus a placeholder.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.bean.Gift;
import com.selnovia.jiupifapt.utils.GlideUtil.GlideRoundTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class GiftAdapter extends ItemAdapter {

    /**
     * Set once in the constructor, so every row gets the same size.
     */
    int gridItemHeight;
    int gridItemWidth;

    public GiftAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
        // Width is the screen width less PriceFormatter.dp2px(context, 21). If that call returns
        // 63 on a 1080-pixel screen, the width is 1017 and the integer-divided height is 339.
        gridItemWidth = AppConfig.getInstance().getScreenWidth() -
                PriceFormatter.dp2px(context, 21.0F);
        // 高度为宽度的三分之一
        gridItemHeight = (AppConfig.getInstance().getScreenWidth() - PriceFormatter.dp2px(context, 21.0F))/3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The item is cast before the row is built, so a non-Gift item throws ClassCastException
        // here.
        Gift gift = (Gift) this.getItem(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_gifts, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView firstImage = viewHolder.getFirstImage();

        ViewGroup.LayoutParams lp = firstImage.getLayoutParams();
        lp.width = gridItemWidth;
        lp.height = gridItemHeight;
        firstImage.setLayoutParams(lp);


        // The recycled ImageView is passed to into each time, so the request for the new position
        // replaces the one started for the row's previous position.
        com.bumptech.glide.Glide.with(this.context).load(gift.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(context, 5)})
                .placeholder(R.mipmap.activity_network).into(firstImage);

        return convertView;
    }

}
