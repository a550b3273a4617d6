/*
 * Tests registration with an SMS code, the forgotten-password reset, and the change of a logged-in
 * user's password, against the backend's store. The helpers type into views and click with a
 * settle, so each request finishes before the next assertion. SMS codes are read back from the
 * store after the screen has asked for one. Passwords are checked in the store as Store.md5 of the
 * typed text.
 */
package com.selnovia.jiupifapt.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.Rigister;
import com.selnovia.jiupifapt.ui.me.ChangePwd;
import com.selnovia.jiupifapt.ui.me.Forget;
import com.selnovia.jiupifapt.ui.me.Identity;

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

/** Register with an SMS code, reset a forgotten password, change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends OnBackend {

    /**
     * A number that is not in the seeded store; registrationChecksShowTheAppsMessages asserts it
     * is still absent after failed attempts.
     */
    static final String NEW_PHONE = "13911112222";

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then settles, so the toast, store and started intent reflect any backend reply.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.settle();
    }

    Rigister fillRegistration(String password, String confirm) {
        Rigister reg = Screens.open(Rigister.class, new Intent());
        type(reg, R.id.editText1, NEW_PHONE);
        // btn1 requests the code. It must turn disabled after the request, and the store only has
        // a code for NEW_PHONE once this ran.
        click(reg, R.id.btn1);
        assertFalse(reg.findViewById(R.id.btn1).isEnabled());
        type(reg, R.id.editText2, backend.getStore().smsCode(NEW_PHONE));
        type(reg, R.id.editText3, password);
        type(reg, R.id.editText4, confirm);
        ((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
        return reg;
    }

    @Test
    public void registersWithTheSmsCodeAndGoesOnToIdentity() {
        Rigister reg = fillRegistration("abc123", "abc123");
        click(reg, R.id.btn2);
        Element user = backend.getStore().find("users", "user", "tel", NEW_PHONE);
        // The password is stored as its md5, never as typed.
        assertEquals(Store.md5("abc123"), user.getAttribute("pwd"));
        assertEquals(Identity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NEW_PHONE, ((UserInfo) MyApplication.getInstance().get("USR")).getPhone());
    }

    @Test
    public void registrationChecksShowTheAppsMessages() {
        Rigister reg = fillRegistration("abc123", "abc124");
        click(reg, R.id.btn2);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.editText4, "abc123");
        // Picks a code that cannot match: "111111" when the real code is "000000", otherwise
        // "000000".
        type(reg, R.id.editText2, "000000".equals(backend.getStore().smsCode(NEW_PHONE)) ? "111111" : "000000");
        click(reg, R.id.btn2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.editText1, "");
        click(reg, R.id.btn2);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts may create the user or leave the screen.
        assertNull(backend.getStore().find("users", "user", "tel", NEW_PHONE));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void resetsAForgottenPasswordWithTheSmsCode() {
        // The tel extra fills the phone field, so only the code and passwords are typed.
        Forget forget = Screens.open(Forget.class, new Intent().putExtra("tel", Screens.PHONE));
        // button2 requests the code and button1 submits, the reverse of the Rigister ids.
        click(forget, R.id.button2);
        type(forget, R.id.editText2, backend.getStore().smsCode(Screens.PHONE));
        type(forget, R.id.editText3, "newpass1");
        type(forget, R.id.editText4, "newpass1");
        click(forget, R.id.button1);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        assertEquals(Store.md5("newpass1"), backend.getStore().find("users", "user", "tel", Screens.PHONE).getAttribute("pwd"));
    }

    @Test
    public void forgetChecksShowTheAppsMessages() {
        // An empty tel extra leaves the phone field blank, so submitting asks for the phone first.
        Forget forget = Screens.open(Forget.class, new Intent().putExtra("tel", ""));
        click(forget, R.id.button1);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A five-digit number fails the format check when a code is requested with button2.
        type(forget, R.id.editText1, "12345");
        click(forget, R.id.button2);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.editText1, Screens.PHONE);
        // No code was requested in this test, and "123456" is only used once the passwords match.
        type(forget, R.id.editText2, "123456");
        type(forget, R.id.editText3, "newpass1");
        type(forget, R.id.editText4, "newpass2");
        click(forget, R.id.button1);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.editText4, "newpass1");
        click(forget, R.id.button1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After all the rejected attempts the seeded password hash is unchanged.
        assertEquals(Store.md5(Screens.PASSWORD), backend.getStore().find("users", "user", "tel", Screens.PHONE).getAttribute("pwd"));
    }

    @Test
    public void changesThePasswordWithTheOldOne() throws Exception {
        Screens.login();
        ChangePwd change = Screens.open(ChangePwd.class, new Intent());
        // A wrong old password is rejected before the new one is saved.
        type(change, R.id.editText1, "000000");
        type(change, R.id.editText2, "secret9");
        type(change, R.id.editText3, "secret9");
        click(change, R.id.button1);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editText1, Screens.PASSWORD);
        click(change, R.id.button1);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(Store.md5("secret9"), backend.getStore().find("users", "user", "tel", Screens.PHONE).getAttribute("pwd"));
        // The app's stored UserInfo gets the new hash too, matching what the login request sends.
        assertEquals(Store.md5("secret9"), ((UserInfo) MyApplication.getInstance().get("USR")).getPassword());
    }
}
