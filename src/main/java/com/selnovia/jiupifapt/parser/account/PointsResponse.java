/*
 * Copies the root's point_sum attribute into points as an unparsed string, which is empty when the
 * attribute is absent.
 */
package com.selnovia.jiupifapt.parser.account;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

public class PointsResponse extends BaseParser {
	
	String points = "";

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		
		points = rootElement.getAttribute("point_sum");
	}

}
