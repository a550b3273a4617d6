/*
 * Wraps an item view and binds nothing, so the row shows as inflated.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder
{
	public EmptyViewHolder(View itemView)
	{
		super(itemView);
	}
}
