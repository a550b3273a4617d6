/*
 * Fills one Order held by the parser from the order elements of a pending-payment response. It
 * also builds a Goods, with its img text, for each direct good child. Each order element
 * overwrites the same scalar fields, while goods go through addGoods on the same instance, so
 * several orders or repeated parse calls pile their goods into one Order. all_goods and each
 * good's buy_sum have no empty check; they must be present and integer, or parse throws
 * NumberFormatException.
 */
package com.selnovia.jiupifapt.order;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 待支付订单
 * 
 */
public class OrderPaymentParser extends BaseParser {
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
			// This unbraced if governs only the next statement.
			if(!e.getAttribute("status").equals(""))
				order.setStatus(Integer.parseInt(e.getAttribute("status")));
			order.setCreateTime(e.getAttribute("date"));
			order.setGoodsCount(Integer.parseInt(e.getAttribute("all_goods")));
			// The following block replaces this value: it keeps total_price, but maps an empty one
			// to 0.00.
			order.setTotalPrice(e.getAttribute("total_price"));
			order.setOutTradeNo(e.getAttribute("zhifu_id"));
			if(e.getAttribute("total_price").equals("")){
				order.setTotalPrice("0.00");
			}else{
				order.setTotalPrice(e.getAttribute("total_price"));
			}
			order.setDeliverTime(e.getAttribute("deliver_time"));
			order.setIsBohui(e.getAttribute("is_bohui"));
			order.setPhone(e.getAttribute("ps_tel"));
			order.setPayType(e.getAttribute("fk_status"));
			order.setLibaoId(e.getAttribute("libao_id"));
			order.setLibaoName(e.getAttribute("libao_name"));
			// When atstatus is empty, the delivery state is left as it was; with the shared Order,
			// that can be a value left by an earlier order element.
			if(!TextUtils.isEmpty(e.getAttribute("atstatus"))){
				order.setDeliveryState(Integer.parseInt(e.getAttribute("atstatus")));
			}
			
			NodeList en = e.getChildNodes();
			for(int j=0;j<en.getLength();j++){
				Node node = en.item(j);
				// The name test also screens out text and comment nodes, which would fail the cast
				// to Element.
				if(node.getNodeName().equals("good")){
					Element el = (Element)node;
					Goods g = new Goods();
					g.setId(el.getAttribute("id"));
					g.setName(el.getAttribute("name"));
					g.setCode(el.getAttribute("code"));
					g.setBrand(el.getAttribute("brand"));
					if(!el.getAttribute("status").equals("")){
						g.setStatus(Integer.parseInt(el.getAttribute("status")));
					}
					g.setOriginalPrice(el.getAttribute("ori_price"));
					g.setPrice(el.getAttribute("now_price"));
					g.setBuyPrice(el.getAttribute("buy_price"));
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
