/*
 * Feeds a RecyclerView grid of Goods through the item, empty and extra holder hooks of
 * GenericListAdapter. Item rows use item_goods_grid2 filled by GiftViewHolder.bind. A tap opens
 * the GoodsDetail activity with the tapped Goods as an extra. The empty hook inflates empty_view
 * and binds nothing into it.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.BannerGroup;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.GoodsSpec;
import com.selnovia.jiupifapt.ui.holder.EmptyViewHolder;
import com.selnovia.jiupifapt.ui.holder.GiftViewHolder;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

public class GoodsGridAdapter extends GenericListAdapter<RecyclerView.ViewHolder, Goods,GoodsSpec,BannerGroup> {

    Context context;
    LayoutInflater inflater;

    public GoodsGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout's own layout_ attributes and
        // leaves adding the view to the RecyclerView.
        View v = inflater.inflate(R.layout.item_goods_grid2, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent, int viewType) {
        // The empty holder shows empty_view as it is, since onBindEmptyViewHolder sets nothing.
        View view = inflater.inflate(R.layout.empty_view, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateExtraViewHolder(ViewGroup parent, int viewType) {
        // No holder is built for the extra view type here; null is returned.
        return null;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Goods goods = getItem(position);

        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        viewHolder.bind(goods);
        // A new listener is set on every bind, so a recycled row opens the Goods now at its
        // position. goods is final so the anonymous listener can capture it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is keyed by the Goods class name, so the detail screen has to read it
                // with that same key. putExtra only accepts the object because Goods is
                // Serializable or Parcelable.
                context.startActivity(new Intent(context, GoodsDetail.class).putExtra(Goods.class.getName(), goods));
            }
        });
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindExtraViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
