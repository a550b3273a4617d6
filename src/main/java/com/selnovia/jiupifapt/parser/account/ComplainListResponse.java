/*
 * Turns a complaint-list reply into ComplainInfo objects. Each complain element under the root
 * becomes one entry, and the status text is copied unchanged.
 */
package com.selnovia.jiupifapt.parser.account;

import com.selnovia.jiupifapt.bean.ComplainInfo;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 投诉列表解析
 */
public class ComplainListResponse extends BaseParser {

	/**
	 * Filled by parse and never cleared, so parsing twice on one instance appends the second set
	 * to the first.
	 */
	List<ComplainInfo> complains = new ArrayList<ComplainInfo>();

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);

		// Matches complain elements at any depth, in document order; a missing attribute becomes
		// "".
		NodeList nodes = rootElement.getElementsByTagName("complain");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			ComplainInfo info = new ComplainInfo();
			info.setId(e.getAttribute("id"));
			info.setTitle(e.getAttribute("title"));
			info.setTime(e.getAttribute("time"));
			info.setStatus(e.getAttribute("status")); // 0 待处理，1 已处理
			complains.add(info);
		}
	}

	public List<ComplainInfo> getComplains() {
		return complains;
	}
}
