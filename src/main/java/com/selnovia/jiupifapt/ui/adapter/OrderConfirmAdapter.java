/*
 * Shows each Goods in an order-confirmation list, using an item_good_orderconfirm row. Each row
 * has name, formatted price, quantity, spec and a circle-cropped image, plus a savings line when a
 * discount price is set. Row reuse comes from ItemAdapter's ViewHolder, whose getters make views
 * visible before this code decides what to hide.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class OrderConfirmAdapter extends ItemAdapter {

    public OrderConfirmAdapter(Context context, List<? extends Object> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Goods goodsInfo = (Goods) this.getItem(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_good_orderconfirm, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageView firstImage = viewHolder.getFirstImage();
        ImageView secondImage = viewHolder.getSecondImage();

        TextView firstText = viewHolder.getFirstText();
        TextView secondText = viewHolder.getSecondText();
        TextView thirdText = viewHolder.getThirdText();
        TextView fourthText = viewHolder.getFourthText();
        TextView fifthText = viewHolder.getFifthText();

        firstText.setText(goodsInfo.getName());

        secondText.setText(PriceFormatter.formatPrice(context, goodsInfo.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big));
        // A discount price of "-1" or "" means none, so the savings text and its image are hidden.
        // getSecondImage sets VISIBLE first, so GONE has to follow the call. A null discount price
        // throws on equals.
        if (goodsInfo.getDiscountPrice().equals("-1") || goodsInfo.getDiscountPrice().equals("")) {
            thirdText.setVisibility(View.GONE);
            viewHolder.getSecondImage().setVisibility(View.GONE);
        }
        else {
            thirdText.setVisibility(View.VISIBLE);
            viewHolder.getSecondImage().setVisibility(View.VISIBLE);
            // Savings are count × (price − discount) in float arithmetic. Count 2, price "10.5"
            // and discount "8" give "立减5.0元". A non-numeric price or discount makes parseFloat
            // throw NumberFormatException.
            thirdText.setText("立减" + Float.valueOf(goodsInfo.getCount() * (Float.parseFloat(goodsInfo.getPrice()) - Float.parseFloat(goodsInfo.getDiscountPrice()))) + "元");
        }
        fourthText.setText("x" + goodsInfo.getCount());

        viewHolder.getFifthText().setText("规格：" + goodsInfo.getSpec());

        // No placeholder is set here, unlike the Gift adapters; the image goes through
        // CircleCropTransform.
        com.bumptech.glide.Glide.with(context)
                .load(goodsInfo.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .into(firstImage);

        return convertView;
    }
}
