/*
 * Builds a goods list from the good elements inside each good_list element, appending one Goods
 * per element in document order. Each Goods takes its ids, prices, flags and limit window from
 * attributes. Its image, origin and subtitle come from the text of direct img, jkd and xsm
 * children. Counts behind an empty check stay unset when missing, while inventory_sum and
 * is_recommend have no check and must be integers.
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
 *  商品列表
 *
 */
public class SeckillGoodsListParser extends BaseParser {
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
				gl.setId(e.getAttribute("id")); // 商品id
				gl.setItemId(e.getAttribute("item_id"));
				gl.setUnit(e.getAttribute("unit_status"));
				gl.setIsSecondKill(e.getAttribute("is_secondkill"));
				// Integer.parseInt throws NumberFormatException on an empty or non-integer
				// inventory_sum, which ends parse with only the earlier goods in the list.
				gl.setStock(Integer.parseInt(e.getAttribute("inventory_sum"))); // 库存
				gl.setName(e.getAttribute("name")); // 商品名称
				gl.setCode(e.getAttribute("code"));
				gl.setBrand(e.getAttribute("brand"));
				
				// Prices are kept as the raw attribute strings, not parsed.
				gl.setOriginalPrice(e.getAttribute("ori_price")); // 原来价格
				gl.setPrice(e.getAttribute("now_price")); // 现在的价格
				gl.setMarketPrice(e.getAttribute("old_price"));
				gl.setRecommend(Integer.parseInt(e.getAttribute("is_recommend")));
				gl.setLimitStartTime(e.getAttribute("s_ldate"));
				gl.setLimitEndTime(e.getAttribute("e_ldate"));
				if (!e.getAttribute("sales_sum").equals("")) {
					gl.setSoldNum(Integer.parseInt(e.getAttribute("sales_sum"))); // 出售数量
				}
				if (!e.getAttribute("s_lsum").equals("")) {
					gl.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
				}
				if (!e.getAttribute("s_lsum").equals("")) {
					gl.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
				}
				 
				NodeList en = e.getChildNodes();
				// Only direct children are checked; when a name repeats, the text of the last one
				// is kept.
				for (int k = 0; k < en.getLength(); k++) {
					Node n = en.item(k);
					if (n.getNodeName().equals("img")) {								
						gl.setImageUrl(n.getTextContent());	//商品的显示图片
					} else if (n.getNodeName().equals("jkd")) {
						gl.setOrigin(n.getTextContent());
					} else if (n.getNodeName().equals("xsm")) {
						gl.setSubtitle(n.getTextContent());
					}
				}
				goods.add(gl);
			}
		}
	}

}
