/*
 * Drives the favourites and records screens against the test backend and checks both what the
 * screens show and what the backend store holds afterwards. Each test logs in and opens
 * GoodsDetail for goods 3 or 5 to seed a favourite, a footprint or a share. It then opens
 * MyCollect or MyRecords and acts through list row clicks, row checkboxes and the right-hand edit
 * button. footprints reads the stored "zj" records, so assertions compare goods ids rather than
 * screen text.
 */
package com.selnovia.jiupifapt.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.me.MyCollect;
import com.selnovia.jiupifapt.ui.me.MyRecords;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites, my records. */
@RunWith(RobolectricTestRunner.class)
public class CollectRecordsTest extends OnBackend {

    /**
     * Collects the goods_id of every "zj" element under "records" in the order the store returns
     * them; tests compare its toString, so "[3]" means exactly one footprint is left, for goods 3.
     */
    List<String> footprints() {
        List<String> ids = new ArrayList<>();
        for (Element e : backend.getStore().all("records", "zj"))
            ids.add(e.getAttribute("goods_id"));
        return ids;
    }

    @Test
    public void listsOpensAndRemovesAFavourite() throws Exception {
        Screens.login();
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "3"));
        // Clicking button2 on the detail screen is what creates the favourite here; settle runs
        // before MyCollect opens so its list already includes it.
        detail.findViewById(R.id.button2).performClick();
        Screens.settle();

        MyCollect collect = Screens.open(MyCollect.class, new Intent());
        ListView list = collect.findViewById(R.id.listView);
        View row = Screens.row(list, "青岛啤酒 经典 330ml");
        // A plain click must start a detail screen whose goods_id extra is 3, the goods the
        // favourite was made from.
        list.performItemClick(row, 0, 0);
        assertEquals("3", shadowOf(collect).getNextStartedActivity().getStringExtra("goods_id"));

        // The long-click listener is called directly; the removal is expected to reach the store
        // (no "collect" entries left) and the list to fall back to its empty text.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Screens.settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.getStore().all("favourites", "collect").size());
        assertTrue(Screens.screenTexts(collect).contains("暂无收藏"));
    }

    @Test
    public void deletesTheSelectedFootprints() throws Exception {
        Screens.login();
        // Merely opening a detail screen records a footprint, so these two opens leave footprints
        // for goods 3 and 5 without any click.
        Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "3"));
        Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "5"));

        MyRecords records = Screens.open(MyRecords.class, new Intent());
        ListView list = records.findViewById(R.id.listView);
        assertTrue(Screens.texts(list).contains("青岛啤酒 经典 330ml"));
        Button edit = records.findViewById(R.id.right);
        // The first click switches the list into edit mode, which the label change shows; the
        // second click, after a checkbox is ticked, deletes the ticked rows and restores the
        // label.
        edit.performClick();
        assertEquals("删除", edit.getText().toString());
        Screens.row(list, "农夫山泉 饮用天然水 550ml").findViewById(R.id.checkBox1).performClick();
        edit.performClick();
        Screens.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[3]", footprints().toString());
        assertEquals("编辑", edit.getText().toString());
        assertTrue(!Screens.texts(list).contains("农夫山泉 饮用天然水 550ml"));
    }

    @Test
    public void listsAndDeletesTheSharedGoods() throws Exception {
        Screens.login();
        GoodsDetail detail = Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "5"));
        // The share listener is called by hand with WEIXIN so that a share of goods 5 is recorded
        // without a real share dialog.
        detail.shareListener.onResult(SHARE_MEDIA.WEIXIN);
        Screens.settle();
        MyRecords records = Screens.open(MyRecords.class, new Intent());
        ListView list = records.findViewById(R.id.listView);
        // button2 switches the records list to shared goods, which should hold exactly the one
        // share made above.
        records.findViewById(R.id.button2).performClick();
        Screens.settle();
        assertEquals(1, list.getAdapter().getCount());
        Button edit = records.findViewById(R.id.right);
        edit.performClick();
        Screens.row(list, "农夫山泉 饮用天然水 550ml").findViewById(R.id.checkBox1).performClick();
        edit.performClick();
        Screens.settle();
        // Deleting on the shared list removes only the "share" entry; the footprint for goods 5
        // left by opening its detail screen stays.
        assertEquals(0, backend.getStore().all("records", "share").size());
        assertEquals("[5]", footprints().toString());
    }

    @Test
    public void deletingWithNothingSelectedKeepsTheRecords() throws Exception {
        Screens.login();
        Screens.open(GoodsDetail.class, new Intent().putExtra("goods_id", "3"));
        MyRecords records = Screens.open(MyRecords.class, new Intent());
        Button edit = records.findViewById(R.id.right);
        edit.performClick();
        // Two clicks with no row ticked leave edit mode without deleting anything and without any
        // toast.
        edit.performClick();
        Screens.settle();
        assertEquals("编辑", edit.getText().toString());
        assertEquals("[3]", footprints().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
