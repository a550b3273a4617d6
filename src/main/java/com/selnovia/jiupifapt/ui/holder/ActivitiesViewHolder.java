/*
 * Binds one ActivityGroup into a grid through ActivitiesAdapter. Adapter and click listener are
 * rebuilt on every bind, so a recycled row shows only the latest group. A tap opens
 * ActivitiesAreaActivity2 with the id of the item at the tapped position, the same target and
 * extra key that Activities2ViewHolder uses.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ActivityGroup;
import com.selnovia.jiupifapt.ui.adapter.ActivitiesAdapter;
import com.selnovia.jiupifapt.ui.home.ActivitiesAreaActivity2;
import com.selnovia.jiupifapt.widget.MyGridView;

public class ActivitiesViewHolder extends RecyclerView.ViewHolder
{
	private Context context;
	
	MyGridView gridView;
	
	ActivitiesAdapter adapter;
	
	public ActivitiesViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		gridView = (MyGridView) itemView.findViewById(R.id.activity_gridview);
	}
	
	public void bindActivities(final ActivityGroup activityGroup)
	{
		adapter = new ActivitiesAdapter(context, activityGroup.getItems());
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// The position maps straight into getItems(), which holds only while the adapter
            	// shows that list unchanged.
            	context.startActivity(new Intent(context, ActivitiesAreaActivity2.class).putExtra("id", activityGroup.getItems().get(position).getId()));
            }
        });
	}
}
