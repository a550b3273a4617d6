package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseXmlParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  商品列表
 *
 */
public class SeckillGoodsListParser extends BaseXmlParser {
     /**
      * parse only appends, so parsing twice on one instance keeps the goods from the first call.
      */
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
		// getElementsByTagName matches at any depth, so "good" elements nested anywhere under a
		// good_list are collected.
		NodeList list = resultXml.getElementsByTagName("good_list");
		for (int i = 0; i < list.getLength(); i++) {
			Element GoodList = (Element) list.item(i);
			NodeList goodNodes = GoodList.getElementsByTagName("good");
			for (int j = 0; j < goodNodes.getLength(); j++) {
				Element e = (Element) goodNodes.item(j);
				Goods gl = new Goods();
				gl.setId(e.getAttribute("id")); // 商品id
				gl.setItemId(e.getAttribute("item_id"));
				gl.setUnitStatus(e.getAttribute("unit_status"));
				gl.setIsSecondkill(e.getAttribute("is_secondkill"));
				// inventory_sum and is_recommend have no empty check; an absent or non-numeric
				// value throws NumberFormatException and ends the whole parse.
				gl.setInventorySum(Integer.parseInt(e.getAttribute("inventory_sum"))); // 库存
				gl.setName(e.getAttribute("name")); // 商品名称
				gl.setCode(e.getAttribute("code"));
				gl.setBrand(e.getAttribute("brand"));
				
				gl.setOriPrice(e.getAttribute("ori_price")); // 原来价格
				gl.setNowPrice(e.getAttribute("now_price")); // 现在的价格
				gl.setOldPrice(e.getAttribute("old_price"));
				gl.setIsRecommend(Integer.parseInt(e.getAttribute("is_recommend")));
				gl.setStartDate(e.getAttribute("s_ldate"));
				gl.setEndDate(e.getAttribute("e_ldate"));
				// Optional counts: an absent attribute reads as "", the setter is skipped and the
				// Goods default stays.
				if (!e.getAttribute("sales_sum").equals("")) {
					gl.setSalesSum(Integer.parseInt(e.getAttribute("sales_sum"))); // 出售数量
				}
				if (!e.getAttribute("s_lsum").equals("")) {
					gl.setLimitSum(Integer.parseInt(e.getAttribute("s_lsum")));
				}
				if (!e.getAttribute("s_lsum").equals("")) {
					gl.setLimitSum(Integer.parseInt(e.getAttribute("s_lsum")));
				}
				 
				// Only direct children are scanned; text nodes never match these names, and a
				// repeated img, jkd or xsm keeps the last one.
				NodeList en = e.getChildNodes();
				for (int k = 0; k < en.getLength(); k++) {
					Node n = en.item(k);
					if (n.getNodeName().equals("img")) {								
						gl.setImg(n.getTextContent());	//商品的显示图片
					} else if (n.getNodeName().equals("jkd")) {
						gl.setJkd(n.getTextContent());
					} else if (n.getNodeName().equals("xsm")) {
						gl.setXsm(n.getTextContent());
					}
				}
				goods.add(gl);
			}
		}
	}

}
