/*
 * Part of the stand-in for the app's backend: the "me" side of the app - order counts, daily sign-in, points
 * and their exchange, vouchers, favourites, browsing and share records, messages, complaints, materials,
 * delivery addresses and the wallet.
 */
package backend;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Answers the app's "me" requests from an in-memory XML store: register binds each request name to
 * a handler through Backend.register, and several names share one handler or pass a record tag
 * through a lambda. Each handler reads attributes and child elements of the call, picks the
 * caller's elements out of a store section by matching their user_id to the user element's id,
 * changes the store in place, and writes attributes or stripped copies of elements onto the reply.
 * A rejected request ends in a Backend.Fail carrying its message. Lists come out newest first
 * because store order is reversed, and page cuts them to start and sum. Money goes through
 * BigDecimal and is saved at two decimal places.
 */
class MeApi {

    static void register() {
        Backend.register("yh_order_getlistsum_1_0.do", MeApi::orderSum);
        Backend.register("yh_user_vouchers_center_1_0.do", MeApi::vouchersCenter);
        Backend.register("yh_user_vouchers_receive_1_0.do", MeApi::receiveVoucher);
        Backend.register("yh_user_vouchers_my_1_0.do", MeApi::userVouchers);
        Backend.register("yh_user_goods_collect_1_0.do", MeApi::collect);
        Backend.register("yh_user_goods_mycollectlist_1_0.do", MeApi::collectList);
        Backend.register("yh_user_goods_myzjlist_1_0.do", c -> recordList(c, "zj"));
        Backend.register("yh_user_goods_zjdel_1_0.do", c -> recordDelete(c, "zj"));
        Backend.register("yh_user_goods_mysharelist_1_0.do", c -> recordList(c, "share"));
        Backend.register("yh_user_goods_sharedel_1_0.do", c -> recordDelete(c, "share"));
        Backend.register("yh_user_goods_shareadd_1_0.do", MeApi::shareAdd);
        Backend.register("yh_qianbao_balance_1_0.do", MeApi::balance);
        Backend.register("yh_user_sign_3_0.do", MeApi::signInfo);
        Backend.register("yh_user_sign_op_3_0.do", MeApi::signIn);
        Backend.register("yh_user_signday_1_0.do", MeApi::signIn);
        Backend.register("yh_points_my_1_0.do", MeApi::points);
        Backend.register("yh_points_goodslist_1_0.do", MeApi::pointsGoods);
        Backend.register("yh_points_goodsop_1_0.do", MeApi::pointsExchange);
        Backend.register("yh_msg_list_1_0.do", MeApi::messages);
        Backend.register("yh_user_complain_list_1_0.do", MeApi::complaints);
        Backend.register("yh_user_home_sczx_list_3_0.do", MeApi::materials);
        Backend.register("yh_user_home_sc_collect_3_0.do", MeApi::materialCollect);
        Backend.register("yh_user_addr_list_1_0.do", MeApi::addressList);
        Backend.register("yh_user_addr_edit_1_0.do", MeApi::addressEdit);
        Backend.register("yh_user_addr_op_1_0.do", MeApi::addressOp);
        Backend.register("yh_qianbao_order_gen_1_0.do", MeApi::rechargeGen);
        Backend.register("yh_qianbao_order_buynotice_1_0.do", MeApi::rechargeNotice);
        Backend.register("yh_qianbao_modifymm_1_0.do", MeApi::modifyPayPwd);
        Backend.register("yh_qianbao_reymm_1_0.do", MeApi::resetPayPwd);
        Backend.register("yh_qianbao_tx_1_0.do", MeApi::withdraw);
        Backend.register("yh_qianbao_tx_op_1_0.do", MeApi::withdrawOp);
        Backend.register("yh_qianbao_exchange_list_1_0.do", c -> walletList(c, "recharge"));
        Backend.register("yh_qianbao_exchange_txlist_1_0.do", c -> walletList(c, "tx"));
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---- helpers shared with AccountApi and the other handlers

    /** Copies a store element into the reply without the seed's indentation (some parsers cast every child). */
    static Element copy(Backend.Call c, Element parent, Element src) {
        Element e = c.copy(parent, src);
        strip(e);
        return e;
    }

    static void strip(Node n) {
        for (Node k = n.getFirstChild(); k != null; ) {
            Node next = k.getNextSibling();
            if (k.getNodeType() == Node.TEXT_NODE && k.getTextContent().trim().isEmpty() && n.getChildNodes().getLength() > 1)
                n.removeChild(k);
            else if (k instanceof Element)
                strip(k);
            k = next;
        }
    }

    /** The first direct child element with that tag, or null. */
    static Element child(Element parent, String tag) {
        List<Element> l = Store.children(parent, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The elements of a section (with tag) belonging to the user. */
    static List<Element> mine(Backend.Call c, String section, String tag, Element user) {
        List<Element> l = new ArrayList<>();
        for (Element e : c.store.all(section, tag))
            if (e.getAttribute("user_id").equals(user.getAttribute("id")))
                l.add(e);
        return l;
    }

    static <T> List<T> page(List<T> all, int start, int sum) {
        start = Math.max(0, Math.min(start, all.size()));
        return all.subList(start, Math.min(all.size(), start + Math.max(sum, 0)));
    }

    static BigDecimal money(String s) throws Backend.Fail {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail("金额不正确");
        }
    }

    /** Whether the user keeps the goods among the favourites (GoodsApi's is_collect). */
    static boolean isCollected(Store store, String userId, String goodsId) {
        for (Element e : store.all("favourites", "collect"))
            if (e.getAttribute("user_id").equals(userId) && e.getAttribute("goods_id").equals(goodsId))
                return true;
        return false;
    }

    /** Records a goods page the user opened (footprints, newest first, one entry per goods). */
    static void footprint(Backend.Call c, String goodsId) {
        Element user = c.store.userBySid(c.attr("sid"));
        if (user != null)
            record(c, "zj", user, goodsId);
    }

    static void record(Backend.Call c, String tag, Element user, String goodsId) {
        for (Element e : mine(c, "records", tag, user))
            if (e.getAttribute("goods_id").equals(goodsId))
                e.getParentNode().removeChild(e);
        Element r = c.store.create("records", tag);
        r.setAttribute("user_id", user.getAttribute("id"));
        r.setAttribute("goods_id", goodsId);
        r.setAttribute("date", LocalDateTime.now().format(TIME));
    }

    /** Appends goods (by id, in the order given) as good elements like GoodSearchParser reads them. */
    static void writeGoods(Backend.Call c, List<String> ids) {
        for (String id : ids) {
            Element g = c.store.find("goods", "good", "id", id);
            if (g != null)
                c.resp.getOwnerDocument().renameNode(copy(c, c.resp, g), null, "good");
        }
    }

    // ---- me page

    /** OrderSumRequest: counts of the user's orders (OrderApi's) by status, as SeckillSummaryParser reads them. */
    static void orderSum(Backend.Call c) throws Backend.Fail {
        int all = 0, dfk = 0, dfh = 0, dsh = 0, dpj = 0, tksh = 0;
        for (Element o : mine(c, "orders", "order", c.user())) {
            all++;
            if (o.getAttribute("th_status").equals("1"))
                tksh++;
            switch (o.getAttribute("status")) {
                case "4": dfk++; break;
                case "2": dfh++; break;
                case "3": dsh++; break;
                case "5":
                    for (Element g : Store.children(o, "good"))
                        if (!g.getAttribute("is_com").equals("1")) {
                            dpj++;
                            break;
                        }
            }
        }
        c.resp.setAttribute("all", String.valueOf(all));
        c.resp.setAttribute("dfk", String.valueOf(dfk));
        c.resp.setAttribute("dfh", String.valueOf(dfh));
        c.resp.setAttribute("dsh", String.valueOf(dsh));
        c.resp.setAttribute("dpj", String.valueOf(dpj));
        c.resp.setAttribute("tksh", String.valueOf(tksh));
    }

    // ---- sign-in and points

    static List<String> signDays(Backend.Call c, Element user) {
        List<String> days = new ArrayList<>();
        for (Element s : mine(c, "signs", "sign", user))
            days.add(s.getAttribute("date"));
        return days;
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    static int continuous(List<String> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d.format(DAY)))
            d = d.minusDays(1);
        int n = 0;
        while (days.contains(d.format(DAY))) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** SignRequest: the month (date 000000 = this month, else yyyyMM) as SignInResponse reads it. */
    static void signInfo(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element rule = child(c.store.section("settings"), "sign");
        List<String> days = signDays(c, user);
        String today = LocalDate.now().format(DAY);
        String month = c.attr("date").matches("\\d{6}") && !c.attr("date").equals("000000") ? c.attr("date") : today.substring(0, 6);
        c.resp.setAttribute("date", month.equals(today.substring(0, 6)) ? today : month + "01");
        c.resp.setAttribute("is_sign", days.contains(today) ? "1" : "0");
        c.resp.setAttribute("continuous_sign", String.valueOf(continuous(days)));
        c.resp.setAttribute("sign_cycle", rule.getAttribute("cycle"));
        c.add("rule").setTextContent(Store.text(rule, "rule").trim());
        Element v = c.store.find("vouchers", "vouchers", "id", rule.getAttribute("vouchers_id"));
        if (v != null)
            copy(c, c.resp, v);
        Element list = c.add("current_list");
        for (Element s : mine(c, "signs", "sign", user))
            if (s.getAttribute("date").startsWith(month)) {
                Element d = c.add(list, "date");
                d.setAttribute("is_gift", s.getAttribute("is_gift"));
                d.setTextContent(s.getAttribute("date"));
            }
    }

    /** SignOpRequest / SignDayRequest: once a day; adds the points, and the reward voucher at the end of a cycle. */
    static void signIn(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element rule = child(c.store.section("settings"), "sign");
        List<String> days = signDays(c, user);
        String today = LocalDate.now().format(DAY);
        if (days.contains(today))
            throw new Backend.Fail("今天已经签到过了");
        days.add(today);
        Element s = c.store.create("signs", "sign");
        s.setAttribute("user_id", user.getAttribute("id"));
        s.setAttribute("date", today);
        int cycle = Integer.parseInt(rule.getAttribute("cycle"));
        boolean gift = continuous(days) % cycle == 0;
        s.setAttribute("is_gift", gift ? "1" : "0");
        addPoints(c, user, Integer.parseInt(rule.getAttribute("points")), "签到");
        Element v = c.store.find("vouchers", "vouchers", "id", rule.getAttribute("vouchers_id"));
        if (gift && v != null)
            giveVoucher(c, user, v);
    }

    static void addPoints(Backend.Call c, Element user, int points, String why) {
        user.setAttribute("points", String.valueOf(Integer.parseInt(user.getAttribute("points")) + points));
        Element log = c.store.create("point_logs", "log");
        log.setAttribute("user_id", user.getAttribute("id"));
        log.setAttribute("points", String.valueOf(points));
        log.setAttribute("name", why);
        log.setAttribute("date", LocalDateTime.now().format(TIME));
    }

    /** PointsMyRequest: point_sum. */
    static void points(Backend.Call c) throws Backend.Fail {
        c.resp.setAttribute("point_sum", c.user().getAttribute("points"));
    }

    /** PointsGoodsListRequest: good_list of points goods (search_key, start_id from 1, sum) for PointGoodsParser. */
    static void pointsGoods(Backend.Call c) throws Backend.Fail {
        c.user();
        List<Element> found = new ArrayList<>();
        for (Element g : c.store.all("points_goods", "good"))
            if (g.getAttribute("name").contains(c.attr("search_key")))
                found.add(g);
        Element list = c.add("good_list");
        for (Element g : page(found, c.intAttr("start_id", 1) - 1, c.intAttr("sum", 10)))
            copy(c, list, g);
    }

    /** PointsGoodsOpRequest: exchanges points for goods_id, shipped to the addr element. */
    static void pointsExchange(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element g = c.store.find("points_goods", "good", "id", c.attr("goods_id"));
        if (g == null)
            throw new Backend.Fail("该商品已下架");
        int cost = Integer.parseInt(g.getAttribute("have_point"));
        if (Integer.parseInt(user.getAttribute("points")) < cost)
            throw new Backend.Fail("您的积分不足，无法兑换");
        Element addr = child(c.req, "addr");
        if (addr == null || addr.getTextContent().trim().isEmpty())
            throw new Backend.Fail("请选择收货地址");
        addPoints(c, user, -cost, "兑换" + g.getAttribute("name"));
        Element log = c.store.create("point_logs", "exchange");
        log.setAttribute("user_id", user.getAttribute("id"));
        log.setAttribute("goods_id", g.getAttribute("id"));
        log.setAttribute("name", addr.getAttribute("name"));
        log.setAttribute("tel", addr.getAttribute("tel"));
        log.setAttribute("date", LocalDateTime.now().format(TIME));
        log.setTextContent(addr.getTextContent());
    }

    // ---- vouchers

    static int received(Backend.Call c, Element user, String vouchersId) {
        int n = 0;
        for (Element v : mine(c, "user_vouchers", "vouchers", user))
            if (v.getAttribute("vouchers_id").equals(vouchersId))
                n++;
        return n;
    }

    /** A copy of the template v among the user's vouchers (new id, vouchers_id = template, status 0 unused). */
    static void giveVoucher(Backend.Call c, Element user, Element v) {
        Element mine = (Element) v.cloneNode(true);
        mine.setAttribute("vouchers_id", v.getAttribute("id"));
        mine.setAttribute("id", c.store.newId());
        mine.setAttribute("user_id", user.getAttribute("id"));
        mine.setAttribute("status", "0");
        c.store.section("user_vouchers").appendChild(mine);
    }

    /** VouchersCenterRequest: the vouchers to receive (start_id from 1, 10 a page; goods_id narrows to that goods). */
    static void vouchersCenter(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        List<Element> found = new ArrayList<>();
        for (Element v : c.store.all("vouchers", "vouchers"))
            if (Integer.parseInt(v.getAttribute("user_limit_sum")) > 0 && appliesTo(c, v, c.attr("goods_id")))
                found.add(v);
        for (Element v : page(found, c.intAttr("start_id", 1) - 1, 10))
            copy(c, c.resp, v).setAttribute("user_get_sum", String.valueOf(received(c, user, v.getAttribute("id"))));
    }

    /** Whether the voucher is for all goods, for that goods (target_type 1) or for its category (class1 or class2). */
    static boolean appliesTo(Backend.Call c, Element v, String goodsId) {
        String target = v.getAttribute("target_id");
        if (goodsId.isEmpty() || target.isEmpty())
            return true;
        if (v.getAttribute("target_type").equals("1"))
            return target.equals(goodsId);
        Element g = c.store.find("goods", "good", "id", goodsId);
        return g != null && (target.equals(g.getAttribute("class1_id")) || target.equals(g.getAttribute("class2_id")));
    }

    /** ReceiveVoucherRequest: vouchers_id, within the stock and the user's limit. */
    static void receiveVoucher(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element v = c.store.find("vouchers", "vouchers", "id", c.attr("vouchers_id"));
        if (v == null || Integer.parseInt(v.getAttribute("remain_sum")) <= 0)
            throw new Backend.Fail("优惠券已领完");
        if (received(c, user, v.getAttribute("id")) >= Integer.parseInt(v.getAttribute("user_limit_sum")))
            throw new Backend.Fail("您已领取过该优惠券");
        v.setAttribute("remain_sum", String.valueOf(Integer.parseInt(v.getAttribute("remain_sum")) - 1));
        giveVoucher(c, user, v);
    }

    /** UserVouchersRequest: the user's unused vouchers, newest first (start_id from 0, sum). */
    static void userVouchers(Backend.Call c) throws Backend.Fail {
        List<Element> found = new ArrayList<>();
        for (Element v : mine(c, "user_vouchers", "vouchers", c.user()))
            if (v.getAttribute("status").equals("0"))
                found.add(v);
        Collections.reverse(found);
        for (Element v : page(found, c.intAttr("start_id", 0), c.intAttr("sum", 10)))
            copy(c, c.resp, v).removeAttribute("user_id");
    }

    // ---- favourites and records

    /** GoodsCollectRequest: adds the goods to the favourites, or removes it when it is there. */
    static void collect(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        String goodsId = c.attr("goods_id");
        for (Element e : mine(c, "favourites", "collect", user))
            if (e.getAttribute("goods_id").equals(goodsId)) {
                e.getParentNode().removeChild(e);
                c.resp.setAttribute("is_collect", "0");
                return;
            }
        if (c.store.find("goods", "good", "id", goodsId) == null)
            throw new Backend.Fail("商品不存在");
        Element e = c.store.create("favourites", "collect");
        e.setAttribute("user_id", user.getAttribute("id"));
        e.setAttribute("goods_id", goodsId);
        c.resp.setAttribute("is_collect", "1");
    }

    /** MyCollectListRequest: the favourite goods, newest first (start_id from 0, sum). */
    static void collectList(Backend.Call c) throws Backend.Fail {
        List<String> ids = new ArrayList<>();
        for (Element e : mine(c, "favourites", "collect", c.user()))
            ids.add(0, e.getAttribute("goods_id"));
        writeGoods(c, page(ids, c.intAttr("start_id", 0), c.intAttr("sum", 10)));
    }

    /** ZjListRequest / ShareListRequest: goods viewed or shared, newest first. */
    static void recordList(Backend.Call c, String tag) throws Backend.Fail {
        List<String> ids = new ArrayList<>();
        for (Element e : mine(c, "records", tag, c.user()))
            ids.add(0, e.getAttribute("goods_id"));
        writeGoods(c, page(ids, c.intAttr("start_id", 0), c.intAttr("sum", 10)));
    }

    /** ZjDeleteRequest / ShareDeleteRequest: item_id holds the goods ids, comma-joined. */
    static void recordDelete(Backend.Call c, String tag) throws Backend.Fail {
        Element item = child(c.req, "item_id");
        List<String> ids = Arrays.asList((item == null ? "" : item.getTextContent()).split(","));
        for (Element e : mine(c, "records", tag, c.user()))
            if (ids.contains(e.getAttribute("goods_id")))
                e.getParentNode().removeChild(e);
    }

    /** ShareAddRequest: the goods was shared. */
    static void shareAdd(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (c.store.find("goods", "good", "id", c.attr("goods_id")) == null)
            throw new Backend.Fail("商品不存在");
        record(c, "share", user, c.attr("goods_id"));
    }

    // ---- messages, complaints, materials

    /** MessageListRequest: msg elements of the type, newest first, older than start_id when it is not 0. */
    static void messages(Backend.Call c) throws Backend.Fail {
        c.user();
        int start = c.intAttr("start_id", 0);
        List<Element> found = new ArrayList<>();
        for (Element m : c.store.all("messages", "msg"))
            if (m.getAttribute("type").equals(c.attr("type")) && (start == 0 || Integer.parseInt(m.getAttribute("id")) < start))
                found.add(0, m);
        for (Element m : page(found, 0, c.intAttr("sum", 10)))
            copy(c, c.resp, m);
    }

    /** ComplainListRequest: the user's complaints. */
    static void complaints(Backend.Call c) throws Backend.Fail {
        for (Element e : mine(c, "complaints", "complain", c.user()))
            copy(c, c.resp, e).removeAttribute("user_id");
    }

    /** HomeSczxListRequest: tag_list, and the list of posts of tag_id (all when empty) matching search. */
    static void materials(Backend.Call c) {
        Element tags = c.add("tag_list");
        for (Element t : c.store.all("materials", "tag"))
            copy(c, tags, t);
        List<Element> found = new ArrayList<>();
        for (Element item : c.store.all("materials", "item"))
            if ((c.attr("tag_id").isEmpty() || item.getAttribute("tag_id").equals(c.attr("tag_id")))
                    && Store.text(item, "content").contains(c.attr("search")))
                found.add(0, item);
        Element list = c.add("list");
        for (Element item : page(found, c.intAttr("start_id", 1) - 1, c.intAttr("sum", 10)))
            copy(c, list, item);
    }

    /** CollectionRequest: keeps (or drops) a material post among the user's collection. */
    static void materialCollect(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (c.store.find("materials", "item", "id", c.attr("id")) == null)
            throw new Backend.Fail("素材不存在");
        for (Element e : mine(c, "sc_collects", "sc_collect", user))
            if (e.getAttribute("id").equals(c.attr("id"))) {
                e.getParentNode().removeChild(e);
                return;
            }
        Element e = c.store.db.createElement("sc_collect");
        e.setAttribute("user_id", user.getAttribute("id"));
        e.setAttribute("id", c.attr("id"));
        c.store.section("sc_collects").appendChild(e);
    }

    // ---- delivery addresses

    /** AddressListRequest: the user's addr elements, the default one first. */
    static void addressList(Backend.Call c) throws Backend.Fail {
        for (Element a : mine(c, "addresses", "addr", c.user()))
            copy(c, c.resp, a).removeAttribute("user_id");
    }

    /** AddressEditRequest: the addr element; an empty id adds a new address. */
    static void addressEdit(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element form = child(c.req, "addr");
        if (form == null || form.getAttribute("name").isEmpty() || form.getAttribute("tel").isEmpty()
                || form.getTextContent().trim().isEmpty())
            throw new Backend.Fail("请填写完整的联系人、电话和地址");
        Element a = form.getAttribute("id").isEmpty() ? null : c.store.find("addresses", "addr", "id", form.getAttribute("id"));
        if (a == null || !a.getAttribute("user_id").equals(user.getAttribute("id"))) {
            a = c.store.create("addresses", "addr");
            a.setAttribute("user_id", user.getAttribute("id"));
        }
        for (String n : new String[] { "name", "tel", "province_name", "city_name", "county_name" })
            a.setAttribute(n, form.getAttribute(n));
        a.setTextContent(form.getTextContent());
    }

    /** AddressOpRequest: op 2 makes addr_id the default (first) address, any other op deletes it. */
    static void addressOp(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element a = c.store.find("addresses", "addr", "id", c.attr("addr_id"));
        if (a == null || !a.getAttribute("user_id").equals(user.getAttribute("id")))
            throw new Backend.Fail("地址不存在");
        Element section = c.store.section("addresses");
        section.removeChild(a);
        if (c.attr("op").equals("2"))
            section.insertBefore(a, section.getFirstChild());
    }

    // ---- wallet

    /** BalanceRequest: balance and the pay password's digest (zfmm, empty when unset) for PayPwdQueryResponse. */
    static void balance(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        c.resp.setAttribute("balance", user.getAttribute("balance"));
        c.resp.setAttribute("zfmm", user.getAttribute("pay_pwd"));
    }

    /** OrderGenRequest: a recharge order for money, answered as order_id. */
    static void rechargeGen(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        BigDecimal m = money(c.attr("money"));
        if (m.signum() <= 0)
            throw new Backend.Fail("金额为0，请重新输入");
        Element r = c.store.create("wallet", "recharge");
        r.setAttribute("user_id", user.getAttribute("id"));
        r.setAttribute("money", m.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.setAttribute("status", "0");
        r.setAttribute("date", LocalDateTime.now().format(TIME));
        c.resp.setAttribute("order_id", r.getAttribute("id"));
    }

    /** BuyNoticeRequest: the recharge order order_id was paid (pay_type); the balance grows once. */
    static void rechargeNotice(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element r = c.store.find("wallet", "recharge", "id", c.attr("order_id"));
        if (r == null || !r.getAttribute("user_id").equals(user.getAttribute("id")))
            throw new Backend.Fail("充值订单不存在");
        if (money(c.attr("money")).compareTo(money(r.getAttribute("money"))) != 0)
            throw new Backend.Fail("充值金额不符");
        if (r.getAttribute("status").equals("1"))
            return;
        r.setAttribute("status", "1");
        r.setAttribute("pay_type", c.attr("pay_type"));
        user.setAttribute("balance", money(user.getAttribute("balance")).add(money(r.getAttribute("money")))
                .setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** ModifyPayPasswordRequest: oldpmm is the digest of the old pay password typed, newmm the new digest. */
    static void modifyPayPwd(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        if (!user.getAttribute("pay_pwd").equals(c.attr("oldpmm")))
            throw new Backend.Fail("原支付密码错误");
        if (c.attr("newmm").isEmpty())
            throw new Backend.Fail("请输入新支付密码");
        user.setAttribute("pay_pwd", c.attr("newmm"));
    }

    /** ResetPayPasswordRequest: vccode sent to the user's phone, newmm the new digest. */
    static void resetPayPwd(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        AccountApi.checkCode(c, user.getAttribute("tel"), c.attr("vccode"));
        if (c.attr("newmm").isEmpty())
            throw new Backend.Fail("请输入新支付密码");
        user.setAttribute("pay_pwd", c.attr("newmm"));
    }

    /** WithdrawRequest: takes money from the balance into a pending withdrawal to the user's bank account. */
    static void withdraw(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        BigDecimal m = money(c.attr("money"));
        BigDecimal balance = money(user.getAttribute("balance"));
        if (user.getAttribute("bank_id").isEmpty())
            throw new Backend.Fail("请先设置提现账户");
        if (m.signum() <= 0 || m.compareTo(balance) > 0)
            throw new Backend.Fail("余额不足");
        user.setAttribute("balance", balance.subtract(m).setScale(2, RoundingMode.HALF_UP).toPlainString());
        Element t = c.store.create("wallet", "tx");
        t.setAttribute("user_id", user.getAttribute("id"));
        t.setAttribute("money", m.setScale(2, RoundingMode.HALF_UP).toPlainString());
        t.setAttribute("status", "0");
        t.setAttribute("date", LocalDateTime.now().format(TIME));
        c.resp.setAttribute("order_id", t.getAttribute("id"));
    }

    /** TxOpRequest: op 1 cancels a pending withdrawal and gives the money back. */
    static void withdrawOp(Backend.Call c) throws Backend.Fail {
        Element user = c.user();
        Element t = c.store.find("wallet", "tx", "id", c.attr("id"));
        if (t == null || !t.getAttribute("user_id").equals(user.getAttribute("id")))
            throw new Backend.Fail("提现记录不存在");
        if (!t.getAttribute("status").equals("0"))
            throw new Backend.Fail("该提现已处理");
        if (c.attr("op").equals("1")) {
            t.setAttribute("status", "2");
            user.setAttribute("balance", money(user.getAttribute("balance")).add(money(t.getAttribute("money")))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
    }

    /** ExchangeListRequest / ExchangeTxListRequest: recharges or withdrawals, newest first, as item elements. */
    static void walletList(Backend.Call c, String tag) throws Backend.Fail {
        List<Element> found = mine(c, "wallet", tag, c.user());
        Collections.reverse(found);
        for (Element e : page(found, c.intAttr("start_id", 0), c.intAttr("sum", 10))) {
            Element item = c.add("item");
            for (String a : new String[] { "id", "money", "status", "date" })
                item.setAttribute(a, e.getAttribute(a));
        }
    }
}
