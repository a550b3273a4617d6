/*
 * The constructor wires the layout manager and the more link once per holder. bind writes the
 * state line and swaps in a new strip adapter each time. Every tap, whichever goods it hits, opens
 * SecondKillActivity without passing the round or the goods.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.SeckillInfo;
import com.selnovia.jiupifapt.ui.adapter.SecondKillAdapter;
import com.selnovia.jiupifapt.ui.home.SecondKillActivity;

/**
 * Row holder for the home flash sale: the state and time left of the current round and a
 * horizontal strip of its goods. The strip, a goods or the "more" link opens SecondKillActivity.
 */
public class SecondKillHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	TextView timeView;
	
	RecyclerView recyclerView;

	public SecondKillHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		timeView = (TextView) itemView.findViewById(R.id.textView2);
		recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
		// The strip scrolls sideways. The layout manager is set here only once because bind just
		// swaps adapters.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, SecondKillActivity.class));
			}
		});
	}

	public void bind(SeckillInfo seckillInfo)
	{
		// time_status 1: the round is on and the seconds left run to its end; otherwise to its start.
		long seconds = TextUtils.isEmpty(seckillInfo.getRemainingTime()) ? 0 : Long.parseLong(seckillInfo.getRemainingTime());
		// Seconds are shown as hh:mm:ss; for example, 3725 shows 01:02:05, and an empty remaining
		// time shows 00:00:00. Hours are not capped at 24, so 90000 shows 25:00:00.
		timeView.setText(("1".equals(seckillInfo.getTimeStatus()) ? "正在进行 距结束 " : "即将开始 距开始 ")
				+ String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		// A new adapter is made on every bind, so a recycled holder never shows the previous
		// round's goods.
		SecondKillAdapter adapter = new SecondKillAdapter(context, seckillInfo.getItems());
		adapter.setOnItemClickListener(new SecondKillAdapter.ItemClickListener()
		{
			@Override
			public void onItemClick(int position, View view)
			{
				context.startActivity(new Intent(context, SecondKillActivity.class));
			}
		});
		recyclerView.setAdapter(adapter);
	}
}
