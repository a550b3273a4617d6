/*
 * Binds each GoodsAttribute row to a name and a tag cloud of its values, restoring the saved
 * selection on every bind. A new selection is reported to specHandler with message 17. The
 * selected index is kept on the attribute itself, so it survives row recycling.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.GoodsAttribute;
import com.selnovia.jiupifapt.widget.TagCloudView;

import java.util.List;

public class GoodsParamAdapter extends ItemAdapter {

	Handler specHandler ;
	public GoodsParamAdapter(Context context, List<?> datas, Handler specHandler) {
		super(context, datas);
		this.specHandler = specHandler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsAttribute attribute = (GoodsAttribute) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_good_para, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getFirstText().setText(attribute.getName());

		// Tags are reset before selecting, so a recycled cloud shows this attribute's values; the
		// selection comes from the attribute.
		holder.getTagCloudView().setTags(attribute.getValues());
		holder.getTagCloudView().selectTag(attribute.getSelectedIndex(), attribute.getValues());
		// A final copy of the holder lets the click listener redraw the selection in the same
		// cloud.
		final ViewHolder tagHolder = holder;
		holder.getTagCloudView().setOnTagClickListener(new TagCloudView.OnTagClickListener() {

			@Override
			public void onTagClick(int position) {

				// Tapping the tag that is already selected does nothing. A new choice updates the
				// attribute, redraws the selection and posts message 17 with the attribute to
				// specHandler.
				if(attribute.getSelectedIndex() != position) {
					attribute.setSelectedIndex(position);
					tagHolder.getTagCloudView().selectTag(position, attribute.getValues());
					specHandler.obtainMessage(17, attribute).sendToTarget();
				}
			}
		});
		return convertView;
	}

}
