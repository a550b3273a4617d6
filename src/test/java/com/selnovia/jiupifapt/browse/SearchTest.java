/*
 * Tests the goods search screen, FilterSearch, reached directly, from the home search bar, or from
 * a scanned code, against the backend the base class serves after a login. The tests type a
 * keyword or pick a category in the filter popup. They then read the grid's texts to check which
 * goods match, their order after a sort, the empty message, and paging at the end of the list or
 * after a failed request. Scanned text goes straight to CaptureActivity's success callback: a
 * goods share link opens that goods, and any other text starts a keyword search.
 */
package com.selnovia.jiupifapt.browse;

import android.content.Intent;
import android.view.LayoutInflater;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.holder.GiftViewHolder;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.qrcode.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search goods (keyword, sort, nothing found) and QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SearchTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    @Test
    public void searchesByKeywordSortsByPriceAndOpensAGoods() {
        FilterSearch search = Screens.open(FilterSearch.class, new Intent());
        ((EditText) search.findViewById(R.id.editText1)).setText("康师傅");
        // The right-hand button runs the search with the typed keyword, so only matching goods are
        // shown and the beer is not.
        search.findViewById(R.id.right).performClick();
        Screens.settle();
        View grid = search.findViewById(R.id.recyclerview);
        List<String> texts = Screens.texts(grid);
        assertTrue(texts.toString(), texts.contains("康师傅 红烧牛肉面 五连包") && texts.contains("康师傅 3+2苏打夹心饼干"));
        assertFalse(texts.toString(), texts.contains("青岛啤酒 经典 330ml"));
        // layout_1 opens the sort popup.
        search.findViewById(R.id.layout_1).performClick();
        // The sort popup is not among the activity's views, so it is taken from the application
        // shadow as the newest PopupWindow.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.button1).performClick();   // 价格由高到低
        Screens.settle();
        texts = Screens.texts(grid);
        // After the high-to-low sort, the goods with id 8 must come before the other keyword
        // match.
        assertTrue(texts.toString(), texts.indexOf("康师傅 3+2苏打夹心饼干") < texts.indexOf("康师傅 红烧牛肉面 五连包"));
        Ui.tap(grid, "康师傅 3+2苏打夹心饼干");
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("8", ((Goods) next.getSerializableExtra(Goods.class.getName())).getId());
    }

    @Test
    public void aRecycledGoodsCellShowsTheOriginalPriceOfTheGoodsItNowHolds() {
        FilterSearch search = Screens.open(FilterSearch.class, new Intent());
        ViewGroup grid = search.findViewById(R.id.recyclerview);
        // One cell bound twice acts like a recycled grid cell: first with a special-price goods,
        // then with a plain one.
        GiftViewHolder cell = new GiftViewHolder(LayoutInflater.from(search).inflate(R.layout.item_goods_grid2, grid, false));
        Goods special = new Goods(), plain = new Goods();
        special.setPrice("10");
        special.setDiscountPrice("8");
        plain.setPrice("20");
        plain.setOriginalPrice("25");
        cell.bind(special);
        // The second bind must show the plain goods' original price ￥25, whatever the
        // special-price bind left in that field.
        cell.bind(plain);
        assertTrue(Screens.texts(cell.itemView).toString(), Screens.texts(cell.itemView).contains("￥25"));
    }

    @Test
    public void filtersByASubCategoryFromTheHomeSearchBar() {
        Main main = Screens.open(Main.class, new Intent());   // the home page keeps the categories
        main.findViewById(R.id.layout_search).performClick();
        // The search bar's click only records the intent, so FilterSearch is opened from it and
        // carries what Main passed.
        FilterSearch search = Screens.open(FilterSearch.class, shadowOf(main).getNextStartedActivity());
        // layout_2 opens the category popup, with top categories in listView1 and their
        // sub-categories in listView2.
        search.findViewById(R.id.layout_2).performClick();
        Screens.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.tap(popup.findViewById(R.id.listView1), "饮料");
        Screens.settle();
        Ui.tap(popup.findViewById(R.id.listView2), "果汁");
        Screens.settle();
        // The filter label joins the category and the sub-category with a hyphen.
        assertEquals("饮料-果汁", ((TextView) search.findViewById(R.id.textView2)).getText().toString());
        List<String> texts = Screens.texts(search.findViewById(R.id.recyclerview));
        assertTrue(texts.toString(), texts.contains("汇源 100%橙汁 1L") && !texts.contains("农夫山泉 饮用天然水 550ml"));
        search.findViewById(R.id.layout_2).performClick();     // another category, closed without a sub-category
        Screens.settle();
        // The earlier content view is reused here, so the old reference still reaches the reopened
        // popup's lists. Its layout_1 closes the popup with only the top category chosen, and the
        // right-hand button searches within the whole category.
        Ui.tap(popup.findViewById(R.id.listView1), "酒类");
        popup.findViewById(R.id.layout_1).performClick();
        search.findViewById(R.id.right).performClick();
        Screens.settle();
        texts = Screens.texts(search.findViewById(R.id.recyclerview));
        // With the whole category as the filter, its beer is listed and the juice from the earlier
        // filter is not.
        assertTrue(texts.toString(), texts.contains("青岛啤酒 经典 330ml") && !texts.contains("汇源 100%橙汁 1L"));
    }

    @Test
    public void loadingMorePastTheLastPageSaysThereIsNoMore() {
        FilterSearch search = Screens.open(FilterSearch.class, new Intent());
        // The store's goods fit on the first page, so the very first load-more already goes past
        // the end.
        search.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) search.findViewById(R.id.rl_scrollview_refresh));
        Screens.settle();
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
        // Past the end, the callback returns false, which tells BGARefreshLayout not to go into
        // its loading-more state.
        assertFalse(search.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) search.findViewById(R.id.rl_scrollview_refresh)));
        // The goods already shown must stay after the end-of-list request.
        assertTrue(Screens.texts(search.findViewById(R.id.recyclerview)).contains("康师傅 3+2苏打夹心饼干"));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        // The twelve copies of goods 1 give the search a further page to load.
        HomeTest.moreGoods(backend, 12);
        FilterSearch search = Screens.open(FilterSearch.class, new Intent());
        BGARefreshLayout layout = search.findViewById(R.id.rl_scrollview_refresh);
        String url = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // no network
        // This load-more fails. The page number must not advance, so the next call asks for the
        // same page again.
        search.onBGARefreshLayoutBeginLoadingMore(layout);
        Screens.settle();
        AppConfig.getInstance().setBaseUrl(url);
        search.onBGARefreshLayoutBeginLoadingMore(layout);
        Screens.settle();
        assertEquals(20, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());   // 8 goods and 12 more
    }

    @Test
    public void aSearchThatFindsNothingShowsTheAppsMessage() {
        // The keyword arrives as the SEARCHKEY extra, so the search runs on open with no typing.
        FilterSearch search = Screens.open(FilterSearch.class, new Intent().putExtra("SEARCHKEY", "不存在的商品"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());
        // The string resource is read rather than written out, so the check matches whichever
        // translation is in use.
        assertTrue(Screens.screenTexts(search).contains(search.getString(R.string.HINT_SEARCH_DATA)));
    }

    @Test
    public void aScannedGoodsLinkOpensTheGoodsAndOtherTextSearches() {
        CaptureActivity scan = Screens.open(CaptureActivity.class, new Intent());
        // The share link is built on the configured base URL and carries goods_id=4. The goods is
        // fetched before its page opens, so settling waits for that request.
        scan.onScanQRCodeSuccess(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_share_1_0.html?goods_id=4&city_id=1&type=1");
        Screens.settle();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("长城干红葡萄酒 750ml", ((Goods) next.getSerializableExtra(Goods.class.getName())).getName());
        // The scanner closes once it has handed off to the goods page.
        assertTrue(scan.isFinishing());

        scan = Screens.open(CaptureActivity.class, new Intent());
        // Text that is not a share link becomes a search keyword. The intent is recorded at once,
        // with no settle needed.
        scan.onScanQRCodeSuccess("6921168509256");
        next = shadowOf(scan).getNextStartedActivity();
        assertEquals(FilterSearch.class.getName(), next.getComponent().getClassName());
        FilterSearch search = Screens.open(FilterSearch.class, next);
        assertTrue(Screens.texts(search.findViewById(R.id.recyclerview)).contains("农夫山泉 饮用天然水 550ml"));
    }

    @Test
    public void aScannedLinkToAGoodsNoLongerSoldStaysWithTheServersMessage() {
        CaptureActivity scan = Screens.open(CaptureActivity.class, new Intent());
        // goods_id 99 has no goods in the store. The server's message is shown as a toast, and the
        // scanner stays open for another try.
        scan.onScanQRCodeSuccess(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_share_1_0.html?goods_id=99");
        Screens.settle();
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }
}
