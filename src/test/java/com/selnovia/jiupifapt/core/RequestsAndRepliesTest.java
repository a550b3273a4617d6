package com.selnovia.jiupifapt.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.api.order.ShopOrderGenRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.order.GoodListParser;
import com.selnovia.jiupifapt.parser.account.UserInfoResponse;
import com.selnovia.jiupifapt.parser.config.RsaKeyParser;
import com.selnovia.jiupifapt.parser.config.UpgradeParser;
import com.selnovia.jiupifapt.parser.goods.GoodsGroupParser;
import com.selnovia.jiupifapt.request.LoginRequest;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.me.PersonalInfo;
import com.selnovia.jiupifapt.ui.me.Vouchers.MyVouchers;

import org.cj.error.ResultException;
import org.cj.util.security.ChecksumUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core layer's rules: the request document, a parser on a reply, the envelope's failures, the store. */
@RunWith(RobolectricTestRunner.class)
public class RequestsAndRepliesTest extends OnBackend {

    @Test
    public void loginRequestSignsItsDocument() throws Exception {
        LoginRequest request = new LoginRequest("13800000000", ChecksumUtil.encrypt("123456"), "cid1");
        String xml = request.buildXml();
        Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new StringReader(xml))).getDocumentElement();
        assertEquals("req", req.getTagName());
        assertEquals("13800000000", req.getAttribute("user_tel"));
        assertEquals("cid1", req.getAttribute("cid"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", req.getAttribute("user_pwd"));   // MD5 of 123456
        assertTrue(req.getAttribute("time").matches("\\d{14}"));
        assertEquals(ChecksumUtil.encrypt("13800000000" + req.getAttribute("time")
                + AppConfig.getInstance().getClientSource() + req.getAttribute("r_key")), req.getAttribute("checksum"));
        assertEquals(xml, request.buildXml());   // one nonce and time per request, so a rebuilt document still signs
        assertEquals(AppConfig.getInstance().getBaseUrl() + "yh_user_login_1_0.do", request.getUrl());
    }

    @Test
    public void anOrderSendsEachGoodsReductionInCents() {
        Goods beer = new Goods();
        beer.setId("3");
        beer.setPrice("64.80");
        beer.setDiscountPrice("55.00");
        beer.setCount(2);
        ContactInfo contact = new ContactInfo();
        contact.setName("王先生");
        contact.setPhone(Screens.PHONE);
        String xml = new ShopOrderGenRequest(new UserInfo(), new ArrayList<>(Collections.singletonList(beer)), new LocationInfo(),
                0, "", "", "", contact, "", "", "129.60", "110.00", "19.60", "0.00").buildXml();
        assertTrue(xml, xml.contains("sololj=\"9.80\""));
    }

    @Test
    public void repliesLaidOutOnSeveralLinesOrWithoutABoughtCountAreRead() throws Exception {
        String nl = "\n  ";
        new RsaKeyParser().parse("<resp result=\"0\">" + nl + "<rsa1 ver=\"2\">k1</rsa1>" + nl + "<rsa2 ver=\"3\">k2</rsa2>\n</resp>");
        assertEquals("3", MyApplication.getInstance().get("rsaVer2"));
        UpgradeParser upgrade = new UpgradeParser();
        upgrade.parse("<resp result=\"0\" dq_v=\"1\">" + nl + "<upgrade des=\"\" url=\"http://x/a.apk\" size=\"1024\"/>"
                + nl + "<s_img>http://x/s.png</s_img>\n</resp>");
        assertEquals(1024, upgrade.getUpgrade().getSize());
        assertEquals("http://x/s.png", upgrade.getSplashImg());
        GoodsGroupParser group = new GoodsGroupParser();
        group.parse("<resp result=\"0\">" + nl + "<goodsgroup id=\"1\"/>" + nl
                + "<itemlist><item id=\"1\" name=\"规格\"><value name=\"500ml\"/></item></itemlist>\n</resp>");
        assertEquals("1", group.getGroupId());
        assertEquals("500ml", group.getItems().get(0).getValues().get(0));
        GoodListParser cart = new GoodListParser();   // a cart line the server sends without buy_sum
        cart.parse("<resp result=\"0\"><good_list><good id=\"5\" name=\"农夫山泉 饮用天然水 550ml\" now_price=\"32.00\"/></good_list></resp>");
        assertEquals("农夫山泉 饮用天然水 550ml", cart.getGoods().get(0).getName());
    }

    @Test
    public void userInfoResponseFillsTheUserAndKeepsTheSid() throws Exception {
        UserInfoResponse response = new UserInfoResponse();
        response.parse("<resp result=\"0\" sid=\"S42\"><user id=\"7\" tel=\"13800000000\" name=\"好酒商行\" sex=\"2\""
                + " city_id=\"1\" city_name=\"北京市\"><img>http://x/big.png</img>"
                + "<addr latitude=\"39.9\" longitude=\"116.4\">建国路1号</addr></user><s_img>http://x/s.png</s_img></resp>");
        UserInfo user = response.getUser();
        assertEquals("7", user.getUserId());
        assertEquals("好酒商行", user.getName());
        assertEquals(2, user.getSex());
        assertEquals("北京市", user.getCityName());
        assertEquals("http://x/big.png", user.getAvatarUrl());
        assertEquals("39.9", user.getAddress().getLatitude());
        assertEquals("建国路1号", user.getAddress().getAddress());
        assertEquals("S42", AppConfig.getInstance().getSid());
        assertEquals("S42", user.getSessionId());
        assertEquals("http://x/s.png", MyApplication.getInstance().get("SESSION_S_IMG"));
    }

    @Test
    public void avatarIsUploadedWithItsImage() throws Exception {
        Screens.login();
        PersonalInfo info = Screens.open(PersonalInfo.class, new Intent());
        File picked = new File(info.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        info.onActivityResult(4, -1, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // the crop screen writes its picture where it was told to; bytes that look like a multipart boundary
        byte[] image = "\r\n--x\r\n\u00ff\u0000jpeg".getBytes("ISO-8859-1");
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), image);
        info.onActivityResult(1, -1, new Intent());
        Screens.settle();

        Element user = backend.getStore().find("users", "user", "tel", Screens.PHONE);
        String url = user.getElementsByTagName("img").item(0).getTextContent().replace("18765", String.valueOf(backend.getPort()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        assertEquals(url, ((UserInfo) MyApplication.getInstance().get("USR")).getAvatarUrl());
    }

    @Test
    public void failedAndExpiredRepliesReachTheUser() throws Exception {
        Screens.login();
        MyVouchers screen = Screens.open(MyVouchers.class, new Intent());
        final List<Throwable> failures = new ArrayList<>();
        screen.sendRequest(new LoginRequest(Screens.PHONE, "654321", ""), screen.new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                failures.add(null);
            }

            @Override
            public void onFailure(Throwable error) {
                failures.add(error);
            }
        }, R.string.wait);
        Screens.settle();
        assertEquals(1, failures.size());
        assertEquals(1, ((ResultException) failures.get(0)).getResult());
        assertEquals("手机号或密码错误", failures.get(0).getMessage());
        assertNull(ShadowToast.getTextOfLatestToast());   // the callback owns the failure

        String base = AppConfig.getInstance().getBaseUrl();
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");
        screen.sendRequest(new LoginRequest(Screens.PHONE, Screens.PASSWORD, ""));
        Screens.settle();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        AppConfig.getInstance().setBaseUrl(base);
        AppConfig.getInstance().setSid("expired");
        MyVouchers expired = Screens.open(MyVouchers.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(expired.getString(R.string.TIP_outline), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(Login.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }

    @Test
    public void storeKeepsValuesOverARestart() throws Exception {
        org.cj.MyApplication app = MyApplication.getInstance();
        UserInfo user = new UserInfo();
        user.setName("好酒商行");
        LocationInfo address = new LocationInfo();
        address.setAddress("建国路1号");
        user.setAddress(address);
        app.put("USR", user);
        app.put("PUSH_CID", "cid-1");
        app.put("GIFTSTIP", "3");
        app.remove("GIFTSTIP");
        app.put("SEQ", "1");
        app.put("SEQ", null);

        org.cj.MyApplication restarted = new MyApplication();   // a new process over the same preferences
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app.getBaseContext());
        assertEquals("好酒商行", ((UserInfo) restarted.get("USR")).getName());
        assertEquals("建国路1号", ((UserInfo) restarted.get("USR")).getAddress().getAddress());
        assertEquals("cid-1", restarted.get("PUSH_CID"));
        assertNull(restarted.get("GIFTSTIP"));
        assertEquals("0", restarted.get("SEQ", "0"));
    }
}
