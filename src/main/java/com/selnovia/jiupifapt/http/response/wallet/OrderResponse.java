/*
 * Reads the order id from the root element of a recharge-order reply, after the base parser has
 * handled the reply.
 */
package com.selnovia.jiupifapt.http.response.wallet;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 充值订单（OrderGenRequest 的回复）
 */
public class OrderResponse extends BaseParser {

    String orderId = "";

    @Override
    public void parse(Element rootElement) throws ResponseException {
        super.parse(rootElement);

        // Stays empty when the reply has no order_id attribute, because DOM getAttribute returns
        // "" in that case.
        orderId = rootElement.getAttribute("order_id");
    }

    public String getOrderId() {
        return orderId;
    }
}
