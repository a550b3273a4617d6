/*
 * Gives every RecyclerView item the same 4dp inset on all four sides; the dp value is converted to
 * pixels once, in the constructor.
 */
package com.selnovia.jiupifapt.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovia.jiupifapt.utils.PriceFormatter;

/**
 * RecyclerView 每一项四周留 4dp 的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpaceItemDecoration(Context context) {
		space = PriceFormatter.dp2px(context, 4);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Neighboring items each add their own inset, so two items sit 8dp apart while the outer
		// edges get 4dp.
		outRect.set(space, space, space, space);
	}
}
