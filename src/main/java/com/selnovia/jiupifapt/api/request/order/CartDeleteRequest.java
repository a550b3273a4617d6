/*
 * Removes goods from the cart for one city. city_id is an attribute, and each goods id follows as
 * its own child element.
 */
package com.selnovia.jiupifapt.api.request.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import java.util.List;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 从购物车删除商品
 */
public class CartDeleteRequest extends XmlRequest {

    String cityId = "";
    /**
     * Must not be null; writeBody iterates it directly.
     */
    List<String> goodsIds;

    public CartDeleteRequest(String cityId, List<String> goodsIds) {
        this.cityId = cityId;
        this.goodsIds = goodsIds;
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
        // Unlike RefundRequest, the ids have no wrapping list element. Ids ["12", "15"] yield two
        // <goods_id> elements directly under <req>, and an empty list sends no goods_id at all.
        for (String id : goodsIds) {
            xml.startTag(null, "goods_id");
            xml.text(id);
            xml.endTag(null, "goods_id");
        }
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_cart_del_1_0.do";
    }
}
