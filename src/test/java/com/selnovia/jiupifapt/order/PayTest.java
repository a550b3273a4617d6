/*
 * Robolectric tests of paying an order against the test backend. setUp adds order 3 in status 4
 * with total 202.80 for the seeded user, and payScreen logs in and reaches OrderPay from the order
 * list. Each test picks a payment row, presses button_1 and types a PIN on the keypad dialog.
 * Results are read back from the store: a paid order has status 2, and the balance drops by the
 * total. The last test drives the bank account screen and its bank picker by hand.
 */
package com.selnovia.jiupifapt.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.me.BankListActivity;
import com.selnovia.jiupifapt.ui.me.order.AccountSetActivity;
import com.selnovia.jiupifapt.ui.me.order.MyOrder;
import com.selnovia.jiupifapt.ui.me.order.OrderPay;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.OrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order (balance with the pay password, Alipay), the offline payment account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PayTest extends OnBackend {

    /**
     * Order 3 is the order the tests pay, and its 202.80 total is what the balance assertions
     * subtract.
     */
    @Before
    public void setUp() throws Exception {
        OrderFlows.addOrder(backend, "3", 4, "202.80");
    }

    /** My orders, 去付款 on the unpaid order: the stock is checked, then the payment screen opens. */
    OrderPay payScreen() throws Exception {
        Screens.login();
        MyOrder orders = Screens.open(MyOrder.class, new Intent().putExtra("POS", 0));
        OrderFlows.tap(orders, "去付款");
        return OrderFlows.next(orders, OrderPay.class);
    }

    void typePin(String pin) {
        Dialog keypad = ShadowDialog.getLatestDialog();
        // Index i holds the key id for digit i, so c - '0' maps a PIN character straight to its
        // key.
        int[] keys = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
                R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
                R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
        for (char c : pin.toCharArray())
            keypad.findViewById(keys[c - '0']).performClick();
        Screens.settle(1000);
    }

    @Test
    public void paysWithTheBalanceAndThePayPassword() throws Exception {
        OrderPay pay = payScreen();
        assertTrue(Screens.screenTexts(pay).contains("订单号：2016121000" + "3"));
        // layout_0 is the balance row, and button_1 submits, which brings up the keypad dialog
        // that typePin reads.
        pay.findViewById(R.id.layout_0).performClick();
        pay.findViewById(R.id.button_1).performClick();
        typePin("888888");
        // 500.00 minus the 202.80 total leaves 297.20, and the order moves from status 4 to 2.
        assertEquals("297.20", OrderFlows.user(backend).getAttribute("balance"));
        assertEquals("2", OrderFlows.order(backend, "3").getAttribute("status"));
        // next fails unless OrderDetail is the screen started after the payment.
        OrderFlows.next(pay, OrderDetail.class);
    }

    @Test
    public void aTapBeforeTheBalanceHasComeWaitsAndTheBackendChecksThePinTyped() throws Exception {
        Screens.login();
        MyOrder orders = Screens.open(MyOrder.class, new Intent().putExtra("POS", 0));
        OrderFlows.tap(orders, "去付款");
        // The real base URL is kept so it can be put back after the app has been pointed at an
        // address that gives no answer.
        String url = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // the balance does not come
        OrderPay pay = OrderFlows.next(orders, OrderPay.class);
        // Pressing pay before the balance has loaded must not throw; restoring the URL lets the
        // second pass reach the backend.
        pay.findViewById(R.id.button_1).performClick();
        AppConfig.getInstance().setBaseUrl(url);

        pay = payScreen();
        // The hash changes in the store after the screen has loaded, so a successful payment with
        // 246801 shows the typed PIN is checked against the current store value.
        OrderFlows.user(backend).setAttribute("pay_pwd", Store.md5("246801"));   // changed on another phone
        pay.findViewById(R.id.layout_0).performClick();
        pay.findViewById(R.id.button_1).performClick();
        typePin("246801");
        assertEquals("2", OrderFlows.order(backend, "3").getAttribute("status"));
    }

    @Test
    public void aWrongPinAShortBalanceAndUnpaidAlipayOrWeChatLeaveTheOrderUnpaid() throws Exception {
        OrderPay pay = payScreen();
        pay.findViewById(R.id.layout_0).performClick();
        pay.findViewById(R.id.button_1).performClick();
        typePin("123456");
        // A wrong PIN shows the error toast and leaves the seeded 500.00 balance untouched.
        assertEquals("支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", OrderFlows.user(backend).getAttribute("balance"));

        // A balance of 10.00 cannot cover 202.80; the screen is reopened so it loads the new
        // balance and shows it in textView3.
        OrderFlows.user(backend).setAttribute("balance", "10.00");
        pay.finish();
        pay = payScreen();
        assertEquals("余额不足（可用余额￥10.00）", ((TextView) pay.findViewById(R.id.textView3)).getText().toString());
        pay.findViewById(R.id.layout_0).performClick();
        pay.findViewById(R.id.button_1).performClick();
        assertEquals("余额不足，请选择其它支付方式支付", ShadowToast.getTextOfLatestToast());

        // layout_1 is the Alipay row, and here that payment reports failure.
        pay.findViewById(R.id.layout_1).performClick();
        pay.findViewById(R.id.button_1).performClick();
        Screens.settle(1000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // layout_2 is the WeChat row; without a WeChat component the app shows the
        // share_no_wx_component_ string.
        pay.findViewById(R.id.layout_2).performClick();
        pay.findViewById(R.id.button_1).performClick();
        assertEquals(pay.getString(R.string.share_no_wx_component_), ShadowToast.getTextOfLatestToast());
        // None of the three attempts changed the order status or the balance.
        assertEquals("4", OrderFlows.order(backend, "3").getAttribute("status"));
        assertEquals("10.00", OrderFlows.user(backend).getAttribute("balance"));
    }

    @Test
    public void setsTheBankAccountForAnOfflinePayment() throws Exception {
        Screens.login();
        Order order = new Order();
        order.setId("3");
        AccountSetActivity account = Screens.open(AccountSetActivity.class, new Intent().putExtra(Order.class.getSimpleName(), order));
        ((TextView) account.findViewById(R.id.editText2)).setText("6222020200112233445");
        // A card number with no bank chosen is refused with a toast.
        account.findViewById(R.id.btn2).performClick();
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

        // editText1 starts BankListActivity. The test opens that intent itself, clicks list
        // position 1, and hands the picker's result back with receiveResult, as the system would.
        account.findViewById(R.id.editText1).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();
        BankListActivity banks = Screens.open(BankListActivity.class, pick);
        ListView list = banks.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        shadowOf(account).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        account.findViewById(R.id.btn2).performClick();
        Screens.settle();
        // The bank picked at position 1 and the card number typed earlier are both saved on user
        // 1.
        assertEquals("中国建设银行", OrderFlows.user(backend).getAttribute("bank_name"));
        assertEquals("6222020200112233445", OrderFlows.user(backend).getAttribute("bank_id"));
        // After the save, the app opens the in-app browser titled for offline payment.
        Intent offline = shadowOf(account).getNextStartedActivity();
        assertEquals(IBrowser.class.getName(), offline.getComponent().getClassName());
        assertEquals("线下付款", offline.getStringExtra("TITLE"));
    }
}
