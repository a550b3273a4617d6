/*
 * Reads the root element's number attribute as a string for getNumber; it is null before parse and
 * "" when the attribute is missing.
 */
package com.selnovia.jiupifapt.parser.goods;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 解析根节点的 number 属性
 * 
 * 
 */

public class NumberParser extends BaseParser{

	private String  number;
	
	

	public String getNumber() {
		return number;
	}

	


	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		number = rootElement.getAttribute("number");
	}
	
	
}
