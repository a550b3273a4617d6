/*
 * Binds each Goods row to a recycled row view, reusing the ViewHolder kept in the view's tag. The
 * comment action is routed out through a Handler that the caller supplies and that does the
 * follow-up work.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.List;

/**
 * Lists goods awaiting comments. A row's comment button posts message 13 with that row's Goods to
 * commentHandler.
 */
public class GoodsCommentAdapter extends ItemAdapter {

	Handler commentHandler ;
	public GoodsCommentAdapter(Context context, List<?> datas, Handler commentHandler) {
		super(context, datas);
		this.commentHandler = commentHandler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods goods = (Goods) getItem(position);
		ViewHolder holder;
		// Only a fresh row is inflated and given a holder. A recycled view already carries its
		// holder in its tag, so later binds reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_good_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageView image = holder.getFirstImage();
		TextView userNameText = holder.getFirstText();
		TextView contentText = holder.getSecondText();
		userNameText.setText(goods.getUserName());
		contentText.setText(goods.getName());
		com.bumptech.glide.Glide.with(context).load(goods.getImageUrl()).into(image);
		// Status "1" marks a good that already has a comment: the button is hidden and the third
		// text is shown in its place. Any other status wires the button instead. A null status
		// throws here.
		if(goods.getCommentStatus().equals("1")) {
			holder.getFirstButton().setVisibility(View.GONE);
			holder.getThirdText().setVisibility(View.VISIBLE);
		}else {
			holder.getFirstButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					commentHandler.obtainMessage(13, goods).sendToTarget();
				}
			});
			holder.getThirdText().setVisibility(View.GONE);
		}


		return convertView;
	}

}
