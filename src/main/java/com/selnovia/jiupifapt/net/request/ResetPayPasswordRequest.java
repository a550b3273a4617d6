/*
 * Sends a pay password reset to yh_qianbao_reymm_1_0.do using a phone number and vccode instead of
 * the old password. The constructor prepares the new password, and writeBody writes and signs it
 * with the session fields.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ResetPayPasswordRequest extends XmlRequest {

    String tel = "";
    String vccode = "";
    String newPassword = "";

    /**
     * The password is encrypted once here. If ChecksumUtil throws, the stack trace is printed and
     * newPassword keeps its empty default.
     */
    public ResetPayPasswordRequest(String tel, String vccode, String password) {
        // tel and vccode are assigned before the try, so they are kept even when encryption fails.
        this.tel = tel;
        this.vccode = vccode;
        try {
            this.newPassword = ChecksumUtil.encrypt(password);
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
        serializer.attribute(null, "vccode", vccode);
        serializer.attribute(null, "tel", tel);
        serializer.attribute(null, "newmm", newPassword);
        // Unlike the other requests here, sid is sent but not signed; the input begins with tel
        // and runs tel, vccode, newPassword, time, c_s, r_key. After an encryption failure in the
        // constructor, newPassword adds nothing to this string.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                tel + vccode + newPassword + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_reymm_1_0.do";
    }
}
