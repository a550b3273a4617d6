/*
 * Opens the goods detail screen for goods ids held in the backend's store and checks its texts,
 * tab pager, collect button and share dialog. The favourites and records sections of the store
 * show what reached the backend. page finds the web view tab that loaded a given backend page and
 * fetches that address again over HTTP to read its text, because a Robolectric web view renders
 * nothing. Each test logs in except the one that clears the session id to check the login path.
 */
package com.selnovia.jiupifapt.browse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail with its tabs, collect a goods, share a goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsDetailTest extends OnBackend {

    GoodsDetail open(String goodsId) {
        // The goods id is passed as a String extra named goods_id.
        return Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", goodsId));
    }

    /** The text of the page that a web view of the screen last loaded from the backend, the one whose address holds the name. */
    static String page(GoodsDetail detail, String name) throws Exception {
        // The search covers the whole window, so web views inside the pager's pages are found too.
        for (WebView w : Ui.allOf(detail.getWindow().getDecorView(), WebView.class)) {
            // The URL is null for a web view that has loaded nothing yet, and that view is
            // skipped.
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && url.contains(name))
                try (InputStream in = new URL(url).openStream()) {
                    // The whole body is read and decoded as UTF-8.
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
        }
        // Fails with the page name when no web view loaded a matching address.
        throw new AssertionError("no page " + name);
    }

    @Test
    public void showsTheGoodsAndItsDescriptionAndCommentTabs() throws Exception {
        Screens.login();
        GoodsDetail detail = open("3");
        List<String> texts = Screens.screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("青岛啤酒 经典 330ml"));
        assertTrue(texts.toString(), texts.contains("库存：500"));
        assertTrue(texts.toString(), texts.contains("已售：230") && texts.contains("件"));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_FindFragment_pager);
        // radio1 moves the pager to the description page, item 1; radio2 below moves it to the
        // comments, item 2.
        detail.findViewById(R.id.radio1).performClick();
        Screens.settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(detail, "infoweb").contains("麦香浓郁，清爽爽口"));
        detail.findViewById(R.id.radio2).performClick();
        Screens.settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(detail, "commentlist").contains("口感很好，卖得快"));
    }

    @Test
    public void anOutOfStockGoodsCannotBeBought() throws Exception {
        Screens.login();
        GoodsDetail detail = open("6");
        // Goods 6 has no stock, so its buy button shows sold out and is disabled.
        Button buy = (Button) detail.findViewById(R.id.button4);
        assertEquals("已抢光", buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertTrue(Screens.screenTexts(detail).contains("库存缺货"));
    }

    @Test
    public void collectsAndUncollectsTheGoods() throws Exception {
        Screens.login();
        GoodsDetail detail = open("3");
        detail.findViewById(R.id.button2).performClick();
        Screens.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The store records the collect in its favourites section under goods id 3.
        assertNotNull(backend.getStore().find("favourites", "collect", "goods_id", "3"));
        // A second tap on the same button removes the collect.
        detail.findViewById(R.id.button2).performClick();
        Screens.settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(backend.getStore().find("favourites", "collect", "goods_id", "3"));
    }

    @Test
    public void collectingWhileLoggedOutAsksToLogIn() {
        // An empty session id makes the app treat the user as logged out.
        AppConfig.getInstance().setSid("");
        GoodsDetail detail = open("3");
        detail.findViewById(R.id.button2).performClick();
        Screens.settle();
        assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The store holds no collect, so the tap went to Login and not to the backend.
        assertNull(backend.getStore().find("favourites", "collect", "goods_id", "3"));
    }

    @Test
    public void sharesTheGoodsToQqAndTheShareIsRecorded() throws Exception {
        Screens.login();
        GoodsDetail detail = open("5");
        detail.findViewById(R.id.bt_share).performClick();
        // The click shows the dialog at once, so it can be read without settling first.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.qq_share).performClick();
        Screens.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The store now holds a share record for goods 5.
        assertNotNull(backend.getStore().find("records", "share", "goods_id", "5"));
    }

    @Test
    public void sharingToWeChatWithoutWeChatInstalledSaysSo() throws Exception {
        Screens.login();
        GoodsDetail detail = open("5");
        detail.findViewById(R.id.bt_share).performClick();
        // No WeChat app is installed under the test, so the app reports that instead of sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_share).performClick();
        Screens.settle();
        assertEquals(detail.getString(R.string.share_no_wx_component), ShadowToast.getTextOfLatestToast());
        // The share failed, so no record is stored.
        assertNull(backend.getStore().find("records", "share", "goods_id", "5"));
    }
}
