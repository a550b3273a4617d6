/*
 * Reads the new user id from the reply root after the base parser's own checks have run.
 */
package com.selnovia.jiupifapt.api.parser.user;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;

/**
 * 注册结果（RegisterSubmitRequest 的回复）
 */
public class RegisterResponse extends BaseParser {

    String userId = "";

    @Override
    public void parse(Element rootElement) throws ResponseException {
        super.parse(rootElement);

        // DOM getAttribute returns an empty string when the attribute is absent, so userId stays
        // non-null here.
        userId = rootElement.getAttribute("user_id"); // 用户ID
    }

    public String getUserId() {
        return userId;
    }
}
