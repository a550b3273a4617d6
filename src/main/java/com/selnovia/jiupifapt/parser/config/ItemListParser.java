/*
 * Builds a list of BankInfo beans from every item element anywhere under the root, copying the id,
 * name and pinyin attributes. Results come from getItems after parse; missing attributes become
 * empty strings, and repeated parses on one instance append to the same list.
 */
package com.selnovia.jiupifapt.parser.config;

import com.selnovia.jiupifapt.bean.BankInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 银行列表，企业类型等 列表解析
 * 
 */
public class ItemListParser extends org.cj.net.xml.BaseParser {

	List<BankInfo> items = new ArrayList<BankInfo>();

	public List<BankInfo> getItems() {
		return items;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("item");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			BankInfo item = new BankInfo();
			item.setId(ele.getAttribute("id"));
			item.setName(ele.getAttribute("name"));
			item.setPinyin(ele.getAttribute("pinyin"));
			items.add(item);
		}

	}

}
