/*
 * Reads the wallet balance and the pay-password field from the root element of a balance reply.
 */
package com.selnovia.jiupifapt.net.response.wallet;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 钱包余额及支付密码（BalanceRequest 的回复）
 */
public class PayPwdQueryResponse extends BaseParser {

    String balance = "";
    String payPassword = "";

    @Override
    public void parse(Element rootElement) throws ResponseException {
        super.parse(rootElement);

        // Both values start as "" and stay "" when their attribute is missing, because DOM
        // getAttribute returns "" for an absent attribute.
        balance = rootElement.getAttribute("balance"); // 余额
        payPassword = rootElement.getAttribute("zfmm"); // 支付密码，未设置时为空
    }

    public String getBalance() {
        return balance;
    }

    public String getPayPassword() {
        return payPassword;
    }
}
