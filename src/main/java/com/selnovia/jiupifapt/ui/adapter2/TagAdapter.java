/*
 * Shows tags as checkable cells, and only the cell whose position equals selectedPosition is
 * checked; the first tag starts selected. setSelectedPosition stores a new index and notifies, so
 * every visible cell rebinds and compares its position again.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.TagBean;

import java.util.List;

public class TagAdapter extends HolderListAdapter<TagBean, GridView, TagAdapter.TagHolder> {

    public TagAdapter(Context context, List<TagBean> tagBeans, GridView gridView) {
        super(context, tagBeans, gridView);
    }

    @Override
    public TagHolder createHolder(View itemView) {
        return new TagHolder(itemView);
    }

    @Override
    public View inflateItemView(int position) {
        return inflater.inflate(R.layout.item_material_tag, null);
    }

    @Override
    public void bindHolder(TagHolder holder, int position) {
        TagBean tag = getItem(position);
        holder.tagView.setText(tag.getName());
        // Checked is set both ways on every bind, so a recycled cell drops a stale check; an index
        // outside the list leaves every cell unchecked.
        holder.tagView.setChecked(position == selectedPosition);
    }

    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataChanged();
    }


    public class TagHolder extends BaseViewHolder {

        CheckedTextView tagView;

        public TagHolder(View itemView) {
            super(itemView);
            tagView = (CheckedTextView) itemView.findViewById(R.id.ctv);
        }
    }
}
