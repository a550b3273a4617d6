/*
 * Turns a voucher-list reply into Voucher objects. The reply can contain any number of vouchers
 * elements, and each one maps to a single Voucher. Numeric attributes go through toInt, and the
 * usable flag decides whether the voucher can be selected.
 */
package com.selnovia.jiupifapt.net.parser.voucher;

import com.selnovia.jiupifapt.bean.Voucher;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 优惠券列表解析（下单可用的券；我的优惠券与领券中心的回复也是这个形状）
 */
public class VoucherListResponse extends BaseParser {

    /**
     * Filled by parse and never cleared, so calling parse twice on one instance appends both sets
     * of vouchers.
     */
    List<Voucher> vouchers = new ArrayList<Voucher>();

    @Override
    public void parse(Element rootElement) throws ResponseException {
        super.parse(rootElement);

        // getElementsByTagName matches vouchers elements at any depth under the root and returns
        // them in document order.
        NodeList nodes = rootElement.getElementsByTagName("vouchers");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Voucher voucher = new Voucher();
            voucher.setId(e.getAttribute("id"));
            voucher.setName(e.getAttribute("name"));
            voucher.setValue(e.getAttribute("money"));
            voucher.setType(toInt(e.getAttribute("type")));
            voucher.setCondition(e.getAttribute("way"));
            voucher.setGroupId(e.getAttribute("group_id"));
            voucher.setMaxUseCount(toInt(e.getAttribute("max_use")));
            voucher.setRemainCount(toInt(e.getAttribute("remain_sum")));
            voucher.setTargetId(e.getAttribute("target_id"));
            voucher.setTargetName(e.getAttribute("target_name"));
            voucher.setTargetType(toInt(e.getAttribute("target_type")));
            voucher.setUseRange(toInt(e.getAttribute("use_range")));
            voucher.setUserGetSum(e.getAttribute("user_get_sum"));
            voucher.setUserLimitSum(e.getAttribute("user_limit_sum"));
            // 不可用的券 usable="0"
            voucher.setSelectable(!"0".equals(e.getAttribute("usable")));
            vouchers.add(voucher);
        }
    }

    // An absent number reads as 0.
    static int toInt(String value) {
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
