/*
 * Collects every good element anywhere under the root into Goods objects, with no good_list level
 * in between. Each good's attributes fill a new Goods, and its img, jkd and xsm children set the
 * image, origin and description. The result is appended to goods, which getGoods returns; repeated
 * parse calls keep appending.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 商品解析
 * 
 * 
 */
public class GoodSearchParser extends BaseParser {

	List<Goods> goods = new ArrayList<Goods>();

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> lists) {
		this.goods = lists;
	}

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		// This is a descendant search, so goods nested at any depth are included, in document
		// order.
		NodeList all = rootElement.getElementsByTagName("good");
		for (int i = 0; i < all.getLength(); i++) {
			Element item = (Element) all.item(i);
			Goods model = new Goods();
			model.setId(item.getAttribute("id"));
			model.setName(item.getAttribute("name"));
			// inventory_sum has no empty check, so a good without it makes Integer.parseInt throw
			// NumberFormatException; the parse stops partway and keeps the goods already added.
			model.setStock(Integer.parseInt(item.getAttribute("inventory_sum")));
			model.setCode(item.getAttribute("code"));
			model.setBrand(item.getAttribute("brand"));
			model.setOriginalPrice(item.getAttribute("ori_price"));
			model.setPrice(item.getAttribute("now_price"));
			model.setMarketPrice(item.getAttribute("old_price"));
			model.setUnit(item.getAttribute("unit_status"));
			model.setLimitStartTime(item.getAttribute("s_ldate"));
			model.setLimitEndTime(item.getAttribute("e_ldate"));
			// Optional counts: an absent attribute reads as "", and the Goods default stays in
			// place.
			if (!item.getAttribute("sales_sum").equals(""))
				model.setSoldNum(Integer.parseInt(item.getAttribute("sales_sum")));
			if (!item.getAttribute("s_lsum").equals(""))
				model.setLimitBuyNum(Integer.parseInt(item.getAttribute("s_lsum")));
			if (!item.getAttribute("s_lsum").equals(""))
				model.setLimitBuyNum(Integer.parseInt(item.getAttribute("s_lsum")));
			// Here is_commend is taken from the good itself, and only when it is non-empty.
			if (!TextUtils.isEmpty(item.getAttribute("is_commend")))
				model.setCommend(item.getAttribute("is_commend"));
			NodeList children = item.getChildNodes();
			for (int k = 0; k < children.getLength(); k++) {
				Node node = children.item(k);
				if (node.getNodeName().equals("img")) {
					model.setImageUrl(node.getTextContent());
				}else if(node.getNodeName().equals("jkd")){
					model.setOrigin(node.getTextContent());
				}else if(node.getNodeName().equals("xsm")){
					model.setDescription(node.getTextContent());
				}
			}
			goods.add(model);
		}
	}
}
