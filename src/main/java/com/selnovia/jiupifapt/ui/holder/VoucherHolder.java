/*
 * Binds the home-page coupon row. The more link is wired once in the constructor, while bind sets
 * a VoucherAdapter2 grid for each VoucherInfo. Both paths go through openVouchersCentre, which
 * checks login when the row is tapped rather than when it is bound.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.VoucherInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.adapter.VoucherAdapter2;
import com.selnovia.jiupifapt.ui.me.Vouchers.VouchersCentrer;
import com.selnovia.jiupifapt.widget.MyGridView;

/**
 * Row holder for the home coupons. A coupon or the "more" link opens the voucher centre; guests
 * go to Login first.
 */
public class VoucherHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	MyGridView gridView;

	public VoucherHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		gridView = (MyGridView) itemView.findViewById(R.id.gridView1);
		itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openVouchersCentre();
			}
		});
	}

	public void bind(VoucherInfo voucherInfo)
	{
		gridView.setAdapter(new VoucherAdapter2(context, voucherInfo.getVouchers()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				openVouchersCentre();
			}
		});
	}

	/**
	 * Casts the holder's context to Base, so the row must be inflated inside a Base activity, or a
	 * tap throws ClassCastException. A logged-in user goes straight to the voucher centre; anyone
	 * else goes to Login instead.
	 */
	void openVouchersCentre()
	{
		if (((Base) context).isLoggedIn())
			context.startActivity(new Intent(context, VouchersCentrer.class));
		else
			context.startActivity(new Intent(context, Login.class));
	}
}
