/*
 * Checks the Me tab of Main and the complaint and message screens it leads to, comparing what is
 * shown against the backend store's seed data. openMeTab opens Main and clicks radio4 to bring up
 * the tab. view then looks up ids inside the MeFragment's own view, so a lookup cannot land on
 * another tab's view with the same id. text and next wrap those lookups and the next started
 * activity, so each assertion names the field or screen it expects.
 */
package com.selnovia.jiupifapt.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.fragment.MeFragment;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.me.Complain.MyComplain;
import com.selnovia.jiupifapt.ui.me.SignActivity;
import com.selnovia.jiupifapt.ui.me.Vouchers.MyVouchers;
import com.selnovia.jiupifapt.ui.web.ComplainDetail;
import com.selnovia.jiupifapt.ui.web.IBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, complaints, messages. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends OnBackend {

    /**
     * settle follows the tab click so the fragment has loaded its data before any of its views are
     * read.
     */
    Main openMeTab() {
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio4).performClick();
        Screens.settle();
        return main;
    }

    /** A view of the Me tab (other tabs reuse its ids). */
    View view(Main main, int id) {
        // Looks through every attached fragment; if none is a MeFragment the tab never opened and
        // the test fails with an AssertionError instead of a null lookup.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment)
                return f.getView().findViewById(id);
        throw new AssertionError("no Me tab");
    }

    String text(Main main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
     * activity started since the previous check.
     */
    String next(Main main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheUserOrderCountsAndEntries() throws Exception {
        Screens.login();
        // The expected badge is counted from the store, orders of user 1 with status 3, so the
        // assertion follows the seed data instead of a fixed number.
        int toReceive = 0;
        for (Element o : backend.getStore().all("orders", "order"))
            if (o.getAttribute("user_id").equals("1") && o.getAttribute("status").equals("3"))
                toReceive++;
        Main main = openMeTab();
        assertEquals("好邻居便利店", text(main, R.id.textView1));
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0000", text(main, R.id.textView2));
        assertEquals(String.valueOf(toReceive), text(main, R.id.textView5));
        assertEquals(View.GONE, view(main, R.id.textView3).getVisibility());

        // Each click is checked right after it, because next consumes one started intent per call.
        view(main, R.id.button6).performClick();
        assertEquals(MyVouchers.class.getName(), next(main));
        view(main, R.id.ibt_qd).performClick();
        assertEquals(SignActivity.class.getName(), next(main));
        view(main, R.id.bt_msg).performClick();
        assertEquals(AYMessage.class.getName(), next(main));
    }

    @Test
    public void aGuestIsSentToLogin() {
        Main main = openMeTab();
        // For a guest the name field shows the login prompt and the sign-in button ibt_qd is
        // hidden.
        assertEquals("登录", text(main, R.id.textView1));
        assertEquals(View.GONE, view(main, R.id.ibt_qd).getVisibility());
        view(main, R.id.button7).performClick();
        assertEquals(Login.class.getName(), next(main));
    }

    @Test
    public void aGuestWhoLogsInCanLogOut() throws Exception {
        // An ActivityController is used instead of Screens.open so the same Main instance can be
        // paused and resumed after logging in.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        main.findViewById(R.id.radio4).performClick();
        Screens.settle();
        assertEquals(View.GONE, view(main, R.id.btn1).getVisibility());
        Screens.login();
        // Pause then resume is how Main sees the return from Login; the Me tab must refresh on
        // resume, since btn1 turns visible without Main being reopened.
        controller.pause().resume();   // back from Login
        Screens.settle();
        assertEquals(View.VISIBLE, view(main, R.id.btn1).getVisibility());
    }

    @Test
    public void opensAComplaint() throws Exception {
        Screens.login();
        MyComplain complain = Screens.open(MyComplain.class, new Intent());
        ListView list = complain.findViewById(R.id.listView);
        // Each complaint row yields two texts: the title, then its time and status on one line.
        assertEquals(Arrays.asList("配送延迟", "2026-12-05 14:20  已处理"), Screens.texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The intent MyComplain started is passed straight to Screens.open, so ComplainDetail
        // receives exactly the extras the list put in it.
        ComplainDetail detail = Screens.open(ComplainDetail.class, shadowOf(complain).getNextStartedActivity());
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the page and complain_id=1 are pinned; the trailing "&" leaves any further query
        // parameters unchecked.
        assertTrue(url, url.contains("yh_user_complain_info_1_0.html?complain_id=1&"));
    }

    @Test
    public void opensAMessageAndKeepsItRead() throws Exception {
        Screens.login();
        AYMessage messages = Screens.open(AYMessage.class, new Intent());
        ListView list = messages.findViewById(R.id.listView);
        View row = Screens.row(list, "配送通知");
        assertEquals(Arrays.asList("配送通知", "2026-12-12 08:00", "本周末配送时间调整为上午9点至下午5点。"), Screens.texts(row));
        // The dot is visible on a message that has not been opened yet.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_point).getVisibility());
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(IBrowser.class.getName(), page.getComponent().getClassName());
        // The URL extra is a relative page name carrying msg_id 3, not a full address.
        assertEquals("yh_msg_open_content_1_0.html?msg_id=3&", page.getStringExtra("URL"));

        // A fresh AYMessage reloads the list, so the hidden dot on the opened message shows its
        // read state was kept by the backend, while the unopened one keeps its dot.
        AYMessage again = Screens.open(AYMessage.class, new Intent());
        list = again.findViewById(R.id.listView);
        assertEquals(View.GONE, Screens.row(list, "配送通知").findViewById(R.id.iv_point).getVisibility());
        assertEquals(View.VISIBLE, Screens.row(list, "双十二活动").findViewById(R.id.iv_point).getVisibility());
    }
}
