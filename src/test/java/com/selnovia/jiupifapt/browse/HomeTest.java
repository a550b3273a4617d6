/*
 * Drives the Main activity's tabs under Robolectric against the backend the base class provides,
 * after a login, and checks what home, categories, messages and city selection show and which
 * activity and extras each tap starts. Each test opens a screen through Screens, finds views by id
 * or by visible text with Ui, and reads the started intent from the activity's shadow. A system
 * property is set before every test and cleared after it, so the backend's clock stays fixed at
 * noon. The static helpers goods and moreGoods build data that SearchTest also uses, and
 * categories switches Main to its second tab.
 */
package com.selnovia.jiupifapt.browse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.fragment.CategoryListFragment;
import com.selnovia.jiupifapt.ui.holder.GoodsViewHolder;
import com.selnovia.jiupifapt.ui.fragment.HomeFragment2;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SelCity;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;

import org.cj.view.slider.library.SliderLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, categories, select city: the Main tabs against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        // Set before login and before any screen opens, so every request in the test sees the same
        // time. The home countdown assertion depends on it: at 12:00, a round ending at 14:00 has
        // 14:00 − 12:00 = 02:00:00 left.
        System.setProperty("backend.time", "12:00");
        Screens.login();
    }

    @After
    public void tearDown() {
        // Cleared so the fixed time does not carry into other test classes run in the same JVM,
        // since system properties are process-wide.
        System.clearProperty("backend.time");
    }

    @Test
    public void theGiftPopupClosesOnCancel() {
        Main main = Screens.open(Main.class, new Intent());
        // Opening Main shows the gift popup at once, so the latest dialog is that popup. Cancel
        // must close it without starting any activity.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.button_cancle).performClick();
        assertFalse(tip.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeShowsItsSectionsAndOpensWhatIsTapped() {
        Main main = Screens.open(Main.class, new Intent());
        View home = main.findViewById(R.id.recycle_news);
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("休闲食品"));               // categories
        assertTrue(texts.toString(), texts.contains("白酒专享券"));             // vouchers
        assertTrue(texts.toString(), texts.contains("超值礼包"));               // gift packages
        assertTrue(texts.toString(), texts.contains("农夫山泉 饮用天然水 550ml")); // flash sale of 08:00
        assertTrue(texts.toString(), texts.contains("正在进行 距结束 02:00:00")); // the 08:00-14:00 round at noon
        assertTrue(texts.toString(), texts.contains("红星二锅头 56度 500ml"));   // recommended
        Dialog tip = ShadowDialog.getLatestDialog();            // the one-time gift popup
        assertTrue(Screens.texts(tip.getWindow().getDecorView()).contains("新店开业必备：白酒、啤酒、矿泉水各一箱"));
        // The popup's button starts the gift detail screen, passing the package id as a string
        // extra.
        Ui.tap(tip.getWindow().getDecorView(), "去看看");
        Intent gift = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("1", gift.getStringExtra("libao_id"));
        // A SliderLayout wraps a ViewPager, so the first pager inside the home list's first slider
        // is the banner. It is expected to hold three pictures.
        ViewPager banner = Ui.allOf(Ui.allOf(home, SliderLayout.class).get(0), ViewPager.class).get(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.setCurrentItem(0, false);                        // the first picture: a goods
        // Running the main looper lets the pager lay out page 0 after the jump, before its views
        // are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager also keeps its neighbour pages as children. The page on screen is the direct
        // child whose left edge equals the pager's scroll offset, so only that child is clicked.
        for (View slide : Ui.allOf(banner, View.class))
            if (slide.getParent() == banner && slide.getLeft() == banner.getScrollX())
                slide.performClick();
        Intent adv = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), adv.getComponent().getClassName());
        assertEquals("3", adv.getStringExtra("goods_id"));
        // A recommended item opens goods detail with the whole Goods serialized under its class
        // name, not just an id.
        Ui.tap(home, "红星二锅头 56度 500ml");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((Goods) next.getSerializableExtra(Goods.class.getName())).getId());
    }

    /**
     * Sets only the four price fields, all as strings, so a row can be bound by hand without the
     * backend.
     */
    static Goods goods(String name, String price, String discount, String originalPrice) {
        Goods goods = new Goods();
        goods.setName(name);
        goods.setPrice(price);
        goods.setDiscountPrice(discount);
        goods.setOriginalPrice(originalPrice);
        return goods;
    }

    @Test
    public void aRecycledGoodsRowOfHomeShowsTheSpecialPriceGoodsItNowHolds() {
        Main main = Screens.open(Main.class, new Intent());
        ViewGroup home = main.findViewById(R.id.recycle_news);
        // One holder bound three times in a row acts like a single row that the RecyclerView
        // reuses. Each bind must therefore clear whatever the previous bind showed.
        GoodsViewHolder row = new GoodsViewHolder(LayoutInflater.from(main).inflate(R.layout.item_goods_list, home, false));
        row.bind(goods("A", "20", "-1", "25"), new Handler());
        // With a discount of -1, the row shows the price with two decimals, ¥20.00, and the
        // original price as ￥25 with the other yuan sign.
        assertEquals("[A, ¥20.00, ￥25]", Screens.texts(row.itemView).toString());
        row.bind(goods("B", "10", "8", "0"), new Handler());
        // A discount is set and the original price is 0, so the original-price text from the
        // previous bind must be gone. Only the name and ¥10.00 remain; the discount figure itself
        // is not shown.
        assertEquals("[B, ¥10.00]", Screens.texts(row.itemView).toString());
        row.bind(goods("C", "12", "8", ""), new Handler());
        // An empty original price gives the same result as 0.
        assertEquals("[C, ¥12.00]", Screens.texts(row.itemView).toString());
    }

    /** Adds n more recommended goods to the store, named 推荐0, 推荐1 and so on. */
    static void moreGoods(Backend backend, int n) {
        // Deep-clones goods 1 in the backend's store, so its child nodes are copied too, and
        // appends each copy beside it. The copies therefore appear wherever goods 1 does.
        Element wine = backend.getStore().find("goods", "good", "id", "1");
        for (int i = 0; i < n; i++) {
            Element copy = (Element) wine.cloneNode(true);
            // Without a fresh id from the store, every copy would keep id 1 from the clone.
            copy.setAttribute("id", backend.getStore().newId());
            copy.setAttribute("name", "推荐" + i);
            wine.getParentNode().appendChild(copy);
        }
    }

    @Test
    public void homeComesBackAfterFailedRequests() {
        // The last copy, 推荐11, is what the final assertion looks for, after one refresh and two
        // load-more calls.
        moreGoods(backend, 12);
        // Port 1 on loopback refuses connections, so requests made while it is set fail at once
        // instead of hanging.
        String url = AppConfig.getInstance().getBaseUrl(), offline = "http://127.0.0.1:1/";
        AppConfig.getInstance().setBaseUrl(offline);   // the first load fails: no endless loading over the page
        Main main = Screens.open(Main.class, new Intent());
        HomeFragment2 home = null;
        // Main hosts its tabs as fragments. The home fragment is picked out by type so that its
        // refresh callbacks can be called directly.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment2)
                home = (HomeFragment2) f;
        // After a failed first load, no loading text may stay over the page.
        assertNull(Ui.find(home.getView(), "正在加载..."));
        BGARefreshLayout layout = home.getView().findViewById(R.id.bga_recycler_refresh);
        AppConfig.getInstance().setBaseUrl(url);
        // Calling the layout's callbacks does what a pull or a scroll to the end would. Each call
        // is settled before the base URL changes again, so every request runs against the address
        // set for it.
        home.onBGARefreshLayoutBeginRefreshing(layout);
        Screens.settle();
        AppConfig.getInstance().setBaseUrl(offline);   // a failed load-more: the next one asks for the same page
        home.onBGARefreshLayoutBeginLoadingMore(layout);
        Screens.settle();
        AppConfig.getInstance().setBaseUrl(url);
        home.onBGARefreshLayoutBeginLoadingMore(layout);
        Screens.settle();
        RecyclerView list = home.getView().findViewById(R.id.recycle_news);
        // A RecyclerView binds only the rows near its visible area. Scrolling to the last position
        // puts the newest goods on screen for the text check.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        assertTrue(Screens.texts(home.getView()).toString(), Screens.texts(home.getView()).contains("推荐11"));
    }

    /** Opens the categories tab and gives its page. */
    static View categories(Main main) {
        // The fragments are searched only after settling, once the tab click has shown the
        // categories page.
        main.findViewById(R.id.radio2).performClick();
        Screens.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CategoryListFragment)
                return f.getView();
        // Fails the calling test with a clear message rather than a null pointer later on.
        throw new AssertionError("no categories page");
    }

    @Test
    public void messageDotShowsUntilTheMessagesAreSeenAndAgainForANewOne() {
        // Built with a controller rather than Screens.open so the test can pause and resume Main.
        // The dot is checked again on each resume.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent()).setup();
        Screens.settle();
        View dot = categories(controller.get()).findViewById(R.id.message_point);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening the message screen marks the messages as seen, and the dot hides on Main's next
        // resume.
        Screens.open(AYMessage.class, new Intent());
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
        // A new type-1 message in the store, followed by the refreshHomeDate broadcast, makes Main
        // fetch again. The dot shows once more after the next resume.
        backend.getStore().create("messages", "msg").setAttribute("type", "1");
        controller.get().sendBroadcast(new Intent("refreshHomeDate"));
        Screens.settle();
        controller.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());
        controller.destroy();
    }

    @Test
    public void categoriesTabListsSubCategoriesAndSearchesOne() {
        Main main = Screens.open(Main.class, new Intent());
        View page = categories(main);
        // Tapping a top category fills the grid with that category's sub-categories only, so a
        // sub-category of another category must be absent.
        Ui.tap(page.findViewById(R.id.listView1), "饮料");
        Screens.settle();
        List<String> subs = Screens.texts(page.findViewById(R.id.gridView1));
        assertTrue(subs.toString(), subs.contains("矿泉水") && subs.contains("果汁") && !subs.contains("啤酒"));
        Ui.tap(page.findViewById(R.id.gridView1), "果汁");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterSearch.class.getName(), next.getComponent().getClassName());
        // The search screen receives the tapped SubCategory serialized under its class name; 22 is
        // its id in the store.
        assertEquals("22", ((Category.SubCategory) next.getSerializableExtra(Category.SubCategory.class.getName())).getId());
    }

    @Test
    public void selectsACityFromTheCategoriesTab() {
        // Granted first, so Loading goes on with its start work instead of asking for permissions.
        Screens.grantStartPermissions();
        Screens.open(Loading.class, new Intent());   // the start saves the provinces and cities
        Screens.settle(1000);
        Main main = Screens.open(Main.class, new Intent());
        TextView city = (TextView) categories(main).findViewById(R.id.tv_city);
        city.performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SelCity.class.getName(), request.getComponent().getClassName());
        // Robolectric only records started activities, so the SelCity request is opened by hand
        // with the same intent.
        SelCity sel = Screens.open(SelCity.class, request);
        ((EditText) sel.findViewById(R.id.editText1)).setText("广州");
        // Typing filters the city list. Settling lets the filter finish before the match is
        // tapped.
        Screens.settle();
        Ui.tap(sel.findViewById(R.id.listView1), "广州市");
        assertTrue(sel.isFinishing());
        // The picked city is stored on the application at once, and SelCity finishes with result
        // code 20.
        assertEquals(20, shadowOf(sel).getResultCode());
        assertEquals("3", ((MyApplication) MyApplication.getInstance()).getCity().getId());
        // The result is handed back to Main by hand. The city label changes only once Main
        // receives it.
        shadowOf(main).receiveResult(request, 20, null);
        Screens.settle();
        assertEquals("广州市", city.getText().toString());
    }
}
