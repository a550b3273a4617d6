package com.selnovia.jiupifapt.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.me.SignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J38 the Me tab, J49 complaints, J50 messages. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheUserAndOrderCountsAndOpensEntries() throws Exception {
        Screens.login();
        Main main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio4).performClick();
        Screens.settle();
        System.out.println("TEXTS " + Screens.screenTexts(main));
        TextView receive = main.findViewById(R.id.textView5);
        assertEquals(View.VISIBLE, receive.getVisibility());
        assertEquals("1", receive.getText().toString());
        main.findViewById(R.id.ibt_qd).performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
