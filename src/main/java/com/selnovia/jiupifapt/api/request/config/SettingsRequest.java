/*
 * Fetches client settings; the request itself carries only the standard sid, r_key, c_s, time and
 * checksum attributes.
 */
package com.selnovia.jiupifapt.api.request.config;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 客户端设置（密钥）
 */
public class SettingsRequest extends XmlRequest {

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // r_key and time belong to this instance, so serialising the same object again repeats
        // them unchanged.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
    }

    @Override
    protected String getPath() {
        return "yh_sys_settings_1_0.do";
    }
}
