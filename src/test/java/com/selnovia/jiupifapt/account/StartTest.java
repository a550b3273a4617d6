package com.selnovia.jiupifapt.account;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import android.app.Dialog;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 start, J02 update check, J03 goods link: the launcher's Loading screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.startBackend();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    Intent launch(Intent intent) {
        Loading loading = Screens.open(Loading.class, intent);
        Screens.settle(1000);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull("Loading moved on", next);
        return next;
    }

    @Test
    public void newInstallOpensLogin() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedUserLogsInAutomaticallyToMain() throws Exception {
        Screens.login();
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedAndLaterMovesOn() {
        Element up = (Element) backend.getStore().section("settings").getElementsByTagName("upgrade").item(0);
        up.setAttribute("version", "9.0");
        up.setAttribute("des", "修复了若干问题");
        Loading loading = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        Screens.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        dialog.findViewById(R.id.button_cancle).performClick();
        Screens.settle();
        assertEquals(Login.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsLinkOpensTheGoodsDetail() throws Exception {
        Screens.login();
        Element goods = backend.getStore().all("goods", "good").get(0);
        Intent next = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("jiupifa://goods?goodsid=" + goods.getAttribute("id") + "&city_id=1")));
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main main = Screens.open(Main.class, next);
        Screens.settle(1000);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(goods.getAttribute("id"), detail.getStringExtra("goods_id"));
    }
}
