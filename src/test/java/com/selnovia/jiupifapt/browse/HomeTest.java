package com.selnovia.jiupifapt.browse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SelCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 home page, J12 categories, J13 select city: the Main tabs against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        System.setProperty("backend.time", "12:00");
        backend = Screens.startBackend();
        Screens.login();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("backend.time");
    }

    @Test
    public void homeShowsTheSectionsAndOpensARecommendedGoods() {
        Main main = Screens.open(Main.class, new Intent());
        View home = main.findViewById(R.id.recycle_news);
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("休闲食品"));               // categories
        assertTrue(texts.toString(), texts.contains("白酒专享券"));             // vouchers
        assertTrue(texts.toString(), texts.contains("开业大礼包"));             // gift packages
        assertTrue(texts.toString(), texts.contains("农夫山泉 饮用天然水 550ml")); // flash sale of 08:00
        assertTrue(texts.toString(), texts.contains("长城干红葡萄酒 750ml"));    // recommended
        Ui.tap(home, "长城干红葡萄酒 750ml");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("4", ((Goods) next.getSerializableExtra(Goods.class.getName())).getId());
    }

    @Test
    public void categoriesTabListsSubCategoriesAndSearchesOne() {
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio2).performClick();
        Screens.settle();
        Ui.tap(main.findViewById(R.id.listView1), "饮料");
        Screens.settle();
        List<String> subs = Screens.texts(main.findViewById(R.id.gridView1));
        assertTrue(subs.toString(), subs.contains("矿泉水") && subs.contains("果汁") && !subs.contains("啤酒"));
        Ui.tap(main.findViewById(R.id.gridView1), "果汁");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterSearch.class.getName(), next.getComponent().getClassName());
        assertEquals("22", ((Category.SubCategory) next.getSerializableExtra(Category.SubCategory.class.getName())).getId());
    }

    @Test
    public void selectsACityFromTheCategoriesTab() {
        Screens.open(Loading.class, new Intent());   // the start saves the provinces and cities
        Screens.settle(1000);
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio2).performClick();
        Screens.settle();
        TextView city = (TextView) main.findViewById(R.id.listView1).getRootView().findViewById(R.id.tv_city);
        city.performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SelCity.class.getName(), request.getComponent().getClassName());
        SelCity sel = Screens.open(SelCity.class, request);
        ((EditText) sel.findViewById(R.id.editText1)).setText("广州");
        Screens.settle();
        Ui.tap(sel.findViewById(R.id.listView1), "广州市");
        assertTrue(sel.isFinishing());
        assertEquals(20, shadowOf(sel).getResultCode());
        assertEquals("3", MyApplication.getInstance().getCity().getId());
        shadowOf(main).receiveResult(request, 20, null);
        Screens.settle();
        assertEquals("广州市", city.getText().toString());
    }
}
