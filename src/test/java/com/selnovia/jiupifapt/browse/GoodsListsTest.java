/*
 * Covers the goods list screens (chosen goods, special-price goods, the activity zone and gift
 * packages) and their adapters; setUp logs in for every test. Screen tests read texts, tap a row
 * and use openedGoodsId to check which goods the detail screen was started for. Adapter tests
 * build Goods by hand and pass one row view back for each position, so a reused view must show
 * only the goods it now holds. Failure tests point the base URL at an address nobody answers, or
 * stop the backend, then restore it and check that the screen can still load.
 */
package com.selnovia.jiupifapt.browse;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.adapter.GoodsGridAdapter2;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.fragment.GiftListFragment;
import com.selnovia.jiupifapt.ui.home.ActivitiesAreaActivity2;
import com.selnovia.jiupifapt.ui.home.ChosenGoods;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GiftListActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SpecialGoods;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import org.junit.Before;
import org.cj.view.listview.PullListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chosen goods, special-price goods, activity zone, gift packages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GoodsListsTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    static String openedGoodsId(android.app.Activity from) {
        // Takes the next started intent off the queue and fails unless it opens GoodsDetail.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        // The goods is carried as a Serializable keyed by Goods's full class name.
        return ((Goods) next.getSerializableExtra(Goods.class.getName())).getId();
    }

    @Test
    public void chosenGoodsListsTheRecommendedGoods() {
        ChosenGoods chosen = Screens.open(ChosenGoods.class, new Intent());
        List<String> texts = Screens.screenTexts(chosen);
        assertTrue(texts.toString(), texts.contains("康师傅 红烧牛肉面 五连包") && texts.contains("长城干红葡萄酒 750ml"));
        // 汇源 is not among the recommended goods, so it must not appear.
        assertFalse(texts.toString(), texts.contains("汇源 100%橙汁 1L"));
        Ui.tap(chosen.findViewById(R.id.listView), "康师傅 红烧牛肉面 五连包");
        assertEquals("7", openedGoodsId(chosen));
    }

    /** A goods at price; discount "-1" is no special price. */
    static Goods goods(String name, String price, String discount, String market) {
        Goods goods = new Goods();
        goods.setName(name);
        goods.setPrice(price);
        goods.setDiscountPrice(discount);
        goods.setMarketPrice(market);
        return goods;
    }

    @Test
    public void aRecycledListRowShowsTheSpecialPriceGoodsItNowHolds() {
        ChosenGoods chosen = Screens.open(ChosenGoods.class, new Intent());
        // A has no special price and a market price of 25; B has discount 8 with market "0"; C has
        // discount 8 with an empty market price.
        GoodsListAdapter adapter = new GoodsListAdapter(chosen, Arrays.asList(goods("A", "20", "-1", "25"),
                goods("B", "10", "8", "0"), goods("C", "12", "8", "")), new Handler());
        View row = adapter.getView(0, null, null);
        // The price and the market price use different yen signs, and the price always has two
        // decimals: 20 becomes ¥20.00.
        assertEquals("[A, ¥20.00, ￥25]", Screens.texts(row).toString());
        adapter.getView(1, row, null);
        // B's market price of "0" shows nothing, so A's ￥25 must not linger in the reused row.
        assertEquals("[B, ¥10.00]", Screens.texts(row).toString());
        adapter.getView(2, row, null);
        // C's empty market price also shows nothing.
        assertEquals("[C, ¥12.00]", Screens.texts(row).toString());
    }

    @Test
    public void chosenGoodsLoadsAgainAfterAFailedLoad() {
        // Twelve more goods in the store give the list a further page to load.
        HomeTest.moreGoods(backend, 12);
        ChosenGoods chosen = Screens.open(ChosenGoods.class, new Intent());
        AutoListView list = chosen.findViewById(R.id.listView);
        String url = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // no network
        // An idle scroll state at the end of the list asks for the next page; this request fails.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // at the end of the list
        Screens.settle();
        AppConfig.getInstance().setBaseUrl(url);
        // The same call after the address is restored must load again, so a failed load must not
        // block later ones.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.settle();
        // Subtracting headers and footers counts only goods rows: 5 + 12 = 17.
        assertEquals(17, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());   // 5 goods and 12 more
    }

    @Test
    public void specialGoodsListsTheSpecialPriceGoods() {
        SpecialGoods special = Screens.open(SpecialGoods.class, new Intent());
        List<String> texts = Screens.texts(special.findViewById(R.id.gridView));
        assertTrue(texts.toString(), texts.contains("红星二锅头 56度 250ml") && texts.contains("青岛啤酒 经典 330ml"));
        assertFalse(texts.toString(), texts.contains("长城干红葡萄酒 750ml"));
        Ui.tap(special.findViewById(R.id.gridView), "红星二锅头 56度 250ml");
        // "2" is the id of 红星二锅头 250ml, the special-price goods that was tapped.
        assertEquals("2", openedGoodsId(special));
    }

    @Test
    public void aRecycledGridCellShowsOnlyTheGoodsItNowHolds() {
        SpecialGoods special = Screens.open(SpecialGoods.class, new Intent());
        GoodsGridAdapter2 adapter = new GoodsGridAdapter2(special, Arrays.asList(goods("A", "20", "-1", "25"), goods("B", "10", "8", "")));
        View cell = adapter.getView(0, null, null);
        assertEquals("[A, ¥20.00, ￥25]", Screens.texts(cell).toString());
        adapter.getView(1, cell, null);
        // B's reduction is the price minus the discount: 10 − 8 = 2.00, shown on three lines as
        // 立减, 2.00 and 元.
        assertEquals("[B, ¥10.00, 立减\n2.00\n元]", Screens.texts(cell).toString());
        // Going back to A from B's cell must hide the reduction again.
        adapter.getView(0, cell, null);
        assertEquals("[A, ¥20.00, ￥25]", Screens.texts(cell).toString());
    }

    @Test
    public void activityZoneShowsItsTitleCountdownAndGoods() {
        // Activity id "1" is running, so its countdown is shown.
        ActivitiesAreaActivity2 zone = Screens.open(ActivitiesAreaActivity2.class, new Intent().putExtra("id", "1"));
        assertEquals("酒水节 全场满减", ((TextView) zone.findViewById(R.id.activity_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.time_layout).getVisibility());
        TextView days = (TextView) zone.findViewById(R.id.day_tv);
        // Waits for the countdown's tick to fill in a positive number of days.
        Screens.until(() -> days.getText().length() > 0 && Integer.parseInt(days.getText().toString()) > 0);
        assertTrue(Integer.parseInt(days.getText().toString()) > 0);
        List<String> texts = Screens.texts(zone.findViewById(R.id.listView));
        assertTrue(texts.toString(), texts.contains("长城干红葡萄酒 750ml") && !texts.contains("农夫山泉 饮用天然水 550ml"));
        Ui.tap(zone.findViewById(R.id.listView), "长城干红葡萄酒 750ml");
        assertEquals("4", openedGoodsId(zone));
    }

    @Test
    public void theCountdownRunsWhenTheActivityComesAfterASecond() throws Exception {
        int port = backend.getPort();
        backend.stop();   // no answer within the countdown's first second
        ActivitiesAreaActivity2 zone = Screens.open(ActivitiesAreaActivity2.class, new Intent().putExtra("id", "1"));
        // Sleeping 1.5 s lets the countdown's first second pass with no activity loaded.
        Thread.sleep(1500);
        Screens.settle();
        // The backend comes back on the same port, at the address the app already uses.
        backend = Screens.startBackend(port);
        Screens.login();
        // Calls the refresh layout's callback directly, as a pull to refresh would.
        zone.onBGARefreshLayoutBeginRefreshing(zone.findViewById(R.id.rl_scrollview_refresh));   // pull to refresh
        TextView days = (TextView) zone.findViewById(R.id.day_tv);
        // The countdown must still start even though its first tick passed before the activity
        // came.
        Screens.until(() -> days.getText().length() > 1 && Integer.parseInt(days.getText().toString()) > 0);
        assertTrue(days.getText().toString(), Integer.parseInt(days.getText().toString()) > 0);
    }

    @Test
    public void anEndedActivityShowsTheServersMessage() {
        // Activity id 99 has ended, and the toast shows the server's message.
        Screens.open(ActivitiesAreaActivity2.class, new Intent().putExtra("id", "99"));
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftPackagesListAndDetailWithQuantityTotal() {
        GiftListActivity list = Screens.open(GiftListActivity.class, new Intent());
        ListView packages = (ListView) list.findViewById(R.id.listView);
        // The package count excludes header and footer rows.
        assertEquals(2, packages.getAdapter().getCount() - packages.getHeaderViewsCount() - packages.getFooterViewsCount());
        // The first position after the headers is the first package.
        shadowOf(packages).performItemClick(packages.getHeaderViewsCount());   // the first package's picture
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("开业大礼包", next.getStringExtra("name"));
        // A second list built with a controller, so that it can be recreated.
        ActivityController<GiftListActivity> turned = Robolectric.buildActivity(GiftListActivity.class).setup();
        Screens.settle();
        turned.recreate();   // the phone turned
        Screens.settle();
        // After recreation there is exactly one GiftListFragment, not a new one added on top of
        // the restored one.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiftListFragment).count());
        packages = (ListView) turned.get().findViewById(R.id.listView);
        assertEquals(2, packages.getAdapter().getCount() - packages.getHeaderViewsCount() - packages.getFooterViewsCount());
        GiftDetailActivity gift = Screens.open(GiftDetailActivity.class, next);
        List<String> texts = Screens.screenTexts(gift);
        assertTrue(texts.toString(), texts.contains("青岛啤酒 经典 330ml"));
        // One package totals ￥399.00.
        assertTrue(texts.toString(), texts.contains("合计：￥399.00"));
        // button1 lowers the quantity and is disabled at one package.
        assertFalse(gift.findViewById(R.id.button1).isEnabled());   // not fewer than one package
        gift.findViewById(R.id.button2).performClick();
        // button2 adds a package: 2 × 399.00 = 798.00.
        assertEquals("合计：￥798.00", ((TextView) gift.findViewById(R.id.textView9)).getText().toString());
        assertTrue(gift.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void aGiftListThatFailedToComeCanBePulledAgain() {
        String url = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // no network
        GiftListActivity list = Screens.open(GiftListActivity.class, new Intent());
        // The address is restored only after the first load failed, so only a pull can fetch the
        // list again.
        AppConfig.getInstance().setBaseUrl(url);
        PullListView packages = (PullListView) list.findViewById(R.id.listView);
        // startRefresh(1, null) starts a refresh as a pull down would.
        packages.startRefresh(1, null);   // pulled down
        Screens.settle();
        assertEquals(2, packages.getAdapter().getCount() - packages.getHeaderViewsCount() - packages.getFooterViewsCount());
    }
}
