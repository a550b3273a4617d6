/*
 * Asks for the price after the chosen vouchers are applied to a set of goods. city_id, type and
 * vouchers_id are attributes, followed by a goodslist with one goods element per item carrying its
 * id and quantity.
 */
package com.selnovia.jiupifapt.api.request.vouchers;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import java.util.List;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 计算使用所选优惠券后的价格
 */
public class UseVouchersRequest extends XmlRequest {

    String cityId = "";
    List<Goods> goods;
    int type;
    /**
     * Sent verbatim as a single vouchers_id attribute; no splitting or joining happens here.
     */
    String voucherIds = "";

    public UseVouchersRequest(String cityId, List<Goods> goods, int type, String voucherIds) {
        this.cityId = cityId;
        this.goods = goods;
        this.type = type;
        this.voucherIds = voucherIds;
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
        xml.attribute(null, "type", String.valueOf(type));
        xml.attribute(null, "vouchers_id", voucherIds);
        xml.startTag(null, "goodslist");
        // goods must not be null, and an empty list sends an empty goodslist. Each item has the
        // same id/sum shape as in RefundRequest: counts 4 and 2 give sum="4" and sum="2".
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
        return "yh_user_vouchers_use_1_0.do";
    }
}
