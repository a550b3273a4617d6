/*
 * Builds a request for the goods matching chosen attribute values in a goods group. The caller
 * passes a city, a group id and a list of GoodsAttribute; writeBody writes the signed session
 * attributes, the city and group, then one item element per attribute carrying its id and its
 * selected value.
 */
package com.selnovia.jiupifapt.api.goods;

import java.util.ArrayList;
import java.util.List;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.GoodsAttribute;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.security.ChecksumUtil;

import org.xmlpull.v1.XmlSerializer;

/**
 * 商品属性对应商品信息请求
 */
public class GoodsGroupGoodsInfoRequest extends XmlRequest {
    String cityId = "";
    String goodsgroupId = "";
    List<GoodsAttribute> items = new ArrayList<GoodsAttribute>();

    public GoodsGroupGoodsInfoRequest(String cityId, String goodsgroupId, List<GoodsAttribute> items) {
        this.cityId = cityId;
        this.goodsgroupId = goodsgroupId;
        this.items = items;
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
        xml.attribute(null, "goodsgroup_id", goodsgroupId);
        // Every attribute of the enclosing element must be written before this child tag starts,
        // since XmlSerializer rejects attributes after it; an empty list yields an empty items
        // element.
        xml.startTag(null, "items");
        for (int i = 0; i < items.size(); i++) {
            xml.startTag(null, "item");
            xml.attribute(null, "id", items.get(i).getId());
            // The value is picked by the selected index, e.g. values ["A","B"] with index 1 sends
            // value="B"; an index outside the list throws, and a non-String element fails the
            // cast.
            xml.attribute(null, "value", (String) items.get(i).getValues().get(items.get(i).getSelectedIndex()));
            xml.endTag(null, "item");
        }
        xml.endTag(null, "items");

    }

    @Override
    protected String getPath() {
        return "yh_user_goodsgroup_goods_info_1_0.do";
    }

}
