/*
 * Sets the quantity of one goods item in the cart for a city, sending city_id, goods_id and sum.
 */
package com.selnovia.jiupifapt.api.request.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 修改购物车中商品的数量
 */
public class CartUpdateRequest extends XmlRequest {

    String cityId = "";
    String goodsId = "";
    /**
     * Written as a plain decimal with no bound enforced here, so 0 or a negative number goes out
     * unchanged.
     */
    int sum;

    public CartUpdateRequest(String cityId, String goodsId, int sum) {
        this.cityId = cityId;
        this.goodsId = goodsId;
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
        xml.attribute(null, "goods_id", goodsId);
        // For example, new CartUpdateRequest("c1", "g9", 3) sends city_id="c1", goods_id="g9" and
        // sum="3".
        xml.attribute(null, "sum", String.valueOf(sum));
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_cart_update_1_0.do";
    }
}
