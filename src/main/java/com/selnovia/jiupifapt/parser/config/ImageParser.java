/*
 * Reads the img attribute of the response root into img, after base parsing and logging the root
 * at debug level; img stays empty when the attribute is absent, because DOM getAttribute returns
 * an empty string.
 */
package com.selnovia.jiupifapt.parser.config;

import org.cj.MyApplication;
import org.w3c.dom.Element;

/**
 * 图片 解析
 * 
 */
public class ImageParser extends org.cj.net.xml.BaseParser {
	String img = "";

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		MyApplication.getInstance().getLogger().debug(rootNode.toString());
		rootNode.getElementsByTagName("img");
		img = rootNode.getAttribute("img");
	}

}
