/*
 * Builds the signed XML body for details of one goods item, identified by goods id, goods code and
 * secondkill id within a city. writeBody writes the session and checksum attributes and then all
 * four values, and getPath names the endpoint.
 */
package com.selnovia.jiupifapt.api.goods;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

public class GoodsInfoRequest extends XmlRequest {

    String cityId = "";
    String goodsId = "";
    String goodsCode = "";
    /**
     * All four identifiers are written unconditionally, so a caller that lacks one still sends it,
     * and an empty string becomes an empty attribute.
     */
    String secondkillId = "";

    public GoodsInfoRequest(String cityId, String goodsId, String goodsCode, String secondkillId) {
        this.cityId = cityId;
        this.goodsId = goodsId;
        this.goodsCode = goodsCode;
        this.secondkillId = secondkillId;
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
        xml.attribute(null, "goods_id", goodsId);
        xml.attribute(null, "secondkill_id", secondkillId);
        xml.attribute(null, "goods_code", goodsCode);
    }

    @Override
    protected String getPath() {
        return "yh_user_goods_info_2_0.do";
    }
}
