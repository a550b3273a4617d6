/*
 * Part of the stand-in for the app's backend: start-up settings, login, registration, passwords, identity
 * (real-name) checks and the user's own profile.
 */
package backend;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AccountApi {

    static void register() {
        Backend.register("yh_user_login_1_0.do", AccountApi::login);
        Backend.register("yh_user_sms_send_1_0.do", AccountApi::sendSms);
        Backend.register("yh_user_reg_submit_1_0.do", AccountApi::registerUser);
        Backend.register("yh_user_retrieve_pwd_1_0.do", AccountApi::retrievePwd);
        Backend.register("yh_user_modifypwd_1_0.do", AccountApi::modifyPwd);
        Backend.register("yh_user_tel_modify_1_0.do", AccountApi::modifyTel);
        Backend.register("modifime_1_0.do", AccountApi::modifyImei);
        Backend.register("yh_user_push_reg_1_0.do", AccountApi::pushRegister);
        Backend.register("yh_sys_settings_1_0.do", AccountApi::settings);
        Backend.register("yh_sys_region_1_0.do", AccountApi::regions);
        Backend.register("yh_sys_upgrade_1_0.do", AccountApi::upgrade);
        Backend.register("yh_user_shimin_xinxi_1_0.do", AccountApi::shiminInfo);
        Backend.register("yh_user_shiminxinxi_tj_1_0.do", AccountApi::realName);
        Backend.register("yh_user_modifyhead_1_0.do", AccountApi::modifyHead);
        Backend.register("yh_user_modifynamesex_1_0.do", AccountApi::modifyNameSex);
        Backend.register("yh_sys_bank_list_1_0.do", AccountApi::bankList);
        Backend.register("yh_user_bank_account_1_0.do", AccountApi::bankAccount);
    }

    /** LoginRequest: user_tel and user_pwd (the password's digest); answers the user like UserInfoResponse reads. */
    static void login(Backend.Call c) throws Backend.Fail {
        Element user = c.store.find("users", "user", "tel", c.attr("user_tel"));
        if (user == null || !user.getAttribute("pwd").equals(c.attr("user_pwd")))
            throw new Backend.Fail("手机号或密码错误");
        c.resp.setAttribute("sid", c.store.openSession(user));
        writeUser(c, user);
    }

    /** The user element as UserInfoResponse reads it: user (without the passwords), then s_img. */
    static void writeUser(Backend.Call c, Element user) {
        c.resp.setAttribute("dq_v", c.store.section("settings").getAttribute("dq_v"));
        // is_imei 2: the account is bound to another device, Login asks for an SMS code first
        c.resp.setAttribute("is_imei", user.getAttribute("imei").isEmpty()
                || user.getAttribute("imei").equals(c.attr("imei")) ? "1" : "2");
        Element u = MeApi.copy(c, c.resp, user);
        u.removeAttribute("pwd");
        u.removeAttribute("pay_pwd");
        u.removeAttribute("imei");
        u.removeAttribute("push_cid");
        c.add("s_img").setTextContent(Store.text(user, "img"));
    }

    /** SendSmsRequest: issues a code for tel; the stand-in's "SMS" is a line on the server's output. */
    static void sendSms(Backend.Call c) throws Backend.Fail {
        String tel = c.attr("tel");
        if (!tel.matches("1\\d{10}"))
            throw new Backend.Fail("手机号码格式不正确");
        System.out.println("backend: SMS code for " + tel + ": " + c.store.issueSmsCode(tel));
    }

    static void checkCode(Backend.Call c, String tel, String code) throws Backend.Fail {
        if (!c.store.checkSmsCode(tel, code))
            throw new Backend.Fail("验证码错误");
    }

    /** RegisterSubmitRequest: user element with user_tel, vccode, user_pwd (digest), imei; answers user_id. */
    static void registerUser(Backend.Call c) throws Backend.Fail {
        Element req = MeApi.child(c.req, "user");
        String tel = req.getAttribute("user_tel");
        checkCode(c, tel, req.getAttribute("vccode"));
        if (c.store.find("users", "user", "tel", tel) != null)
            throw new Backend.Fail("该手机号已注册");
        Element user = c.store.create("users", "user");
        for (String a : new String[] { "name", "sex", "myim_id", "city_id", "city_name", "county_id", "county_name",
                "fzr_name", "fzr_tel", "lxr_name", "lxr_tel", "rz_type", "rz_bh", "bank_id", "bank_name", "pay_pwd" })
            user.setAttribute(a, "");
        user.setAttribute("tel", tel);
        user.setAttribute("pwd", req.getAttribute("user_pwd"));
        user.setAttribute("imei", req.getAttribute("imei"));
        user.setAttribute("ps_tel", "4000000000");
        user.setAttribute("balance", "0.00");
        user.setAttribute("points", "0");
        user.setAttribute("user_type", "0");
        c.resp.setAttribute("user_id", user.getAttribute("id"));
    }

    /** RetrievePwdRequest: tel, vccode, new_pwd (digest). */
    static void retrievePwd(Backend.Call c) throws Backend.Fail {
        Element user = c.store.find("users", "user", "tel", c.attr("tel"));
        if (user == null)
            throw new Backend.Fail("该手机号未注册");
        checkCode(c, c.attr("tel"), c.attr("vccode"));
        user.setAttribute("pwd", c.attr("new_pwd"));
    }

    /** ModifyPwdRequest: user_oldpwd and user_newpwd, both digests. */
    static void modifyPwd(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (!user.getAttribute("pwd").equals(c.attr("user_oldpwd")))
            throw new Backend.Fail("原密码错误");
        user.setAttribute("pwd", c.attr("user_newpwd"));
    }

    /** ModifyTelRequest: new_tel with the code sent to it, and the login password's digest. */
    static void modifyTel(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (!user.getAttribute("pwd").equals(c.attr("user_pwd")))
            throw new Backend.Fail("登录密码错误");
        checkCode(c, c.attr("new_tel"), c.attr("vccode"));
        Element other = c.store.find("users", "user", "tel", c.attr("new_tel"));
        if (other != null && other != user)
            throw new Backend.Fail("该手机号已被使用");
        user.setAttribute("tel", c.attr("new_tel"));
    }

    /** ModifyImeiRequest: binds the account to this device after the code sent to the user's phone. */
    static void modifyImei(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        checkCode(c, user.getAttribute("tel"), c.attr("vccode"));
        user.setAttribute("imei", c.attr("imei"));
    }

    /** RegisterRequest: the push registration id of the user's device. */
    static void pushRegister(Backend.Call c) throws Backend.Fail {
        c.user().setAttribute("push_cid", c.attr("cid"));
    }

    /** SettingsRequest: rsa1/rsa2 as RsaKeyParser reads them (ver, text encrypted like StringCipher). */
    static void settings(Backend.Call c) throws Backend.Fail {
        Element s = c.store.section("settings");
        for (String name : new String[] { "rsa1", "rsa2" }) {
            Element e = c.add(name);
            e.setAttribute("ver", s.getAttribute("rsa_ver"));
            e.setTextContent(encrypt(Store.text(s, name), "KEY_PLACEHOLDER"));
        }
    }

    /** AES/ECB/PKCS5Padding with the SHA-256 of the key, Base64: what org.cj's StringCipher.decrypt reads. */
    static String encrypt(String text, String key) throws Backend.Fail {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new Backend.Fail(e.toString());
        }
    }

    /** VersionRequest: provinces (sf), cities (cs) and counties (qx) as RegionParser reads them. */
    static void regions(Backend.Call c) {
        for (Element sf : c.store.all("areas", "sf"))
            MeApi.copy(c, c.resp, sf);
    }

    /** CheckUpgradeRequest: status 0 (none) or 1 (newer version), version, dq_v, upgrade and s_img. */
    static void upgrade(Backend.Call c) {
        Element s = c.store.section("settings");
        Element up = MeApi.child(s, "upgrade");
        String version = up.getAttribute("version");
        c.resp.setAttribute("status", newer(version, c.attr("c_v")) ? "1" : "0");
        c.resp.setAttribute("version", version);
        c.resp.setAttribute("dq_v", s.getAttribute("dq_v"));
        Element u = c.add("upgrade");
        for (String a : new String[] { "des", "url", "size" })
            u.setAttribute(a, up.getAttribute(a));
        c.add("s_img").setTextContent(Store.text(s, "s_img"));
    }

    /** Whether dotted version a is above b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0)
                return d > 0;
        }
        return false;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's identity record (status 1 已认证, 2 未认证, 3 审核中, 4 驳回), created unsubmitted. */
    static Element shimin(Backend.Call c, Element user) {
        Element s = c.store.find("shimin", "shimin", "user_id", user.getAttribute("id"));
        if (s == null) {
            s = c.store.db.createElement("shimin");
            s.setAttribute("user_id", user.getAttribute("id"));
            s.setAttribute("status", "2");
            c.store.section("shimin").appendChild(s);
        }
        return s;
    }

    /** ShiminInfoRequest: the shimin element as ShopInfoResponse reads it. */
    static void shiminInfo(Backend.Call c) throws Backend.Fail {
        MeApi.copy(c, c.resp, shimin(c, c.user())).removeAttribute("user_id");
    }

    /** RealNameRequest: the shimin form; photos come from earlier uploads. Pending review afterwards. */
    static void realName(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element s = shimin(c, user);
        if (s.getAttribute("status").equals("1") || s.getAttribute("status").equals("3"))
            throw new Backend.Fail("认证信息已提交，不能修改");
        Element form = MeApi.child(c.req, "shimin");
        for (int i = 0; i < form.getAttributes().getLength(); i++)
            s.setAttribute(form.getAttributes().item(i).getNodeName(), form.getAttributes().item(i).getNodeValue());
        s.setAttribute("pro_name", name(c, "sf", form.getAttribute("pro_id")));
        s.setAttribute("city_name", name(c, "cs", form.getAttribute("city_id")));
        s.setAttribute("county_name", name(c, "qx", form.getAttribute("county_id")));
        s.setAttribute("status", "3");
        user.setAttribute("user_type", "1");
        user.setAttribute("city_id", form.getAttribute("city_id"));
        user.setAttribute("city_name", s.getAttribute("city_name"));
        user.setAttribute("county_id", form.getAttribute("county_id"));
        user.setAttribute("county_name", s.getAttribute("county_name"));
    }

    /** The name of a province (sf), city (cs) or county (qx) by id. */
    static String name(Backend.Call c, String tag, String id) {
        org.w3c.dom.NodeList l = c.store.section("areas").getElementsByTagName(tag);
        for (int i = 0; i < l.getLength(); i++)
            if (((Element) l.item(i)).getAttribute("id").equals(id))
                return ((Element) l.item(i)).getAttribute("name");
        return "";
    }

    static final String[] SHIMIN_IMAGES = { "img_yyzz", "img_sfz_z", "img_sfz_b", "img_logo" };

    /**
     * For OrderApi's upload handler (UploadImageRequest): Identity sends index 0-3 for the licence and the three
     * photos, which go to the user's identity record.
     */
    static void identityPhoto(Backend.Call c, String url) throws Backend.Fail {
        int index = c.intAttr("index", -1);
        if (index < 0 || index >= SHIMIN_IMAGES.length)
            return;
        Element s = shimin(c, c.user());
        Element img = MeApi.child(s, SHIMIN_IMAGES[index]);
        if (img == null)
            img = (Element) s.appendChild(c.store.db.createElement(SHIMIN_IMAGES[index]));
        img.setTextContent(url);
    }

    static String keep(Backend.Call c) throws Backend.Fail {
        if (c.image == null || c.image.length == 0)
            throw new Backend.Fail("图片上传失败");
        return Pages.keep(c.image);
    }

    /** ModifyHeadRequest (multipart): the new avatar, answered as img like ImageResponse reads it. */
    static void modifyHead(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        String url = Pages.BASE + "images/" + keep(c);
        Element img = MeApi.child(user, "img");
        if (img == null)
            img = (Element) user.appendChild(c.store.db.createElement("img"));
        img.setTextContent(url);
        c.add("img").setTextContent(url);
    }

    /**
     * ModifyNameSexRequest (name, sex) and UserAddressUpdateRequest (same path, a user element with lxr_name,
     * lxr_tel and addr: the contact person and the shop's location).
     */
    static void modifyNameSex(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element form = MeApi.child(c.req, "user");
        if (form == null) {
            if (c.attr("name").trim().isEmpty())
                throw new Backend.Fail("名称不能为空");
            user.setAttribute("name", c.attr("name"));
            user.setAttribute("sex", c.attr("sex"));
            return;
        }
        user.setAttribute("lxr_name", form.getAttribute("lxr_name"));
        user.setAttribute("lxr_tel", form.getAttribute("lxr_tel"));
        // the app reads its contact person and shop location back from the identity record
        Element s = shimin(c, user);
        s.setAttribute("lianxi_name", form.getAttribute("lxr_name"));
        s.setAttribute("lianxi_tel", form.getAttribute("lxr_tel"));
        Element a = MeApi.child(form, "addr");
        if (a != null && !a.getTextContent().isEmpty()) {
            s.setAttribute("address", a.getTextContent());
            s.setAttribute("lat", a.getAttribute("latitude"));
            s.setAttribute("lon", a.getAttribute("longitude"));
            Element addr = MeApi.child(user, "addr");
            if (addr == null)
                addr = (Element) user.appendChild(c.store.db.createElement("addr"));
            addr.setAttribute("latitude", a.getAttribute("latitude"));
            addr.setAttribute("longitude", a.getAttribute("longitude"));
            addr.setTextContent(a.getTextContent());
        }
    }

    /** BankListRequest: item elements (id, name, pinyin) as ItemListParser reads them. */
    static void bankList(Backend.Call c) throws Backend.Fail {
        c.user();
        for (Element e : c.store.all("banks", "item"))
            MeApi.copy(c, c.resp, e);
    }

    /** BankAccountRequest: the user's bank and account number for withdrawals. */
    static void bankAccount(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (c.attr("bank_name").isEmpty() || !c.attr("bank_account").matches("\\d{10,30}"))
            throw new Backend.Fail("请填写正确的银行账号");
        user.setAttribute("bank_name", c.attr("bank_name"));
        user.setAttribute("bank_id", c.attr("bank_account"));
    }
}
