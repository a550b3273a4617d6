/*
 * Builds a three-level tree of DataBean, City and Area beans from nested sf, cs and qx elements,
 * copying the id and name attributes at each level. Each sf becomes a DataBean whose cities hold
 * the cs elements found beneath it, and each city holds its qx elements. getRegions returns the
 * accumulated list after parse.
 */
package com.selnovia.jiupifapt.parser.config;

import com.selnovia.jiupifapt.bean.Area;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.bean.DataBean;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 地区列表解析
 * 
 */
public class RegionParser extends org.cj.net.xml.BaseParser {

	ArrayList<DataBean> regions = new ArrayList<DataBean>();

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		NodeList itemList = rootNode.getElementsByTagName("sf");
		for (int i = 0; i < itemList.getLength(); i++) {
			DataBean region = new DataBean();
			Element ele = (Element) itemList.item(i);
			region.setId(ele.getAttribute("id"));
			region.setName(ele.getAttribute("name"));
			// getElementsByTagName searches all descendants, not only direct children, so a cs
			// nested deeper under this sf is still attached to it.
			NodeList nodeList = ele.getElementsByTagName("cs");
			for (int j = 0; j < nodeList.getLength(); j++) {
				Element cityEle = (Element) nodeList.item(j);
				City city = new City();
				city.setId(cityEle.getAttribute("id"));
				city.setName(cityEle.getAttribute("name"));
				NodeList ary = cityEle.getElementsByTagName("qx");
				for (int k = 0; k < ary.getLength(); k++) {
					Element areaEle = (Element) ary.item(k);
					Area area = new Area();
					area.setId(areaEle.getAttribute("id"));
					area.setName(areaEle.getAttribute("name"));
					city.getAreas().add(area);
				}
				region.getCities().add(city);
			}

			regions.add(region);
		}

	}

	public ArrayList<DataBean> getRegions() {
		return regions;
	}

}
