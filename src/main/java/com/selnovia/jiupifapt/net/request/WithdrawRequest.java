/*
 * Sends a money amount to yh_qianbao_tx_1_0.do with the session fields and a checksum. The body
 * and signature have the same layout as OrderGenRequest, but without the sign cache write.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class WithdrawRequest extends XmlRequest {

    String money = "";

    /**
     * money is kept as the caller's string and is sent and signed without formatting or
     * validation.
     */
    public WithdrawRequest(String money) {
        try {
            this.money = money;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        serializer.attribute(null, "money", money);
        // The signed fields are sid, time, c_s, money and r_key, in that order.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + money + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_tx_1_0.do";
    }
}
