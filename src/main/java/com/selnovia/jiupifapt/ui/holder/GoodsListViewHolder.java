/*
 * Shows a GoodsListBean as a list inside one recycler row, with a link to ChosenGoods and a footer
 * whose visibility follows the hasMore flag. bind creates a GoodsListAdapter and passes the
 * caller's Handler into it. A tapped row opens GoodsDetail with the Goods at that position.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.GoodsListBean;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.ui.home.ChosenGoods;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.MyListView;

public class GoodsListViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	MyListView listView;
	
	TextView chosenGoodsView;
	
	TextView noMoreView;
	
	GoodsListAdapter adapter;
	
	public GoodsListViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		listView = (MyListView) itemView.findViewById(R.id.listView1);
		chosenGoodsView = (TextView) itemView.findViewById(R.id.textView2);
		noMoreView = (TextView) itemView.findViewById(R.id.textView_No_More);
	}

	public void bind(final GoodsListBean goodsListBean, Handler handler, boolean hasMore)
	{
		// The handler is handed to the adapter as given; this holder does not use it otherwise.
		adapter = new GoodsListAdapter(context, goodsListBean.getGoodsList(), handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The Goods is passed whole, keyed by its class name.
				context.startActivity(new Intent(context, GoodsDetail.class).putExtra(Goods.class.getName(), goodsListBean.getGoodsList().get(position)));
			}
		});
		// The listener is set again on every bind, though it opens ChosenGoods no matter which
		// list is bound.
		chosenGoodsView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, ChosenGoods.class));
			}
		});
		// The footer is visible when hasMore is true and gone otherwise.
		noMoreView.setVisibility(hasMore?View.VISIBLE:View.GONE);
	}
}
