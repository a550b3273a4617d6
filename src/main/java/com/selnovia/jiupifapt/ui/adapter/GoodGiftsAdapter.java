/*
 * Renders Goods rows in an item_good_gifts layout: name, price with a unit suffix, quantity, spec
 * and a circle-cropped image. Views come from ItemAdapter's ViewHolder, and its getters set each
 * view VISIBLE. For that reason the third text and second image are set GONE only after those
 * getters have run.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class GoodGiftsAdapter extends ItemAdapter {
    Handler handler2;
    /**
     * The two-argument super constructor is used, so the base class's handler field stays null and
     * this Handler is kept only in handler2.
     */
    public GoodGiftsAdapter(Context context, List<? extends Object> dataList, Handler handler2) {
        super(context, dataList);
        this.handler2 = handler2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Goods activeInfo = (Goods) this.getItem(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_good_gifts, null);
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

        firstText.setText(activeInfo.getName());

        // The unit code picks the suffix: "1" appends " 件", "0" appends " 瓶", and any other value
        // shows the bare price. A null unit makes equals throw NullPointerException.
        if(activeInfo.getUnit().equals("1")) {

            secondText.setText(PriceFormatter.formatPrice(context, activeInfo.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big) + " 件");

        }
        else if(activeInfo.getUnit().equals("0")) {

            secondText.setText(PriceFormatter.formatPrice(context, activeInfo.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big) + " 瓶");

        }
        else {

            secondText.setText(PriceFormatter.formatPrice(context, activeInfo.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big));

        }
        // Whatever the discount price, both branches leave the third text and second image GONE. A
        // null discount price throws on equals.
        if (activeInfo.getDiscountPrice().equals("-1") || activeInfo.getDiscountPrice().equals("")) {
            thirdText.setVisibility(View.GONE);
            viewHolder.getSecondImage().setVisibility(View.GONE);
        }
        else {
            thirdText.setVisibility(View.GONE);
            viewHolder.getSecondImage().setVisibility(View.GONE);
        }
        // Quantity is shown with an "x" prefix, so a count of 3 reads "x3".
        fourthText.setText("x" + activeInfo.getCount());
        viewHolder.getFifthText().setText("规格：" + activeInfo.getSpec());

        com.bumptech.glide.Glide.with(context)
                .load(activeInfo.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .into(firstImage);

        return convertView;
    }


}
