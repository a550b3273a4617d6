/*
 * Reads the prices that result from applying vouchers. parse lets BaseParser handle the root
 * first, then copies pay_price and discount_price as raw strings. DOM getAttribute yields "" for a
 * missing attribute, so a field never becomes null.
 */
package com.selnovia.jiupifapt.api.response.vouchers;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 使用优惠券后的价格
 */
public class UseVouchersResponse extends BaseParser {

    String payPrice = "";
    String discountPrice = "";

    @Override
    public void parse(Element rootElement) throws ResponseException {
        super.parse(rootElement);

        payPrice = rootElement.getAttribute("pay_price"); // 实付金额
        discountPrice = rootElement.getAttribute("discount_price"); // 优惠金额
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }
}
