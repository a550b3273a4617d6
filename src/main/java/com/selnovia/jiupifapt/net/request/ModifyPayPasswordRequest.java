/*
 * Sends a pay password change to yh_qianbao_modifymm_1_0.do. The constructor prepares both
 * passwords, and writeBody writes them as oldpmm and newmm and signs them along with the session
 * fields.
 */
package com.selnovia.jiupifapt.net.request;

import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.api.XmlRequest;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ModifyPayPasswordRequest extends XmlRequest {

    String oldPassword = "";
    String newPassword = "";

    /**
     * Only the new password passes through ChecksumUtil. oldPassword is stored and sent as given. If
     * encryption throws, newPassword keeps its empty default.
     */
    public ModifyPayPasswordRequest(String oldPassword, String password) {
        try {
            this.oldPassword = oldPassword;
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
        serializer.attribute(null, "oldpmm", oldPassword);
        serializer.attribute(null, "newmm", newPassword);
        // This checksum places oldPassword between time and c_s, unlike the other requests here:
        // the order is sid, time, oldPassword, c_s, newPassword, r_key. newPassword already holds
        // ChecksumUtil output, so it passes through ChecksumUtil a second time as part of this
        // input.
        serializer.attribute(null, "checksum", ChecksumUtil.encrypt( // 计算签名
                AppConfig.getInstance().getSid() + getTimestamp() + oldPassword + AppConfig.getInstance().getClientSource() + newPassword + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_qianbao_modifymm_1_0.do";
    }
}
