/*
 * Parses a second-kill response into one Activity2 and a list of Goods. Root attributes give the
 * activity's title, remaining time, status and show time. Each good element gives a Goods bean
 * with prices, description, stock, pack size, unit and flag. The activity object is created once
 * per parser, so a second parse overwrites its fields while goods keep appending.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.Activity2;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 秒杀
 * 
 */
public class SecondKillParser extends org.cj.net.xml.BaseParser {

	List<Goods> goods = new ArrayList<Goods>();

	Activity2 activity = new Activity2();

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public Activity2 getActivity() {
		return activity;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);

		activity.setTitle(rootNode.getAttribute("title"));
		activity.setRemainingSeconds(rootNode.getAttribute("remaining_time"));
		activity.setStatus(rootNode.getAttribute("status"));
		activity.setShowTime(rootNode.getAttribute("show_time"));

		NodeList nl = rootNode.getElementsByTagName("activity_img");
		// With several activity_img elements, each overwrites the image, leaving the last one's
		// text.
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			activity.setImg(e.getTextContent());
		}

		NodeList itemList = rootNode.getElementsByTagName("good");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			Goods g = new Goods();
			g.setId(ele.getAttribute("id"));
			g.setName(ele.getAttribute("name"));
			g.setOriginalPrice(ele.getAttribute("ori_price"));
			g.setPrice(ele.getAttribute("now_price"));
			g.setMarketPrice(ele.getAttribute("old_price"));
			g.setDescription(ele.getAttribute("description"));

			// inventory_sum is parsed without an empty check, so a good lacking it makes parseInt
			// throw NumberFormatException.
			g.setStock(Integer.parseInt(ele.getAttribute("inventory_sum")));
			g.setPackSize(ele.getAttribute("unit_transfer"));
			g.setUnit(ele.getAttribute("unit_status"));
			g.setIsSecondKill(ele.getAttribute("is_secondkill"));

			NodeList nlItem = ele.getChildNodes();
			for (int j = 0; j < nlItem.getLength(); j++) {
				Node node = nlItem.item(j);
				if (node.getNodeName().equals("img")) {
					g.setImageUrl(node.getTextContent());
				}

			}
			goods.add(g);
		}

	}

}
