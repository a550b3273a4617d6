/*
 * Lists media items as selectable thumbnails. Each row loads the image, shows a play icon only for
 * type 2 items, and mirrors the item's checked flag in a checkbox, writing user clicks back into
 * the bean. There is no extra value, so extra stays null.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.MediaBean;

import java.util.List;

public class ImageSelectorAdapter extends HolderListAdapter<MediaBean, Void, ImageSelectorAdapter.ImageSelectorHolder> {

    public ImageSelectorAdapter(Context context, List<MediaBean> items) {
        super(context, items);
    }

    @Override
    public ImageSelectorHolder createHolder(View itemView) {
        return new ImageSelectorHolder(itemView);
    }

    @Override
    public View inflateItemView(int position) {
        return inflater.inflate(R.layout.item_image_selector, null);
    }

    @Override
    public void bindHolder(final ImageSelectorHolder holder, int position) {
        final MediaBean bean = getItem(position);
        Glide.with(context).load(bean.getImageUrl()).placeholder(R.mipmap.network).into(holder.thumb);
        // Visibility is set both ways because a recycled row may still show the icon from an
        // earlier video item.
        holder.playIcon.setVisibility(bean.getType() == 2 ? View.VISIBLE : View.GONE);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The box is set from the bean before the listener is attached. The listener reacts to
        // clicks, not checked-state changes, so this programmatic setChecked never writes into any
        // bean.
        holder.selectBox.setChecked(bean.isChecked());
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setChecked(holder.selectBox.isChecked());
            }
        });

    }

    public class ImageSelectorHolder extends BaseViewHolder {
        ImageView thumb;
        ImageView playIcon;
        CheckBox selectBox;

        public ImageSelectorHolder(View v) {
            super(v);
            selectBox = (CheckBox) v.findViewById(R.id.cb);
            thumb = (ImageView) v.findViewById(R.id.iv);
            playIcon = (ImageView) v.findViewById(R.id.iv_play);
        }
    }
}
