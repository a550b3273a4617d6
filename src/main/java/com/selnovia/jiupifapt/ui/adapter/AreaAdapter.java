/*
 * Shows a list of areas, one name per row.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Area;

import java.util.List;

/**
 * 区县列表
 */
public class AreaAdapter extends ItemAdapter {

    public AreaAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Every item must be an Area; any other type throws ClassCastException.
        Area area = (Area) getItem(position);
        ViewHolder holder;
        // A reused row keeps its holder in the view's tag, so only the text is set again.
        if (view == null) {
            view = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(area.getName());
        return view;
    }
}
