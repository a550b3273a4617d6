/*
 * Reads a gift count from the root's sum attribute and builds Gift beans from the libao elements
 * under the first libao_list element. Each Gift takes its id and name attributes, and its image
 * URL is the element's whole text content. When libao_list is absent, the list stays empty and no
 * error occurs.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

import com.selnovia.jiupifapt.bean.Gift;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 礼包解析
 * 
 */
public class GiftParser extends org.cj.net.xml.BaseParser {

	List<Gift> gifts = new ArrayList<Gift>();

	private int giftSum;

	public int getGiftSum() {
		return giftSum;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		// The empty check guards parseInt: giftSum stays 0 when sum is missing, but a non-numeric
		// value still throws.
		if (!TextUtils.isEmpty(rootNode.getAttribute("sum"))) {
			giftSum = Integer.parseInt(rootNode.getAttribute("sum"));
		}
		NodeList giftList = rootNode.getElementsByTagName("libao_list");
		if (giftList.getLength() > 0) {
			Element eList = (Element) giftList.item(0);
			NodeList itemList = eList.getElementsByTagName("libao");
			for (int i = 0; i < itemList.getLength(); i++) {
				Element ele = (Element) itemList.item(i);
				Gift item = new Gift();
				item.setId(ele.getAttribute("id"));
				item.setName(ele.getAttribute("name"));
				item.setImageUrl(ele.getTextContent());
				gifts.add(item);
			}
		}

	}

}
