/*
 * Turns every good element under the root into a seckill Goods carrying status, sold and total
 * counts, seckill id, prices, start time, description and image. Each one is appended to goods in
 * document order for getGoods; parse never clears the list.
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
 * 秒杀商品解析器
 * 
 * 
 */
public class SeckillGoodsParser extends BaseParser{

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
		NodeList all = rootElement.getElementsByTagName("good");
		for (int i = 0; i < all.getLength(); i++) {
			Element item = (Element) all.item(i);
			Goods model = new Goods();
			model.setId(item.getAttribute("id"));
			// status, sold_num and total_num are required integers: an absent one reads as "", and
			// Integer.parseInt throws NumberFormatException, leaving only the goods added before
			// it.
			model.setStatus(Integer.parseInt(item.getAttribute("status")));
			model.setSoldNum(Integer.parseInt(item.getAttribute("sold_num")));
			model.setTotalNum(Integer.parseInt(item.getAttribute("total_num")));
			model.setSecondkillId(item.getAttribute("secondkill_id"));
			model.setName(item.getAttribute("name"));
			model.setOriginalPrice(item.getAttribute("ori_price"));
			model.setPrice(item.getAttribute("now_price"));
			// The time attribute becomes the start time, and description is read from an attribute
			// here rather than from a child element.
			model.setStartTime(item.getAttribute("time"));
			model.setDescription(item.getAttribute("description"));
			NodeList children = item.getChildNodes();
			for (int k = 0; k < children.getLength(); k++) {
				Node node = children.item(k);
				// Only img children are read; text nodes and other children are ignored, and the
				// last img wins.
				if (node.getNodeName().equals("img")) {
					model.setImageUrl(node.getTextContent());
				} 
			}
			goods.add(model);
		}
	}
}
