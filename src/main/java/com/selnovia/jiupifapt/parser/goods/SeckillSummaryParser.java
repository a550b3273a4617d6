/*
 * Copies per-state count attributes from the root element into one SeckillSummary held by the
 * parser, then logs them. All counts stay strings. Only the shipping count maps an empty attribute
 * to 0; the others keep an empty string when the attribute is absent.
 */
package com.selnovia.jiupifapt.parser.goods;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.SeckillSummary;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 订单各状态数量
 */
public class SeckillSummaryParser extends BaseParser {

	/**
	 * Written into by parse; pass an instance through setSummary to have parse fill it.
	 */
	SeckillSummary summary = new SeckillSummary();
	public SeckillSummary getSummary() {
		return summary;
	}
	public void setSummary(SeckillSummary summary) {
		this.summary = summary;
	}
	@Override
	public void parse(Element resultXml) throws ResponseException {
		super.parse(resultXml);
		this.summary.setAll(resultXml.getAttribute("all"));
		this.summary.setPayCount(resultXml.getAttribute("dfk"));//待付款
		this.summary.setShipCount(resultXml.getAttribute("dfh").equals("")?"0":resultXml.getAttribute("dfh"));//待发货
		this.summary.setReceiveCount(resultXml.getAttribute("dsh"));//待收货
		this.summary.setPendingReview(resultXml.getAttribute("dpj"));//待评价
		this.summary.setAfterSales(resultXml.getAttribute("tksh"));//退款售后
		MyApplication.getInstance().getLogger().log("dfk = "+summary.getPayCount()
				+"\ndfh = "+summary.getShipCount()
				+"\ndsh = "+summary.getReceiveCount()
				+"\ndpj = "+summary.getPendingReview()
				+"\ntksh = "+summary.getAfterSales());
	}

}
