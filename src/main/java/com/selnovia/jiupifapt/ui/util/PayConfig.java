/*
 * Holds the merchant id and API key constants, and builds the prepay address by appending a fixed
 * page name to the base URL from AppConfig.
 */
package com.selnovia.jiupifapt.ui.util;

import com.selnovia.jiupifapt.config.AppConfig;

/**
 * 微信支付的设置。商户号和 API 密钥属于发布者的账号，不随源码提供，这里留空。
 * 统一下单（预支付）请求发往本应用的服务器地址，不发往任何外部主机。
 */
public class PayConfig {
	private static final String MCH_ID = "";
	private static final String API_KEY = "";

	public static String getMchId() {
		return MCH_ID;
	}

	public static String getApiKey() {
		return API_KEY;
	}

	public static String getPrepayUrl() {
		return AppConfig.getInstance().getBaseUrl() + "yh_pay_weixin_prepay_1_0.do";
	}
}
