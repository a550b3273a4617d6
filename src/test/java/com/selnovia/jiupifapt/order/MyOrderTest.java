/*
 * Exercises the order screens end to end: MyOrder's status tabs, the web-based order and refund
 * details, and the dialogs and follow-on activities for receiving, cancelling, deleting, refunding
 * and commenting. Each test opens MyOrder already logged in through myOrders and acts through
 * OrderFlows taps or direct clicks. It then checks toasts, started intents and the orders,
 * refunds, comments and user elements in the backend store. Tests that need a third order add it
 * with OrderFlows.addOrder before the list opens, so it is part of the first load.
 */
package com.selnovia.jiupifapt.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.me.order.ApplyRefund;
import com.selnovia.jiupifapt.ui.me.order.CommitRefund;
import com.selnovia.jiupifapt.ui.me.order.MyOrder;
import com.selnovia.jiupifapt.ui.me.order.OrderComment;
import com.selnovia.jiupifapt.ui.me.order.OrderEvaluate;
import com.selnovia.jiupifapt.ui.web.OrderDetail;
import com.selnovia.jiupifapt.ui.web.RefundOrderDetail;
import com.selnovia.jiupifapt.ui.web.WebJsBridge;
import com.selnovia.jiupifapt.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status, order detail, cancel/receive/delete, refund, refund detail, comment, call the salesman. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyOrderTest extends OnBackend {

    /**
     * Logs in first and opens the list with POS 0. The first test expects orders of different
     * statuses on that tab, including one waiting for receipt.
     */
    MyOrder myOrders() throws Exception {
        Screens.login();
        return Screens.open(MyOrder.class, new Intent().putExtra("POS", 0));
    }

    @Test
    public void listsTheOrdersByStatus() throws Exception {
        MyOrder orders = myOrders();
        List<String> texts = Screens.screenTexts(orders);
        assertTrue(texts.toString(), texts.contains("订单号：201612010001"));
        assertTrue(texts.contains("订单号：201611200002"));
        assertTrue(texts.contains("待收货"));
        // radio4 narrows the list to the status of order 201611200002, so the other order must be
        // gone once the list settles.
        orders.findViewById(R.id.radio4).performClick();
        Screens.settle();
        texts = Screens.screenTexts(orders);
        assertTrue(texts.toString(), texts.contains("订单号：201611200002"));
        assertFalse(texts.contains("订单号：201612010001"));
    }

    @Test
    public void opensTheDetailOfAnOrder() throws Exception {
        // The detail is opened by clicking the parent of the goods name's text view, so it is the
        // row, not the text, that is clicked.
        MyOrder orders = myOrders();
        ((View) OrderFlows.withText(orders.getWindow().getDecorView(), "青岛啤酒 经典 330ml").getParent()).performClick();
        Screens.settle();
        OrderDetail detail = OrderFlows.next(orders, OrderDetail.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail is a web page whose URL carries the clicked order's id and status, here order
        // 1 with status 3. The native buttons around it are checked separately.
        assertTrue(url, url.contains("yh_user_shop_orderinfo_1_0.html?order_id=1&status=3"));
        List<String> texts = Screens.screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("确认收货"));
        assertTrue(texts.contains("联系业务员"));

        WebView web = (WebView) detail.findViewById(R.id.webview);
        // An outside link is not loaded in place: the web view keeps the order URL, and the link
        // becomes the data of a newly started activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.example.com/", shadowOf(detail).getNextStartedActivity().getDataString());
        // page script calls the bridge on a thread of its own
        WebJsBridge page = (WebJsBridge) shadowOf(web).getJavascriptInterface("ANY");
        // get() blocks until the bridge call made on a pool thread returns. settle then lets the
        // main thread catch up before the share dialog is looked for.
        CompletableFuture.runAsync(() -> page.shareTo("订单详情", "青岛啤酒 经典 330ml", "html/page/yh_user_shop_orderinfo_1_0.html")).get();
        Screens.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void receivesCancelsAndDeletesOrders() throws Exception {
        // Order 3 is added with 2 and 202.80 before the list loads. Cancelling it is expected
        // below to leave the user's balance at 702.80.
        OrderFlows.addOrder(backend, "3", 2, "202.80");
        MyOrder orders = myOrders();
        OrderFlows.tap(orders, "确认收货");
        // Receiving asks for confirmation first, so the dialog's confirm text has to be tapped
        // before the order's status becomes 5.
        OrderFlows.tap(orders, "确定");
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("5", OrderFlows.order(backend, "1").getAttribute("status"));

        orders.findViewById(R.id.radio0).performClick();
        Screens.settle();
        OrderFlows.tap(orders, "取消订单");
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirming with no reason chosen is refused. Choosing row 0 then gives the reason that
        // is stored on order 3, together with status 6.
        reasons.findViewById(R.id.button_sure).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        ((ListView) reasons.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        reasons.findViewById(R.id.button_sure).performClick();
        Screens.settle();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("6", OrderFlows.order(backend, "3").getAttribute("status"));
        assertEquals("不想买了", OrderFlows.order(backend, "3").getAttribute("reason"));
        assertEquals("702.80", OrderFlows.user(backend).getAttribute("balance"));

        // Deleting the cancelled order removes its element outright, so the lookup returns null.
        OrderFlows.tap(orders, "删除订单");
        OrderFlows.tap(orders, "确定");
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertNull(OrderFlows.order(backend, "3"));
    }

    @Test
    public void cancelsAPaidOrderWithTheChosenRefund() throws Exception {
        OrderFlows.addOrder(backend, "3", 2, "202.80").setAttribute("fk_status", "1");
        MyOrder orders = myOrders();
        ListView list = orders.findViewById(R.id.listView);
        // Sends message 12 with the row's item straight to MyOrder's actionHandler instead of
        // tapping a button, finding the row by its order number. For this paid order (fk_status 1)
        // the message leads to CommitRefund.
        orders.actionHandler.obtainMessage(12, list.getItemAtPosition(Screens.position(list, "订单号：20161210003"))).sendToTarget();
        Screens.settle();
        CommitRefund refund = OrderFlows.next(orders, CommitRefund.class);
        ((TextView) refund.findViewById(R.id.editText1)).setText("不想买了");
        // The wallet option is chosen before submitting, and the cancelled order's amount is
        // expected in the balance afterwards.
        refund.findViewById(R.id.layout_wallet).performClick();
        refund.findViewById(R.id.right).performClick();
        Screens.settle();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("6", OrderFlows.order(backend, "3").getAttribute("status"));
        assertEquals("702.80", OrderFlows.user(backend).getAttribute("balance"));
    }

    @Test
    public void appliesForARefundOfAGoods() throws Exception {
        MyOrder orders = myOrders();
        OrderFlows.tap(orders, "申请售后");
        OrderFlows.tap(orders, "确定");
        ApplyRefund refund = OrderFlows.next(orders, ApplyRefund.class);
        refund.findViewById(R.id.right).performClick();
        // Submitting with no reason is refused before the goods selection is looked at.
        assertEquals("请输入退货退款原因", ShadowToast.getTextOfLatestToast());
        ((TextView) refund.findViewById(R.id.editText1)).setText("包装破损");
        // The goods start selected, so this click clears the only selection and the second refusal
        // follows; neither refusal may write a refund element.
        refund.findViewById(R.id.checkBox1).performClick();
        refund.findViewById(R.id.right).performClick();
        assertEquals("请选择要退款的商品", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        assertTrue(backend.getStore().all("refunds", "refund").isEmpty());

        // Selecting the goods again shows its refund amount of 336.00, and that selection is what
        // gets submitted.
        refund.findViewById(R.id.checkBox1).performClick();
        Screens.settle();
        assertTrue(Screens.screenTexts(refund).toString(), Screens.screenTexts(refund).contains("￥336.00"));
        refund.findViewById(R.id.right).performClick();
        Screens.settle();
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        Element r = backend.getStore().all("refunds", "refund").get(0);
        assertEquals("2", r.getAttribute("order_id"));
        assertEquals("包装破损", r.getElementsByTagName("reason").item(0).getTextContent().trim());
        // The refund keeps the reason as a child element's text and each goods with its quantity,
        // and order 2 is marked with th_status 1.
        assertEquals("2", ((Element) r.getElementsByTagName("goods").item(0)).getAttribute("sum"));
        assertEquals("1", OrderFlows.order(backend, "2").getAttribute("th_status"));
    }

    @Test
    public void withdrawsARefundFromItsDetail() throws Exception {
        // Builds an open refund for order 2 directly in the store and flags the order, so the
        // detail has something to withdraw without going through ApplyRefund.
        Element r = backend.getStore().create("refunds", "refund");
        r.setAttribute("user_id", "1");
        r.setAttribute("order_id", "2");
        r.setAttribute("status", "1");
        OrderFlows.order(backend, "2").setAttribute("th_status", "1");
        Screens.login();
        Order order = new Order();
        order.setId("2");
        // Only the id is set on the Order passed in, and the page URL is built from it as
        // torder_id.
        RefundOrderDetail detail = Screens.open(RefundOrderDetail.class, new Intent().putExtra(Order.class.getSimpleName(), order));
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("yh_user_shop_order_thinfo_1_0.html?torder_id=2"));
        OrderFlows.tap(detail, "取消申请");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", OrderFlows.order(backend, "2").getAttribute("th_status"));
        // r is the element the store created, so reading it again shows the withdrawal set its
        // status to 0.
        assertEquals("0", r.getAttribute("status"));
    }

    @Test
    public void commentsOnABoughtGoods() throws Exception {
        MyOrder orders = myOrders();
        OrderFlows.tap(orders, "评价订单");
        OrderComment comment = OrderFlows.next(orders, OrderComment.class);
        assertTrue(Screens.screenTexts(comment).contains("红星二锅头 56度 500ml"));
        // button1 on the comment list picks the goods to evaluate and opens OrderEvaluate for it.
        comment.findViewById(R.id.button1).performClick();
        Screens.settle();
        OrderEvaluate evaluate = OrderFlows.next(comment, OrderEvaluate.class);
        ((RatingBar) evaluate.findViewById(R.id.ratingBar1)).setRating(4);
        evaluate.findViewById(R.id.button1).performClick();
        // A rating alone is refused; the text must be filled in before the comment is saved.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((TextView) evaluate.findViewById(R.id.editText1)).setText("很好卖");
        evaluate.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Element saved = backend.getStore().find("comments", "comment", "order_id", "2");
        assertEquals("4", saved.getAttribute("score"));
        // The comment's text is its element content, and the order is marked with com_status 1.
        assertEquals("很好卖", saved.getTextContent().trim());
        assertEquals("1", OrderFlows.order(backend, "2").getAttribute("com_status"));
    }

    @Test
    public void callsTheSalesman() throws Exception {
        MyOrder orders = myOrders();
        OrderFlows.tap(orders, "联系业务员");
        Intent dial = shadowOf(orders).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed by the
        // test.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
