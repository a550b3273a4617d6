/*
 * Tests the login screen, the SMS check a new device must pass, and logging out from settings, all
 * against the backend's store. typeAndLogin opens a fresh Login for each attempt. Results are read
 * from toasts, the started intents, the app's state and the store. The seeded user is reached
 * through Screens.PHONE and Screens.PASSWORD.
 */
package com.selnovia.jiupifapt.account;

import android.content.Intent;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.me.PersonalInfo;
import com.selnovia.jiupifapt.ui.me.SystemSet;
import com.selnovia.jiupifapt.ui.me.VertifyTel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, new-device SMS check, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OnBackend {

    /**
     * Each call builds a new Login, so earlier toasts and started intents of another instance do
     * not leak into it.
     */
    Login typeAndLogin(String phone, String password) {
        Login login = Screens.open(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.editText1)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.btn2).performClick();
        // settle lets the login request come back before the caller checks the toast or the next
        // screen.
        Screens.settle();
        return login;
    }

    /**
     * Looked up by phone, so it returns null if a test changes the seeded number.
     */
    Element user() {
        return backend.getStore().find("users", "user", "tel", Screens.PHONE);
    }

    @Test
    public void logsInWithPhoneAndPasswordToMain() {
        Login login = typeAndLogin(Screens.PHONE, Screens.PASSWORD);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The sid the app keeps must map to the very same store element as the seeded user, which
        // ties the session to that account.
        assertEquals(user(), backend.getStore().userBySid(AppConfig.getInstance().getSid()));
        assertTrue(((MyApplication) MyApplication.getInstance()).isLoggedIn());
        // kept for the auto-login as the login request sends it, not as typed
        assertEquals(Store.md5(Screens.PASSWORD), ((UserInfo) MyApplication.getInstance().get("USR")).getPassword());
    }

    @Test
    public void newDeviceIsConfirmedWithTheSmsCode() {
        // A stored imei that differs from this device's makes the login go to VertifyTel instead
        // of Main.
        user().setAttribute("imei", "another-phone");
        Login login = typeAndLogin(Screens.PHONE, Screens.PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VertifyTel.class.getName(), next.getComponent().getClassName());

        VertifyTel check = Screens.open(VertifyTel.class, next);
        // The code is read back from the store after login asked for it, so it must be read only
        // after typeAndLogin.
        String code = backend.getStore().smsCode(Screens.PHONE);
        ((EditText) check.findViewById(R.id.editText1)).setText(code);
        check.findViewById(R.id.btn2).performClick();
        Screens.settle();
        // A correct code ends VertifyTel with REQUEST_REFRESH and saves this device's imei on the
        // user.
        assertEquals(PersonalInfo.REQUEST_REFRESH, shadowOf(check).getResultCode());
        assertEquals(AppConfig.getInstance().getImei(), user().getAttribute("imei"));

        // Login only goes on to Main once it gets that result code, so the result is delivered
        // here by hand.
        shadowOf(login).receiveResult(next, PersonalInfo.REQUEST_REFRESH, null);
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logsOutFromSettings() throws Exception {
        // Logs in directly, so no Login screen or toast is involved.
        Screens.login();
        SystemSet settings = Screens.open(SystemSet.class, new Intent());
        settings.findViewById(R.id.button9).performClick();
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((MyApplication) MyApplication.getInstance()).isLoggedIn());
        UserInfo stored = (UserInfo) MyApplication.getInstance().get("USR");
        // Logging out blanks the saved password and the sid but keeps the UserInfo object itself.
        assertEquals("", stored.getPassword());
        assertEquals("", AppConfig.getInstance().getSid());
    }

    @Test
    public void wrongInputShowsTheAppsMessages() {
        Login login = typeAndLogin("", Screens.PASSWORD);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editText1)).setText("1380000");
        login.findViewById(R.id.btn2).performClick();
        // No settle before this check: the format message is expected at once, with no backend
        // reply needed.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editText1)).setText(Screens.PHONE);
        ((EditText) login.findViewById(R.id.editText2)).setText("654321");
        login.findViewById(R.id.btn2).performClick();
        Screens.settle();
        // Only the wrong password needs the backend, and it must start no activity.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
