/*
 * Drives the launcher screen Loading from different starting states and checks which screen it
 * starts or which dialog it shows. launch opens Loading and waits until it starts something;
 * PushTest reuses it. Before opening Loading, tests change the backend store's upgrade settings,
 * the app's base URL or the connectivity state, and restore them when a later step needs the
 * normal values. No user is stored by default, so Loading ends at Login unless a test calls
 * Screens.login.
 */
package com.selnovia.jiupifapt.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.data.AreaRepository;
import com.selnovia.jiupifapt.ui.Loading;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, update check, goods link: the launcher's Loading screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends OnBackend {

    @Before
    public void setUp() throws Exception {
        Screens.grantStartPermissions();
    }

    /** Opens the launcher screen and lets it run on until it opens the next screen. */
    static Intent launch(Intent intent) {
        // Loading does its start work asynchronously, so until polls until it has started a
        // screen.
        Loading loading = Screens.open(Loading.class, intent);
        Screens.until(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        // Fails with this message if Loading never started anything within the wait.
        assertNotNull("Loading moved on", next);
        return next;
    }

    @Test
    public void newInstallOpensLogin() {
        // With no stored user, a main intent ends at Login.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // a view intent that carries no link starts as the launcher does
        assertEquals(Login.class.getName(), launch(new Intent(Intent.ACTION_VIEW)).getComponent().getClassName());
    }

    @Test
    public void storedUserLogsInAutomaticallyToMain() throws Exception {
        Screens.login();
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedAndLaterMovesOn() {
        // The first upgrade element in the store's settings section gives the newest version; 9.0
        // is set so that the update dialog appears.
        Element up = (Element) backend.getStore().section("settings").getElementsByTagName("upgrade").item(0);
        up.setAttribute("version", "9.0");
        up.setAttribute("des", "修复了若干问题");
        Loading loading = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        // The wait ends only once the latest dialog has its message view, so the lookups below
        // find their views.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        // Cancelling lets Loading go on; no user is stored, so it starts Login.
        dialog.findViewById(R.id.button_cancle).performClick();
        Screens.until(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionsThatFailedToComeAreFetchedAtTheNextStart() {
        // Saving an empty list makes the stored regions look as if they never came.
        AreaRepository.saveRegions(RuntimeEnvironment.getApplication(), new ArrayList<>());
        Element up = (Element) backend.getStore().section("settings").getElementsByTagName("upgrade").item(0);
        String current = up.getAttribute("version");
        // The newer version brings up the update dialog, which holds Loading while the base URL is
        // switched.
        up.setAttribute("version", "9.0");
        Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_cancle) != null);
        String base = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // the network is gone when the regions are asked for
        // Cancelling lets Loading go on to ask for the regions; no server answers that address, so
        // the request fails and the provinces stay empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancle).performClick();
        Screens.settle();
        assertTrue(AreaRepository.getProvinces(RuntimeEnvironment.getApplication()).isEmpty());

        // With the address and version restored, the next start gets no dialog and asks for the
        // regions again.
        AppConfig.getInstance().setBaseUrl(base);
        up.setAttribute("version", current);
        launch(new Intent(Intent.ACTION_MAIN));
        Screens.settle();
        // 北京市 coming first shows that the region list was fetched and saved on this second start.
        assertEquals("北京市", AreaRepository.getProvinces(RuntimeEnvironment.getApplication()).get(0).getName());
    }

    @Test
    public void goodsLinkOpensTheGoodsDetail() throws Exception {
        // Logged in, so the goods link ends at Main rather than at Login.
        Screens.login();
        Element goods = backend.getStore().all("goods", "good").get(0);
        // The goods id comes from the store's first good, so the link and the expected goods_id
        // always agree; city_id is carried in the link as well.
        Intent next = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("jiupifa://goods?goodsid=" + goods.getAttribute("id") + "&city_id=1")));
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Main, built with Loading's intent, opens the goods detail itself.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, next).setup();
        Main main = controller.get();
        Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(goods.getAttribute("id"), detail.getStringExtra("goods_id"));
        controller.destroy();
    }

    @Test
    public void withoutANetworkTheStartSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the wifi and the mobile network info makes the start see no network at
        // all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Loading loading = Screens.open(Loading.class, new Intent(Intent.ACTION_MAIN));
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无网络连接，请连接网络使用", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        dialog.findViewById(R.id.button_sure).performClick();
        // The confirm button only finishes Loading and starts no other screen.
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
