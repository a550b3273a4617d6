/*
 * Centred prompt with three buttons: button_enter reports true, while button_sure and
 * button_cancle both report false, each after the dialog is dismissed, along with the extras
 * bundle. The message comes from a string resource or a plain string; sureText and cancelText
 * replace the button labels only when they are not null.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;

public class TipDialog extends Dialog {
	Context context;
	private boolean cancelOnTouch = false;
	private OnResultListener listener;
	private String message,sureText,cancelText;
	private Bundle extras;

	/**
	 * Sets no message or listener, so the layout's own text shows and the buttons only close the
	 * dialog.
	 */
	public TipDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public TipDialog(Context context, int strId, OnResultListener listener, boolean cancelOnTouch) {
		super(context, R.style.dialog);
		this.context = context;
		// Looked up in the constructor, so a bad id throws before the dialog is shown.
		this.message = context.getResources().getString(strId);
		this.listener = listener;
		this.cancelOnTouch = cancelOnTouch;
		// With cancelOnTouch, a touch outside cancels the dialog without calling onResult, so the
		// listener is not told.
		this.setCanceledOnTouchOutside(cancelOnTouch);
	}

	public TipDialog(Context context, String message, OnResultListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.listener = listener;
		// Touching outside always cancels this dialog, and the listener is not told.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip);

		Window mWindow = getWindow();
		// Centred, with its own animation, unlike the bottom sheets in this package.
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.dialogWindowAnim);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		Button sureButton = (Button) findViewById(R.id.button_sure);
		Button enterButton = (Button)findViewById(R.id.button_enter);
		View.OnClickListener listener_ = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.button_sure){
					onSureClick(v);
				}
				else if(v.getId() == R.id.button_cancle){
					onCancelClick(v);
				}else if(v.getId() == R.id.button_enter) {
					onEnterClick(v);
				}
			}
		};

		sureButton.setOnClickListener(listener_);
		enterButton.setOnClickListener(listener_);
		findViewById(R.id.button_cancle).setOnClickListener(listener_);

		// When message is null, the text from the layout stays.
		if(message!=null){
			((TextView)findViewById(R.id.alert_message)).setText(message);
		}
		if(cancelText!=null){
			((Button)findViewById(R.id.button_cancle)).setText(cancelText);
		}

		if(sureText!=null){
			((Button)findViewById(R.id.button_sure)).setText(sureText);
		}

	}

	/**
	 * The only button that reports true.
	 */
	private void onEnterClick(View v) {
		dismiss();
		if(listener!=null) listener.onResult(true,extras);
	}

	/**
	 * Reports false just as cancel does, so the flag alone cannot tell sure and cancel apart.
	 */
	public void onSureClick(View v) {
		dismiss();
		if(listener!=null) listener.onResult(false,extras);
	}

	public void onCancelClick(View v) {
		dismiss();
		if(listener!=null) listener.onResult(false,extras);
	}

	/**
	 * flag is true only from button_enter; extras is passed as stored and may be null.
	 */
	public interface OnResultListener {
		void onResult(boolean flag, Bundle extras);
	}
}
