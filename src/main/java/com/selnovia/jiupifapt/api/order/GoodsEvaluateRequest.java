/*
 * Submits a score and review text for one goods item in an order, signed with the common
 * sid/time/c_s/r_key checksum.
 */
package com.selnovia.jiupifapt.api.order;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 评价订单中的一个商品
 */
public class GoodsEvaluateRequest extends XmlRequest {

    String orderId = "";
    String goodsId = "";
    int score;
    String content = "";

    public GoodsEvaluateRequest(String orderId, String goodsId, int score, String content) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.score = score;
        this.content = content;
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
        xml.attribute(null, "goods_id", goodsId);
        // Every attribute must be written before the content child starts; an attribute written
        // after startTag("content") would be rejected by the serializer.
        xml.attribute(null, "score", String.valueOf(score));
        xml.startTag(null, "content");
        // The review goes in as element text, which the serializer escapes, so characters such as
        // < or & in it do not break the XML.
        xml.text(content);
        xml.endTag(null, "content");
    }

    @Override
    protected String getPath() {
        return "yh_user_goods_comment_add_1_0.do";
    }
}
