/*
 * Fetches the goods lines of one order, identified by order_id; the body is the shared signing
 * attributes plus that id.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 订单中的商品
 */
public class OrderGoodsRequest extends XmlRequest {

    String orderId = "";

    public OrderGoodsRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        // Written exactly as passed; a null given to the constructor replaces the "" default.
        xml.attribute(null, "order_id", orderId);
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_order_goods_1_0.do";
    }
}
