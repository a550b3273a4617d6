/*
 * Reads id, order number, trade number and price from every order element under the response into
 * one Order held by the parser, after the superclass has handled the element. Later order elements
 * overwrite the fields set by earlier ones.
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.Order;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SingleOrderParser extends BaseParser {
	/**
	 * Filled in place by parse; pass an instance through setOrder before parsing to have parse
	 * write into it.
	 */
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
			// This total_price value is always replaced just below: by pay_price, or by 0.00 when
			// pay_price is empty.
			order.setTotalPrice(e.getAttribute("total_price"));
			order.setOutTradeNo(e.getAttribute("zhifu_id"));
			if (e.getAttribute("pay_price").equals("")) {
				order.setTotalPrice("0.00");
			} else {
				order.setTotalPrice(e.getAttribute("pay_price"));
			}
			MyApplication.getInstance().getLogger()
					.log("pay_price == " + e.getAttribute("pay_price"));
			NodeList en = e.getChildNodes();
			for (int j = 0; j < en.getLength(); j++) {
			}
		}

	}
}
