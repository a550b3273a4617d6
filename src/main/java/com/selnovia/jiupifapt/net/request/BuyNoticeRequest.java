/*
 * Sends an order id, an amount and a pay type to yh_qianbao_order_buynotice_1_0.do, and folds the
 * order id and amount into the checksum along with the session fields.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class BuyNoticeRequest extends XmlRequest {

    String orderId = "";
    String money = "";
    int payType;

    /**
     * Values are stored as given; money stays a string, so it is sent and signed exactly as
     * passed, with no numeric formatting or checking.
     */
    public BuyNoticeRequest(String orderId, String money, int payType) {
        this.orderId = orderId;
        this.money = money;
        this.payType = payType;
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        // getNonce and getTimestamp are called again for the checksum, so within one writeBody
        // they must return the same value each time for the signed values to match the sent ones.
        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        serializer.attribute(null, "money", money);
        serializer.attribute(null, "order_id", orderId);
        serializer.attribute(null, "pay_type", String.valueOf(payType));
        // pay_type is written but left out of the checksum input, whose order is sid, time, c_s,
        // orderId, money, then r_key.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + orderId + money + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_order_buynotice_1_0.do";
    }
}
