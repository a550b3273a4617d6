/*
 * Share sheet with only two targets, using layout share_xml2. Cancel closes the dialog without
 * telling the listener, unlike ShareDialog. So the dialog's own buttons only ever report WEIXIN or
 * FRIEND.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnovia.jiupifapt.R;

public class SimpleShareDialog extends Dialog {

	/**
	 * Same values as ShareDialog, so one listener switch can handle both dialogs.
	 */
	public static final int WEIXIN = 0X11;
	public static final int FRIEND = 0X22;
	public static final int QQ = 0X33;
	public static final int QZONE = 0X44;
	OnShareListener listener ;

	public SimpleShareDialog(Context context) {
		super(context);
	}

	public SimpleShareDialog(Context context, OnShareListener listener) {
		super(context);
		this.listener = listener ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_xml2);

		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// An empty drawable takes the place of the default framed background; with the
		// screen-width layout the sheet spans the bottom.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setLayout(org.cj.display.ScreenInfo.getInstance().getScreenWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽度
		View.OnClickListener listener_ = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.weixin_share:
						onShare(WEIXIN);
						break;
					case R.id.friend_share:
						onShare(FRIEND);
						break;
					case R.id.cancle_share:
						// Only dismisses; the listener is not called.
						dismiss();
						break;
					default:
						break;
				}
			}
		};
		findViewById(R.id.weixin_share).setOnClickListener(listener_);
		findViewById(R.id.friend_share).setOnClickListener(listener_);
		findViewById(R.id.cancle_share).setOnClickListener(listener_);
	}

	/**
	 * Dismisses first and then notifies; with no listener the dialog just closes.
	 */
	public void onShare(int opType) {
		dismiss();
		if (listener != null)
			listener.onShare(opType);
	}

	public interface OnShareListener {
		/**
		 * @param opType
		 * @see {@link #WEIXIN}  {@link #FRIEND} {@link #QQ} {@link #QZONE}
		 */
		void onShare(int opType);
	}
}
