/*
 * Fills one Goods detail record from an XML response. parse first runs the base parser, then reads
 * every good element under the root. It copies each element's attributes into the shared goods
 * field and walks its direct children for images, comments, parameters, origin and subtitle. The
 * same Goods instance is reused for every good element, so scalar fields keep the last element's
 * values while the image, comment and parameter lists grow across all of them. Callers read the
 * result through getGoods after parse returns; setGoods swaps in the object to be filled.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.Goods;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GoodDetailParser extends BaseParser {
    Goods goods = new Goods();
    public Goods getGoods() {
        return goods;
    }
    public void setGoods(Goods goods) {
        this.goods = goods;
    }
    @Override
    public void parse(Element root)
            throws ResponseException {
        super.parse(root);
        NodeList list=root.getElementsByTagName("good");

        // getElementsByTagName matches good elements at any depth in document order, not only
        // direct children of root.
        for(int i=0;i<list.getLength();i++) {
            Element e = (Element) list.item(i);
            goods.setId(e.getAttribute("id"));
            goods.setName(e.getAttribute("name"));
            goods.setCode(e.getAttribute("code"));
            goods.setBrand(e.getAttribute("brand"));
            // getAttribute returns an empty string for a missing attribute, so this guard keeps an
            // absent status from reaching parseInt and leaves the earlier status in place.
            if(!e.getAttribute("status").equals("")){
                goods.setStatus(Integer.parseInt(e.getAttribute("status")));
            }
            goods.setOriginalPrice(e.getAttribute("ori_price"));
            goods.setPrice(e.getAttribute("now_price"));
            goods.setMarketPrice(e.getAttribute("old_price"));
            // Unlike status, the is_recommend, is_collect, sales_sum and inventory_sum attributes
            // are parsed without a guard, so an absent or non-numeric value throws
            // NumberFormatException out of parse.
            goods.setRecommend(Integer.parseInt(e.getAttribute("is_recommend")));
            goods.setCollectState(Integer.parseInt(e.getAttribute("is_collect")));
            goods.setLimitStartTime(e.getAttribute("s_ldate"));
            goods.setLimitEndTime(e.getAttribute("e_ldate"));
            goods.setSoldNum(Integer.parseInt(e.getAttribute("sales_sum")));
//            商品发货时间
            if (!TextUtils.isEmpty(e.getAttribute("deliver_time"))) {
                goods.setDeliveryTime(e.getAttribute("deliver_time"));
            }

            // A negative inventory is stored as zero: "-3" gives stock 0, while "12" gives 12.
            goods.setStock(Integer.parseInt(e.getAttribute("inventory_sum"))<0?0:Integer.parseInt(e.getAttribute("inventory_sum")));
            if (!e.getAttribute("s_lsum").equals("")) {
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }
            if (!e.getAttribute("s_lsum_buy").equals("")) {
                goods.setBoughtNum(Integer.parseInt(e.getAttribute("s_lsum_buy")));
            }
            if(!e.getAttribute("s_lsum").equals("")) {
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }
            // getChildNodes yields only direct children, including text nodes whose names such as
            // #text match none of the branches below and are skipped.
            NodeList nl = e.getChildNodes();
            for (int l = 0; l < nl.getLength(); l++) {
                Node n = nl.item(l);
                if (n.getNodeName().equals("img")) {
                    goods.setImageUrl(n.getTextContent());
                }
                else if (n.getNodeName().equals("bk")) {
                    goods.setBk(n.getTextContent());
                }
                else if (n.getNodeName().equals("imglist")) {
                    // x_img elements are matched at any depth under imglist, and each one's text
                    // content is appended as an image path.
                    NodeList listImg=((Element) n).getElementsByTagName("x_img");
                    for(int j=0;j<listImg.getLength();j++){
                        Element elem= (Element) listImg.item(j);
                        String path=elem.getTextContent();
                        goods.getImgList().add(path);
                    }
                }
                else if (n.getNodeName().equals("comment")) {
                    Element el= (Element) n;
                    // The comment sum attribute must be numeric. Each item becomes a CommentItem
                    // whose text joins name and sum with no separator, so name "good" with sum
                    // "12" gives "good12", and the same string goes into the comment text list.
                    goods.setCommentSum(Integer.parseInt(el.getAttribute("sum")));
                    NodeList nl_jinji=el.getElementsByTagName("item");
                    for(int j=0;j<nl_jinji.getLength();j++){
                        Element el_jinji= (Element) nl_jinji.item(j);
                        Goods.CommentItem ci=new Goods.CommentItem();
                        ci.setName(el_jinji.getAttribute("name"));
                        ci.setSum(el_jinji.getAttribute("sum"));
                        ci.setText(el_jinji.getAttribute("name")+el_jinji.getAttribute("sum"));
                        goods.getCommentItems().add(ci);
                        goods.getCommentTexts().add(el_jinji.getAttribute("name") + el_jinji.getAttribute("sum"));
                    }
                }
                else if (n.getNodeName().equals("buypare")) {
                    // Each item under buypare becomes a GoodsGroupItem with id, name and value,
                    // and its name and value are written to the application logger before it is
                    // stored.
                    NodeList nl_jinji = ((Element) n).getElementsByTagName("item");
                    for (int j = 0; j < nl_jinji.getLength(); j++) {
                        Element el_jinji = (Element) nl_jinji.item(j);
                        Goods.GoodsGroupItem ci = new Goods.GoodsGroupItem();
                        ci.setId(el_jinji.getAttribute("id"));
                        ci.setName(el_jinji.getAttribute("name"));
                        ci.setValue(el_jinji.getAttribute("value"));
                        MyApplication.getInstance().getLogger().log("para == " + el_jinji.getAttribute("name") + "-" + el_jinji.getAttribute("value"));
                        goods.getGroupItems().add(ci);
                    }

                }
                else if (n.getNodeName().equals("jkd")) {
                    goods.setOrigin(n.getTextContent());
                }
                else if (n.getNodeName().equals("xsm")) {
                    goods.setSubtitle(n.getTextContent());
                }
                else if (n.getNodeName().equals("bk")) {
                    goods.setBk(n.getTextContent());
                }
            }
        }
    }

}
