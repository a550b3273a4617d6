/*
 * Fills one Order held by the parser from the order elements of a status response, including one
 * status-specific extra field and the goods lines. The status attribute chooses the extra field:
 * overdue for 1, revc_status for 2, com_status for 5, and none otherwise. Goods come from direct
 * good children, each taking its image from an img child, and go through addGoods on the same
 * Order for every order element.
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 订单状态
 * 
 */
public class OrderStatusParser extends BaseParser {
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
			order.setOrderNum(e.getAttribute("order_id"));
			// status, all_goods, buy_sum and the chosen extra field are parsed without an empty
			// check. Each must be present and integer, or NumberFormatException ends parse part
			// way with the Order partly filled.
			order.setStatus(Integer.parseInt(e.getAttribute("status")));
			// These tests compare the raw attribute string, so a value such as 01 parses as status
			// 1 above but selects no extra field here.
			if (e.getAttribute("status").equals("1")) {
				
				order.setOverdue(Integer.parseInt(e.getAttribute("overdue")));
			}
			if (e.getAttribute("status").equals("2")) {
				
				order.setReceiveStatus(Integer.parseInt(e.getAttribute("revc_status")));
			}
			if (e.getAttribute("status").equals("5")) {
				
				order.setComStatus(Integer.parseInt(e.getAttribute("com_status")));
			}

			order.setCreateTime(e.getAttribute("date"));
			order.setGoodsCount(Integer.parseInt(e.getAttribute("all_goods")));
			order.setTotalPrice(e.getAttribute("total_price"));
			order.setDeliverTime(e.getAttribute("deliver_time"));
			
			NodeList en = e.getChildNodes();
			for(int j=0;j<en.getLength();j++){
				Node node = en.item(j);
				if(node.getNodeName().equals("good")){
					Element el = (Element)node;
					Goods g = new Goods();
					g.setId(el.getAttribute("id"));
					g.setName(el.getAttribute("name"));
					g.setCode(el.getAttribute("code"));
					g.setBrand(el.getAttribute("brand"));
					g.setOriginalPrice(el.getAttribute("ori_price"));
					g.setPrice(el.getAttribute("now_price"));
					g.setBuySum(Integer.parseInt(el.getAttribute("buy_sum")));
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
		}
	}
}
