package com.selnovia.jiupifapt.wallet;

import android.content.Intent;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.me.wallet.Recharge;
import com.selnovia.jiupifapt.ui.me.wallet.ModifyPayPwd;
import com.selnovia.jiupifapt.ui.me.wallet.PayPwdSet;
import com.selnovia.jiupifapt.ui.home.Chat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProbeWTest {
    Backend backend;
    @Before public void setUp() throws Exception { backend = Screens.startBackend(); }
    @After public void tearDown() { backend.stop(); }

    @Test public void materials() throws Exception {
        Screens.login();
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio1).performClick();
        Screens.settle();
        System.out.println("DBG M " + Screens.screenTexts(main) + " toast " + ShadowToast.getTextOfLatestToast());
        Screens.png(main, new File("/tmp/wprobe/m.png"));
    }

    @Test public void wallet() throws Exception {
        Screens.login();
        Recharge r = Screens.open(Recharge.class, new Intent());
        System.out.println("DBG R " + Screens.screenTexts(r));
        Screens.png(r, new File("/tmp/wprobe/r.png"));
        ModifyPayPwd m = Screens.open(ModifyPayPwd.class, new Intent());
        System.out.println("DBG MP " + Screens.screenTexts(m));
        Screens.png(m, new File("/tmp/wprobe/mp.png"));
        PayPwdSet p = Screens.open(PayPwdSet.class, new Intent().putExtra("vccode", "123456"));
        System.out.println("DBG PS " + Screens.screenTexts(p));
        Screens.png(p, new File("/tmp/wprobe/ps.png"));
        Chat c = Screens.open(Chat.class, new Intent());
        System.out.println("DBG C " + Screens.screenTexts(c));
        Screens.png(c, new File("/tmp/wprobe/c.png"));
    }
}
