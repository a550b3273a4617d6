/*
 * Builds a request for one libao in a county: the constructor stores the libao and county ids,
 * writeBody writes sid and c_s without any signature attributes and then both ids, and getPath
 * names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

/**
 * 礼包请求
 */
public class LibaoRequest extends XmlRequest {
    String libaoId;
    String countyId;

    public LibaoRequest(String libaoId, String countyId) {
        this.libaoId = libaoId;
        this.countyId = countyId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "libao_id", libaoId);
        xml.attribute(null, "county_id", countyId);

    }

    @Override
    protected String getPath() {
        return "yh_user_libao_1_0.do";
    }
}
