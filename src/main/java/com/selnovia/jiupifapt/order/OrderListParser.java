/*
 * Builds one new Order per order element found under the response, in document order, and appends
 * each to the orders field. Each order takes its scalar attributes and then a Goods for every
 * direct good child, with the image text from that good's img child. Numbers are parsed only when
 * their attribute is non-empty, and an empty all_goods becomes a count of 0. parse appends to the
 * current list, so parsing twice with the same parser keeps the earlier orders.
 */
package com.selnovia.jiupifapt.order;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 订单列表
 * 
 */
public class OrderListParser extends BaseParser {

	/**
	 * setOrders replaces the whole list; parse appends to whichever list is current.
	 */
	List<Order> orders = new ArrayList<Order>();

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	@Override
	public void parse(Element resultXml) throws ResponseException {
		super.parse(resultXml);
		
		NodeList nodeList = resultXml.getElementsByTagName("order");
		for (int k = 0; k < nodeList.getLength(); k++) {
			Element e = (Element) nodeList.item(k);
			Order order = new Order();
			order.setId(e.getAttribute("id"));
			order.setOrderNum(e.getAttribute("order_id"));
			// TextUtils.isEmpty is true for null or an empty string; when status is missing,
			// setStatus is skipped and the Order keeps its constructor value.
			if(!TextUtils.isEmpty(e.getAttribute("status"))){
				order.setStatus(Integer.parseInt(e.getAttribute("status")));

			}
			order.setCreateTime(e.getAttribute("date"));
			if (!e.getAttribute("all_goods").equals("")) {
				order.setGoodsCount(Integer.parseInt(e.getAttribute("all_goods")));

			}else{
				order.setGoodsCount(0);
			}
			// totalPrice is written by three blocks in turn, and only the last one survives. The
			// result is pay_price, or 0.00 when pay_price is empty, whatever total_price holds;
			// for example, total_price=20.00 and pay_price=18.00 give 18.00.
			if(e.getAttribute("pay_price").equals("")){
				order.setTotalPrice("0.00");
			}else{
				order.setTotalPrice(e.getAttribute("pay_price"));
			}
			order.setOutTradeNo(e.getAttribute("zhifu_id"));

			if(e.getAttribute("total_price").equals("")){
				order.setTotalPrice("0.00");
			}else{
				order.setTotalPrice(e.getAttribute("total_price"));
			}
			
			if(e.getAttribute("pay_price").equals("")){
				order.setTotalPrice("0.00");
			}else{
				order.setTotalPrice(e.getAttribute("pay_price"));
			}
			order.setPhone(e.getAttribute("ps_tel"));

			order.setPayType(e.getAttribute("fk_status"));
			order.setIsBohui(e.getAttribute("is_bohui"));
			order.setLibaoId(e.getAttribute("libao_id"));
			order.setLibaoName(e.getAttribute("libao_name"));
			if(!TextUtils.isEmpty(e.getAttribute("atstatus"))){
				order.setDeliveryState(Integer.parseInt(e.getAttribute("atstatus")));

			}
			
			// Only direct children are scanned. The name test runs before the cast, so text nodes
			// between elements never reach the cast to Element.
			NodeList en = e.getChildNodes();
			for (int j = 0; j < en.getLength(); j++) {
				Node node = en.item(j);
				if (node.getNodeName().equals("good")) {
					Element el = (Element) node;
					Goods g = new Goods();
					g.setId(el.getAttribute("id"));
					g.setName(el.getAttribute("name"));
					g.setOriginalPrice(el.getAttribute("ori_price"));
					g.setPrice(el.getAttribute("now_price"));
					g.setBuyPrice(el.getAttribute("buy_price"));
					g.setUnit(el.getAttribute("unit_status"));

					// An empty buy_sum leaves the Goods buy sum unset rather than forcing 0.
					if(!el.getAttribute("buy_sum").equals("")){
						g.setBuySum(Integer.parseInt(el.getAttribute("buy_sum")));

					}
					
					// If a good has several img children, the text of the last one becomes the
					// image URL.
					NodeList goodNodeList = node.getChildNodes();
					for (int i = 0; i < goodNodeList.getLength(); i++) {
						Node n = goodNodeList.item(i);
						if (n.getNodeName().equals("img")) {
							g.setImageUrl(n.getTextContent());
						}
					}
					
					order.addGoods(g);
				}
			}
			orders.add(order);
		}
	}
}
