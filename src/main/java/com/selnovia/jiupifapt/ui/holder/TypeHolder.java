/*
 * Binds a home-page category row: bind fills the grid with the TypeInfo's categories through
 * ProductAdapter and makes each cell open FilterSearch. The tapped Category, its grid position as
 * index and type 1 travel as extras. The adapter and the listener both read the same
 * getCategories() list by position, so a cell's position always picks the category it shows.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.TypeInfo;
import com.selnovia.jiupifapt.ui.adapter.ProductAdapter;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.widget.MyGridView;

/**
 * Row holder for the home category grid. Tapping a category opens FilterSearch on it.
 */
public class TypeHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	MyGridView gridView;
	
	public TypeHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		gridView = (MyGridView) itemView.findViewById(R.id.gridView1);
	}
	
	public void bind(final TypeInfo typeInfo)
	{
		// A new adapter and listener are set on every bind, because a recycled holder can be bound
		// to a different TypeInfo.
		gridView.setAdapter(new ProductAdapter(context, typeInfo.getCategories()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// type "1" tells FilterSearch to search the whole category.
				context.startActivity(new Intent(context, FilterSearch.class).putExtra(Category.class.getSimpleName(), typeInfo.getCategories().get(position)).putExtra("index", position).putExtra("type", "1"));
			}
		});
	}
}
