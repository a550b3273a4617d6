/*
 * Builds a return application. Besides the signing attributes it sends order_id, type and th_type.
 * Three child blocks then follow in a fixed order: the selected goods with quantities, the
 * uploaded image ids, and the reason text.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import java.util.List;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 申请退货：所选商品及数量、已上传的图片、原因
 */
public class RefundRequest extends XmlRequest {

    String orderId = "";
    /**
     * goods and imageIds are iterated without a null check, so neither may be null. An empty list
     * still produces its empty wrapper element.
     */
    List<Goods> goods;
    List<String> imageIds;
    int type;
    String reason = "";
    int refundType;

    public RefundRequest(String orderId, List<Goods> goods, List<String> imageIds, int type, String reason, int refundType) {
        this.orderId = orderId;
        this.goods = goods;
        this.imageIds = imageIds;
        this.type = type;
        this.reason = reason;
        this.refundType = refundType;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "order_id", orderId);
        xml.attribute(null, "type", String.valueOf(type));
        // All attributes come before the first child element; moving any attribute below
        // startTag("goodslist") would make the serializer reject it.
        xml.attribute(null, "th_type", String.valueOf(refundType));
        xml.startTag(null, "goodslist");
        for (Goods g : goods) {
            xml.startTag(null, "goods");
            xml.attribute(null, "id", g.getId());
            // sum is each Goods item's count. For two items with counts 2 and 1, the list gets two
            // <goods> elements with sum="2" and sum="1".
            xml.attribute(null, "sum", String.valueOf(g.getCount()));
            xml.endTag(null, "goods");
        }
        xml.endTag(null, "goodslist");
        xml.startTag(null, "imgs");
        for (String id : imageIds) {
            xml.startTag(null, "img");
            // Each id becomes the text of its own <img>, in list order.
            xml.text(id);
            xml.endTag(null, "img");
        }
        xml.endTag(null, "imgs");
        xml.startTag(null, "reason");
        xml.text(reason);
        xml.endTag(null, "reason");
    }

    @Override
    protected String getPath() {
        return "yh_user_shop_order_th_1_0.do";
    }
}
