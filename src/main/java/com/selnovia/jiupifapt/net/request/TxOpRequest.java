/*
 * Sends an operation code for one order id to yh_qianbao_tx_op_1_0.do, and signs the order id
 * together with the session fields.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class TxOpRequest extends XmlRequest {

    String orderId = "";
    int operation;

    /**
     * Neither value is checked here; any int is written as op, and orderId is written as id.
     */
    public TxOpRequest(String orderId, int operation) {
        this.orderId = orderId;
        this.operation = operation;
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        serializer.attribute(null, "id", orderId);
        serializer.attribute(null, "op", String.valueOf(operation));
        // op is not in the checksum input, so only sid, time, c_s, orderId and r_key are signed.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + orderId + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_tx_op_1_0.do";
    }
}
