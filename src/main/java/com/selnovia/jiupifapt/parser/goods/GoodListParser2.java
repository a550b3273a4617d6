/*
 * Turns a response of one or more good_list elements into a flat list of Goods, in document order.
 * parse walks each good_list and then each good under it. It copies the good's attributes onto a
 * new Goods, takes the image from an img child, and appends the result to the goods field. Callers
 * read the list through getGoods after parse returns. parse never clears the list, so reusing one
 * instance across responses keeps the earlier goods.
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
 * 商品列表解析
 * 
 * 
 */
public class GoodListParser2 extends BaseParser {

	/**
	 * Only parse fills this list; if setGoods runs before parse, parse appends to the list that
	 * was passed in.
	 */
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
		// getElementsByTagName matches descendants at any depth, not only direct children of the
		// root, and returns them in document order.
		NodeList glists = rootElement.getElementsByTagName("good_list");
		for (int m = 0; m < glists.getLength(); m++) {
			Element listElement = (Element) glists.item(m);
			NodeList items = listElement.getElementsByTagName("good");
			for (int i = 0; i < items.getLength(); i++) {
				Element goodsElement = (Element) items.item(i);
				Goods goodsInfo = new Goods();
				goodsInfo.setId(goodsElement.getAttribute("id"));
				goodsInfo.setUnit(goodsElement.getAttribute("unit_status"));
				goodsInfo.setName(goodsElement.getAttribute("name"));
				goodsInfo.setCode(goodsElement.getAttribute("code"));
				goodsInfo.setBrand(goodsElement.getAttribute("brand"));
				goodsInfo.setOriginalPrice(goodsElement.getAttribute("ori_price"));
				goodsInfo.setPrice(goodsElement.getAttribute("now_price"));
				goodsInfo.setMarketPrice(goodsElement.getAttribute("old_price"));
				goodsInfo.setIsSecondKill(goodsElement.getAttribute("is_secondkill"));
				// inventory_sum and is_recommend are parsed with no empty check, so each good must
				// carry both as integers. An absent attribute reads as "", and Integer.parseInt
				// then throws NumberFormatException, which ends the parse and leaves only the
				// goods added before it.
				goodsInfo.setStock(Integer.parseInt(goodsElement.getAttribute("inventory_sum")));
				goodsInfo.setRecommend(Integer.parseInt(goodsElement.getAttribute("is_recommend")));
				goodsInfo.setLimitStartTime(goodsElement.getAttribute("s_ldate"));
				goodsInfo.setLimitEndTime(goodsElement.getAttribute("e_ldate"));
				// getAttribute returns "" for a missing attribute, so this guard leaves the sold
				// count at the Goods default when sales_sum is absent.
				if (!goodsElement.getAttribute("sales_sum").equals(""))
					goodsInfo.setSoldNum(Integer.parseInt(goodsElement.getAttribute("sales_sum")));
				if (!goodsElement.getAttribute("s_lsum").equals(""))
					goodsInfo.setLimitBuyNum(Integer.parseInt(goodsElement.getAttribute("s_lsum")));
				if (!goodsElement.getAttribute("s_lsum").equals(""))
					goodsInfo.setLimitBuyNum(Integer.parseInt(goodsElement.getAttribute("s_lsum")));
				// This flag is read from the enclosing good_list, not from the good, so every good
				// in one list gets the same value.
				if (!TextUtils.isEmpty(listElement.getAttribute("is_commend")))
					goodsInfo.setCommend(listElement.getAttribute("is_commend"));
				// Child nodes include text nodes named "#text", so only img elements match; when
				// there are several img children, the last one wins.
				NodeList children = goodsElement.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					if (node.getNodeName().equals("img")) {
						goodsInfo.setImageUrl(node.getTextContent());
					} 
				}
				goods.add(goodsInfo);
			}
		}
	}


}
