/*
 * Builds a list of promotion goods from an XML response. After the base parser runs, each good
 * element anywhere under the root becomes a new Goods. That Goods holds the element's attributes
 * plus image, origin and subtitle text from its direct children, and is appended to goodsList in
 * document order. The list is only appended to, so repeated parse calls on one parser accumulate
 * entries; getGoodsList exposes it afterwards.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PromotionListParser extends BaseParser {


    List<Goods> goodsList = new ArrayList<>();

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public void parse(Element root) throws ResponseException {
        super.parse(root);
        Element tejiaList = (Element) root.getElementsByTagName("tejia_list").item(0);
        NodeList list = root.getElementsByTagName("good");

        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Goods goods = new Goods();
            goods.setId(e.getAttribute("id"));
            goods.setUnit(e.getAttribute("unit_status"));

            goods.setName(e.getAttribute("name"));
            goods.setCode(e.getAttribute("code"));
            goods.setBrand(e.getAttribute("brand"));

            goods.setOriginalPrice(e.getAttribute("ori_price"));
            goods.setPrice(e.getAttribute("now_price"));
            goods.setMarketPrice(e.getAttribute("old_price"));
            // inventory_sum is parsed here with no guard and no clamping, so a negative value is
            // stored as is and an absent one throws NumberFormatException.
            goods.setStock(Integer.parseInt(e.getAttribute("inventory_sum")));
            goods.setIsSecondKill(e.getAttribute("is_secondkill"));
            goods.setLimitStartTime(e.getAttribute("s_ldate"));
            goods.setLimitEndTime(e.getAttribute("e_ldate"));
            // sales_sum and s_lsum are optional: an absent attribute reads as an empty string and
            // leaves the Goods default in place.
            if ( !e.getAttribute("sales_sum").equals("")) {//真实销量
                goods.setSoldNum(Integer.parseInt(e.getAttribute("sales_sum")));
            }
            if ( !e.getAttribute("s_lsum").equals("") ) {//限购数
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }

            if(!e.getAttribute("s_lsum").equals("")) {
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }

            NodeList nl = e.getChildNodes();
            // Only direct children are checked; text nodes and unknown element names fall through
            // every branch.
            for (int j = 0; j < nl.getLength(); j++) {
                Node n = nl.item(j);
                if (n.getNodeName().equals("img")) {
                    goods.setImageUrl(n.getTextContent());
                } else if (n.getNodeName().equals("jkd")) {
                    goods.setOrigin(n.getTextContent());
                } else if (n.getNodeName().equals("xsm")) {
                    goods.setSubtitle(n.getTextContent());
                }
            }
            goodsList.add(goods);
        }
    }
}
