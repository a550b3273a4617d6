/*
 * Shows a centered dialog with no title, a message and a sure button, plus a cancel button only
 * when showCancel is set. Either button dismisses the dialog first and then calls the listener,
 * which may be null. The back key closes the dialog only when showCancel is set, and touching
 * outside never closes it.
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
 * 确认对话框。showCancel 为 true 时有“取消”和“确定”两个按钮，为 false 时只有“确定”且不能用返回键关闭。
 * 确定回调 onConfirm(true, null)，取消回调 onConfirm(false, null)。
 */
public class ConfirmDialog extends Dialog {
	private String message;
	private ConfirmListener listener;
	private boolean showCancel;

	public ConfirmDialog(Context context, int strId, ConfirmListener listener, boolean showCancel) {
		// Resolves the string resource here so both constructors share one path.
		this(context, context.getResources().getString(strId), listener, showCancel);
	}

	public ConfirmDialog(Context context, String message, ConfirmListener listener, boolean showCancel) {
		super(context, R.style.dialog);
		this.message = message;
		this.listener = listener;
		this.showCancel = showCancel;
		// Without a cancel button back must not dismiss either, so sure is the only way out.
		setCancelable(showCancel);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawable(new BitmapDrawable());
		((TextView) findViewById(R.id.alert_message)).setText(message);
		View cancelButton = findViewById(R.id.button_cancle);
		// The cancel button is wired even when hidden; as GONE it takes no space and gets no
		// clicks.
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already gone when the listener runs.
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

	public interface ConfirmListener {
		void onConfirm(boolean confirmed, Bundle extras);
	}
}
