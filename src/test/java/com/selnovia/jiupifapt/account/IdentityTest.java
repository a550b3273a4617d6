/*
 * Drives the shop identity form against the backend's XML store. setUp edits user 1's records and
 * then logs in. Each test opens Identity, fills its views and reads the outcome from toasts, the
 * views and the store. Child screens (area chooser, map, album) are built from the intents
 * Identity starts. Their results are handed back with receiveResult, because activities built
 * separately are not linked.
 */
package com.selnovia.jiupifapt.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.me.ChoiceArea;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.me.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Identity submission: a shop not yet certified is sent from the start to Identity and submits its form. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends OnBackend {

    /**
     * The store is edited before Screens.login, so the session starts with user_type "0" and the
     * shimin status "2" that the submission test later sees change.
     */
    @Before
    public void setUp() throws Exception {
        Screens.grantStartPermissions();
        backend.getStore().find("users", "user", "id", "1").setAttribute("user_type", "0");
        backend.getStore().find("shimin", "shimin", "user_id", "1").setAttribute("status", "2");
        Screens.login();
    }

    /**
     * Sets the text directly, with no key events; it works for any TextView id, EditText included.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Each call takes the next queued intent from the shadow and removes it, so the order of
     * clicks and calls must match. It returns null when nothing was started.
     */
    Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void submitsTheShopsIdentityForReview() throws Exception {
        // Identity is reached by following the app's MAIN launch, so this asserts that an
        // uncertified shop is routed there at start.
        Identity identity = Screens.open(Identity.class, StartTest.launch(new Intent(Intent.ACTION_MAIN)));
        assertEquals("未认证", ((TextView) identity.findViewById(R.id.textView1)).getText().toString());
        type(identity, R.id.editText1, "好邻居便利店");
        type(identity, R.id.editText2, "好邻居商贸有限公司");
        type(identity, R.id.editText3, "张三");
        type(identity, R.id.editText4, "13800000000");
        type(identity, R.id.editText7, "张三");
        type(identity, R.id.editText8, "440305000000001");

        identity.findViewById(R.id.editText5).performClick();
        Intent choose = next(identity);
        ChoiceArea area = Screens.open(ChoiceArea.class, choose);
        shadowOf((ListView) area.findViewById(R.id.listView1)).performItemClick(0);
        shadowOf((ListView) area.findViewById(R.id.listView2)).performItemClick(0);
        // Picking a different province after a city must empty the county list until a city of the
        // new province is chosen.
        shadowOf((ListView) area.findViewById(R.id.listView1)).performItemClick(2);
        // 北京市's counties go with their province
        assertEquals(0, ((ListView) area.findViewById(R.id.listView3)).getAdapter().getCount());
        shadowOf((ListView) area.findViewById(R.id.listView2)).performItemClick(1);
        shadowOf((ListView) area.findViewById(R.id.listView3)).performItemClick(0);
        // The chooser's result code and data are forwarded by hand. editText5 must then show
        // province, city and county joined with no separator.
        shadowOf(identity).receiveResult(choose, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("广东省深圳市南山区", ((TextView) identity.findViewById(R.id.editText5)).getText().toString());

        identity.findViewById(R.id.editText6).performClick();
        Intent pick = next(identity);
        MapActivity map = Screens.open(MapActivity.class, pick);
        // The tap alone does not fill the address, because the geocoder reply is fed in below.
        // settle lets the tap's own work finish first.
        map.onMapClick(new LatLng(22.5431, 113.9298));
        Screens.settle();
        // the map SDK's geocoder answers the tapped point (this device has none)
        LocationInfo found = new LocationInfo();
        found.setAddress("广东省深圳市南山区科技园路1号");
        found.setLatitude("22.5431");
        found.setLongitude("113.9298");
        map.onAddressPicked(found);
        // The right button confirms the picked address and sets the map's result, which is then
        // delivered to Identity.
        map.findViewById(R.id.right).performClick();
        shadowOf(identity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // A 40x30 PNG in the cache dir gives the album pick a real file to read and upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        identity.findViewById(R.id.imageView1).performClick();
        // Clicking the licence image opens a dialog; its album button starts the picker intent
        // taken just below.
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent album = next(identity);
        // The picker's answer is a file: URI of the PNG with RESULT_OK; settle lets Identity
        // handle the image before the form is sent.
        shadowOf(identity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.settle();

        // Submitting must change shimin status from "2" to "3" and store the form fields.
        identity.findViewById(R.id.btn2).performClick();
        Screens.settle();
        assertEquals("信息提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("审核中", ((TextView) identity.findViewById(R.id.textView1)).getText().toString());
        Element shimin = backend.getStore().find("shimin", "shimin", "user_id", "1");
        assertEquals("3", shimin.getAttribute("status"));
        assertEquals("好邻居商贸有限公司", shimin.getAttribute("company_name"));
        // editText1 is stored as real_name and editText2 as company_name, not the other way round.
        assertEquals("好邻居便利店", shimin.getAttribute("real_name"));
        assertEquals("张三", shimin.getAttribute("zhengjian_name"));
        assertEquals("440305000000001", shimin.getAttribute("zhengjian_id"));
        // the form shows again what the reloaded record holds
        assertEquals("440305000000001", ((TextView) identity.findViewById(R.id.editText8)).getText().toString());
        assertEquals("南山区", shimin.getAttribute("county_name"));
        // Everything before images/ is cut off, so a value like prefix/images/yyzz1.png compares
        // as images/yyzz1.png. The stored path must differ from that, which shows the upload
        // replaced it.
        assertNotEquals("images/yyzz1.png", shimin.getElementsByTagName("img_yyzz").item(0).getTextContent().replaceAll(".*/(images/)", "$1"));
        // The user's user_type moves from "0" to "1" as a side effect of the submission.
        assertEquals("1", backend.getStore().find("users", "user", "id", "1").getAttribute("user_type"));
    }

    @Test
    public void theMapReturnsTheFirstGoodFixForAnEmptyAddress() {
        Identity identity = Screens.open(Identity.class, new Intent());
        // An empty address makes the map rely on its own location fixes rather than a passed-in
        // place.
        type(identity, R.id.editText6, "");
        identity.findViewById(R.id.editText6).performClick();
        Intent pick = next(identity);
        MapActivity map = Screens.open(MapActivity.class, pick);
        // Confirming before any fix only shows the retry toast and sets no result.
        map.findViewById(R.id.right).performClick();
        assertEquals("请重新输入位置", ShadowToast.getTextOfLatestToast());
        AMapLocation failed = new AMapLocation(new Location("gps"));
        failed.setErrorCode(12);   // the location SDK's 缺少定位权限
        // A fix with an error code must be skipped, so the later good fix is the first one the map
        // keeps.
        map.onLocationChanged(failed);
        AMapLocation fix = new AMapLocation(new Location("gps"));
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9298);
        fix.setAddress("广东省深圳市南山区科技园路1号");
        map.onLocationChanged(fix);
        // Confirming now returns the good fix's address, which Identity writes into editText6.
        map.findViewById(R.id.right).performClick();
        shadowOf(identity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("广东省深圳市南山区科技园路1号", ((TextView) identity.findViewById(R.id.editText6)).getText().toString());
    }

    @Test
    public void anIncompleteFormShowsTheAppsMessage() {
        Identity identity = Screens.open(Identity.class, new Intent());
        type(identity, R.id.editText1, "好邻居便利店");
        identity.findViewById(R.id.btn2).performClick();
        Screens.settle();
        // Only editText1 is filled, so this is the message for the first missing field checked
        // after it.
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
        // A rejected form must leave the store untouched: status is still the "2" set in setUp.
        assertEquals("2", backend.getStore().find("shimin", "shimin", "user_id", "1").getAttribute("status"));
    }
}
