/*
 * Builds the signed XML body for an alert operation on one goods item within one secondkill. The
 * constructor stores both ids, writeBody adds them after the session and checksum attributes, and
 * getPath names the endpoint; getSecondkillId returns the stored secondkill id.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 预约请求，取消预约
 */
public class AlertOpRequest extends XmlRequest {
    String goodsId = "";
    String secondkillId = "";

    public AlertOpRequest(String goodsId, String secondkillId) {
        this.goodsId = goodsId;
        this.secondkillId = secondkillId;
    }

    public String getSecondkillId() {
        return secondkillId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum input joins sid, time, c_s and r_key in that order, which is not the
        // attribute order; with sid "ab", time "100", c_s 3 and nonce 7 the input is "ab10037".
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "goods_id", goodsId);
        xml.attribute(null, "secondkill_id", secondkillId);
    }

    @Override
    protected String getPath() {
        return "yh_user_alert_op_2_0.do";
    }
}
