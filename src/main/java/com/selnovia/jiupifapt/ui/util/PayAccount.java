/*
 * Holds the Alipay partner id, seller id and RSA private key as constants. RechargeOrder reads
 * them through the static getters when it builds and signs an order.
 */
package com.selnovia.jiupifapt.ui.util;

/**
 * 支付宝的设置。合作者身份、收款账号和 RSA 私钥属于发布者的账号，不随源码提供，这里留空。
 */
public class PayAccount {
	private static final String PARTNER = "";
	private static final String SELLER_ID = "";
	private static final String RSA_KEY = "";

	public static String getPartner() {
		return PARTNER;
	}

	public static String getSellerId() {
		return SELLER_ID;
	}

	public static String getRsaKey() {
		return RSA_KEY;
	}
}
