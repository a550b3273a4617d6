/*
 * Builds the body for the yh_qianbao_balance_1_0.do path: after the base attributes it writes
 * session and client fields plus a checksum over them, and adds no fields of its own.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class BalanceRequest extends XmlRequest {

    @Override
    protected void writeBody(XmlSerializer serializer) throws Exception {
        // XmlSerializer accepts attribute calls only right after a start tag, so nothing between
        // super.writeBody and these lines may write text or child elements.
        super.writeBody(serializer);

        serializer.attribute(null, "sid", AppConfig.getInstance().getSid());
        serializer.attribute(null, "r_key", String.valueOf(getNonce()));
        serializer.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        serializer.attribute(null, "time", getTimestamp());
        // The checksum input is sid, time, c_s and r_key joined with no separator; for example,
        // sid "ab", time "t9", source 3 and nonce 5 give "abt935".
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_balance_1_0.do";
    }
}
