// Stands in for the author's org.cj base library (not served by any registry): reads the reply envelope.
package org.cj.net.xml;

import org.cj.error.DataException;
import org.cj.error.ResultException;
import org.cj.error.ServerException;
import org.cj.exception.ReloginException;
import org.cj.exception.ResponseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Parser of a reply <resp result="0" msg="..." status=".." version="..">...</resp>.
 * result 0 = success, 1 = failure (msg is shown to the user), 2 = log in again.
 * Subclasses override parse(Element) and call super first.
 */
public class BaseParser {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_RELOGIN = 2;

    public int status;
    public String version;

    public void parse(String xml) throws ServerException, DataException, SAXException, ResultException,
            ParserConfigurationException, IOException {
        if (xml == null || xml.trim().length() == 0)
            throw new ServerException("服务器没有返回数据");
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.parse(new InputSource(new StringReader(xml.trim())));
        Element root = doc.getDocumentElement();
        if (root == null)
            throw new DataException("返回数据格式错误");
        String res = root.getAttribute("result");
        int result;
        try {
            result = res.length() == 0 ? RESULT_OK : Integer.parseInt(res.trim());
        } catch (NumberFormatException e) {
            throw new DataException("返回数据格式错误: result=" + res, e);
        }
        String msg = root.getAttribute("msg");
        if (result == RESULT_RELOGIN)
            throw new ReloginException(msg.length() == 0 ? "登录已失效，请重新登录" : msg);
        if (result != RESULT_OK)
            throw new ResultException(result, msg.length() == 0 ? "操作失败" : msg);
        parse(root);
    }

    public void parse(Element root) throws ResponseException {
        String s = root.getAttribute("status");
        try {
            status = s.length() == 0 ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            status = 0;
        }
        version = root.getAttribute("version");
    }
}
