/*
 * Collects the goods lines of an order response into one Order held by the parser. Every order
 * element found under the response sets the order id. Each good element beneath that order then
 * becomes a new Goods added to the order's goods. Empty numeric attributes become 0. Because the
 * Order is reused, several orders or repeated parse calls add to the goods already there, and the
 * id ends up as the last order's.
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import org.cj.MyApplication;
import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 订单商品
 * 
 */
public class OrderGoodsParser extends BaseParser {
	Order order = new Order();

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public void parse(Element resultXml) throws ResponseException {
		super.parse(resultXml);

		NodeList nodeList = resultXml.getElementsByTagName("order");
		for (int k = 0; k < nodeList.getLength(); k++) {
			Element e = (Element) nodeList.item(k);
			order.setId(e.getAttribute("id"));

			// getElementsByTagName matches good elements at any depth under this order, not only
			// direct children.
			NodeList en = e.getElementsByTagName("good");
			for (int j = 0; j < en.getLength(); j++) {
				Element el = (Element) en.item(j);
				Goods g = new Goods();
				g.setId(el.getAttribute("id"));
				// The empty-string test turns a missing status into 0; a present but non-integer
				// value still throws NumberFormatException out of parse, leaving earlier goods
				// already added.
				g.setStatus(Integer.parseInt(el.getAttribute("status").equals("")?"0": el.getAttribute("status")));
				g.setName(el.getAttribute("name"));
				g.setBuySum(Integer.parseInt(el.getAttribute("buy_sum").equals("")?"0":el.getAttribute("buy_sum")));
				
				// Logging goes through org.cj.MyApplication, not the
				// com.selnovia.jiupifapt.MyApplication used by the other parsers.
				MyApplication.getInstance().getLogger().log("goods.buy_sum == " + g.getBuySum());
				
				// The limit start and end values are copied as raw strings, without parsing.
				g.setLimitStartTime(el.getAttribute("s_ldate"));
				g.setLimitEndTime(el.getAttribute("e_ldate"));
				g.setLimitBuyNum(Integer.parseInt(el.getAttribute("s_lsum").equals("")?"0":el.getAttribute("s_lsum")));
				g.setBoughtNum(Integer.parseInt(el.getAttribute("s_lsum_buy").equals("")?"0":el.getAttribute("s_lsum_buy")));
				g.setStock(Integer.parseInt(el.getAttribute("inventory_sum").equals("")?"0":el.getAttribute("inventory_sum")));
				MyApplication.getInstance().getLogger().log("goods.Inventory_sum == " + g.getStock());
				MyApplication.getInstance().getLogger().log("en.Inventory_sum == " + el.getAttribute("inventory_sum"));
				order.getGoods().add(g);
			}
		}

	}
}
