/*
 * The constructor wires the more link once. bind swaps in a new grid adapter and click listener
 * for each goods list it receives.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.GoodsListBean;
import com.selnovia.jiupifapt.ui.adapter.GoodsGridAdapter2;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SpecialGoods;
import com.selnovia.jiupifapt.widget.MyGridView;

/**
 * Row holder for the home special-price goods: a grid of goods and a "more" link to SpecialGoods.
 */
public class SpecialHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	MyGridView gridView;

	public SpecialHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		gridView = (MyGridView) itemView.findViewById(R.id.gridView1);
		itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, SpecialGoods.class));
			}
		});
	}

	/**
	 * goodsListBean is final because the click listener reads its list later, at tap time.
	 */
	public void bind(final GoodsListBean goodsListBean)
	{
		gridView.setAdapter(new GoodsGridAdapter2(context, goodsListBean.getGoodsList()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position indexes the same goods list the adapter was built from. That
				// Goods is passed to GoodsDetail as an extra keyed by the full class name of
				// Goods.
				context.startActivity(new Intent(context, GoodsDetail.class).putExtra(Goods.class.getName(), goodsListBean.getGoodsList().get(position)));
			}
		});
	}
}
