/*
 * Builds the XML body of the usable-voucher query. It writes the session and signing attributes,
 * then the city and the order total, then one goods element per item with its id and quantity. The
 * server path is supplied by getPath.
 */
package com.selnovia.jiupifapt.net.api.voucher;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import java.util.List;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 下单时可用的优惠券
 */
public class VoucherListRequest extends XmlRequest {

    String cityId = "";
    /**
     * Must be non-null, because writeBody loops over it; an empty list produces an empty goodslist
     * element.
     */
    List<Goods> goods;
    /**
     * Sent as given, so the caller must format the total before passing it in.
     */
    String totalPrice = "";

    public VoucherListRequest(String cityId, List<Goods> goods, String totalPrice) {
        this.cityId = cityId;
        this.goods = goods;
        this.totalPrice = totalPrice;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        // The checksum covers the sid, the time, the client source and the nonce, joined in that
        // order; changing the order or any value changes the signature.
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "city_id", cityId);
        xml.attribute(null, "totalprice", totalPrice);
        xml.startTag(null, "goodslist");
        // Each goods element carries the product id and its count, so two units of one item are
        // sent as sum="2".
        for (Goods g : goods) {
            xml.startTag(null, "goods");
            xml.attribute(null, "id", g.getId());
            xml.attribute(null, "sum", String.valueOf(g.getCount()));
            xml.endTag(null, "goods");
        }
        xml.endTag(null, "goodslist");
    }

    @Override
    protected String getPath() {
        return "yh_user_vouchers_usable_1_0.do";
    }
}
