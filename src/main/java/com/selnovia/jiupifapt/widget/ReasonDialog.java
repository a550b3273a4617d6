/*
 * Lists cancel reasons in a single-choice list and, on sure, reports the checked row's index to
 * the listener. The ListView tracks the checked row, and each click is also passed to the
 * adapter's setSelectedPosition. Pressing sure with nothing checked shows a toast and keeps the
 * dialog open. Cancel, back and touching outside only dismiss, without a callback.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.adapter.ReasonAdapter;

import java.util.List;

/**
 * 选择取消订单的原因，确定后回调所选原因的序号
 */
public class ReasonDialog extends Dialog {
	private List<String> reasons;
	private OnReasonSelectListener listener;

	public ReasonDialog(Context context, List<String> reasons, OnReasonSelectListener listener) {
		super(context, R.style.dialog);
		this.reasons = reasons;
		this.listener = listener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reason);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawable(new BitmapDrawable());
		final ListView listView = (ListView) findViewById(R.id.listView);
		// Single-choice mode is what makes getCheckedItemPosition below return the clicked row; in
		// the default mode it always returns INVALID_POSITION.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		final ReasonAdapter adapter = new ReasonAdapter(getContext(), reasons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
			}
		});
		findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without calling the listener, so callers hear nothing.
				dismiss();
			}
		});
		findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = listView.getCheckedItemPosition();
				// No row is checked yet, so the dialog stays open for the user to pick one.
				if (position == ListView.INVALID_POSITION) {
					Toast.makeText(getContext(), "请选择取消原因", Toast.LENGTH_SHORT).show();
					return;
				}
				dismiss();
				// The index refers to the reasons list given to the constructor, e.g. 2 means
				// reasons.get(2).
				if (listener != null) listener.onReasonSelected(position);
			}
		});
	}

	public interface OnReasonSelectListener {
		void onReasonSelected(int position);
	}
}
