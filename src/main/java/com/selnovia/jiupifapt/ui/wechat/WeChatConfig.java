/*
 * Holds the WeChat open platform app ID and exposes it through a static getter.
 */
package com.selnovia.jiupifapt.ui.wechat;

/**
 * 微信开放平台的设置。AppID 属于发布者的账号，不随源码提供，这里留空：未填时微信分享和支付都不会发起。
 */
public class WeChatConfig {
	private static final String APP_ID = "";

	public static String getAppId() {
		return APP_ID;
	}
}
