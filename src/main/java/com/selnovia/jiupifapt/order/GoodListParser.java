/*
 * Reads a goods-list XML response into a list of Goods plus two list-level values. parse runs the
 * base parser first, then reads all_goods from the root, visits every good_list element, and
 * builds one Goods per good element from its attributes and img child. Each Goods is appended to
 * goods in document order. parse does not clear goods, so a second call on the same instance
 * appends to the earlier results. Numeric attributes are parsed only when non-empty, and a
 * non-numeric value throws NumberFormatException.
 */
package com.selnovia.jiupifapt.order;

import android.text.TextUtils;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GoodListParser extends BaseParser {

    //商品总数量
    String allGoods = "";
    /**
     * Overwritten for each good_list, so it ends up holding the last non-empty s_n_buy.
     */
    int buyCount;
    //总金额
    String totalPrice = "";

    /**
     * Filled by parse in document order.
     */
    List<Goods> goods = new ArrayList<Goods>();

    public String getAllGoods() {
        return allGoods;
    }

    public void setAllGoods(String allGoods) {
        this.allGoods = allGoods;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    @Override
    public void parse(Element node) throws ResponseException {
        // If the base parse throws, nothing below runs and goods is left as it was.
        super.parse(node);
        allGoods = node.getAttribute("all_goods");
        // getElementsByTagName matches descendants at any depth, not only direct children.
        NodeList gl = node.getElementsByTagName("good_list");
        for (int i = 0; i < gl.getLength(); i++) {
            Element goodNode = (Element) gl.item(i);
            // The DOM returns "" for an absent attribute, so an empty value keeps the previous
            // buyCount instead of reaching Integer.parseInt, which would throw on "".
            if (goodNode.getAttribute("s_n_buy").equals("")) {

            } else {
                buyCount = Integer.parseInt(goodNode.getAttribute("s_n_buy"));
            }
            // Like buyCount, the last good_list wins.
            totalPrice = goodNode.getAttribute("total_price");
            // This is also a descendant search, so good elements nested at any depth under this
            // good_list are included.
            NodeList goods_node = goodNode.getElementsByTagName("good");

            for (int j = 0; j < goods_node.getLength(); j++) {
                Element n = (Element) goods_node.item(j);
                Goods g = new Goods();
                g.setId(n.getAttribute("id"));
                g.setName(n.getAttribute("name"));
                g.setCode(n.getAttribute("code"));
                g.setUnit(n.getAttribute("unit_status"));
                g.setPackSize(n.getAttribute("unit_transfer"));
                g.setBrand(n.getAttribute("brand"));
                // An empty status leaves the Goods default in place.
                if (n.getAttribute("status").equals("")) {

                } else {
                    g.setStatus(Integer.parseInt(n.getAttribute("status")));
                }
                g.setOriginalPrice(n.getAttribute("ori_price"));
                g.setPrice(n.getAttribute("now_price"));
                g.setMarketPrice(n.getAttribute("old_price"));
                //促销时间
                g.setLimitStartTime(n.getAttribute("s_ldate"));
                g.setLimitEndTime(n.getAttribute("e_ldate"));
                // TextUtils.isEmpty treats both null and "" as empty, so the delivery time is set
                // only when the attribute has text.
                if (!TextUtils.isEmpty(n.getAttribute("deliver_time"))) {
                    g.setDeliveryTime(n.getAttribute("deliver_time"));
                }
                if (!TextUtils.isEmpty(n.getAttribute("buy_sum"))) {
                    g.setBuySum(Integer.parseInt(n.getAttribute("buy_sum")));
                }

                // A missing total_price is stored as "0", so later readers get a number string
                // rather than "".
                if (n.getAttribute("total_price").equals("")) {
                    g.setTotalPrice("0");
                } else {
                    g.setTotalPrice(n.getAttribute("total_price"));
                }
                //类别
                g.setClass1Id(n.getAttribute("class1_id"));
                g.setClass2Id(n.getAttribute("class2_id"));
                //类别名称
                g.setClass1Name(n.getAttribute("class1_name"));
                g.setClass2Name(n.getAttribute("class2_name"));
                //库存
                if (n.getAttribute("inventory_sum").equals("")) {

                } else {
                    // Stock is clamped at zero: for example, "-3" gives 0 and "12" gives 12.
                    g.setStock(Integer.parseInt(n.getAttribute("inventory_sum")) <= 0 ? 0 : Integer.parseInt(n.getAttribute("inventory_sum")));
                }
                //秒杀数量
                if (n.getAttribute("s_lsum").equals("")) {

                } else {
                    g.setLimitBuyNum(Integer.parseInt(n.getAttribute("s_lsum")));
                }

                // Logs the raw strings before s_lsum_buy is parsed below.
                MyApplication.getInstance().getLogger().log("s_lsum == " + n.getAttribute("s_lsum") + " || s_lsum_buy == " + n.getAttribute("s_lsum_buy"));

                //秒杀已抢的数量
                if (n.getAttribute("s_lsum_buy").equals("")) {

                } else {
                    g.setBoughtNum(Integer.parseInt(n.getAttribute("s_lsum_buy")));
                }

                if (n.getAttribute("s_lsum").equals("")) {

                } else {
                    g.setLimitBuyNum(Integer.parseInt(n.getAttribute("s_lsum")));
                }
                //起订
                if (n.getAttribute("qiding_num").equals("") || n.getAttribute("qiding_num").equals("null")) {

                } else {
                    g.setMinOrderNum(Integer.parseInt(n.getAttribute("qiding_num")));
                }
                //规格参数
                g.setSpec(n.getAttribute("guige_cs"));

                // Only direct children named img are read; if there are several, the last one's
                // text becomes the image URL.
                NodeList imgnodes = n.getChildNodes();
                for (int f = 0; f < imgnodes.getLength(); f++) {
                    Node imgnode = imgnodes.item(f);
                    if (imgnode.getNodeName().equals("img")) {
                        g.setImageUrl(imgnode.getTextContent());
                    }
                }
                goods.add(g);
            }
        }
    }

}
