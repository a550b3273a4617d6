/*
 * Tests the profile screens of a logged-in user: name and sex, phone number, contact person, shop
 * location and the settings page. Child screens are built from the intents PersonalInfo or
 * SystemSet start, and their results are handed back with receiveResult. The effects are then
 * checked in the store, the app's held objects and the parent's views. The user is always looked
 * up by id, so the lookup still works after the phone changes.
 */
package com.selnovia.jiupifapt.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.me.About;
import com.selnovia.jiupifapt.ui.me.ChangePhone;
import com.selnovia.jiupifapt.ui.me.MapActivity;
import com.selnovia.jiupifapt.ui.me.ModifyLxrActivity;
import com.selnovia.jiupifapt.ui.me.ModifyName;
import com.selnovia.jiupifapt.ui.me.ModifySex;
import com.selnovia.jiupifapt.ui.me.PersonalInfo;
import com.selnovia.jiupifapt.ui.me.SystemSet;

import org.cj.util.ImageUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info (name, sex), change phone, contact person and location, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends OnBackend {

    /**
     * Every test needs a session, so each starts logged in.
     */
    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    /**
     * The seeded user has id "1"; looking it up by id still finds it after the tel attribute
     * changes.
     */
    Element user() {
        return backend.getStore().find("users", "user", "id", "1");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.settle();
    }

    @Test
    public void changesNameAndSex() {
        PersonalInfo info = Screens.open(PersonalInfo.class, new Intent());
        assertEquals("500.00", ((TextView) info.findViewById(R.id.textView4)).getText().toString());   // 账户余额
        info.findViewById(R.id.button2).performClick();
        ModifyName name = Screens.open(ModifyName.class, shadowOf(info).getNextStartedActivity());
        type(name, R.id.editText1, "新名字商行");
        click(name, R.id.button1);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字商行", user().getAttribute("name"));

        info.findViewById(R.id.button3).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        ModifySex sex = Screens.open(ModifySex.class, pick);
        sex.findViewById(R.id.radio1).performClick();
        // ModifySex returns the choice as its result; PersonalInfo sends the update once the
        // result is delivered and settled.
        shadowOf(info).receiveResult(pick, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        Screens.settle();
        assertEquals("2", user().getAttribute("sex"));
        // The sex update must not overwrite the name saved just before it, and PersonalInfo must
        // show the new name too.
        assertEquals("新名字商行", user().getAttribute("name"));
        assertEquals("新名字商行", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void changesThePhoneWithACodeSentToTheNewNumber() {
        ChangePhone change = Screens.open(ChangePhone.class, new Intent());
        type(change, R.id.editText1, "13722223333");
        click(change, R.id.button1);
        // The code is sent to the new number, not the current one, so it is read from the store
        // under the new number.
        type(change, R.id.editText2, backend.getStore().smsCode("13722223333"));
        type(change, R.id.editText3, Screens.PASSWORD);
        click(change, R.id.button2);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13722223333", user().getAttribute("tel"));
        // Both the store and the app's UserInfo take the new number.
        assertEquals("13722223333", ((UserInfo) MyApplication.getInstance().get("USR")).getPhone());
    }

    @Test
    public void changesTheContactPersonAndTheShopLocation() {
        PersonalInfo info = Screens.open(PersonalInfo.class, new Intent());
        info.findViewById(R.id.button6).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyLxrActivity lxr = Screens.open(ModifyLxrActivity.class, edit);
        type(lxr, R.id.editText1, "王五");
        type(lxr, R.id.editText2, "13655556666");
        click(lxr, R.id.right);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", user().getAttribute("lxr_name"));
        assertEquals("13655556666", user().getAttribute("lxr_tel"));
        // The contact screen's result carries no data, and PersonalInfo shows the new contact on
        // getting it.
        shadowOf(info).receiveResult(edit, shadowOf(lxr).getResultCode(), null);
        assertEquals("王五", ((TextView) info.findViewById(R.id.textView5)).getText().toString());

        info.findViewById(R.id.button5).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        MapActivity map = Screens.open(MapActivity.class, pick);
        // Only the tap is simulated; the address comes from onAddressPicked below.
        map.onMapClick(new LatLng(31.2304, 121.4737));
        Screens.settle();
        // the map SDK's geocoder answers the tapped point (this device has none)
        LocationInfo found = new LocationInfo();
        found.setAddress("上海市黄浦区南京东路100号");
        found.setLatitude("31.2304");
        found.setLongitude("121.4737");
        map.onAddressPicked(found);
        click(map, R.id.right);
        shadowOf(info).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Delivering the map's result makes PersonalInfo save the location; settle waits for that
        // reply before the toast is read.
        Screens.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The location is stored as an addr child element, with the coordinates as attributes and
        // the address as text.
        Element addr = (Element) user().getElementsByTagName("addr").item(0);
        assertEquals("31.2304", addr.getAttribute("latitude"));
        // The address the app holds in its ContactInfo must match the stored one.
        assertEquals(((ContactInfo) MyApplication.getInstance().get(ContactInfo.class.getName())).getAddress(), addr.getTextContent());
        // Saving the location must leave the contact person set earlier in place.
        assertEquals("王五", user().getAttribute("lxr_name"));
        assertEquals("王五", ((TextView) info.findViewById(R.id.textView5)).getText().toString());
        // the map opens again on the stored address
        info.findViewById(R.id.button5).performClick();
        // The reopened map must show the saved address in its search field.
        map = Screens.open(MapActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals(addr.getTextContent(), ((TextView) map.findViewById(R.id.tv_search)).getText().toString());
    }

    @Test
    public void phoneChangeChecksShowTheAppsMessages() {
        ChangePhone change = Screens.open(ChangePhone.class, new Intent());
        // A seven-digit number is rejected when the code is requested.
        type(change, R.id.editText1, "1372222");
        click(change, R.id.button1);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editText1, "13722223333");
        click(change, R.id.button1);
        type(change, R.id.editText2, backend.getStore().smsCode("13722223333"));
        // A wrong login password blocks the change even with a valid code.
        type(change, R.id.editText3, "999999");
        click(change, R.id.button2);
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Screens.PHONE, user().getAttribute("tel"));
    }

    @Test
    public void contactFormChecksShowTheAppsMessages() {
        ModifyLxrActivity lxr = Screens.open(ModifyLxrActivity.class, new Intent());
        type(lxr, R.id.editText1, "");
        click(lxr, R.id.right);
        assertEquals("请输入联系人名称", ShadowToast.getTextOfLatestToast());
        type(lxr, R.id.editText1, "王五");
        type(lxr, R.id.editText2, "1365555");
        click(lxr, R.id.right);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // A rejected contact form keeps the screen open and sets no result.
        assertFalse(lxr.isFinishing());
        // The seeded contact name is unchanged, so neither rejected attempt reached the store.
        assertEquals("李四", user().getAttribute("lxr_name"));
    }

    @Test
    public void settingsTurnPushOffAndClearTheCache() throws Exception {
        // A 300 KiB file (307200 bytes) in the image cache gives the size label something to show
        // before it is cleared.
        new File(ImageUtils.CACHE_DIR).mkdirs();
        File cached = new File(ImageUtils.CACHE_DIR, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SystemSet settings = Screens.open(SystemSet.class, new Intent());
        // The cache label is read before clearing and must differ afterwards.
        String before = ((TextView) settings.findViewById(R.id.textView1)).getText().toString();
        click(settings, R.id.toggleButton);
        // The toggle stops JPush; toggling again later must resume it.
        assertTrue(JPushInterface.isPushStopped(settings));
        click(settings, R.id.button4);
        // Clearing the cache deletes the file written above.
        assertFalse(cached.exists());
        assertNotEquals(before, ((TextView) settings.findViewById(R.id.textView1)).getText().toString());
        click(settings, R.id.toggleButton);
        assertFalse(JPushInterface.isPushStopped(settings));
        click(settings, R.id.button5);
        // button5 runs the update check, which here reports that the app is current.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.button7);
        About about = Screens.open(About.class, shadowOf(settings).getNextStartedActivity());
        // button7 opens About, whose label shows the app's name and version.
        assertEquals("批发商城 V1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
    }
}
