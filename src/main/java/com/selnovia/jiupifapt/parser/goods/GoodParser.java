/*
 * Builds Goods beans from every good element under the root. Id, name, code, brand, prices and
 * limit dates come from attributes, and the img, jkd and xsm child text fills the image URL,
 * origin and description. The two numeric fields are parsed only when their attributes are
 * non-empty. getGoods returns the list after parse.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 商品列表
 * 
 */
public class GoodParser extends org.cj.net.xml.BaseParser {

	List<Goods> goods = new ArrayList<Goods>();

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("good");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			Goods g = new Goods();
			g.setId(ele.getAttribute("id"));
			g.setName(ele.getAttribute("name"));
			g.setCode(ele.getAttribute("code"));
			g.setBrand(ele.getAttribute("brand"));
			g.setOriginalPrice(ele.getAttribute("ori_price"));
			g.setPrice(ele.getAttribute("now_price"));
			g.setMarketPrice(ele.getAttribute("old_price"));
			g.setLimitStartTime(ele.getAttribute("s_ldate"));
			g.setLimitEndTime(ele.getAttribute("e_ldate"));

			// Guards parseInt: soldNum keeps its default when sales_sum is missing, but a
			// non-numeric value still throws NumberFormatException.
			if (!ele.getAttribute("sales_sum").equals("")) {
				g.setSoldNum(Integer.parseInt(ele.getAttribute("sales_sum")));
			}

			if (!ele.getAttribute("s_lsum").equals("")) {
				g.setLimitBuyNum(Integer.parseInt(ele.getAttribute("s_lsum")));
			}

			if (!ele.getAttribute("s_lsum").equals("")) {
				g.setLimitBuyNum(Integer.parseInt(ele.getAttribute("s_lsum")));
			}

			// Only direct children are scanned, and text nodes fall through because their name is
			// #text.
			NodeList nlItem = ele.getChildNodes();
			for (int j = 0; j < nlItem.getLength(); j++) {
				Node node = nlItem.item(j);
				if (node.getNodeName().equals("img")) {
					g.setImageUrl(node.getTextContent());
				} else if (node.getNodeName().equals("jkd")) {
					g.setOrigin(node.getTextContent());
				} else if (node.getNodeName().equals("xsm")) {
					g.setDescription(node.getTextContent());
				}
			}
			goods.add(g);
		}

	}

}
