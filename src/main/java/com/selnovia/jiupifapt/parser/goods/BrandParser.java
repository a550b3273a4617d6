/*
 * Builds a two-level list of brands. Each pinpai_list element becomes a Brand with id, name and
 * img, and each of its direct pingpai children becomes a BrandItem with id, name and the text of
 * its own img child. getBrands returns the list after parse; setBrands can replace it, and later
 * parses append to whichever list is set.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.Brand;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 品牌列表解析
 * 
 */
public class BrandParser extends org.cj.net.xml.BaseParser {

	List<Brand> brands = new ArrayList<Brand>();

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("pinpai_list");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			Brand item = new Brand();
			item.setId(ele.getAttribute("id"));
			item.setName(ele.getAttribute("name"));
			NodeList nodesInItem = ele.getChildNodes();
			for (int j = 0; j < nodesInItem.getLength(); j++) {
				Node node = nodesInItem.item(j);
				if (node.getNodeName().equals("img")) {
					item.setImg(node.getTextContent());
				} else if (node.getNodeName().equals("pingpai")) {
					Brand.BrandItem bi = new Brand.BrandItem();
					// The cast holds because only element nodes carry the name pingpai; text nodes
					// are named #text.
					Element e = (Element) node;
					bi.setId(e.getAttribute("id"));
					bi.setName(e.getAttribute("name"));
					NodeList nl = e.getChildNodes();
					for (int k = 0; k < nl.getLength(); k++) {
						Node no = nl.item(k);
						if (no.getNodeName().equals("img")) {
							bi.setImageUrl(no.getTextContent());
						}
					}
					item.getItems().add(bi);
				}
			}
			brands.add(item);
		}
	}
}
