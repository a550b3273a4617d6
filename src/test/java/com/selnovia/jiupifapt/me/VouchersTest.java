/*
 * Drives the voucher screens against the backend store that OnBackend supplies. It opens
 * activities through Screens, clicks their rows, and then checks toasts and the store's
 * user_vouchers and vouchers elements. Each test logs in first. A grant is seen through received()
 * and the remain_sum attribute. When a test needs a used or exhausted voucher, it edits a store
 * attribute before the screen acts.
 */
package com.selnovia.jiupifapt.me;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.me.Vouchers.MyVouchers;
import com.selnovia.jiupifapt.ui.me.Vouchers.VouchersCentrer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receive vouchers in the voucher centre, my vouchers. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest extends OnBackend {

    /** The template ids of the vouchers the user holds. */
    List<String> received() {
        // Collects vouchers_id from every user_vouchers element in store order, not only the
        // logged-in user's. The expected strings such as [1, 2] therefore rest on the seed already
        // holding template 1, as the first check of the last test shows.
        List<String> ids = new ArrayList<>();
        for (Element v : backend.getStore().all("user_vouchers", "vouchers"))
            ids.add(v.getAttribute("vouchers_id"));
        return ids;
    }

    /** The voucher centre as the goods detail's discount row opens it. */
    VouchersCentrer centreOf(String goodsId) {
        // Reaches the centre the way a user does: clicking the discount row starts an activity,
        // and the recorded intent, with whatever extras the detail put in it, is what opens the
        // centre.
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", goodsId));
        detail.findViewById(R.id.layout_discount).performClick();
        return Screens.open(VouchersCentrer.class, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void receivesAVoucherForTheGoods() throws Exception {
        Screens.login();
        // Goods 3's centre must not offer this voucher. The grant for goods 1 that follows
        // therefore shows the offered list depends on the goods id.
        assertFalse(Screens.texts(centreOf("3").findViewById(R.id.listView)).contains("白酒专享券"));
        VouchersCentrer centre = centreOf("1");
        ListView list = centre.findViewById(R.id.listView);
        Screens.row(list, "白酒专享券").findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // Template 2 comes after the seeded 1, and the template's remain_sum is expected at 49
        // once the copy is handed out.
        assertEquals("[1, 2]", received().toString());
        assertEquals("49", backend.getStore().find("vouchers", "vouchers", "id", "2").getAttribute("remain_sum"));
    }

    @Test
    public void listsMyUnusedVouchersAndTheOnesReceived() throws Exception {
        Screens.login();
        // Marking the only seeded user voucher with status 1 leaves the user none unused, which is
        // why the empty-list text is expected.
        backend.getStore().find("user_vouchers", "vouchers", "id", "101").setAttribute("status", "1");
        ActivityController<MyVouchers> controller = Robolectric.buildActivity(MyVouchers.class, new Intent()).setup();
        MyVouchers mine = controller.get();
        Screens.settle();
        assertTrue(Screens.screenTexts(mine).contains("暂无优惠券"));

        mine.findViewById(R.id.right).performClick();
        VouchersCentrer centre = Screens.open(VouchersCentrer.class, shadowOf(mine).getNextStartedActivity());
        Screens.row((ListView) centre.findViewById(R.id.listView), "白酒专享券").findViewById(R.id.button1).performClick();
        Screens.settle();
        // The list is read only after a pause and resume. The voucher received in the centre is
        // therefore expected to show on returning to the screen, as one row of value, name and
        // threshold texts.
        controller.pause().resume();
        Screens.settle();
        assertEquals("[￥20, 白酒专享券, 满200元可用]", Screens.texts(mine.findViewById(R.id.listView)).toString());
    }

    @Test
    public void aVoucherAtTheLimitOrOutOfStockIsNotGiven() throws Exception {
        Screens.login();
        VouchersCentrer centre = Screens.open(VouchersCentrer.class, new Intent());
        ListView list = centre.findViewById(R.id.listView);
        // Template 1 is already held, so its button carries the received label and is disabled;
        // the click on it must leave received() at [1].
        Button taken = Screens.row(list, "全场通用券").findViewById(R.id.button1);
        assertEquals("已领取", taken.getText().toString());
        assertFalse(taken.isEnabled());
        taken.performClick();
        Screens.settle();
        assertEquals("[1]", received().toString());

        // remain_sum is set to 0 while the centre's list is already shown. The refusal therefore
        // comes from the stock at the moment of the request, not from the list that was loaded.
        backend.getStore().find("vouchers", "vouchers", "id", "2").setAttribute("remain_sum", "0");
        Screens.row(list, "白酒专享券").findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("优惠券已领完", ShadowToast.getTextOfLatestToast());
        assertEquals("[1]", received().toString());
    }
}
