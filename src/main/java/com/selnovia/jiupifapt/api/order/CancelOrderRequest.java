/*
 * Signs and sends one order operation, where op selects cancel, delete or confirm receipt. The
 * body carries reason and tk_type whatever op is chosen.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 订单操作：1 取消（附原因，已付款的订单可带退款方式：1 退回钱包，2 原路退回），2 删除，3 确认收货
 */
public class CancelOrderRequest extends XmlRequest {

    String orderId = "";
    int op;
    String reason = "";
    /**
     * The three-argument constructor leaves this at 0, so those requests still send tk_type="0".
     */
    int refundMode;

    public CancelOrderRequest(String orderId, int op, String reason) {
        this.orderId = orderId;
        this.op = op;
        this.reason = reason;
    }

    public CancelOrderRequest(String orderId, int op, String reason, int refundMode) {
        this(orderId, op, reason);
        this.refundMode = refundMode;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum input runs in the order sid, time, c_s, r_key, which differs from the
        // attribute order. With nonce 4821 the input ends in "4821", matching r_key because both
        // read the same per-instance value.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "order_id", orderId);
        xml.attribute(null, "op", String.valueOf(op));
        xml.attribute(null, "reason", reason);
        xml.attribute(null, "tk_type", String.valueOf(refundMode));
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_order_op_1_0.do";
    }
}
