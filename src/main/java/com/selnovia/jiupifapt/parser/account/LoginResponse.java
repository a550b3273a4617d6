/*
 * Copies the user id and IM id attributes from the login response root into fields, and stores the
 * root's sid attribute in the AppConfig singleton. Absent attributes come back as empty strings;
 * parse never sets status, so getStatus returns 0.
 */
package com.selnovia.jiupifapt.parser.account;

import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

public class LoginResponse extends BaseParser {

	int status;

	String userId = "";
	String myImId = "";
	String kfImId = "";

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);

		userId = rootElement.getAttribute("user_id"); // 用户ID
		myImId = rootElement.getAttribute("myim_id");
		kfImId = rootElement.getAttribute("kfim_id");

		// 保存sid
		AppConfig.getInstance().setSid(rootElement.getAttribute("sid"));
	}

	public String getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}
}
