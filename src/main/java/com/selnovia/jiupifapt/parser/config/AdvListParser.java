/*
 * Turns an XML response into a list of Advert beans. After base parsing, each adv element under
 * the first advlist element becomes an Advert: id, type and title come from attributes, and the
 * image, goods id and gift id come from direct child elements. Callers read the result through
 * getAdvs after parse; the list is never cleared, so a second parse on the same instance appends
 * to it.
 */
package com.selnovia.jiupifapt.parser.config;

import com.selnovia.jiupifapt.bean.Advert;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 广告列表解析
 * 
 */
public class AdvListParser extends org.cj.net.xml.BaseParser {

	List<Advert> advs = new ArrayList<Advert>();

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		// Only the first advlist is read; if none exists, e is null and the next line throws.
		Element e = (Element) rootNode.getElementsByTagName("advlist").item(0);
		NodeList itemList = e.getElementsByTagName("adv");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			Advert item = new Advert();
			item.setId(ele.getAttribute("id"));
			// type must be numeric. A missing attribute gives an empty string, and parseInt then
			// throws NumberFormatException.
			item.setType(Integer.parseInt(ele.getAttribute("type")));
			item.setTitle(ele.getAttribute("tilte"));
			NodeList nodesInItem = ele.getChildNodes();
			for (int j = 0; j < nodesInItem.getLength(); j++) {
				Node node = nodesInItem.item(j);
				if (node.getNodeName().equals("img")) {
					item.setImageUrl(node.getTextContent());
				} else if (node.getNodeName().equals("goods_id")) {
					item.setGoodsId(node.getTextContent());
				} else if (node.getNodeName().equals("gifts_id")) {
					item.setGiftId(node.getTextContent());
				}
			}
			advs.add(item);
		}
	}

	public List<Advert> getAdvs() {
		return advs;
	}

}
