/*
 * Reads a goods group response whose root holds a goodsgroup element carrying the group id and an
 * itemlist of attributes, each with its allowed values. parse scans only the root's direct
 * children. It stores the id in groupId and appends one GoodsAttribute per item to items, in
 * document order.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.GoodsAttribute;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 商品组及属性解析
 * 
 * 
 */
public class GoodsGroupParser extends BaseParser {

	/**
	 * Stays "" when there is no goodsgroup child; with several of them, the last one's id wins.
	 */
	String groupId = "";
	List<GoodsAttribute> items = new ArrayList<GoodsAttribute>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<GoodsAttribute> getItems() {
		return items;
	}

	public void setItems(List<GoodsAttribute> items) {
		this.items = items;
	}

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		NodeList nodes = rootElement.getChildNodes();
		for (int k = 0; k < nodes.getLength(); k++) {
			// Skipping non-element nodes, such as whitespace text, is what makes the cast to
			// Element on the next line safe.
			if (nodes.item(k).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element goodlists = (Element) nodes.item(k);
			if (nodes.item(k).getNodeName().equals("goodsgroup")) {
				groupId = goodlists.getAttribute("id");
			} else if (nodes.item(k).getNodeName().equals("itemlist")) {
				NodeList list = goodlists.getElementsByTagName("item");
				for (int m = 0; m < list.getLength(); m++) {
					Element listElement = (Element) list.item(m);
					GoodsAttribute attr = new GoodsAttribute();
					attr.setId(listElement.getAttribute("id"));
					attr.setName(listElement.getAttribute("name"));
					// Value names are added in document order, so an item with values red and blue
					// ends with the list [red, blue]; values nested deeper under the item are
					// found too.
					NodeList values = listElement.getElementsByTagName("value");
					for (int i = 0; i < values.getLength(); i++) {
						Element valueElement = (Element) values.item(i);
						attr.getValues().add(valueElement.getAttribute("name"));
					}
					items.add(attr);
				}
			}
		}

	}

}
