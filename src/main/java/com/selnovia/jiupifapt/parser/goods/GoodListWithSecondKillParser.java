/*
 * Builds a flat Goods list from every good under each good_list element, the same way as the plain
 * good list parser. It also reads the origin and the description from jkd and xsm child elements.
 * For each good, the attributes are copied onto a new Goods, the child elements fill the image,
 * origin and description, and the item is appended to the goods field that getGoods exposes. parse
 * never clears the list, so two parses with one instance give the concatenation of both results.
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

/**
 * 商品列表解析（含秒杀标记）
 * 
 * 
 */
public class GoodListWithSecondKillParser extends BaseParser {

	List<Goods> goods = new ArrayList<Goods>();

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		// Both this lookup and the inner one search all descendants, so a good under a good_list
		// nested inside another good_list is reached once from each list.
		NodeList glists = rootElement.getElementsByTagName("good_list");
		for (int m = 0; m < glists.getLength(); m++) {
			Element listElement = (Element) glists.item(m);
			NodeList items = listElement.getElementsByTagName("good");
			for (int i = 0; i < items.getLength(); i++) {
				Element goodsElement = (Element) items.item(i);
				Goods goodsInfo = new Goods();
				goodsInfo.setId(goodsElement.getAttribute("id"));
				goodsInfo.setIsSecondKill(goodsElement.getAttribute("is_secondkill"));
				goodsInfo.setUnit(goodsElement.getAttribute("unit_status"));
				// inventory_sum and is_recommend have no guard, so both must be present integers;
				// an absent attribute gives "", and Integer.parseInt throws NumberFormatException.
				goodsInfo.setStock(Integer.parseInt(goodsElement.getAttribute("inventory_sum")));
				goodsInfo.setName(goodsElement.getAttribute("name"));
				goodsInfo.setCode(goodsElement.getAttribute("code"));
				goodsInfo.setBrand(goodsElement.getAttribute("brand"));
				goodsInfo.setOriginalPrice(goodsElement.getAttribute("ori_price"));
				goodsInfo.setPrice(goodsElement.getAttribute("now_price"));
				goodsInfo.setMarketPrice(goodsElement.getAttribute("old_price"));
				goodsInfo.setRecommend(Integer.parseInt(goodsElement.getAttribute("is_recommend")));
				goodsInfo.setLimitStartTime(goodsElement.getAttribute("s_ldate"));
				goodsInfo.setLimitEndTime(goodsElement.getAttribute("e_ldate"));
				// A missing attribute reads as "", so the sold and limit counts are set only when
				// the response includes them; otherwise they keep the Goods defaults.
				if (!goodsElement.getAttribute("sales_sum").equals(""))
					goodsInfo.setSoldNum(Integer.parseInt(goodsElement.getAttribute("sales_sum")));
				if (!goodsElement.getAttribute("s_lsum").equals(""))
					goodsInfo.setLimitBuyNum(Integer.parseInt(goodsElement.getAttribute("s_lsum")));
				if (!goodsElement.getAttribute("s_lsum").equals(""))
					goodsInfo.setLimitBuyNum(Integer.parseInt(goodsElement.getAttribute("s_lsum")));
				// Text nodes are skipped because their name is "#text"; repeated img, jkd or xsm
				// children overwrite the earlier values, so the last one wins.
				NodeList children = goodsElement.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					if (node.getNodeName().equals("img")) {
						goodsInfo.setImageUrl(node.getTextContent());
					} else if(node.getNodeName().equals("jkd")){
						goodsInfo.setOrigin(node.getTextContent());
					}else if(node.getNodeName().equals("xsm")){
						goodsInfo.setDescription(node.getTextContent());
					}
				}
				goods.add(goodsInfo);
			}
		}
	}

}
