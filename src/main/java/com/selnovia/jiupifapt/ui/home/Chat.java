/*
 * Shows the chat layout with the navigation that Base sets up and adds no behaviour of its own;
 * when the activity is destroyed, onDestroy sets the static instance field back to null.
 */
package com.selnovia.jiupifapt.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.Base;

public class Chat extends Base {
	public static Chat instance;
	String chatTarget;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
        initNavigation();

	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}


}
