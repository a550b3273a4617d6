/*
 * Fills a single Order from the order elements under the response, along with goods taken from
 * each order's direct good children. Every order element writes into the same order field. If
 * there are several, the scalar fields end with the last element's values, while addGoods receives
 * the goods of all of them. th_status, order_status and all_goods must be present and numeric,
 * because Integer.parseInt throws NumberFormatException on "".
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OrderParser extends BaseParser {

    /**
     * One Order instance, reused for every order element that parse visits.
     */
    Order order = new Order();

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public void parse(Element node) throws ResponseException {
        super.parse(node);

        NodeList orders = node.getElementsByTagName("order");
        for (int i = 0; i < orders.getLength(); i++) {
            Element orderNode = (Element) orders.item(i);
            order.setId(orderNode.getAttribute("id"));
            order.setOrderNum(orderNode.getAttribute("order_id"));
            //退货状态
            order.setReturnStatus(Integer.parseInt(orderNode.getAttribute("th_status")));
            //订单状态
            order.setStatus(Integer.parseInt(orderNode.getAttribute("order_status")));

            // revc_status is optional: when empty, the Order default is kept.
            if (orderNode.getAttribute("revc_status").equals("")) {

            } else {
                order.setReceiveStatus(Integer.parseInt(orderNode.getAttribute("revc_status")));
            }

            order.setCreateTime(orderNode.getAttribute("date"));
            // all_goods is required and must be an integer.
            order.setGoodsCount(Integer.parseInt(orderNode.getAttribute("all_goods")));
            order.setTotalPrice(orderNode.getAttribute("total_price"));
            //配送时间
            order.setDeliverTime(orderNode.getAttribute("deliver_time"));
            //商品特别说明
            order.setSpecialGoods(orderNode.getAttribute("t_goods"));
            //特别说明金额
            order.setSpecialPrice(orderNode.getAttribute("t_price"));

            // Only direct children are checked, and the name test keeps the cast below to good
            // elements.
            NodeList goods = orderNode.getChildNodes();
            for (int j = 0; j < goods.getLength(); j++) {
                Node goodNode = goods.item(j);

                if (goodNode.getNodeName().equals("good")) {
                    Element goodElement = (Element) goodNode;

                    Goods good = new Goods();

                    good.setId(goodElement.getAttribute("id"));
                    good.setName(goodElement.getAttribute("name"));
                    good.setCode(goodElement.getAttribute("code"));
                    good.setBrand(goodElement.getAttribute("brand"));

                    // An empty status leaves the Goods default in place.
                    if (goodElement.getAttribute("status").equals("")) {

                    } else {
                        good.setStatus(Integer.parseInt(goodElement.getAttribute("status")));
                    }

                    //原价
                    good.setOriginalPrice(goodElement.getAttribute("ori_price"));
                    //现价
                    good.setPrice(goodElement.getAttribute("now_price"));

                    good.setBuyPrice(goodElement.getAttribute("buy_price"));

                    if (goodElement.getAttribute("buy_sum").equals("")) {

                    } else {
                        good.setBuySum(Integer.parseInt(goodElement.getAttribute("buy_sum")));
                    }

                    // If there are several img children, the last one's text becomes the image
                    // URL.
                    NodeList imgnodes = goodElement.getChildNodes();
                    for (int c = 0; c < imgnodes.getLength(); c++) {
                        Node imgnode = imgnodes.item(c);
                        if (imgnode.getNodeName().equals("img")) {
                            good.setImageUrl(imgnode.getTextContent());
                        }
                    }

                    // The goods accumulate on the shared order across all order elements.
                    order.addGoods(good);
                }
            }
        }
    }

}
