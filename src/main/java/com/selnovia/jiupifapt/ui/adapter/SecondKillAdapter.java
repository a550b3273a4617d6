/*
 * Shows a RecyclerView of Goods cards with an image, a name, a price labelled by unit code, and a
 * struck-through original price. Taps on a card are forwarded to an ItemClickListener set through
 * setOnItemClickListener.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondKillAdapter extends RecyclerView.Adapter<SecondKillAdapter.SecondKillViewHolder>{

    /**
     * The constructor replaces this initial list with the caller's list, which is kept by
     * reference.
     */
    private List<Goods> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SecondKillAdapter(Context context, List<Goods> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public SecondKillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card is inflated from secondkill_item_layout.
        return new SecondKillViewHolder(inflater.inflate(R.layout.secondkill_item_layout, null));
    }

    @Override
    public void onBindViewHolder(SecondKillViewHolder holder, int position) {
        Goods goods = items.get(position);
        // Loads the image with GlideUtil.GlideRoundTransform applied and shows R.mipmap.network
        // until the image arrives.
        com.bumptech.glide.Glide.with(context)
                .load(goods.getImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideUtil.GlideRoundTransform(context, 5)})
                .placeholder(R.mipmap.network).into(holder.imageView);
        holder.titleView.setText(goods.getName());
        // Unit code "1" appends 件 and "0" appends 瓶. Any other code shows the bare price.
        if (goods.getUnit().equals("1"))
            holder.nowPriceView.setText("￥"+goods.getPrice()+" 件");
        else if (goods.getUnit().equals("0"))
            holder.nowPriceView.setText("￥"+goods.getPrice()+" 瓶");
        else
            holder.nowPriceView.setText("￥"+goods.getPrice());
        // The original price is written only when it is non-empty. Otherwise the view keeps
        // whatever text it already had.
        if (!TextUtils.isEmpty(goods.getOriginalPrice())) {
            holder.oriPriceView.setText("￥"+goods.getOriginalPrice());
            // setFlags replaces the paint's flags with the strike-through flag alone.
            holder.oriPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SecondKillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView titleView, nowPriceView, oriPriceView;

        public SecondKillViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.img);
            titleView = (TextView)itemView.findViewById(R.id.title_tv);
            nowPriceView = (TextView)itemView.findViewById(R.id.now_price_tv);
            oriPriceView = (TextView)itemView.findViewById(R.id.ori_price_tv);
            // The whole card is the click target and reports its current adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Must be set before any card is tapped, because onClick calls it directly.
     */
    private ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position, View view);
    }
}
