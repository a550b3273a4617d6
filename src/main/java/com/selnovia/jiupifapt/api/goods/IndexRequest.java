/*
 * Builds the signed index request for a city: writeBody writes the session and checksum attributes
 * plus city_id, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 首页请求
 */
public class IndexRequest extends XmlRequest {

    String cityId = "";

    /**
     * The no-argument form leaves cityId at its empty default, so city_id is sent as an empty
     * attribute.
     */
    public IndexRequest() {

    }

    public IndexRequest(String cityId) {
        this.cityId = cityId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);
        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum covers only the session values; city_id is not part of its input.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
    }

    @Override
    protected String getPath() {
        return "yh_user_index_2_1.do";
    }
}
