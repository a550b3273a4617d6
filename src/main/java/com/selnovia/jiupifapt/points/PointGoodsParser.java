/*
 * Builds a list of points-gift goods from the good elements inside each good_list element,
 * appending them in document order. Each Goods gets id, name, code and its have_point value as the
 * integral price, plus the text of direct img and bk children. No attribute is parsed as a number,
 * so a missing attribute only leaves an empty string.
 */
package com.selnovia.jiupifapt.points;

import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 积分礼品
 * 
 */
public class PointGoodsParser extends BaseParser {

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

				gl.setId(e.getAttribute("id"));
				gl.setName(e.getAttribute("name"));
				gl.setCode(e.getAttribute("code"));
				gl.setIntegralPrice(e.getAttribute("have_point"));

				NodeList en = e.getChildNodes();
				for (int k = 0; k < en.getLength(); k++) {
					Node n = en.item(k);
					// Text nodes and other children match neither test; a repeated img or bk keeps
					// the text of the last one.
					if (n.getNodeName().equals("img")) {
						gl.setImageUrl(n.getTextContent());
					} else if (n.getNodeName().equals("bk")) {
						gl.setBk(n.getTextContent());
					}
				}
				goods.add(gl);
			}
		}
	}

}
