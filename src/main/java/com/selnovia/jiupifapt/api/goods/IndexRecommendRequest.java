/*
 * Builds one page of the index recommendation list for a city: the constructor takes the city and
 * a page window, writeBody writes them after the signed session attributes, and getPath names the
 * endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 首页推荐列表请求
 */
public class IndexRecommendRequest extends XmlRequest {
    String cityId = "";
    /**
     * startId and sum are Strings, so the caller passes them already formatted; String.valueOf
     * returns a non-null String unchanged and turns null into the text "null".
     */
    String startId = "";
    String sum = "";

    public IndexRecommendRequest(String cityId, String startId, String sum) {
        this.cityId = cityId;
        this.startId = startId;
        this.sum = sum;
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
        xml.attribute(null, "start_id", String.valueOf(startId));
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_index_recommend_2_0.do";
    }
}
