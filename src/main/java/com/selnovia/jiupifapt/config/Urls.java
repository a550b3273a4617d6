/*
 * Holds the price and integer number formats and the server addresses that are built from the
 * configured base URL.
 */
package com.selnovia.jiupifapt.config;

import java.text.DecimalFormat;

/**
 * 价格格式及服务器上的页面、回调地址
 */
public class Urls {

    /**
     * PRICE_FORMAT_1 keeps one decimal and PRICE_FORMAT_2 keeps two, so 3.456 prints as "3.5" and
     * "3.46", while INTEGER_FORMAT prints "3".
     */
    public static final DecimalFormat PRICE_FORMAT_1 = new DecimalFormat("0.0");
    public static final DecimalFormat PRICE_FORMAT_2 = new DecimalFormat("0.00");
    public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("0");

    // 商品分享页，调用方在后面拼接参数
    public static final String GOODS_INFO_URL = AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_share_1_0.html?";
    // 支付宝异步通知地址
    public static final String ZFB_BUY_URL = AppConfig.getInstance().getBaseUrl() + "yh_pay_zfb_notify_1_0.do";
    // 微信支付异步通知地址
    public static final String WEIXIN_BUY_URL = AppConfig.getInstance().getBaseUrl() + "yh_pay_weixin_notify_1_0.do";
}
