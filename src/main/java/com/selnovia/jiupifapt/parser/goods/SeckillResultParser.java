/*
 * Reads the root element's remaining_time, status and sum attributes, then builds a Goods for each
 * good element inside each good_list element. Each Goods carries its secondkill record id, prices,
 * sold and total counts, start time, alert fields and the text of a direct img child. Results are
 * exposed only through getters, and goods accumulate across parse calls.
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
 * 秒杀页面返回结果
 *
 */
public class SeckillResultParser extends BaseParser {
	
	/**
	 * Set from the root's sum attribute; stays 0 until parse has run.
	 */
	private int sum;
	public int getSum() {
		return sum;
	}

	private String remainingTime;
	private String status;
	
	public String getRemainingTime() {
		return remainingTime;
	}

	public String getStatus() {
		return status;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	/**
	 * It has no setter; the list is created with the parser and only grows.
	 */
	List<Goods> goods = new ArrayList<Goods>();	
	@Override
	public void parse(Element resultXml) throws ResponseException {
		super.parse(resultXml);
		this.remainingTime = resultXml.getAttribute("remaining_time");//剩余时间
		this.status = resultXml.getAttribute("status");
		// sum, sold_num and total_num are parsed without an empty check, so a missing value throws
		// NumberFormatException; by then the two string fields above are already set.
		this.sum = Integer.parseInt(resultXml.getAttribute("sum"));
		NodeList list = resultXml.getElementsByTagName("good_list");
		for (int i = 0; i < list.getLength(); i++) {
			Element GoodList = (Element) list.item(i);
			NodeList goodNodes = GoodList.getElementsByTagName("good");
			for (int j = 0; j < goodNodes.getLength(); j++) {
				Element e = (Element) goodNodes.item(j);
				Goods gl = new Goods();
				
				gl.setId(e.getAttribute("id")); // 商品id
				gl.setSecondkillId(e.getAttribute("secondkill_id"));//商品秒杀记录id
				gl.setName(e.getAttribute("name")); // 商品名称
				
				gl.setOriginalPrice(e.getAttribute("ori_price")); // 原来价格
				gl.setPrice(e.getAttribute("now_price")); // 现在的价格
				// The description attribute becomes the subtitle, whereas SeckillGoodsListParser
				// reads the subtitle from an xsm child.
				gl.setSubtitle(e.getAttribute("description")); // 限时秒
				gl.setSoldNum(Integer.parseInt(e.getAttribute("sold_num"))); // 出售数量
				gl.setTotalNum(Integer.parseInt(e.getAttribute("total_num")));//总数
				gl.setStartTime(e.getAttribute("start_time"));//秒杀开始时间
				gl.setAlertNum(e.getAttribute("alert_num"));
				gl.setAlertStatus(e.getAttribute("alert_status"));
				NodeList en = e.getChildNodes();
				for (int k = 0; k < en.getLength(); k++) {
					Node n = en.item(k);
					if (n.getNodeName().equals("img")) {								
						gl.setImageUrl(n.getTextContent());	//商品的显示图片
					}
				}
				goods.add(gl);
			}
		}
	}

}
