/*
 * Places orders through the three confirm screens and checks what the backend store records for
 * each. These are a regular buy-now with the user's voucher applied, a flash-sale buy priced from
 * its seckill entry, and a gift package. newOrder reads the last order element, so each test that
 * uses it must create exactly one order first. selVouchers opens SelVouchers with one hand-built
 * voucher to check how a voucher is accepted or refused against the order total.
 */
package com.selnovia.jiupifapt.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.ui.me.Vouchers.SelVouchers;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirm;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirmGifts;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirmSuc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm and place an order (buy now, flash-sale buy, gift package), vouchers for the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderConfirmTest extends OnBackend {

    /** The order made last (the seed has orders 1 and 2). */
    Element newOrder() {
        // Takes the last element in store order, which is the order just placed as long as new
        // orders are appended.
        List<Element> all = backend.getStore().all("orders", "order");
        return all.get(all.size() - 1);
    }

    @Test
    public void buysNowWithTheFirstVoucherAndSeesTheOrder() throws Exception {
        Screens.login();
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "1"));
        detail.findViewById(R.id.button4).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // As in the cart, one press of button3 raises the quantity to 2 before confirming.
        spec.findViewById(R.id.button3).performClick();
        spec.findViewById(R.id.button4).performClick();
        OrderConfirm confirm = OrderFlows.next(detail, OrderConfirm.class);
        List<String> texts = Screens.screenTexts(confirm);
        assertTrue(texts.toString(), texts.contains("红星二锅头 56度 500ml"));
        assertTrue(texts.toString(), texts.contains("优惠5.00元"));
        // The two units total 336.00 and the voucher takes 5.00 off, leaving 331.00 to pay.
        assertTrue(texts.toString(), texts.contains("实付款：￥331.00"));

        confirm.findViewById(R.id.button1).performClick();
        Screens.settle();
        OrderConfirmSuc done = OrderFlows.next(confirm, OrderConfirmSuc.class);
        Element order = newOrder();
        assertEquals("2", ((Element) order.getElementsByTagName("good").item(0)).getAttribute("buy_sum"));
        assertEquals("336.00", order.getAttribute("total_price"));
        assertEquals("331.00", order.getAttribute("pay_price"));
        // Placing the order is what marks user voucher 101 as used with status 1; choosing it
        // alone leaves status 0, as choosesAVoucherForTheOrder shows.
        assertEquals("1", backend.getStore().find("user_vouchers", "vouchers", "id", "101").getAttribute("status"));
        assertEquals("4", order.getAttribute("status"));
        // The success screen must show the new order's number exactly as the store recorded it.
        assertTrue(Screens.screenTexts(done).toString(), Screens.screenTexts(done).toString().contains(order.getAttribute("order_id")));
        assertTrue(Screens.screenTexts(done).toString(), Screens.screenTexts(done).contains("订单金额：￥331.00"));
    }

    @Test
    public void buysAFlashSaleGoodsAtItsPrice() throws Exception {
        // backend.time is set to 12:00 for this test only and cleared in finally even when an
        // assertion fails, so no other test runs under it.
        System.setProperty("backend.time", "12:00");
        try {
            Screens.login();
            Goods onSale = new Goods();
            onSale.setId("3");
            onSale.setSecondkillId("101");
            GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent()
                    .putExtra(Goods.class.getName(), onSale).putExtra("from", "secondkill"));
            List<String> shown = Screens.screenTexts(detail);   // the flash price, 9.80 below the shop's 64.80
            assertTrue(shown.toString(), shown.contains("立减9.80元") && shown.contains("已抢：18"));
            detail.findViewById(R.id.button4).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button4).performClick();
            OrderConfirm confirm = OrderFlows.next(detail, OrderConfirm.class);
            confirm.findViewById(R.id.button1).performClick();
            Screens.settle();
            OrderFlows.next(confirm, OrderConfirmSuc.class);
            Element order = newOrder();
            Element bought = (Element) order.getElementsByTagName("good").item(0);
            assertEquals("101", order.getAttribute("secondkill_id"));
            // The shop price of 64.80, less the 9.80 shown, gives the 55.00 recorded for the
            // bought unit.
            assertEquals("55.00", bought.getAttribute("buy_price"));
            Element kill = Store.children(backend.getStore().all("seckills", "time_item").get(0), "seckill").get(0);
            // The first seckill of the first time slot was shown at 18 taken, and its sold_num
            // must grow by exactly the quantity bought.
            assertEquals(String.valueOf(18 + Integer.parseInt(bought.getAttribute("buy_sum"))), kill.getAttribute("sold_num"));
        } finally {
            System.clearProperty("backend.time");
        }
    }

    @Test
    public void ordersAGiftPackage() throws Exception {
        Screens.login();
        GiftDetailActivity gift = Screens.open(GiftDetailActivity.class, new Intent().putExtra("libao_id", "1").putExtra("name", "开业大礼包"));
        // The package shows a saving of 61.80, and the 399.00 on the confirm screen is what the
        // order records as pay_price, along with libao_id 1.
        assertTrue(Screens.screenTexts(gift).toString(), Screens.screenTexts(gift).contains("为您节省：￥61.80"));
        gift.findViewById(R.id.btn1).performClick();
        OrderConfirmGifts confirm = OrderFlows.next(gift, OrderConfirmGifts.class);
        assertTrue(Screens.screenTexts(confirm).toString(), Screens.screenTexts(confirm).toString().contains("399.00"));
        confirm.findViewById(R.id.button1).performClick();
        Screens.settle();
        OrderFlows.next(confirm, OrderConfirmSuc.class);
        Element order = newOrder();
        assertEquals("1", order.getAttribute("libao_id"));
        assertEquals("399.00", order.getAttribute("pay_price"));
    }

    @Test
    public void aGoodsBelowItsPriceShowsTheSaving() throws Exception {
        Screens.login();
        Goods goods = new Goods();
        goods.setPrice("10");
        goods.setDiscountPrice("8");
        goods.setCount(2);
        ArrayList<Goods> list = new ArrayList<>();
        list.add(goods);
        OrderConfirmGifts confirm = Screens.open(OrderConfirmGifts.class, new Intent().putExtra(Goods.class.getSimpleName(), list));
        // The saving is per unit times count: (10 − 8) × 2 = 4, displayed as 4.0.
        assertTrue(Screens.screenTexts(confirm).toString(), Screens.screenTexts(confirm).contains("立减4.0元"));
    }

    /** The voucher choice for count of goods goodsId, holding the seeded user's voucher 101 (满50减5). */
    SelVouchers selVouchers(String goodsId, int count, String total) throws Exception {
        Screens.login();
        Goods goods = new Goods();
        goods.setId(goodsId);
        goods.setCount(count);
        ArrayList<Goods> list = new ArrayList<>();
        list.add(goods);
        // The voucher is built by hand with the seeded user voucher's id, so a choice can be
        // checked against the store without going through OrderConfirm.
        Voucher voucher = new Voucher();
        voucher.setId("101");
        voucher.setName("全场通用券");
        voucher.setType(1);
        voucher.setValue("5");
        voucher.setGroupId("1");
        voucher.setMaxUseCount(1);
        ArrayList<Voucher> vouchers = new ArrayList<>();
        vouchers.add(voucher);
        return Screens.open(SelVouchers.class, new Intent().putExtra(Goods.class.getSimpleName(), list)
                .putExtra(Voucher.class.getSimpleName(), vouchers).putExtra("total_price", total));
    }

    @Test
    public void choosesAVoucherForTheOrder() throws Exception {
        SelVouchers sel = selVouchers("1", 2, "336.00");
        sel.findViewById(R.id.button1).performClick();
        // Confirming with nothing chosen is refused with a toast.
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        ((ListView) sel.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        sel.findViewById(R.id.button1).performClick();
        Screens.settle();
        // The choice returns result code 112, the voucher id, and the total after 5.00 off (336.00
        // − 5 = 331.00). Choosing does not mark the voucher used, so its status stays 0.
        assertEquals(112, shadowOf(sel).getResultCode());
        Intent result = shadowOf(sel).getResultIntent();
        assertEquals("101", result.getStringExtra("vouchers_id"));
        assertEquals("331.00", result.getStringExtra("total_price"));
        assertEquals("0", backend.getStore().find("user_vouchers", "vouchers", "id", "101").getAttribute("status"));
    }

    @Test
    public void aVoucherBelowItsThresholdIsRefused() throws Exception {
        // One of goods 5 totals 32.00, below the voucher's 50 threshold. It is refused, and the
        // screen stays open with its button still enabled.
        SelVouchers sel = selVouchers("5", 1, "32.00");
        ((ListView) sel.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        sel.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(sel.isFinishing());
        assertTrue(sel.findViewById(R.id.button1).isEnabled());
    }
}
