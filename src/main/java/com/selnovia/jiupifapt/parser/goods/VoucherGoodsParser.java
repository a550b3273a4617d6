/*
 * Reads a voucher list and one goods record from an XML response. parse first runs the base
 * parser, then collects the text of every vouchers element under the first vouchers_list into the
 * vouchers list. It then copies each good element's attributes and direct children into the shared
 * goods field. Because that Goods is reused, scalar fields keep the last good element's values
 * while the image, comment and parameter lists accumulate. The vouchers list likewise keeps
 * growing if parse runs again, and results are read through getVouchers and getGoods.
 */
package com.selnovia.jiupifapt.parser.goods;

import android.text.TextUtils;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.ArrayList;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VoucherGoodsParser extends BaseParser {
    Goods goods = new Goods();
    ArrayList<String> vouchers = new ArrayList<>();

    public ArrayList<String> getVouchers() {
        return vouchers;
    }

    public void setVouchers(ArrayList<String> vouchers) {
        this.vouchers = vouchers;
    }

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
        NodeList list = root.getElementsByTagName("good");
        // The response must contain a vouchers_list element: when none exists, item(0) is null and
        // the chained call throws NullPointerException before any goods are read.
        NodeList nl2 = ((Element) root.getElementsByTagName("vouchers_list").item(0)).getElementsByTagName("vouchers");
        for (int k = 0; k < nl2.getLength(); k++) {
            Element el = (Element) nl2.item(k);
            if (el.getNodeName().equals("vouchers")) {
                this.vouchers.add(el.getTextContent());
            }
        }
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            goods.setId(e.getAttribute("id"));
            goods.setName(e.getAttribute("name"));
            // The code comes from the type_no attribute here, and sale_price fills the discount
            // price.
            goods.setCode(e.getAttribute("type_no"));
            goods.setBrand(e.getAttribute("brand"));
            goods.setDiscountPrice(e.getAttribute
                    ("sale_price"));
            goods.setUnit(e.getAttribute("unit_status"));
            goods.setPackSize(e.getAttribute("unit_transfer"));
            goods.setIsSecondKill(e.getAttribute("is_secondkill"));
            goods.setSecondkillId(e.getAttribute("secondkill_id"));
            // remaining_time is stored as raw text in the countdown, without parsing.
            goods.setCountdown(e.getAttribute("remaining_time"));


            if (!e.getAttribute("status").equals("")) {
                goods.setStatus(Integer.parseInt(e.getAttribute("status")));
            }
            goods.setOriginalPrice(e.getAttribute("ori_price"));
            goods.setPrice(e.getAttribute("now_price"));
            goods.setMarketPrice(e.getAttribute("old_price"));
            // Optional numeric attributes are guarded against the empty string that getAttribute
            // returns for a missing attribute; a present but non-numeric value still throws
            // NumberFormatException.
            if (!e.getAttribute("is_recommend").equals("")) {
                goods.setRecommend(Integer.parseInt(e.getAttribute("is_recommend")));
            }
            if (!e.getAttribute("is_collect").equals("")) {
                goods.setCollectState(Integer.parseInt(e.getAttribute("is_collect")));
            }
            if (!e.getAttribute("qiding_num").equals("")) {
                // qiding_num is stored twice: as an int minimum order quantity here and as the raw
                // string minimum buy number further down, each under its own guard.
                goods.setMinOrderNum(Integer.parseInt(e.getAttribute("qiding_num")));
            }
            goods.setDeliveryTel(e.getAttribute("peisong_tel"));
            goods.setLimitStartTime(e.getAttribute("s_ldate"));
            goods.setLimitEndTime(e.getAttribute("e_ldate"));
            // sales_sum is parsed without a guard, so a good element lacking it makes parse throw
            // NumberFormatException.
            goods.setSoldNum(Integer.parseInt(e.getAttribute("sales_sum")));

//            商品发货时间
            if (!TextUtils.isEmpty(e.getAttribute("deliver_time"))) {
                goods.setDeliveryTime(e.getAttribute("deliver_time"));
            }
            // Missing inventory gives stock 0, and a negative count is clamped to 0: "" gives 0,
            // "-5" gives 0, "8" gives 8.
            if (TextUtils.isEmpty(e.getAttribute("inventory_sum"))) {
                goods.setStock(0);
            } else {
                goods.setStock(Integer.parseInt(e.getAttribute("inventory_sum")) < 0 ? 0 : Integer.parseInt(e.getAttribute("inventory_sum")));
            }
            if (!TextUtils.isEmpty(e.getAttribute("qiding_num"))) {
                goods.setMinBuyNum(e.getAttribute("qiding_num"));
            }
            if (!e.getAttribute("s_lsum").equals("")) {//限购数
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }
            if (!e.getAttribute("s_lsum_buy").equals("")) {
                goods.setBoughtNum(Integer.parseInt(e.getAttribute("s_lsum_buy")));
            }

            if(!e.getAttribute("s_lsum").equals("")) {
                goods.setLimitBuyNum(Integer.parseInt(e.getAttribute("s_lsum")));
            }

            //  规格参数
            goods.setSpec(e.getAttribute("guige_cs"));
            // Direct children fill the remaining fields; text nodes match no branch and are
            // skipped, and repeated img, bk, jkd or xsm children overwrite each other so the last
            // one wins.
            NodeList nl = e.getChildNodes();
            for (int l = 0; l < nl.getLength(); l++) {
                Node n = nl.item(l);
                if (n.getNodeName().equals("img")) {
                    goods.setImageUrl(n.getTextContent());
                } else if (n.getNodeName().equals("bk")) {
                    goods.setBk(n.getTextContent());
                } else if (n.getNodeName().equals("imglist")) {
                    NodeList listImg = ((Element) n).getElementsByTagName("x_img");
                    for (int j = 0; j < listImg.getLength(); j++) {
                        Element elem = (Element) listImg.item(j);
                        String path = elem.getTextContent();
                        goods.getImgList().add(path);
                    }
                } else if (n.getNodeName().equals("comment")) {
                    Element el = (Element) n;
                    // The comment sum attribute must be numeric. Each item's name and sum are
                    // joined without a separator, e.g. name "fast" and sum "3" give "fast3",
                    // stored both in the CommentItem and in the comment text list.
                    goods.setCommentSum(Integer.parseInt(el.getAttribute("sum")));
                    NodeList nl_jinji = el.getElementsByTagName("item");
                    for (int j = 0; j < nl_jinji.getLength(); j++) {
                        Element el_jinji = (Element) nl_jinji.item(j);
                        Goods.CommentItem ci = new Goods.CommentItem();
                        ci.setName(el_jinji.getAttribute("name"));
                        ci.setSum(el_jinji.getAttribute("sum"));
                        ci.setText(el_jinji.getAttribute("name") + el_jinji.getAttribute("sum"));
                        goods.getCommentItems().add(ci);
                        goods.getCommentTexts().add(el_jinji.getAttribute("name") + el_jinji.getAttribute("sum"));
                    }
                } else if (n.getNodeName().equals("buypare")) {
                    NodeList nl_jinji = ((Element) n).getElementsByTagName("item");
                    for (int j = 0; j < nl_jinji.getLength(); j++) {
                        Element el_jinji = (Element) nl_jinji.item(j);
                        Goods.GoodsGroupItem ci = new Goods.GoodsGroupItem();
                        ci.setId(el_jinji.getAttribute("id"));
                        ci.setName(el_jinji.getAttribute("name"));
                        ci.setValue(el_jinji.getAttribute("value"));
                        // Each parameter's name and value are logged through the application
                        // logger before the item is added to the group items.
                        MyApplication.getInstance().getLogger().log("para == " + el_jinji.getAttribute("name") + "-" + el_jinji.getAttribute("value"));
                        goods.getGroupItems().add(ci);
                    }

                } else if (n.getNodeName().equals("jkd")) {
                    goods.setOrigin(n.getTextContent());
                } else if (n.getNodeName().equals("xsm")) {
                    goods.setSubtitle(n.getTextContent());
                } else if (n.getNodeName().equals("bk")) {
                    goods.setBk(n.getTextContent());
                }
            }
        }
    }

}
