/*
 * Binds the recommended-goods title row in a RecyclerView: bind wires the row's more link so that
 * a tap starts ChosenGoods from the row's own context.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.home.ChosenGoods;

/**
 * Title row above the recommended goods, with a "more" link to ChosenGoods.
 */
public class TjHolder extends RecyclerView.ViewHolder
{
	/**
	 * Taken from the item view in the constructor, so the activity starts from whatever context
	 * inflated the row.
	 */
	Context context;

	public TjHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
	}

	public void bind()
	{
		itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, ChosenGoods.class));
			}
		});
	}
}
