/*
 * Shows a GiftInfo's gifts in a list row and links to the full gift list. The more button's
 * listener is set once in the constructor, while bind rebuilds the ActiveAdapter and the item
 * click listener each time. A tapped gift opens GiftDetailActivity with its id and name.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.GiftInfo;
import com.selnovia.jiupifapt.ui.adapter.ActiveAdapter;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GiftListActivity;
import com.selnovia.jiupifapt.widget.MyListView;

public class GiftListViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	MyListView listView;
	
	ActiveAdapter adapter;

	public GiftListViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		listView = (MyListView) itemView.findViewById(R.id.listView);
		// Set here and not in bind because it opens GiftListActivity whatever GiftInfo is bound.
		itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, GiftListActivity.class));
			}
		});
	}

	public void bind(final GiftInfo giftInfo)
	{
		adapter = new ActiveAdapter(context, giftInfo.getGifts());
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The gift is read from getGifts() by position when the click happens, and both id
				// and name come from that one entry.
				context.startActivity(new Intent(context, GiftDetailActivity.class).putExtra("libao_id", giftInfo.getGifts().get(position).getId()).putExtra("name", giftInfo.getGifts().get(position).getName()));
			}
		});
	}
}
