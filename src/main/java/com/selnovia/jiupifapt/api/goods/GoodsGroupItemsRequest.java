/*
 * Builds the same body shape as the goods-group goods info request and posts to the same path, but
 * takes GoodsGroupItem pairs whose value is already chosen instead of attributes with a selected
 * index. The constructor takes the item list before the group id, and writeBody writes
 * goodsgroup_id before city_id.
 */
package com.selnovia.jiupifapt.api.goods;

import java.util.ArrayList;
import java.util.List;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

public class GoodsGroupItemsRequest extends XmlRequest {
    String cityId = "";
    String goodsgroupId = "";
    List<Goods.GoodsGroupItem> items = new ArrayList<Goods.GoodsGroupItem>();

    /**
     * Argument order is city, items, group id; swapping the two Strings would compile and send
     * them under the wrong attributes.
     */
    public GoodsGroupItemsRequest(String cityId, List<Goods.GoodsGroupItem> items, String goodsgroup_id) {
        this.cityId = cityId;
        this.items = items;
        this.goodsgroupId = goodsgroup_id;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "goodsgroup_id", goodsgroupId);
        xml.attribute(null, "city_id", cityId);
        // The outer attributes must all precede this child tag; an empty list sends an empty items
        // element.
        xml.startTag(null, "items");
        for (int i = 0; i < items.size(); i++) {
            xml.startTag(null, "item");
            xml.attribute(null, "id", items.get(i).getId());
            // The value is taken directly from getValue, with no index lookup.
            xml.attribute(null, "value", items.get(i).getValue());
            xml.endTag(null, "item");
        }
        xml.endTag(null, "items");

    }

    @Override
    protected String getPath() {
        return "yh_user_goodsgroup_goods_info_1_0.do";
    }
}
