/*
 * Shows Gift items as full-width banner images. getView inflates an item_home_active row or reuses
 * the tagged one, sizes its first image to the screen width by a third of that width, and has
 * Glide load the URL from getImageUrl with a placeholder.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.bean.Gift;

import java.util.List;

public class ActiveAdapter extends ItemAdapter {


    /**
     * Both sizes are read once when the adapter is built. For example, a 1080-pixel-wide screen
     * gives every row a 1080×360 image.
     */
    int screenWidth = AppConfig.getInstance().getScreenWidth();
    int thirdScreenWidth = AppConfig.getInstance().getScreenWidth() / 3;
    public ActiveAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_home_active, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getFirstImage also switches the image to VISIBLE before returning it.
        ImageView firstImage = viewHolder.getFirstImage();

        ViewGroup.LayoutParams lp = firstImage.getLayoutParams();
        lp.width = screenWidth;
        lp.height = thirdScreenWidth;
        firstImage.setLayoutParams(lp);

        com.bumptech.glide.Glide.with(this.context).load(getImageUrl(this.getItem(position)))
                .placeholder(R.mipmap.activity_network).into(firstImage);

        return convertView;
    }

    /**
     * Every item must be a Gift, or the cast throws ClassCastException. A subclass can override
     * this to take the URL from another type.
     */
    protected String getImageUrl(Object item) {
        return ((Gift) item).getImageUrl();
    }

}
