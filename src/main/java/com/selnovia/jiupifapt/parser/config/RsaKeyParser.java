/*
 * Stores key data from the response in the application-wide store: for each direct rsa1 or rsa2
 * child element, it saves the ver attribute and the text content after StringCipher.decrypt under
 * the matching rsaVer and rsaKey entries. VerifyCodeParser reads rsaKey2 back and gets an empty
 * string if this parse has not run.
 */
package com.selnovia.jiupifapt.parser.config;

import org.cj.MyApplication;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 获取rsa秘钥解析
 * 
 */
public class RsaKeyParser extends org.cj.net.xml.BaseParser {

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);

		NodeList nodes = rootNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element ele = (Element) node;
			if (node.getNodeName().equals("rsa1")) {
				MyApplication.getInstance().put("rsaVer1", ele.getAttribute("ver"));
				MyApplication.getInstance().put("rsaKey1",
						org.cj.util.StringCipher.decrypt(ele.getTextContent(), "KEY_PLACEHOLDER"));
			} else if (node.getNodeName().equals("rsa2")) {
				MyApplication.getInstance().put("rsaVer2", ele.getAttribute("ver"));
				MyApplication.getInstance().put("rsaKey2",
						org.cj.util.StringCipher.decrypt(ele.getTextContent(), "KEY_PLACEHOLDER"));
			}
		}

	}
}
