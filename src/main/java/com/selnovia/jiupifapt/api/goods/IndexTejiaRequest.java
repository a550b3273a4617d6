/*
 * Builds one page of the index tejia list for a city: the constructor captures the city and an int
 * page window, writeBody writes them after the signed session attributes, and getPath names the
 * endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 特价推荐请求
 */
public class IndexTejiaRequest extends XmlRequest {
    String cityId = "";
    int startId;
    int sum;

    public IndexTejiaRequest(String cityId, int startId, int sum) {
        this.cityId = cityId;
        this.startId = startId;
        this.sum = sum;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        // Called first so anything the base class writes comes before these attributes.
        super.writeBody(xml);
        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        // Both ints go out as decimal text, e.g. startId 10 with sum 20 writes start_id="10" and
        // sum="20".
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_index_tejia_1_0.do";
    }
}
