/*
 * Builds the signed XML body for a shareadd call on one goods item in a city: the constructor
 * stores both ids, writeBody writes the session and checksum attributes followed by city_id and
 * goods_id, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 商品分享请求
 */
public class ShareAddRequest extends XmlRequest {
    String cityId = "";
    String goodsId = "";

    public ShareAddRequest(String cityId, String goodsId) {
        this.cityId = cityId;
        this.goodsId = goodsId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum matches the sent r_key and time only if getNonce and getTimestamp return
        // the same values here as on the earlier calls.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "goods_id", goodsId);
    }

    @Override
    protected String getPath() {
        return "yh_user_goods_shareadd_1_0.do";
    }
}
