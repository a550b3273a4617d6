/*
 * Builds the signed XML body for one huodong entry in a city: the constructor stores the city and
 * huodong ids, writeBody writes the session and checksum attributes followed by city_id and
 * huodong_id, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 活动请求
 */
public class HuodongRequest extends XmlRequest {
    String cityId = "";
    String huodongId = "";

    public HuodongRequest(String cityId, String huodongId) {
        this.cityId = cityId;
        this.huodongId = huodongId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum input joins sid, time, c_s and r_key in that order, e.g. sid "ab", time
        // "100", c_s 3 and nonce 7 give "ab10037".
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "huodong_id", huodongId);

    }

    @Override
    protected String getPath() {
        return "yh_user_huodong_1_0.do";
    }
}
