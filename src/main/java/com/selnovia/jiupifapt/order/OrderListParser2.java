/*
 * Builds one Order for each order element found at any depth under the response, and collects them
 * in orders. The status, receive-status, return-status and goods-count attributes are converted to
 * ints only when non-empty, so an absent value leaves the Order default instead of throwing. Each
 * order's goods come only from its direct good children and are added through addGoods before the
 * order is appended. parse does not clear orders, so repeated calls append.
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OrderListParser2 extends BaseParser {

    List<Order> orders = new ArrayList<Order>();

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public void parse(Element node) throws ResponseException {
        super.parse(node);

        // getElementsByTagName matches order elements at any depth, in document order.
        NodeList list = node.getElementsByTagName("order");
        for (int i = 0; i < list.getLength(); i++) {
            Element orderNode = (Element) list.item(i);
            Order order = new Order();
            order.setId(orderNode.getAttribute("id"));
            order.setOrderNum(orderNode.getAttribute("order_id"));
            // An empty th_status leaves the return status at the Order default instead of passing
            // "" to Integer.parseInt.
            if (orderNode.getAttribute("th_status").equals("")) {

            } else {
                order.setReturnStatus(Integer.parseInt(orderNode.getAttribute("th_status")));
            }
            if (orderNode.getAttribute("order_status").equals("")) {

            } else {
                order.setStatus(Integer.parseInt(orderNode.getAttribute("order_status")));
            }
            if (orderNode.getAttribute("revc_status").equals("")) {
            } else {
                order.setReceiveStatus(Integer.parseInt(orderNode.getAttribute("revc_status")));
            }
            order.setCreateTime(orderNode.getAttribute("date"));

            // all_goods is stored as an int count here, not as a string.
            if (orderNode.getAttribute("all_goods").equals("")) {

            } else {
                order.setGoodsCount(Integer.parseInt(orderNode.getAttribute("all_goods")));
            }

            order.setTotalPrice(orderNode.getAttribute("total_price"));

            // This replaces the value set above: an empty total_price becomes "0.00", and
            // otherwise the same text is stored again.
            if (orderNode.getAttribute("total_price").equals("")) {
                order.setTotalPrice("0.00");
            } else {
                order.setTotalPrice(orderNode.getAttribute("total_price"));
            }
            order.setDeliverTime(orderNode.getAttribute("deliver_time"));
            order.setSpecialGoods(orderNode.getAttribute("t_goods"));
            order.setSpecialPrice(orderNode.getAttribute("t_price"));

            // Only direct children are checked here, unlike the order search. Text nodes are
            // skipped by the name test, so the cast below only sees nodes named good.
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

                    if (goodElement.getAttribute("status").equals("")) {

                    } else {
                        good.setStatus(Integer.parseInt(goodElement.getAttribute("status")));
                    }

                    good.setClass1Id(goodElement.getAttribute("class1_id"));

                    //原价
                    good.setOriginalPrice(goodElement.getAttribute("ori_price"));
                    //现价
                    good.setPrice(goodElement.getAttribute("now_price"));

                    // The buy price is kept separately from the current price set above.
                    good.setBuyPrice(goodElement.getAttribute("buy_price"));

                    // An empty buy_sum leaves the Goods default in place.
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

                    // Each goods entry is added to the order before the order joins the list.
                    order.addGoods(good);
                }
            }

            orders.add(order);
        }
    }

}
