/*
 * Performs an operation on a return order, sending its id and the operation code alongside the
 * signing attributes.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 退货单操作（op 为退货详情页上的操作）
 */
public class RefundCancelRequest extends XmlRequest {

    String orderId = "";
    int op;

    public RefundCancelRequest(String orderId, int op) {
        this.orderId = orderId;
        this.op = op;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        // The attribute is named torder_id here, unlike the order_id used by the order requests;
        // renaming it would change what the endpoint receives.
        xml.attribute(null, "torder_id", orderId);
        // op is sent as its decimal value; its range is not checked here.
        xml.attribute(null, "op", String.valueOf(op));
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_order_thop_1_0.do";
    }
}
