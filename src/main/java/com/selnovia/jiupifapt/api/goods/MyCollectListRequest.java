/*
 * Builds one page of the collect list for a city: the constructor stores a city, a page start and
 * a note string, writeBody writes the signed session attributes with city_id and start_id, and
 * getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 我的关注
 */
public class MyCollectListRequest extends XmlRequest {
    String cityId = "";
    int startId;
    String note = "";

    public MyCollectListRequest(String cityId, int startId, String note) {
        this.cityId = cityId;
        this.startId = startId;
        this.note = note;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        // startId is written as decimal text, e.g. 30 becomes start_id="30".
        xml.attribute(null, "start_id", String.valueOf(startId));
        // The page size is fixed at ten; only start_id changes between pages.
        xml.attribute(null, "sum", "10");

    }

    @Override
    protected String getPath() {
        return "yh_user_goods_mycollectlist_1_0.do";
    }
}
