/*
 * Bottom sheet offering album, camera photo or cancel. Each choice dismisses the dialog and passes
 * one ACTION_ constant to the listener. Only the constructor that takes a listener sets one; with
 * the others, a choice just closes the dialog.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnovia.jiupifapt.R;

/**
 *  照片选择
 *
 */
public class PhotoChooseDialog extends Dialog {
	public static final int ACTION_ALBUM  =  1;
	public static final int ACTION_PHOTO  = 2;
	public static final int ACTION_CANCEL = 3;

	private OnSelectListener listener ;

	public PhotoChooseDialog(Context context) {
		super(context, R.style.dialog);
	}
	public PhotoChooseDialog(Context context,int ops) {
		super(context, R.style.dialog);
	}
	public PhotoChooseDialog(Context context, OnSelectListener listener) {
		super(context, R.style.dialog);
		this.listener = listener ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_choose_dialog);
		
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// Zero decor padding and the screen-width layout make the sheet reach from edge to edge at
		// the bottom.
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setLayout(org.cj.display.ScreenInfo.getInstance().getScreenWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽度
		View.OnClickListener listener_ = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.album:
					select(ACTION_ALBUM);
					break;
				case R.id.photo:
					select(ACTION_PHOTO);
					break;
				case R.id.cancle:
					// Cancel still goes through select, so the listener receives ACTION_CANCEL.
					// Closing with back press does not notify it.
					select(ACTION_CANCEL);
					break;
				default:
					break;
				}
			}
		};
		
		findViewById(R.id.album).setOnClickListener(listener_);
		findViewById(R.id.photo).setOnClickListener(listener_);
		findViewById(R.id.cancle).setOnClickListener(listener_);
	}
	
	/**
	 * Dismisses first and only then notifies; a null listener just means the dialog closes.
	 */
	public void select(int action){
		dismiss();
		if(listener!=null)listener.onSelect(action);
	}


	public interface OnSelectListener{
		void onSelect(int action);
	}
}
