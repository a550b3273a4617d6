/*
 * Posts message 0 to the handler, shows a short toast saying online support is unavailable, then
 * posts message 1, all in one call.
 */
package com.selnovia.jiupifapt.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.selnovia.jiupifapt.bean.UserInfo;

/**
 * 在线客服聊天的替身。客服聊天是外部的即时通讯服务，这里不登录、不打开任何外部页面：
 * 通过 handler 发出 0（开始，按钮不可点）和 1（结束，按钮恢复），并提示客服暂不可用。
 */
public class ChatLauncher {

	public void startChat(UserInfo user, Activity activity, Handler handler) {
		handler.sendEmptyMessage(0);
		Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
		handler.sendEmptyMessage(1);
	}
}
