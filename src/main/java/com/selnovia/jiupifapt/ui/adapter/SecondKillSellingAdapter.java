/*
 * Fills second_kill_selling_layout rows for goods currently on sale. Each row shows formatted
 * prices and a sold percentage that switches the row between a buyable state and a sold-out state.
 * Tapping the row opens GoodsDetail with the goods and a "secondkill" origin.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.utils.CircleCropTransform;

import java.util.List;

/**
 *  限时抢购 正在抢购
 */
public class SecondKillSellingAdapter extends ItemAdapter {


    public SecondKillSellingAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Items are cast to Goods, so the list handed to the constructor must hold only Goods.
        final Goods goods = (Goods) getItem(position);
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.second_kill_selling_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        final LinearLayout layout1 = holder.getLayout1();
        ImageView img1 = holder.getFirstImage();
        ImageView img2 = holder.getSecondImage();
        Button bt1 = holder.getFirstButton();
        ProgressBar progressBar = holder.getProgressBar();
        TextView title = holder.getFirstText(); // 名称
        TextView unit = holder.getSecondText(); // 单位
        TextView nowPrice = holder.getThirdText();
        TextView oriPrice = holder.getFourthText();
        TextView tv5 = holder.getFifthText(); // 已售

        // Loads the image cropped by CircleCropTransform, with R.mipmap.network shown until it
        // loads.
        com.bumptech.glide.Glide.with(context)
                .load(goods.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .placeholder(R.mipmap.network).into(img1);
        title.setText(goods.getName());
        unit.setText(goods.getUnit());
        // Prices are parsed as float and formatted with Urls.PRICE_FORMAT_2. An empty value
        // clears its price view.
        if (!TextUtils.isEmpty(goods.getPrice())){
            nowPrice.setText("￥"+ Urls.PRICE_FORMAT_2.format(Float.parseFloat(goods.getPrice())));
        } else {
            nowPrice.setText("");
        }
        if (!TextUtils.isEmpty(goods.getOriginalPrice())) {
            oriPrice.setText("￥"+ Urls.PRICE_FORMAT_2.format(Float.parseFloat(goods.getOriginalPrice())));
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oriPrice.setText("");
        }

        // Integer division truncates, so 7 sold out of 9 gives 77. Any result of 100 or more is
        // treated as sold out, and so is a total of 0.
        int percent = goods.getTotalNum() == 0 ? 100 : goods.getSoldNum() * 100 / goods.getTotalNum();
        // Every view touched in one branch is also set in the other, so a recycled row never keeps
        // the wrong state.
        if (percent < 100){
            tv5.setText("已售"+ String.valueOf(percent) +"%");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);
            bt1.setText("去抢购");
            bt1.setEnabled(true);
            // While the row is buyable it shows the progress bar and an enabled red button, and
            // hides img2.
            bt1.setBackground(context.getResources().getDrawable(R.drawable.rect_button_red_conner_bg, null));
            img2.setVisibility(View.GONE);
        }else {
            // Sold out shows img2, hides the progress bar and disables the button with a gray
            // background.
            tv5.setText("已售完");
            progressBar.setVisibility(View.GONE);
            bt1.setText("已抢光");
            bt1.setEnabled(false);
            bt1.setBackground(context.getResources().getDrawable(R.drawable.gray_bt, null));
            img2.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, replacing the one left on a recycled row, so the
        // click always refers to the goods now shown.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This putExtra overload requires Goods to be Serializable or Parcelable. The
                // "from" extra tells GoodsDetail that the goods came from the flash sale.
                context.startActivity(new Intent(context, GoodsDetail.class)
                        .putExtra(Goods.class.getName(), goods)
                        .putExtra("from", "secondkill"));
            }
        });
        return convertView;
    }



}
