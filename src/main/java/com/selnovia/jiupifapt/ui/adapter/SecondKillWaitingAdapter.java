/*
 * Fills secondkill_waiting_layout rows for goods that have not started selling yet. Each row shows
 * prices, a start hour, and how many users set a reminder. The reminder state picks which of two
 * buttons is shown. Both buttons report to one BuyClickListener, and tapping the row opens
 * GoodsDetail.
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
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.utils.CircleCropTransform;

import java.util.List;

/**
 *  限时抢购 即将开抢
 */
public class SecondKillWaitingAdapter extends ItemAdapter {
    public SecondKillWaitingAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    /**
     * Receives the row position and its goods when either reminder button is tapped.
     */
    public interface BuyClickListener{
         void onBuyClick(int position, Goods goods);
    }

    /**
     * Must be set through setListener before a button is tapped, because both button handlers call
     * it directly.
     */
    BuyClickListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Goods goods = (Goods) getItem(position);
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.secondkill_waiting_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        ImageView img1 = holder.getFirstImage();
        Button bt1 = holder.getFirstButton();
        Button bt2 = holder.getSecondButton();
        // Both buttons start hidden, so any alert status other than "0" or "1" leaves them both
        // hidden.
        bt1.setVisibility(View.GONE);
        bt2.setVisibility(View.GONE);
        TextView title = holder.getFirstText(); // 名称
        TextView unit = holder.getSecondText(); // 单位
        TextView nowPrice = holder.getThirdText();
        TextView oriPrice = holder.getFourthText();
        TextView startTime = holder.getFifthText();
        TextView reminderNum = holder.getSixthText(); // 设置提醒的数量

        com.bumptech.glide.Glide.with(context)
                .load(goods.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .placeholder(R.mipmap.network).into(img1);
        title.setText(goods.getName());
        unit.setText(goods.getUnit());
        // An empty price clears its view instead of parsing. A non-empty price is parsed as a
        // float and formatted with Urls.PRICE_FORMAT_2.
        if (!TextUtils.isEmpty(goods.getPrice())){
            nowPrice.setText("￥"+Urls.PRICE_FORMAT_2.format(Float.parseFloat(goods.getPrice())));
        } else {
            nowPrice.setText("");
        }
        if (!TextUtils.isEmpty(goods.getOriginalPrice())) {
            oriPrice.setText("￥"+Urls.PRICE_FORMAT_2.format(Float.parseFloat(goods.getOriginalPrice())));
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oriPrice.setText("");
        }
        // The start time is shown followed by 点准时开抢, so the value is expected to be an hour.
        startTime.setText(goods.getStartTime() + "点准时开抢");
        reminderNum.setText(goods.getAlertNum() + "人已设置提醒");

        // A status of "1" shows the second button and "0" shows the first. Both lines compare
        // against getAlertStatus, so it must not be null.
        if (goods.getAlertStatus().equals("1")){//是否已设置提醒，0：否，1：是
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.VISIBLE);
        }else if (goods.getAlertStatus().equals("0")){
            bt1.setVisibility(View.VISIBLE);
            bt2.setVisibility(View.GONE);
        }

        // Both buttons send the same position and goods. The listener has to read the goods' alert
        // status to tell them apart.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuyClick(position, goods);
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuyClick(position, goods);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extraInfo is cleared on the goods object this row holds before it is sent to
                // GoodsDetail.
                goods.setExtraInfo("");
                context.startActivity(new Intent(context, GoodsDetail.class)
                        .putExtra(Goods.class.getName(), goods)
                        .putExtra("from", "secondkill"));
            }
        });

        return convertView;
    }

    /**
     * Replaces the listener used by every row, including rows already bound.
     */
    public void setListener(BuyClickListener listener) {
        this.listener = listener;
    }
}
