/*
 * Lists saved addresses with name, phone and the full address, and sends taps to a Handler as
 * messages carrying the row's LocationInfo as obj: what 5 from the second button, 6 from the
 * first, 7 from the checkbox. The checkbox is checked only on the first row.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;

import java.util.List;

public class LocationAdapter extends ItemAdapter {


    Handler handler6;

    public LocationAdapter(Context context, List<? extends Object> items, Handler handler6) {
        super(context, items);
        this.handler6 = handler6;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // location is final so the three click listeners can capture it.
        final LocationInfo location = (LocationInfo) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_loc, null);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(location.getName());
        holder.getSecondText().setText(location.getPhone());
        // Province, city, district and address are joined with no separator.
        holder.getThirdText().setText(location.getProvince() + location.getCity() + location.getDistrict() + location.getAddress());

        holder.getSecondButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler6.obtainMessage(5, location).sendToTarget();
            }
        });
        holder.getFirstButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler6.obtainMessage(6, location).sendToTarget();
            }
        });
        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler6.obtainMessage(7, location).sendToTarget();
            }
        });
        // The check state is reset on every bind, so a tap's own toggle lasts only until the row
        // is bound again; row 0 always shows checked.
        if (position == 0)
            holder.getCheckBox().setChecked(true);
        else
            holder.getCheckBox().setChecked(false);
        return view;
    }
}
