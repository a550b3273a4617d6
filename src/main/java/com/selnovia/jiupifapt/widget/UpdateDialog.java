/*
 * Shows update notes and one info line with an update button and, unless force is set, a later
 * button. Each button dismisses the dialog and then tells the listener, which may be null. A
 * forced dialog can't be closed by back or by an outside touch, so update is its only way out.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;

/**
 * 新版本提示：更新内容和一行说明（版本号或安装包大小）。强制更新时没有“以后再说”，也不能用返回键关闭。
 * “立即更新”回调 onConfirm(true, null)，“以后再说”回调 onConfirm(false, null)。
 */
public class UpdateDialog extends Dialog {
	private String content;
	private String info;
	private OnConfirmListener listener;
	private boolean force;

	public UpdateDialog(Context context, String content, String info, OnConfirmListener listener, boolean force) {
		super(context, R.style.dialog);
		this.content = content;
		this.info = info;
		this.listener = listener;
		this.force = force;
		// Back-key closing is the inverse of force; outside touches close the dialog in neither
		// case.
		setCancelable(!force);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawable(new BitmapDrawable());
		((TextView) findViewById(R.id.tv_update_content)).setText(content);
		((TextView) findViewById(R.id.tv_update_size)).setText(info);
		View laterButton = findViewById(R.id.button_cancle);
		// Hiding later on a forced update also removes its click path, since a GONE view gets no
		// clicks.
		laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onConfirm(false, null);
			}
		});
		findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onConfirm(true, null);
			}
		});
	}

	public interface OnConfirmListener {
		void onConfirm(boolean confirmed, Bundle extras);
	}
}
