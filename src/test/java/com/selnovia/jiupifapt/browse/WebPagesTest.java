/*
 * Tests the in-app browser, IBrowser, and the image pager it opens, after a login against the
 * backend. The first test goes from a goods page's service button to the service page and fetches
 * the loaded URL to check that the server sends it. It then calls the page's JavaScript bridge to
 * show images and to go back. The second test feeds links to the web view client, pulls the
 * refresh layout with raw touch events, and calls the bridge from another thread to show a message
 * box.
 */
package com.selnovia.jiupifapt.browse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.ImagePagerActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.WebJsBridge;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: the customer-service page of a goods in IBrowser, and the page's images in ImagePagerActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    @Test
    public void opensTheServicePageAndItsImages() throws Exception {
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "1"));
        // button1 on the goods page asks for the service page. The recorded intent is then opened
        // as IBrowser.
        detail.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(IBrowser.class.getName(), next.getComponent().getClassName());
        IBrowser browser = Screens.open(IBrowser.class, next);
        assertTrue(Screens.screenTexts(browser).contains("客服"));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing; its shadow keeps the last URL, which must be the
        // service page for goods 1 with a sid parameter.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("html/page/yh_user_service_1_0.html?id=1&sid="));
        // The URL is fetched over the network to prove that the server really serves that page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("客服电话"));
        }

        // The bridge was added under the name ANY, and the test calls its methods as the page's
        // script would.
        WebJsBridge page = (WebJsBridge) shadowOf(web).getJavascriptInterface("ANY");
        // Image URLs point into the backend's images folder when it has a port, and are bare names
        // otherwise.
        String base = backend.getPort() > 0 ? "http://127.0.0.1:" + backend.getPort() + "/images/" : "";
        // Three URLs with an empty one in the middle, and position 2. The pager's indicator must
        // then read 2 and its total /2.
        page.ShowImgs(new String[]{base + "g1.png", "", base + "g1b.png"}, 2);
        next = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
        ImagePagerActivity images = Screens.open(ImagePagerActivity.class, next);
        assertEquals("2", ((TextView) images.findViewById(R.id.indicator)).getText().toString());
        assertEquals("/2", ((TextView) images.findViewById(R.id.indicator_sum)).getText().toString());

        // back from the service page, the goods page's script goes back too
        browser.finish();
        ((WebJsBridge) shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("ANY")).ReturnBack();
        // ReturnBack finishes the goods page itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void opensOtherSitesInTheBrowserReloadsOnPullAndShowsPageMessages() throws Exception {
        // The URL extra is only a page name. The loaded URL is read back and edited into the help
        // page, keeping whatever base and parameters IBrowser added.
        IBrowser browser = Screens.open(IBrowser.class, new Intent().putExtra("TITLE", "客服").putExtra("URL", "yh_user_service_1_0.html?id=1&"));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        String help = shadowOf(web).getLastLoadedUrl().replace("yh_user_service_1_0", "gg_system_help_1_0");
        // The app's own help page is loaded in the same web view. The outside site becomes an
        // ACTION_VIEW intent instead, so the last loaded URL stays the help page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, help);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/", outside.getDataString());

        // a pull down the page: the web view takes the touch until the refresh layout intercepts the drag
        BGARefreshLayout refresh = browser.findViewById(R.id.refresh);
        // All events share one timestamp. A down at y 50 and a move to 100 go through
        // interception; a move to 600 and a release then pull far enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The refresh reloads the web view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // page script calls the bridge on a thread of its own
        WebJsBridge page = (WebJsBridge) shadowOf(web).getJavascriptInterface("ANY");
        // get() waits for the other thread to finish. The dialog only shows after settling runs
        // the main looper, so the bridge must hand its work to the UI thread.
        CompletableFuture.runAsync(() -> page.ShowMsgBox("已提交")).get();
        Screens.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.screenTexts(browser).contains("已提交"));
    }
}
