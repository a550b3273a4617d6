/*
 * Reads update data from the response root. The dq_v attribute goes into dqVersion, and the direct
 * children fill an UpdateInfo from upgrade, the raw rsa1 and rsa2 text, and the splash image text
 * from s_img. Unlike RsaKeyParser, the rsa text here is kept as received, neither decrypted nor
 * stored globally. Callers read the getters after parse.
 */
package com.selnovia.jiupifapt.parser.config;

import org.cj.MyApplication;
import org.cj.update.UpdateInfo;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * app 更新解析
 * 
 */
public class UpgradeParser extends org.cj.net.xml.BaseParser {
	UpdateInfo upgradeInfo;
	String rsa1 = "";
	String rsa2 = "";
	String splashImg = "";
	String dqVersion = "";

	public String getSplashImg() {
		return splashImg;
	}

	public void setSplashImg(String splashImg) {
		this.splashImg = splashImg;
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		MyApplication.getInstance().getLogger().info(rootNode.toString());
		dqVersion = rootNode.getAttribute("dq_v");
		NodeList nodes = rootNode.getChildNodes();
		// A new UpdateInfo each parse; getUpgrade returns null before parse and an object with unset
		// fields when no upgrade child exists.
		upgradeInfo = new UpdateInfo();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only element children are examined; whitespace text nodes between elements are
			// skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element ele = (Element) nodes.item(i);
			if (node.getNodeName().equals("upgrade")) {
				upgradeInfo.setDescription(ele.getAttribute("des"));
				upgradeInfo.setUrl(ele.getAttribute("url"));
				// version is not read from this element; it is a field inherited from the parser's
				// superclass chain.
				upgradeInfo.setVersion(version);
				// size must be numeric. If it is absent, getAttribute gives an empty string and
				// Long.parseLong throws NumberFormatException.
				upgradeInfo.setSize(Long.parseLong(ele.getAttribute("size")));
				MyApplication.getInstance().getLogger().info("app地址：" + upgradeInfo.getUrl());
			} else if (node.getNodeName().equals("rsa1")) {
				rsa1 = ele.getTextContent();
			} else if (node.getNodeName().equals("rsa2")) {
				rsa2 = ele.getTextContent();
			} else if (node.getNodeName().equals("s_img")) {
				splashImg = node.getTextContent();
			}
		}

	}

	public UpdateInfo getUpgrade() {
		return upgradeInfo;
	}

	public String getDqVersion() {
		return dqVersion;
	}

	public void setDqVersion(String dqVersion) {
		this.dqVersion = dqVersion;
	}

	public String getRsa1() {
		return rsa1;
	}

	public String getRsa2() {
		return rsa2;
	}
}
