/*
 * Copies the text of the img_path and img_url child elements of the response into two string
 * fields after the base parse. Only direct children are checked, and other nodes are ignored. A
 * field whose element is absent keeps its current value, which is "" on a new instance.
 */
package com.selnovia.jiupifapt.order;

import org.cj.MyApplication;
import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 返回图片
 *
 */
public class ImagePathParser extends BaseParser {

    String imgPath = "";
    String imgUrl = "";

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void parse(Element node) throws ResponseException {
        super.parse(node);
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // If the same name appears twice, the later text overwrites the earlier one.
            if (n.getNodeName().equals("img_path")) {
                imgPath = n.getTextContent();
            } else if (n.getNodeName().equals("img_url")) {
                imgUrl = n.getTextContent();
            }
            // This runs inside the loop, so it logs once for every child node, including text
            // nodes, showing the values found so far.
            MyApplication.getInstance().getLogger().log("imgurl == " + imgUrl);
            MyApplication.getInstance().getLogger().log("imgpath == " + imgPath);
        }
    }

}
