/*
 * Walks the cart from both ends. Goods are added through the goods detail's spec dialog, then
 * lines are shown, changed, settled and deleted on Main's cart tab, with each step checked against
 * the carts store and the on-screen texts. cartLine is the shared way to read the store, and the
 * editing tests rely on a seeded line for goods 5 with sum 2. The tall screen qualifier gives each
 * screen room to lay out more of its list rows before their texts are read.
 */
package com.selnovia.jiupifapt.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirm;
import com.selnovia.jiupifapt.ui.shopcart.ShopCart;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add goods to the cart, view and edit the cart and check out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest extends OnBackend {

    /**
     * Returns the first cart element of user 1 for the goods, or null when there is none; a null
     * result is how a deleted or never-added line is asserted.
     */
    Element cartLine(String goodsId) {
        for (Element e : backend.getStore().all("carts", "cart"))
            if (e.getAttribute("user_id").equals("1") && e.getAttribute("goods_id").equals(goodsId))
                return e;
        return null;
    }

    @Test
    public void addsGoodsFromTheDetailAndTheBadgeFollows() throws Exception {
        Screens.login();
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "1"));
        detail.findViewById(R.id.button3).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // One press of the dialog's button3 before confirming is what produces the sum of 2
        // asserted below.
        spec.findViewById(R.id.button3).performClick();
        spec.findViewById(R.id.button4).performClick();
        Screens.settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertNotNull(cartLine("1"));
        assertEquals("2", cartLine("1").getAttribute("sum"));
        detail.findViewById(R.id.bt_shopcart).performClick();
        ShopCart cart = OrderFlows.next(detail, ShopCart.class);
        assertTrue(Screens.screenTexts(cart).toString(), Screens.screenTexts(cart).contains("红星二锅头 56度 500ml"));
        assertTrue(Screens.screenTexts(cart).contains("合计：￥400.00"));

        Main main = Screens.open(Main.class, new Intent());
        TextView badge = main.findViewById(R.id.num_tv);
        // The badge is read from a newly opened Main, so it is taken from the cart as it stands
        // after the add.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aTypedQuantityIsTheOneAdded() throws Exception {
        Screens.login();
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "1"));
        detail.findViewById(R.id.button3).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        ((EditText) spec.findViewById(R.id.editText1)).setText("5");
        // The stored sum is 5, so typing 5 must replace the dialog's quantity rather than add to
        // it.
        spec.findViewById(R.id.button4).performClick();
        Screens.settle();
        assertEquals("5", cartLine("1").getAttribute("sum"));
    }

    /**
     * Selects the cart tab through its radio button and settles, so the cart's lines are loaded
     * before a test reads or taps them.
     */
    Main cartTab() {
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio3).performClick();
        Screens.settle();
        return main;
    }

    @Test
    public void editsTheCartAndChecksOut() throws Exception {
        Screens.login();
        Main main = cartTab();
        assertTrue(Screens.screenTexts(main).contains("农夫山泉 饮用天然水 550ml"));
        assertTrue(Screens.screenTexts(main).contains("合计：￥64.00"));
        // Goods 5 starts at sum 2 for 64.00, which is 32.00 a unit. One plus makes the stored sum
        // 3 and the total 3 × 32.00 = 96.00.
        main.findViewById(R.id.btn_plus).performClick();
        Screens.settle();
        assertEquals("3", cartLine("5").getAttribute("sum"));
        assertTrue(Screens.screenTexts(main).contains("合计：￥96.00"));

        main.findViewById(R.id.btn_settle).performClick();
        Intent confirm = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirm.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen receives the chosen goods as an ArrayList stored under Goods' simple
        // class name, and the count it carries is the edited 3.
        ArrayList<?> goods = (ArrayList<?>) confirm.getExtras().get(Goods.class.getSimpleName());
        assertEquals(3, ((Goods) goods.get(0)).getCount());

        // Delete acts on the still-selected line: the store loses it, and the cart then shows its
        // empty text.
        main.findViewById(R.id.btn_delete).performClick();
        Screens.settle();
        assertNull(cartLine("5"));
        assertTrue(Screens.screenTexts(main).contains("购物车还是空的"));
    }

    @Test
    public void emptySelectionsAndGuestsAreStopped() throws Exception {
        // With an empty sid, adding to the cart must start Login instead and write no cart line.
        AppConfig.getInstance().setSid("");
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "1"));
        detail.findViewById(R.id.button3).performClick();
        assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(cartLine("1"));

        Screens.login();
        Main main = cartTab();
        // Lines start selected, so one click on the select-all box clears every selection. Settle
        // and delete must then both stop with a toast, start no activity and leave the sum at 2.
        main.findViewById(R.id.cb_all).performClick();
        main.findViewById(R.id.btn_settle).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertEquals("2", cartLine("5").getAttribute("sum"));
    }
}
