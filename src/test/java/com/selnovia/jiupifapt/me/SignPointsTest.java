/*
 * Exercises daily sign-in, points, exchanging points for goods, and picking a contact person, all
 * against the backend store. Tests seed or read the store directly: points reads user 1's balance,
 * which starts at 300, and sign entries can be created per date to build a streak before the
 * screen opens. Multi-screen flows are chained by taking each activity's next started intent and
 * opening the target screen with it, from Integral to IntegralExchange, IntegralExplain and
 * IntegralExchangeGoodLoc. Assertions then compare both the toasts and fields shown and the stored
 * points, signs, vouchers and exchange logs.
 */
package com.selnovia.jiupifapt.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.me.Integral;
import com.selnovia.jiupifapt.ui.me.IntegralExchange;
import com.selnovia.jiupifapt.ui.me.IntegralExchangeGoodLoc;
import com.selnovia.jiupifapt.ui.me.SignActivity;
import com.selnovia.jiupifapt.ui.me.order.SelLinkMan;
import com.selnovia.jiupifapt.ui.web.IntegralExplain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in daily, points and their exchange, delivery addresses / contact persons. */
@RunWith(RobolectricTestRunner.class)
public class SignPointsTest extends OnBackend {

    /**
     * Returns the points attribute of user 1 as a string, so assertions compare "300", "310" or
     * "100" as text.
     */
    String points() {
        return backend.getStore().find("users", "user", "id", "1").getAttribute("points");
    }

