/*
 * Collects TimeSlot beans from every time_item element under the root, copying the id, time and
 * status attributes as strings with no numeric parsing, so missing attributes become empty strings
 * rather than errors. getTimeSlots returns the list after parse.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.bean.TimeSlot;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 获取商品时间段
 * 
 */
public class TimeSlotParser extends org.cj.net.xml.BaseParser {

	List<TimeSlot> timeSlots = new ArrayList<TimeSlot>();

	public List<TimeSlot> getTimeSlots() {
		return timeSlots;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("time_item");
		for (int i = 0; i < itemList.getLength(); i++) {
			Element ele = (Element) itemList.item(i);
			TimeSlot item = new TimeSlot();
			item.setId(ele.getAttribute("id"));
			item.setTime(ele.getAttribute("time"));
			item.setStatus(ele.getAttribute("status"));
			timeSlots.add(item);
		}

	}

}
