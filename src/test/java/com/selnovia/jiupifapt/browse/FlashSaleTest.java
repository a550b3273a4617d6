/*
 * Tests the flash-sale screen, its selling and coming row adapters, and the reminder list against
 * the backend. The backend's clock is fixed at 12:00 by a system property that is set before each
 * test and cleared after it, so the 08:00 slot is running and the 14:00 slot is coming. Tests find
 * and tap rows by their text, settle so that replies can arrive, and check both the screen and the
 * alerts section of the backend store. The tall screen qualifier lets more rows be laid out at
 * once, so text searches reach them.
 */
package com.selnovia.jiupifapt.browse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.adapter.SecondKillSellingAdapter;
import com.selnovia.jiupifapt.ui.adapter.SecondKillWaitingAdapter;
import com.selnovia.jiupifapt.ui.fragment.SecondKillWaitingFragment;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.MyAlertActivity;
import com.selnovia.jiupifapt.ui.home.SecondKillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flash sale by time slot and flash-sale reminders, at 12:00 on the backend's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FlashSaleTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        // The property is set before login, so every request in the test sees 12:00 as the time of
        // day.
        System.setProperty("backend.time", "12:00");
        Screens.login();
    }

    @After
    public void tearDown() {
        // Cleared so the fixed time does not carry over into other test classes in the same JVM.
        System.clearProperty("backend.time");
    }

    /**
     * Reads the text of a view by id; it throws if the view is missing or is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSlotsAndTheGoodsOnSaleNow() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        assertEquals("08:00", text(sale, R.id.time1_tv));
        // At 12:00 the first slot, 08:00, is running and the second, 14:00, is still coming.
        assertEquals("正在进行", text(sale, R.id.status1_tv));
        assertEquals("14:00", text(sale, R.id.time2_tv));
        assertEquals("即将开始", text(sale, R.id.status2_tv));
        View list = sale.findViewById(R.id.content);
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("青岛啤酒 经典 330ml") && texts.contains("农夫山泉 饮用天然水 550ml"));
        assertTrue(texts.toString(), texts.contains("￥55.00") && texts.contains("￥26.00"));   // the flash prices
        Ui.tap(list, "已售40%");   // the row of 农夫山泉: 40 of 100 sold
        Intent next = shadowOf(sale).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        // The goods travels as a Serializable keyed by Goods's full class name; "5" is the id of
        // the 农夫山泉 row that was tapped.
        assertEquals("5", ((Goods) next.getSerializableExtra(Goods.class.getName())).getId());
    }

    /**
     * Builds a Goods with only the fields the flash-sale rows show: name, the two prices, and the
     * sold and total counts.
     */
    static Goods goods(String name, String price, String originalPrice, int sold, int total) {
        Goods goods = new Goods();
        goods.setName(name);
        goods.setPrice(price);
        goods.setOriginalPrice(originalPrice);
        goods.setSoldNum(sold);
        goods.setTotalNum(total);
        return goods;
    }

    @Test
    public void aRecycledSellingRowShowsOnlyItsOwnGoods() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        // A has prices and 4 of 10 sold; B has empty prices and 0 of 0, the sold-out case.
        SecondKillSellingAdapter adapter = new SecondKillSellingAdapter(sale, Arrays.asList(goods("A", "8", "10", 4, 10), goods("B", "", "", 0, 0)));
        View row = adapter.getView(0, null, null);
        // 4 of 10 gives 已售40%, and a price of 8 is shown with two decimals as ￥8.00.
        assertEquals("[A, ￥8.00, ￥10.00, 已售40%, 去抢购]", Screens.texts(row).toString());
        // The first row is passed back as convertView, so it is reused; B's expected texts have no
        // prices, so none of A's may remain.
        adapter.getView(1, row, null);
        // With a total of 0, the row shows sold out instead of a percentage.
        assertEquals("[B, 已售完, 已抢光]", Screens.texts(row).toString());
    }

    @Test
    public void aRecycledComingRowShowsOnlyItsOwnGoods() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        SecondKillWaitingAdapter adapter = new SecondKillWaitingAdapter(sale, Arrays.asList(goods("A", "8", "10", 0, 10), goods("B", "", "", 0, 10)));
        View row = adapter.getView(0, null, null);
        // Nothing has sold yet, so the coming row shows A's prices, a reminder count of 0 and the
        // remind button.
        assertEquals("[A, ￥8.00, ￥10.00, 点准时开抢, 0人已设置提醒, 提醒我]", Screens.texts(row).toString());
        adapter.getView(1, row, null);
        // B's prices are empty, so the reused row must drop the prices it showed for A.
        assertEquals("[B, 点准时开抢, 0人已设置提醒, 提醒我]", Screens.texts(row).toString());
    }

    @Test
    public void setsAReminderForAComingGoodsListsItAndCancelsIt() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        // radio1 is the second slot, the coming one, whose rows carry remind buttons.
        sale.findViewById(R.id.radio1).performClick();
        Screens.settle();
        View list = sale.findViewById(R.id.content);
        assertNotNull(Screens.texts(list).toString(), Ui.find(list, "2人已设置提醒"));
        Ui.tap(list, "提醒我");
        Screens.settle();
        // The store now holds an alert for flash-sale entry 201, the goods whose remind button was
        // tapped.
        assertNotNull(backend.getStore().find("alerts", "alert", "secondkill_id", "201"));
        // The reminder count of the row goes from 2 to 3 once the reply comes.
        assertNotNull(Ui.find(list, "3人已设置提醒"));

        // right_2 opens the reminder list.
        sale.findViewById(R.id.right_2).performClick();
        Intent next = shadowOf(sale).getNextStartedActivity();
        assertEquals(MyAlertActivity.class.getName(), next.getComponent().getClassName());
        MyAlertActivity alerts = Screens.open(MyAlertActivity.class, next);
        View alertList = alerts.findViewById(R.id.listView);
        assertNotNull(Ui.find(alertList, "红星二锅头 56度 500ml"));
        List<String> row = Screens.texts(alertList);   // the flash price, the shop price struck through, the start
        assertTrue(row.toString(), row.contains("￥148.00") && row.contains("￥168.00") && row.contains("14:00 即将开抢"));
        Ui.tap(alertList, "取消提醒");
        Screens.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.getStore().find("alerts", "alert", "secondkill_id", "201"));
        // The row leaves the list once the cancel reply comes.
        assertNull(Ui.find(alertList, "红星二锅头 56度 500ml"));
    }

    @Test
    public void setsTwoRemindersAtOnceThenCancelsThemAtOnceOneAfterItsGoodsWasOpened() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        sale.findViewById(R.id.radio1).performClick();
        Screens.settle();
        ViewGroup coming = sale.findViewById(R.id.content).findViewById(R.id.listView);
        // Screens.row finds each goods' own row, so each tap hits that row's button; both taps go
        // out before either reply.
        Ui.tap(Screens.row(coming, "红星二锅头 56度 500ml"), "提醒我");
        Ui.tap(Screens.row(coming, "康师傅 红烧牛肉面 五连包"), "提醒我");
        Screens.settle();   // both replies came after both taps
        // Both counts are checked only after both replies, so each reply must update its own row
        // and not the row tapped last.
        assertTrue(Screens.texts(coming).toString(), Ui.find(coming, "3人已设置提醒") != null && Ui.find(coming, "2人已设置提醒") != null);

        MyAlertActivity alerts = Screens.open(MyAlertActivity.class, new Intent());
        ViewGroup list = alerts.findViewById(R.id.listView);
        Ui.tap(list, "红星二锅头 56度 500ml");   // its detail, then back
        assertEquals(GoodsDetail.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());
        // Each Button in the list is a cancel button, in row order.
        List<Button> cancel = Ui.allOf(list, Button.class);
        cancel.get(0).performClick();   // 取消提醒 on the first row, then on the second before the first reply
        cancel.get(1).performClick();
        Screens.settle();
        // No alert is left for user 1, so both cancels reached the backend even though the second
        // was sent before the first reply.
        assertNull(backend.getStore().find("alerts", "alert", "user_id", "1"));
        assertTrue(Screens.texts(list).toString(), Ui.find(list, "红星二锅头 56度 500ml") == null && Ui.find(list, "康师傅 红烧牛肉面 五连包") == null);
    }

    @Test
    public void aSlotTappedBeforeTheSlotsCameOrNoSlotsTodayLeaveTheScreenOpen() throws Exception {
        // The port is kept so that the backend comes back at the same address the app uses.
        int port = backend.getPort();
        backend.stop();   // the slots do not come
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        // The slot is tapped while the screen still has no slots.
        sale.findViewById(R.id.radio0).performClick();
        backend = Screens.startBackend(port);   // then they come, and there are none today
        Element slots = backend.getStore().section("seckills");
        // Removing every child of the seckills section leaves no slots for today.
        while (slots.hasChildNodes())
            slots.removeChild(slots.getFirstChild());
        // The refreshData broadcast makes the screen ask for the slots again.
        sale.sendBroadcast(new Intent("refreshData"));
        Screens.settle();
        // The slot content is hidden, and reaching this line shows that neither the early tap nor
        // the empty day closed the screen.
        assertEquals(View.GONE, sale.findViewById(R.id.frameLayout).getVisibility());
    }

    @Test
    public void aComingSlotLeftForAnotherListensNoMore() {
        SecondKillActivity sale = Screens.open(SecondKillActivity.class, new Intent());
        // The coming slot's fragment registers a receiver; going back to the first slot must
        // unregister it.
        sale.findViewById(R.id.radio1).performClick();
        Screens.settle();
        sale.findViewById(R.id.radio0).performClick();
        Screens.settle();
        // A receiver whose enclosing class is SecondKillWaitingFragment would mean the fragment is
        // still listening; its class name becomes the failure message.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.getBroadcastReceiver().getClass().getName(), w.getBroadcastReceiver().getClass().getEnclosingClass() == SecondKillWaitingFragment.class);
    }
}
