/*
 * Robolectric tests of the wallet screens, each starting logged in. A recharge creates a wallet
 * record and pays it through PayTask, whose test switch tearDown clears. The pay password is set
 * after an SMS check, or changed after the old one is confirmed, then used to pay an order. type
 * presses keys of the custom pay keyboards by resource name, so one helper serves all three
 * keyboards on a screen. Results are read back from user 1 and the store, with passwords compared
 * as Store.md5 hashes.
 */
package com.selnovia.jiupifapt.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.me.VertifyTel;
import com.selnovia.jiupifapt.ui.me.order.OrderPay;
import com.selnovia.jiupifapt.ui.me.wallet.ModifyPayPwd;
import com.selnovia.jiupifapt.ui.me.wallet.PayPwdSet;
import com.selnovia.jiupifapt.ui.me.wallet.Recharge;
import com.selnovia.jiupifapt.ui.me.wallet.RechargeOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge the wallet, set the pay password, change it (and pay with it). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends OnBackend {
    /**
     * Index i names the key for digit i, in the form the pay_keyboard_ ids use.
     */
    static final String[] KEYS = {"zero", "one", "two", "three", "four", "five", "sex", "seven", "eight", "nine"};

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    @After
    public void tearDown() {
        // The reset after every test keeps a paid answer from carrying into the next test.
        PayTask.setPaidForTest(false);
    }

    Element user() {
        return backend.getStore().find("users", "user", "id", "1");
    }

    /** Presses the digits (x: the delete key) on the pay keyboard whose keys end with suffix ("", "_2", "_3"). */
    static void type(View screen, String digits, String suffix) {
        for (char d : digits.toCharArray()) {
            // The id is looked up by name at run time: digit 3 with suffix _2 becomes
            // pay_keyboard_three_2, and x becomes pay_keyboard_del plus the suffix.
            View key = screen.findViewById(screen.getResources().getIdentifier("pay_keyboard_" + (d == 'x' ? "del" : KEYS[d - '0']) + suffix, "id",
                    screen.getContext().getPackageName()));
            // Only shown keys are pressed, so typing on a hidden keyboard fails the test instead
            // of clicking an invisible view.
            assertTrue("key shown", key.isShown());
            key.performClick();
        }
        Screens.settle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void rechargesTheBalanceWithAlipay() {
        Recharge recharge = Screens.open(Recharge.class, new Intent());
        ((EditText) recharge.findViewById(R.id.editText1)).setText("50");
        // An amount of 50 makes one recharge record with money 50.00, and Recharge finishes as it
        // starts RechargeOrder.
        recharge.findViewById(R.id.button1).performClick();
        Screens.settle();
        List<Element> orders = backend.getStore().all("wallet", "recharge");
        assertEquals(1, orders.size());
        assertEquals("50.00", orders.get(0).getAttribute("money"));
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargeOrder.class.getName(), next.getComponent().getClassName());
        assertTrue(recharge.isFinishing());

        RechargeOrder order = Screens.open(RechargeOrder.class, next);
        List<String> shown = Screens.screenTexts(order);
        assertTrue(shown.toString(), shown.contains("订单号：" + orders.get(0).getAttribute("id")) && shown.contains("充值金额：￥50"));
        // The first attempt fails, and the balance stays 500.00.
        order.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", user().getAttribute("balance"));

        // With the switch on, the payment succeeds: 500.00 + 50 = 550.00, the record's status
        // becomes 1, and the screen finishes.
        PayTask.setPaidForTest(true);
        order.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("550.00", user().getAttribute("balance"));
        assertEquals("1", orders.get(0).getAttribute("status"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void aZeroAmountIsRefused() {
        Recharge recharge = Screens.open(Recharge.class, new Intent());
        EditText amount = recharge.findViewById(R.id.editText1);
        // 0.00 counts as zero: the field is cleared, a toast appears and no record is made.
        amount.setText("0.00");
        recharge.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("金额为0，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
        assertEquals(0, backend.getStore().all("wallet", "recharge").size());
    }

    /** OrderPay's forgot-pay-password step: the SMS code, then PayPwdSet. */
    PayPwdSet openPayPwdSet(boolean rightCode) {
        VertifyTel verify = Screens.open(VertifyTel.class, new Intent().putExtra("action", 204));
        // The backend's code for the test phone decides the input: either the right code or a
        // different six-digit string, 111111 only when the real code is 000000.
        String code = backend.getStore().smsCode(Screens.PHONE);
        ((EditText) verify.findViewById(R.id.editText1)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        // PayPwdSet starts even after a wrong code, so the code is only judged when the new
        // password is submitted.
        verify.findViewById(R.id.btn2).performClick();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(PayPwdSet.class.getName(), next.getComponent().getClassName());
        return Screens.open(PayPwdSet.class, next);
    }

    @Test
    public void setsANewPayPasswordAfterTheSmsCheck() {
        PayPwdSet set = openPayPwdSet(true);
        // The first keyboard takes the new password, and after six digits view_2 with the _2
        // keyboard appears for the repeat.
        type(root(set), "246810", "");
        assertEquals(View.VISIBLE, set.findViewById(R.id.view_2).getVisibility());
        type(root(set), "246810", "_2");
        set.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.md5("246810"), user().getAttribute("pay_pwd"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void aPayPasswordTypedTwiceDifferentlyOrAWrongCodeIsRefused() {
        // Different entries are refused, and the screen returns to view_1 with view_2 gone.
        // Matching entries then reach the backend, which rejects the wrong code and keeps the
        // 888888 hash.
        PayPwdSet set = openPayPwdSet(false);
        type(root(set), "246810", "");
        type(root(set), "246811", "_2");
        set.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("两次支付密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.findViewById(R.id.view_1).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.view_2).getVisibility());

        type(root(set), "246810", "");
        type(root(set), "246810", "_2");
        set.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.md5("888888"), user().getAttribute("pay_pwd"));
    }

    /** An unpaid order of the user, opened for payment as MyOrder does. */
    OrderPay openUnpaidOrder() {
        // Order 9 copies order 1 in status 4; the Order bean handed to OrderPay carries its id,
        // number and the 202.80 total.
        Element o = (Element) backend.getStore().find("orders", "order", "id", "1").cloneNode(true);
        o.setAttribute("id", "9");
        o.setAttribute("order_id", "201612140009");
        o.setAttribute("status", "4");
        o.setAttribute("order_status", "4");
        backend.getStore().section("orders").appendChild(o);
        Order order = new Order();
        order.setId("9");
        order.setOrderNum("201612140009");
        order.setTotalPrice("202.80");
        Goods goods = new Goods();
        goods.setName("青岛啤酒 经典 330ml");
        order.addGoods(goods);
        return Screens.open(OrderPay.class, new Intent().putExtra(Order.class.getSimpleName(), order));
    }

    @Test
    public void changesThePayPasswordAndPaysWithTheNewOne() {
        ModifyPayPwd modify = Screens.open(ModifyPayPwd.class, new Intent());
        // The _3 keyboard takes the old password 888888, and button3 checks it before moving on to
        // view_1.
        type(root(modify), "888888", "_3");
        modify.findViewById(R.id.button3).performClick();
        assertEquals(View.VISIBLE, modify.findViewById(R.id.view_1).getVisibility());
        // x deletes the second 2, so 2, 4, 2, x, 6, 8, 0, 1 enters 246801 on each keyboard.
        type(root(modify), "242x6801", "");
        type(root(modify), "242x6801", "_2");
        modify.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.md5("246801"), user().getAttribute("pay_pwd"));

        OrderPay pay = openUnpaidOrder();
        pay.findViewById(R.id.layout_0).performClick();
        pay.findViewById(R.id.button_1).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        // The old PIN is now rejected while the dialog stays open; the new one pays: 500.00 −
        // 202.80 = 297.20, and status 4 becomes 2.
        type(pin.getWindow().getDecorView(), "888888", "");
        assertEquals("支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pin.getWindow().getDecorView(), "246801", "");
        Element order = backend.getStore().find("orders", "order", "id", "9");
        assertEquals("2", order.getAttribute("status"));
        assertEquals("297.20", user().getAttribute("balance"));
    }

    @Test
    public void aWrongOldPayPasswordOrTwoDifferentNewOnesAreRefused() {
        ModifyPayPwd modify = Screens.open(ModifyPayPwd.class, new Intent());
        // A wrong old password shows the error and keeps view_3 shown. After the right one, two
        // different new passwords are refused, and the stored hash stays that of 888888.
        type(root(modify), "123456", "_3");
        modify.findViewById(R.id.button3).performClick();
        assertEquals("支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.view_3).getVisibility());

        type(root(modify), "888888", "_3");
        modify.findViewById(R.id.button3).performClick();
        type(root(modify), "135790", "");
        type(root(modify), "135791", "_2");
        modify.findViewById(R.id.button1).performClick();
        Screens.settle();
        assertEquals("两次支付密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.view_1).getVisibility());
        assertEquals(Store.md5("888888"), user().getAttribute("pay_pwd"));
    }
}
