/*
 * Lists the cart contents for one city, identified by city_id next to the signing attributes.
 */
package com.selnovia.jiupifapt.api.request.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 购物车商品列表
 */
public class CartQueryRequest extends XmlRequest {

    String cityId = "";

    public CartQueryRequest(String cityId) {
        this.cityId = cityId;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        // The cart update and delete requests send the same city_id attribute, so all three cart
        // calls pass the city the same way.
        xml.attribute(null, "city_id", cityId);
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_cart_list_1_0.do";
    }
}
