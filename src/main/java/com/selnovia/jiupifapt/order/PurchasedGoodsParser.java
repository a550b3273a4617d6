/*
 * Turns the good elements inside each good_list element into Goods for a purchased-items list,
 * appending them to the goods field in document order. Each item starts selected, with its count
 * equal to the quantity bought. It gets a line total when a buy price and a positive quantity are
 * present, and its image comes from a direct img child.
 */
package com.selnovia.jiupifapt.order;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 已购
 * 
 */
public class PurchasedGoodsParser extends BaseParser {

	List<Goods> goods = new ArrayList<Goods>();

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	@Override
	public void parse(Element resultXml) throws ResponseException {
		super.parse(resultXml);
		NodeList list = resultXml.getElementsByTagName("good_list");
		for (int i = 0; i < list.getLength(); i++) {
			Element GoodList = (Element) list.item(i);
			NodeList goodNodes = GoodList.getElementsByTagName("good");
			for (int j = 0; j < goodNodes.getLength(); j++) {
				Element e = (Element) goodNodes.item(j);
				Goods gl = new Goods();

				gl.setId(e.getAttribute("id"));
				gl.setName(e.getAttribute("name"));
				gl.setCode(e.getAttribute("code"));
				gl.setBrand(e.getAttribute("brand"));

				gl.setBuyPrice(e.getAttribute("buy_price"));
				// buy_sum is parsed here and on the next line without an empty check; a missing or
				// non-integer value throws NumberFormatException.
				gl.setBuySum(Integer.parseInt(e.getAttribute("buy_sum")));
				gl.setCount(Integer.parseInt(e.getAttribute("buy_sum"))); // 默认选中所有购买的商品
				gl.setSelected(true);
				gl.setCommentStatus(e.getAttribute("is_com"));
				
				// The line total is the buy price times the quantity, formatted with
				// Urls.PRICE_FORMAT_2; for example, buy_price 2.5 and buy_sum 4 give the float
				// 10.0 before formatting. A non-numeric buy price makes Float.parseFloat throw
				// NumberFormatException.
				if (!TextUtils.isEmpty(gl.getBuyPrice()) && gl.getBuySum() > 0) {
					gl.setTotalPrice(Urls.PRICE_FORMAT_2.format(Float.parseFloat(gl.getBuyPrice()) 
							* gl.getBuySum())); // 商品的总价
				}

				NodeList en = e.getChildNodes();
				for (int k = 0; k < en.getLength(); k++) {
					Node n = en.item(k);
					
					if (n.getNodeName().equals("img")) {
						gl.setImageUrl(n.getTextContent());
					}
				}
				goods.add(gl);
			}
		}
	}

}
