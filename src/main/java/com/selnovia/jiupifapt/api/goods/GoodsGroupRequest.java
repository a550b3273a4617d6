/*
 * Builds the signed XML body for the attribute groups of one goods item in a city: the constructor
 * stores the city and goods ids, writeBody writes the session and checksum attributes followed by
 * city_id and goods_id, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 商品属性组请求
 */
public class GoodsGroupRequest extends XmlRequest {
    String cityId = "";
    String goodsId = "";

    public GoodsGroupRequest(String cityId, String goodsId) {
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
        // The checksum covers only sid, time, c_s and r_key; city_id and goods_id are not part of
        // its input.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "goods_id", goodsId);

    }

    @Override
    protected String getPath() {
        return "yh_user_goodsgroup_1_0.do";
    }
}
