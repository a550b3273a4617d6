/*
 * Reads the vccode attribute of the response root into verifyCode. It also exposes the rsaKey2
 * entry that RsaKeyParser stores in the application store, defaulting to an empty string.
 */
package com.selnovia.jiupifapt.parser.config;

import org.cj.MyApplication;
import org.w3c.dom.Element;

/**
 * 验证码解析
 * 
 */
public class VerifyCodeParser extends org.cj.net.xml.BaseParser {
	String verifyCode = "";// 验证码

	public String getRsaKey() {
		return (String) MyApplication.getInstance().get("rsaKey2", "");
	}

	@Override
	public void parse(Element rootNode) throws org.cj.exception.ResponseException {
		super.parse(rootNode);
		try {
			verifyCode = rootNode.getAttribute("vccode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
