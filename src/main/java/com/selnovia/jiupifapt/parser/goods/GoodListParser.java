/*
 * Parses a goods-list response. Each good_list element supplies the summary strings sum, t_price
 * and y_price, and each good beneath it becomes a Goods bean with prices, unit, counts, spec,
 * image and description. Getters expose the results after parse; the goods list grows across
 * repeated parses, while the summary strings are overwritten.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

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
public class GoodListParser extends org.cj.net.xml.BaseParser {

	ArrayList<Goods> goods = new ArrayList<Goods>();
	String sum = "";
	String totalPrice = "";
	String yesterdayPrice = "";
	String info = "";

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getYesterdayPrice() {
		return yesterdayPrice;
	}

	public void setYesterdayPrice(String yesterdayPrice) {
		this.yesterdayPrice = yesterdayPrice;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("good_list");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			// With several good_list elements, each one overwrites these three fields, so the last
			// one wins, while goods from all of them are collected.
			sum = ele.getAttribute("sum");
			totalPrice = ele.getAttribute("t_price");
			yesterdayPrice = ele.getAttribute("y_price");
			NodeList nlGood = ele.getElementsByTagName("good");
			for (int j = 0; j < nlGood.getLength(); j++) {
				Element e = (Element) nlGood.item(j);
				Goods g = new Goods();
				g.setId(e.getAttribute("id"));
				g.setName(e.getAttribute("name"));
				g.setBrand(e.getAttribute("brand"));
				g.setUnit(e.getAttribute("unit_status"));
				g.setOriginalPrice(e.getAttribute("ori_price"));
				g.setPrice(e.getAttribute("now_price"));
				g.setMarketPrice(e.getAttribute("old_price"));
				g.setAllPrice(e.getAttribute("all_price"));
				g.setSum(e.getAttribute("sum"));
				// count is set only when sum is non-empty, which keeps parseInt away from an empty
				// string; the raw string is stored either way.
				if (!TextUtils.isEmpty(e.getAttribute("sum"))) {
					g.setCount(Integer.parseInt(e.getAttribute("sum")));
				}
				// 是否推荐
				g.setRecommend(Integer.parseInt(e.getAttribute("is_recommend")));

				g.setSpec(e.getAttribute("guige_cs"));

				NodeList nlItem = e.getChildNodes();
				for (int k = 0; k < nlItem.getLength(); k++) {
					Node node = nlItem.item(k);
					if (node.getNodeName().equals("img")) {
						g.setImageUrl(node.getTextContent());
					}
					if (node.getNodeName().equals("xsm")) {
						g.setDescription(node.getTextContent());
					}
				}
				goods.add(g);
			}
		}

		NodeList infos = rootNode.getElementsByTagName("info");
		// Each info element overwrites info, so only the last one's text remains; with none, info
		// stays empty.
		for (int i = 0; i < infos.getLength(); i++) {
			Element ele = (Element) infos.item(i);
			info = ele.getTextContent();
		}

	}

}
