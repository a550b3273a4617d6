/*
 * Shows a confirmation dialog whose message is read from a string resource when the dialog is
 * built. Only the view with id layout_1 reacts to clicks, and a click dismisses the dialog before
 * it tells the listener.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;

public class DeleteDialog extends Dialog {

	private OnConfirmListener listener;
	private String message;


	public DeleteDialog(Context context, int strId,OnConfirmListener listener) {
		super(context, R.style.dialog);
		// The resource is looked up here in the constructor, so a bad string id throws when the
		// dialog is built, before it is shown.
		message = context.getResources().getString(strId);
		this.listener = listener;
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_del);
		View.OnClickListener listener_ = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.layout_1){
					onConfirmClick(v);
				}
			}
		};

		findViewById(R.id.layout_1).setOnClickListener(listener_);
		if(message!=null){
			((TextView)findViewById(R.id.alert_message)).setText(message);
		}
	}

	/**
	 * Always reports true. Closing the dialog by touching outside does not come through here, so
	 * the listener hears nothing in that case.
	 */
	public void onConfirmClick(View v) {
		dismiss();
		if(listener!=null) listener.onConfirm(true);
	}

	public interface OnConfirmListener {
		void onConfirm(boolean flag);
	}
}