    /**
     * Reads the current text of a TextView on the given screen by id.
     */
    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInTodayAndGetsTheRewardAtTheEndOfTheCycle() throws Exception {
        Screens.login();
        // Creates sign entries for the six days before today, i from 6 down to 1, dated in
        // BASIC_ISO_DATE form (yyyyMMdd); today has none, so the streak is six and signing today
        // is still allowed.
        for (int i = 6; i >= 1; i--) {
            Element day = backend.getStore().create("signs", "sign");
            day.setAttribute("user_id", "1");
            day.setAttribute("date", LocalDate.now().minusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        SignActivity sign = Screens.open(SignActivity.class, new Intent());
        assertEquals("已连续签到6天", text(sign, R.id.tv_qd));
        assertEquals("再签到1天即可领取奖励", text(sign, R.id.tv_tip));
        assertEquals("签到奖励券", text(sign, R.id.tv_v_name));

        // Signing today completes seven consecutive days, the end of the cycle the tip refers to.
        sign.findViewById(R.id.ibt_qd).performClick();
        Screens.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到7天", text(sign, R.id.tv_qd));
        assertEquals("恭喜你已获得签到赠送优惠券奖励！", text(sign, R.id.tv_tip));
        assertEquals(7, backend.getStore().all("signs", "sign").size());
        // 300 plus 10 for the sign-in; the second test also ends at 310, so finishing the cycle
        // adds a voucher (vouchers_id 3) rather than extra points.
        assertEquals("310", points());
        assertTrue(backend.getStore().find("user_vouchers", "vouchers", "vouchers_id", "3") != null);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        Screens.login();
        SignActivity sign = Screens.open(SignActivity.class, new Intent());
        ImageButton button = sign.findViewById(R.id.ibt_qd);
        button.performClick();
        Screens.settle();
        // After a successful sign the button's image must be yqd, checked through the resource id
        // it was created from.
        assertEquals(R.drawable.yqd, shadowOf(button.getDrawable()).getCreatedFromResId());
        // A second click on the same day must not add a sign entry.
        button.performClick();
        Screens.settle();
        assertEquals(1, backend.getStore().all("signs", "sign").size());

        Integral integral = Screens.open(Integral.class, new Intent());
        // button2 on Integral also signs in; it is refused with a toast and the balance stays at
        // 310.
        integral.findViewById(R.id.button2).performClick();
        Screens.settle();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.getStore().all("signs", "sign").size());
        assertEquals("310", points());
    }

    @Test
    public void exchangesPointsForGoods() throws Exception {
        Screens.login();
        Integral integral = Screens.open(Integral.class, new Intent());
        assertEquals("当前积分：300", text(integral, R.id.textView1));
        integral.findViewById(R.id.button1).performClick();
        IntegralExchange list = Screens.open(IntegralExchange.class, shadowOf(integral).getNextStartedActivity());
        ListView listView = list.findViewById(R.id.listView1);
        listView.performItemClick(Screens.row(listView, "精美保温杯"), Screens.position(listView, "精美保温杯"), 0);
        IntegralExplain explain = Screens.open(IntegralExplain.class, shadowOf(list).getNextStartedActivity());
        WebView web = explain.findViewById(R.id.webview);
        // The WebView client is handed an outside link directly; the screen is expected to start
        // an activity with that URL as its data instead of loading it in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(explain).getNextStartedActivity().getDataString());
        explain.findViewById(R.id.right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation names the 200-point price; confirming and submitting later takes 300
        // down to 100.
        assertEquals("确定使用200积分兑换该商品吗？", ((TextView) dialog.findViewById(R.id.tip_textView1)).getText().toString());
        dialog.findViewById(R.id.button_sure).performClick();
        IntegralExchangeGoodLoc loc = Screens.open(IntegralExchangeGoodLoc.class, shadowOf(explain).getNextStartedActivity());
        // The contact name and phone arrive already filled in on the address screen.
        assertEquals("李四", text(loc, R.id.editText1));
        assertEquals("13900000000", text(loc, R.id.editText2));

        loc.findViewById(R.id.right).performClick();
        Screens.settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The address screen finishes with result code 18 after a successful exchange.
        assertEquals(18, shadowOf(loc).getResultCode());
        assertEquals("100", points());
        // The exchange log keeps the contact name and phone as they were submitted.
        Element exchange = backend.getStore().find("point_logs", "exchange", "goods_id", "1");
        assertEquals("李四", exchange.getAttribute("name"));
        assertEquals("13900000000", exchange.getAttribute("tel"));
    }

    @Test
    public void tooFewPointsOrAWrongAddressIsRefused() throws Exception {
        Screens.login();
        IntegralExchange list = Screens.open(IntegralExchange.class, new Intent());
        ListView listView = list.findViewById(R.id.listView1);
        listView.performItemClick(Screens.row(listView, "店铺招牌灯箱"), Screens.position(listView, "店铺招牌灯箱"), 0);
        Intent lamp = shadowOf(list).getNextStartedActivity();
        IntegralExplain explain = Screens.open(IntegralExplain.class, lamp);
        explain.findViewById(R.id.right).performClick();
        // The refusal appears as text on the explain screen itself, and no further activity
        // starts.
        assertTrue(Screens.screenTexts(explain).contains("您的积分不足，无法兑换"));
        assertEquals(null, shadowOf(explain).getNextStartedActivity());

        // The same exchange list is reused for a goods item the user can afford.
        listView.performItemClick(Screens.row(listView, "精美保温杯"), Screens.position(listView, "精美保温杯"), 0);
        explain = Screens.open(IntegralExplain.class, shadowOf(list).getNextStartedActivity());
        explain.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        IntegralExchangeGoodLoc loc = Screens.open(IntegralExchangeGoodLoc.class, shadowOf(explain).getNextStartedActivity());
        ((EditText) loc.findViewById(R.id.editText2)).setText("1390000");
        loc.findViewById(R.id.right).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) loc.findViewById(R.id.editText1)).setText("");
        loc.findViewById(R.id.right).performClick();
        Screens.settle();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        // Neither refused submit changes the balance or writes an exchange log.
        assertEquals("300", points());
        assertEquals(0, backend.getStore().all("point_logs", "exchange").size());
    }

    @Test
    public void picksAContactPerson() throws Exception {
        Screens.login();
        SelLinkMan sel = Screens.open(SelLinkMan.class, new Intent());
        ListView list = sel.findViewById(R.id.listView);
        // The row text joins the address parts with no separators between them.
        assertTrue(Screens.texts(list).contains("北京市北京市朝阳区建国路1号"));
        list.performItemClick(Screens.row(list, "李四"), 0, 0);
        // Picking a row finishes SelLinkMan with result code 20 and the chosen LocationInfo as a
        // Serializable extra keyed by its simple class name.
        assertEquals(20, shadowOf(sel).getResultCode());
        LocationInfo chosen = (LocationInfo) shadowOf(sel).getResultIntent().getSerializableExtra(LocationInfo.class.getSimpleName());
        assertEquals("李四", chosen.getName());
        assertEquals("13900000000", chosen.getPhone());
        assertTrue(sel.isFinishing());
    }
}
