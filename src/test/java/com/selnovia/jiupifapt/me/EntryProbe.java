package com.selnovia.jiupifapt.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.fragment.MeFragment;
import com.selnovia.jiupifapt.ui.me.*;
import com.selnovia.jiupifapt.ui.me.Vouchers.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryProbe {
    @Test
    public void entries() throws Exception {
        Backend backend = Screens.startBackend();
        Screens.login();
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio4).performClick();
        Screens.settle();
        View root = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment) root = f.getView();
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8,
                R.id.button9, R.id.button10, R.id.button11, R.id.button12, R.id.button13, R.id.ibt_qd, R.id.bt_msg, R.id.personal_layout, R.id.set};
        for (int id : ids) {
            try {
                root.findViewById(id).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                System.out.println("ENTRY " + main.getResources().getResourceEntryName(id) + " -> " + next);
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    Activity a = Screens.open(cls, next);
                    System.out.println("  OPENED " + Screens.screenTexts(a));
                }
            } catch (Throwable t) {
                System.out.println("  FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
        // integral entries
        Integral integral = Screens.open(Integral.class, new Intent());
        for (int id : new int[]{R.id.button3, R.id.button4, R.id.button5, R.id.button6}) {
            try {
                integral.findViewById(id).performClick();
                Intent next = shadowOf(integral).getNextStartedActivity();
                Activity a = Screens.open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                System.out.println("INTEGRAL " + next.getExtras() + " " + Screens.screenTexts(a));
            } catch (Throwable t) {
                System.out.println("  FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
        // voucher centre item
        VouchersCentrer centre = Screens.open(VouchersCentrer.class, new Intent());
        ListView list = centre.findViewById(R.id.listView);
        for (String name : new String[]{"全场通用券", "白酒专享券"}) {
            try {
                list.performItemClick(Rows.row(list, name), Rows.position(list, name), 0);
                Intent next = shadowOf(centre).getNextStartedActivity();
                System.out.println("VOUCHER " + name + " -> " + next + (next == null ? "" : " " + next.getExtras()));
                if (next != null) {
                    Activity a = Screens.open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                    System.out.println("  OPENED " + Screens.screenTexts(a));
                }
            } catch (Throwable t) {
                System.out.println("  FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
        // sign month change
        SignActivity sign = Screens.open(SignActivity.class, new Intent());
        sign.sendBroadcast(new Intent("changeMonth").putExtra("dateStr", "202611").setPackage(sign.getPackageName()));
        Screens.settle();
        System.out.println("SIGN " + Screens.screenTexts(sign));
        // logout
        root.findViewById(R.id.btn1).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("LOGOUT " + Screens.screenTexts(main));
        d.findViewById(R.id.button_sure).performClick();
        System.out.println("LOGOUT -> " + shadowOf(main).getNextStartedActivity() + " finishing " + main.isFinishing());
        backend.stop();
    }
}
