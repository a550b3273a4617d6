/*
 * Shows a post's media as square tiles in a grid. Each tile loads its image URL through Glide and
 * shows a play icon for type 2 items. The extra slot carries the host GridView, whose width and
 * spacing size the tiles when the adapter is built.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.MediaBean;

import java.util.List;

public class GridImageAdapter extends HolderListAdapter<MediaBean, GridView, GridImageAdapter.GridImageHolder> {

    public GridImageAdapter(Context context, List<MediaBean> arrayList, GridView gridView) {
        super(context, arrayList, gridView);
        // Runs after the field initializer below, so layoutParams already exists here. Width is
        // the grid width minus two spacings, split in three: a 1000 px grid with 20 px spacing
        // gives (1000 - 40) / 3 = 320 px, and height matches it to make a square.
        layoutParams.width = (extra.getWidth() - extra.getVerticalSpacing() * 2) / 3;
        layoutParams.height = layoutParams.width;
    }

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    @Override
    public GridImageHolder createHolder(View itemView) {
        return new GridImageHolder(itemView);
    }

    @Override
    public View inflateItemView(int position) {
        return inflater.inflate(R.layout.item_image, null);
    }

    @Override
    public void bindHolder(GridImageHolder holder, int position) {
        MediaBean bean = getItem(position);
        // Loads a tenth-size thumbnail first and shows the placeholder until then, then
        // center-crops the full image to fill the tile.
        Glide.with(context).load(bean.getImageUrl()).thumbnail(0.1f).placeholder(R.mipmap.network).centerCrop().into(holder.image);
        if(bean.getType()==2){
            holder.playIcon.setVisibility(View.VISIBLE);
        }
    }

    public class GridImageHolder extends BaseViewHolder {
        ImageView image;
        ImageView playIcon;

        public GridImageHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv1);
            playIcon = (ImageView) v.findViewById(R.id.iv_play);
        }
    }

}
