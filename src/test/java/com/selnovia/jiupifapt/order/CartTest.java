package com.selnovia.jiupifapt.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J25 add goods to the cart, J26 view and edit the cart and check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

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
        System.out.println("DBG " + Screens.screenTexts(detail) + ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button3).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        spec.findViewById(R.id.button3).performClick();
        spec.findViewById(R.id.button4).performClick();
        Screens.settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertNotNull(cartLine("1"));
        assertEquals("2", cartLine("1").getAttribute("sum"));

        Main main = Screens.open(Main.class, new Intent());
        TextView badge = main.findViewById(R.id.num_tv);
        assertEquals("2", badge.getText().toString());
    }
}
