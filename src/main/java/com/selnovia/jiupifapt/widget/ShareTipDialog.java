/*
 * Shows a fixed notice that pictures are being saved to the gallery and should be shared from
 * there, with one sure button that only dismisses. Touching outside or pressing back also closes
 * it, and nothing is reported back to callers.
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
 * 多张图片的素材不能直接分享：图片下载到相册后，提示用户到微信里从相册选图分享
 */
public class ShareTipDialog extends Dialog {

	public ShareTipDialog(Context context) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share_tip);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawable(new BitmapDrawable());
		((TextView) findViewById(R.id.alert_message)).setText("图片正在保存到相册，请打开微信，从相册选择图片分享。");
		findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
