/*
 * Stores the trimmed text of the first img element as imageUrl; parse never sets imageType, so it
 * stays 0.
 */
package com.selnovia.jiupifapt.parser.account;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

public class ImageResponse extends BaseParser {
	
//	<root status="0">
//	<img>123213.png</img>
//	</root>
	
	String imageUrl;
	
	int imageType;
	
	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		
		// With no img element, item(0) is null and the next line throws NullPointerException.
		Element element = (Element) rootElement.getElementsByTagName("img").item(0);
		this.imageUrl = element.getTextContent().trim();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getImageType() {
		return imageType;
	}

}
