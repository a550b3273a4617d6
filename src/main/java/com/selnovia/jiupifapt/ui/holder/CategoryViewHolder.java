/*
 * Shows one Brand as a titled grid: bind sets the brand name as the title and gives the grid a new
 * CategoryAdapter over the brand's items. Context and views are looked up once in the constructor
 * and reused on every bind.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Brand;
import com.selnovia.jiupifapt.ui.adapter.CategoryAdapter;
import com.selnovia.jiupifapt.widget.MyGridView;

public class CategoryViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	TextView titleView;
	
	MyGridView gridView;

	public CategoryViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		titleView = (TextView) itemView.findViewById(R.id.textView1);
		gridView = (MyGridView) itemView.findViewById(R.id.gridView1);
	}

	public void bind(Brand brand)
	{
		titleView.setText(brand.getName());
		
		CategoryAdapter categoryAdapter = new CategoryAdapter(context, brand.getItems());
		gridView.setAdapter(categoryAdapter);
	}
}
