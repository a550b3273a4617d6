/*
 * Shows one Category as a titled grid: bind sets the category name and gives the grid a new
 * SectionGridAdapter over its subcategories. Views and context are looked up once in the
 * constructor, so each bind only swaps the text and the adapter.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.ui.adapter.SectionGridAdapter;
import com.selnovia.jiupifapt.widget.MyGridView;

public class SectionGridViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	TextView titleView;
	
	MyGridView gridView;

	public SectionGridViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		titleView = (TextView) itemView.findViewById(R.id.textView1);
		gridView = (MyGridView) itemView.findViewById(R.id.gridView1);
	}

	public void bind(Category category)
	{
		titleView.setText(category.getName());
		
		SectionGridAdapter sectionGridAdapter = new SectionGridAdapter(context, category.getSubCategories());
		gridView.setAdapter(sectionGridAdapter);
	}
}
