/*
 * Part of the stand-in for the app's backend: browsing goods (home page, categories, brands, search, goods
 * detail and specs, activities, flash sale and reminders, gift packages), and the helpers that the order
 * handlers share (goods elements, paging, money).
 */
package backend;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class GoodsApi {

    static void register() {
        Backend.register("yh_user_index_2_1.do", GoodsApi::index);
        Backend.register("yh_user_adv_list_1_0.do", GoodsApi::advList);
        Backend.register("yh_user_pinpailist_1_0.do", GoodsApi::brands);
        Backend.register("yh_user_index_recommend_2_0.do", c -> goodsList(c, "is_recommend"));
        Backend.register("yh_user_index_tejia_1_0.do", c -> goodsList(c, "tejia"));
        Backend.register("yh_user_goods_search_1_0.do", GoodsApi::search);
        Backend.register("yh_user_goods_info_2_0.do", GoodsApi::info);
        Backend.register("yh_user_goodsgroup_1_0.do", GoodsApi::group);
        Backend.register("yh_user_goodsgroup_goods_info_1_0.do", GoodsApi::groupGoods);
        Backend.register("yh_user_activity_details_2_0.do", GoodsApi::activity);
        Backend.register("yh_user_huodong_1_0.do", GoodsApi::huodong);
        Backend.register("yh_user_seckill_time_2_0.do", GoodsApi::seckillTime);
        Backend.register("yh_user_seckill_goods_2_0.do", GoodsApi::seckillGoods);
        Backend.register("yh_user_alert_op_2_0.do", GoodsApi::alertOp);
        Backend.register("yh_user_goods_alert_2_0.do", GoodsApi::myAlerts);
        Backend.register("yh_user_libao_list_1_0.do", GoodsApi::libaoList);
        Backend.register("yh_user_libao_1_0.do", GoodsApi::libao);
    }

    // ---- shared helpers ----

    /** The user of the sid, or null for a guest. */
    static Element me(Backend.Call c) {
        return c.store.userBySid(c.attr("sid"));
    }

    /** Copies a store element under parent, leaving out the seed's layout whitespace and store-only attributes. */
    static Element put(Backend.Call c, Element parent, Element src) {
        Element e = c.copy(parent, src);
        strip(e);
        e.removeAttribute("user_id");
        return e;
    }

    private static void strip(Element e) {
        for (Node n = e.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().isEmpty() && e.getChildNodes().getLength() > 1)
                e.removeChild(n);
            else if (n instanceof Element)
                strip((Element) n);
            n = next;
        }
    }

    /** A goods element as the goods parsers read it, with the user's favourite state. */
    static Element good(Backend.Call c, Element parent, Element g) {
        Element e = put(c, parent, g);
        Element u = me(c);
        e.setAttribute("is_collect", u != null && MeApi.isCollected(c.store, u.getAttribute("id"), g.getAttribute("id")) ? "1" : "0");
        return e;
    }

    /** The word for a goods' unit_status code (0 瓶, 1 件), as the app shows it. */
    static String unit(Element g) {
        return g.getAttribute("unit_status").equals("0") ? "瓶" : "件";
    }

    static Element goods(Store s, String id) {
        return s.find("goods", "good", "id", id);
    }

    static Element goodsOrFail(Store s, String id) throws Backend.Fail {
        Element g = goods(s, id);
        if (g == null)
            throw new Backend.Fail("商品不存在或已下架");
        return g;
    }

    /** The goods of a comma-separated id list, in that order. */
    static List<Element> goodsOf(Store s, String ids) {
        List<Element> list = new ArrayList<>();
        for (String id : ids.split(","))
            if (goods(s, id.trim()) != null)
                list.add(goods(s, id.trim()));
        return list;
    }

    /** Rows from offset, at most sum of them. */
    static <T> List<T> page(List<T> all, int offset, int sum) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return all.subList(from, Math.min(all.size(), from + (sum <= 0 ? 10 : sum)));
    }

    /** The row offset of a start_id that counts from 1 (1, 11, 21 ... as most list screens send it). */
    static int from1(Backend.Call c) {
        return c.intAttr("start_id", 1) - 1;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The user's record of that goods in a per-user section (cart, reminders). */
    static Element mine(Backend.Call c, String section, String tag, Element user, String goodsId) {
        for (Element e : c.store.all(section, tag))
            if (e.getAttribute("user_id").equals(user.getAttribute("id")) && e.getAttribute("goods_id").equals(goodsId))
                return e;
        return null;
    }

    static List<Element> mineAll(Backend.Call c, String section, String tag, Element user) {
        List<Element> list = new ArrayList<>();
        for (Element e : c.store.all(section, tag))
            if (e.getAttribute("user_id").equals(user.getAttribute("id")))
                list.add(e);
        return list;
    }

    static Element record(Backend.Call c, String section, String tag, Element user, String goodsId) {
        Element e = c.store.create(section, tag);
        e.setAttribute("user_id", user.getAttribute("id"));
        e.setAttribute("goods_id", goodsId);
        return e;
    }

    // ---- home page ----

    /** IndexRequest: the home sections as HomePageParser reads them. */
    static void index(Backend.Call c) {
        Element classes = c.add("good_classlist");
        for (Element e : c.store.all("categories", "class1"))
            put(c, classes, e);
        Element acts = c.add("activities_list");
        Element acts2 = c.add("activities_list2");
        for (Element a : c.store.all("activities", "activities")) {
            Element e = put(c, a.getAttribute("list").equals("1") ? acts : acts2, a);
            e.removeAttribute("goods");
            e.removeAttribute("end");
        }
        Element huodongs = c.add("huodong_list");
        for (Element h : c.store.all("huodongs", "huodong")) {
            Element e = put(c, huodongs, h);
            e.removeAttribute("goods");
            for (Element g : goodsOf(c.store, h.getAttribute("goods"))) {
                Element ge = c.add(e, "good");
                for (String a : new String[]{"id", "unit_status", "name", "brand", "now_price"})
                    ge.setAttribute(a, g.getAttribute(a));
                ge.setAttribute("img", Store.text(g, "img"));
            }
        }
        Element tejia = c.add("tejia_list");
        for (Element g : page(filter(c, "tejia"), 0, 6))
            good(c, tejia, g);
        Element coupons = c.add("kajuan_list");
        for (Element v : c.store.all("vouchers", "vouchers")) {
            Element k = c.add(coupons, "kajuan");
            k.setAttribute("id", v.getAttribute("id"));
            k.setAttribute("name", v.getAttribute("name"));
            c.add(k, "img").setTextContent(Store.text(v, "img"));
        }
        Element slot = currentSlot(c);
        Element seckill = c.add("seckill_list");
        if (slot != null) {
            seckill.setAttribute("remaining_time", String.valueOf(remaining(slot)));
            seckill.setAttribute("time_status", slotStatus(slot));
            for (Element s : Store.children(slot, "seckill")) {
                Element g = goods(c.store, s.getAttribute("goods_id"));
                Element e = c.add(seckill, "seckill");
                e.setAttribute("id", g.getAttribute("id"));
                e.setAttribute("unit_status", g.getAttribute("unit_status"));
                e.setAttribute("secondkill_id", s.getAttribute("secondkill_id"));
                e.setAttribute("name", g.getAttribute("name"));
                e.setAttribute("ori_price", g.getAttribute("now_price"));
                e.setAttribute("discount_price", s.getAttribute("price"));
                c.add(e, "img").setTextContent(Store.text(g, "img"));
            }
        }
        Element gifts = c.add("libao_list");
        Element special = c.add("tslibao_list");
        for (Element l : c.store.all("libaos", "libao")) {
            Element e = c.add(gifts, "libao");
            e.setAttribute("id", l.getAttribute("id"));
            e.setAttribute("name", l.getAttribute("name"));
            e.setTextContent(Store.text(l, "img"));
            if (l.getAttribute("special").equals("1")) {
                Element s = c.add(special, "libao");
                s.setAttribute("id", l.getAttribute("id"));
                s.setAttribute("name", l.getAttribute("name"));
                c.add(s, "img").setTextContent(Store.text(l, "img"));
                c.add(s, "info").setTextContent(Store.text(l, "info"));
            }
        }
        // the newest message of type 1 and of type 2: the app shows its message dot until it has seen them
        Element msg = c.add("msgdate_list");
        for (Element m : c.store.all("messages", "msg"))
            msg.setAttribute("msg" + m.getAttribute("type") + "_id", m.getAttribute("id"));
    }

    /** AdvListRequest: the banner, as AdvListParser reads it. */
    static void advList(Backend.Call c) {
        put(c, c.resp, c.store.section("advlist"));
    }

    /** PinpaiListRequest: brand groups and their brands (BrandParser). */
    static void brands(Backend.Call c) {
        for (Element b : c.store.all("brands", "pinpai_list"))
            put(c, c.resp, b);
    }

    // ---- goods lists, search, detail ----

    /** Goods on sale whose flag attribute is "1". */
    static List<Element> filter(Backend.Call c, String flag) {
        List<Element> list = new ArrayList<>();
        for (Element g : c.store.all("goods", "good"))
            if (g.getAttribute(flag).equals("1") && g.getAttribute("status").equals("1"))
                list.add(g);
        return list;
    }

    /** IndexRecommendRequest / IndexTejiaRequest: a page of the recommended or special-price goods. */
    static void goodsList(Backend.Call c, String flag) {
        List<Element> all = filter(c, flag);
        Element list = c.add("good_list");
        list.setAttribute("sum", String.valueOf(all.size()));
        for (Element g : page(all, from1(c), c.intAttr("sum", 10)))
            good(c, list, g);
    }

    /** GoodsSearchRequest: keyword, category, sub-category and brand filters; sort 0 综合, 1 price up, 2 price down, 3 sales, 4 popularity. */
    static void search(Backend.Call c) {
        String key = c.attr("search_key").trim();
        List<Element> found = new ArrayList<>();
        for (Element g : c.store.all("goods", "good")) {
            if (!g.getAttribute("status").equals("1"))
                continue;
            if (!key.isEmpty() && !(g.getAttribute("name") + g.getAttribute("brand") + g.getAttribute("code")
                    + g.getAttribute("class2_name") + Store.text(g, "xsm")).contains(key))
                continue;
            if (!matches(c, g, "class1_id") || !matches(c, g, "class2_id") || !matches(c, "pinpai_id", g, "pinpai_id"))
                continue;
            found.add(g);
        }
        Comparator<Element> order = null;
        switch (c.intAttr("sort_type", 0)) {
            case 1: order = Comparator.comparingDouble(g -> num(g.getAttribute("now_price"))); break;
            case 2: order = Comparator.comparingDouble(g -> -num(g.getAttribute("now_price"))); break;
            case 3: order = Comparator.comparingDouble(g -> -num(g.getAttribute("sales_sum"))); break;
            case 4: order = Comparator.comparingDouble(g -> -num(g.getAttribute("hits"))); break;
        }
        if (order != null)
            found.sort(order);
        Element list = c.add("good_list");
        list.setAttribute("sum", String.valueOf(found.size()));
        for (Element g : page(found, from1(c), c.intAttr("sum", 10)))
            good(c, list, g);
    }

    private static boolean matches(Backend.Call c, Element g, String attr) {
        return matches(c, attr, g, attr);
    }

    private static boolean matches(Backend.Call c, String reqAttr, Element g, String attr) {
        String want = c.attr(reqAttr).trim();
        return want.isEmpty() || want.equals("0") || want.equals(g.getAttribute(attr));
    }

    /** GoodsInfoRequest: one goods by id or bar code (VoucherGoodsParser), as a flash-sale goods when secondkill_id names one. */
    static void info(Backend.Call c) throws Backend.Fail {
        Element g = c.attr("goods_id").isEmpty() ? c.store.find("goods", "good", "code", c.attr("goods_code"))
                : goods(c.store, c.attr("goods_id"));
        if (g == null)
            throw new Backend.Fail("商品不存在或已下架");
        Element e = detail(c, c.resp, g);
        Element s = seckill(c, c.attr("secondkill_id"));
        if (s != null && s.getAttribute("goods_id").equals(g.getAttribute("id"))) {
            e.setAttribute("is_secondkill", "1");
            e.setAttribute("secondkill_id", s.getAttribute("secondkill_id"));
            e.setAttribute("sale_price", s.getAttribute("price"));
            e.setAttribute("sales_sum", s.getAttribute("sold_num"));
            e.setAttribute("inventory_sum", String.valueOf(Math.max(0,
                    (int) (num(s.getAttribute("total_num")) - num(s.getAttribute("sold_num"))))));
            e.setAttribute("remaining_time", String.valueOf(remaining((Element) s.getParentNode())));
        }
        Element vl = c.add("vouchers_list");
        for (Element v : c.store.all("vouchers", "vouchers"))
            if (OrderApi.voucherFits(c, v, List.of(g)))
                c.add(vl, "vouchers").setTextContent(v.getAttribute("name"));
        MeApi.footprint(c, g.getAttribute("id"));
        g.setAttribute("hits", String.valueOf((int) num(g.getAttribute("hits")) + 1));
    }

    /** A goods with its comment summary (good counts by score), as the detail parsers read it. */
    static Element detail(Backend.Call c, Element parent, Element g) {
        Element e = good(c, parent, g);
        int good = 0, mid = 0, bad = 0;
        for (Element m : c.store.all("comments", "comment")) {
            if (!m.getAttribute("goods_id").equals(g.getAttribute("id")))
                continue;
            int score = (int) num(m.getAttribute("score"));
            if (score >= 4) good++;
            else if (score == 3) mid++;
            else bad++;
        }
        Element cm = c.add(e, "comment");
        cm.setAttribute("sum", String.valueOf(good + mid + bad));
        String[][] items = {{"好评", String.valueOf(good)}, {"中评", String.valueOf(mid)}, {"差评", String.valueOf(bad)}};
        for (String[] it : items) {
            Element i = c.add(cm, "item");
            i.setAttribute("name", it[0]);
            i.setAttribute("sum", it[1]);
        }
        return e;
    }

    /** GoodsGroupRequest: the spec group of a goods and the values of each spec (GoodsGroupParser). */
    static void group(Backend.Call c) throws Backend.Fail {
        Element g = goodsOrFail(c.store, c.attr("goods_id"));
        Element group = c.store.find("goodsgroups", "goodsgroup", "id", g.getAttribute("goodsgroup_id"));
        c.add("goodsgroup").setAttribute("id", group == null ? "" : group.getAttribute("id"));
        Element list = c.add("itemlist");
        if (group != null)
            for (Element item : Store.children(group, "item"))
                put(c, list, item);
    }

    /** GoodsGroupGoodsInfoRequest: the goods of the group whose specs are the chosen values (GoodDetailParser). */
    static void groupGoods(Backend.Call c) throws Backend.Fail {
        List<Element> chosen = new ArrayList<>();
        for (Element items : Store.children(c.req, "items"))
            chosen.addAll(Store.children(items, "item"));
        for (Element g : c.store.all("goods", "good")) {
            if (!g.getAttribute("goodsgroup_id").equals(c.attr("goodsgroup_id")))
                continue;
            boolean all = true;
            for (Element want : chosen) {
                boolean has = false;
                for (Element p : Store.children(firstOr(g, "buypare"), "item"))
                    has |= p.getAttribute("id").equals(want.getAttribute("id")) && p.getAttribute("value").equals(want.getAttribute("value"));
                all &= has;
            }
            if (all) {
                detail(c, c.resp, g);
                return;
            }
        }
        throw new Backend.Fail("该规格暂无商品");
    }

    static Element firstOr(Element parent, String tag) {
        List<Element> l = Store.children(parent, tag);
        return l.isEmpty() ? parent.getOwnerDocument().createElement(tag) : l.get(0);
    }

    // ---- activities ----

    /** ActivityDetailsRequest: an activity zone with a page of its goods (SecondKillParser). */
    static void activity(Backend.Call c) throws Backend.Fail {
        Element a = c.store.find("activities", "activities", "id", c.attr("id"));
        if (a == null)
            throw new Backend.Fail("活动已结束");
        c.resp.setAttribute("title", a.getAttribute("title"));
        c.resp.setAttribute("show_time", a.getAttribute("show_time"));
        long left = 0;
        if (!a.getAttribute("end").isEmpty())
            left = Math.max(0, java.time.Duration.between(java.time.LocalDateTime.now(),
                    java.time.LocalDateTime.parse(a.getAttribute("end").replace(' ', 'T'))).getSeconds());
        c.resp.setAttribute("remaining_time", String.valueOf(Math.min(left, Integer.MAX_VALUE)));
        c.resp.setAttribute("status", left > 0 ? "1" : "0");
        c.add("activity_img").setTextContent(Store.text(a, "img"));
        List<Element> all = goodsOf(c.store, a.getAttribute("goods"));
        Element list = c.add("good_list");
        list.setAttribute("sum", String.valueOf(all.size()));
        for (Element g : page(all, from1(c), c.intAttr("sum", 10)))
            good(c, list, g).setAttribute("description", Store.text(g, "xsm"));
    }

    /** HuodongRequest: the goods of a promotion (PromotionListParser). */
    static void huodong(Backend.Call c) throws Backend.Fail {
        Element h = c.store.find("huodongs", "huodong", "id", c.attr("huodong_id"));
        if (h == null)
            throw new Backend.Fail("活动已结束");
        Element list = c.add("good_list");
        for (Element g : goodsOf(c.store, h.getAttribute("goods")))
            good(c, list, g);
    }

    // ---- flash sale ----

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** The time of day; the system property backend.time (HH:mm) fixes it, so runs do not depend on the clock. */
    static LocalTime now() {
        String t = System.getProperty("backend.time");
        return t == null ? LocalTime.now() : LocalTime.parse(t);
    }

    /** 1 = on now, 0 = later today, 2 = over. */
    static String slotStatus(Element slot) {
        int now = now().toSecondOfDay() / 60;
        if (now < minutes(slot.getAttribute("time")))
            return "0";
        return now < minutes(slot.getAttribute("end")) ? "1" : "2";
    }

    /** Seconds until an on-going slot ends, or until a coming slot starts. */
    static long remaining(Element slot) {
        int now = now().toSecondOfDay();
        int to = minutes(slot.getAttribute(slotStatus(slot).equals("0") ? "time" : "end")) * 60;
        return Math.max(0, to - now);
    }

    /** The slots that are not over (the last slot when all are). */
    static List<Element> slots(Backend.Call c) {
        List<Element> all = c.store.all("seckills", "time_item");
        List<Element> open = new ArrayList<>();
        for (Element s : all)
            if (!slotStatus(s).equals("2"))
                open.add(s);
        return open.isEmpty() && !all.isEmpty() ? List.of(all.get(all.size() - 1)) : open;
    }

    static Element currentSlot(Backend.Call c) {
        List<Element> open = slots(c);
        return open.isEmpty() ? null : open.get(0);
    }

    /** The flash-sale entry of a secondkill id, or null. */
    static Element seckill(Backend.Call c, String secondkillId) {
        if (secondkillId == null || secondkillId.isEmpty())
            return null;
        for (Element slot : c.store.all("seckills", "time_item"))
            for (Element s : Store.children(slot, "seckill"))
                if (s.getAttribute("secondkill_id").equals(secondkillId))
                    return s;
        return null;
    }

    /** SeckillTimeRequest: the slots of today (TimeSlotParser). */
    static void seckillTime(Backend.Call c) {
        Element list = c.add("time_list");
        for (Element s : page(slots(c), 0, 3)) {
            Element t = c.add(list, "time_item");
            t.setAttribute("id", s.getAttribute("id"));
            t.setAttribute("time", s.getAttribute("time"));
            t.setAttribute("status", slotStatus(s));
        }
    }

    /** A flash-sale goods as SeckillResultParser and SeckillGoodsParser read it. */
    static Element seckillGood(Backend.Call c, Element parent, Element s) {
        Element g = goods(c.store, s.getAttribute("goods_id"));
        Element slot = (Element) s.getParentNode();
        Element e = c.add(parent, "good");
        e.setAttribute("id", g.getAttribute("id"));
        e.setAttribute("secondkill_id", s.getAttribute("secondkill_id"));
        e.setAttribute("name", g.getAttribute("name"));
        e.setAttribute("ori_price", g.getAttribute("now_price"));
        e.setAttribute("now_price", s.getAttribute("price"));
        e.setAttribute("description", s.getAttribute("description"));
        e.setAttribute("sold_num", s.getAttribute("sold_num"));
        e.setAttribute("total_num", s.getAttribute("total_num"));
        e.setAttribute("start_time", slot.getAttribute("time"));
        e.setAttribute("time", slot.getAttribute("time"));
        e.setAttribute("status", slotStatus(slot));
        e.setAttribute("alert_num", s.getAttribute("alert_num"));
        Element u = me(c);
        e.setAttribute("alert_status", u != null && alert(c, u, s) != null ? "1" : "0");
        c.add(e, "img").setTextContent(Store.text(g, "img"));
        return e;
    }

    static Element alert(Backend.Call c, Element user, Element s) {
        for (Element a : mineAll(c, "alerts", "alert", user))
            if (a.getAttribute("secondkill_id").equals(s.getAttribute("secondkill_id")))
                return a;
        return null;
    }

    /** SeckillGoodsRequest: a page of a slot's goods (SeckillResultParser). */
    static void seckillGoods(Backend.Call c) throws Backend.Fail {
        Element slot = c.store.find("seckills", "time_item", "id", c.attr("time_id"));
        if (slot == null)
            throw new Backend.Fail("秒杀场次不存在");
        List<Element> all = Store.children(slot, "seckill");
        c.resp.setAttribute("remaining_time", String.valueOf(remaining(slot)));
        c.resp.setAttribute("status", slotStatus(slot));
        c.resp.setAttribute("sum", String.valueOf(all.size()));
        Element list = c.add("good_list");
        for (Element s : page(all, from1(c), c.intAttr("sum", 10)))
            seckillGood(c, list, s);
    }

    /** AlertOpRequest: sets a reminder for a coming flash-sale goods, or cancels it. */
    static void alertOp(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        Element s = seckill(c, c.attr("secondkill_id"));
        if (s == null)
            throw new Backend.Fail("秒杀商品不存在");
        Element had = alert(c, u, s);
        int n = (int) num(s.getAttribute("alert_num"));
        if (had != null) {
            had.getParentNode().removeChild(had);
            n = Math.max(0, n - 1);
        } else {
            record(c, "alerts", "alert", u, s.getAttribute("goods_id")).setAttribute("secondkill_id", s.getAttribute("secondkill_id"));
            n++;
        }
        s.setAttribute("alert_num", String.valueOf(n));
        c.resp.setAttribute("alert_status", had != null ? "0" : "1");
        c.resp.setAttribute("alert_num", String.valueOf(n));
    }

    /** GoodsAlertRequest: the user's reminders (SeckillGoodsParser). */
    static void myAlerts(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        Element list = c.add("good_list");
        for (Element a : page(mineAll(c, "alerts", "alert", u), from1(c), c.intAttr("sum", 10))) {
            Element s = seckill(c, a.getAttribute("secondkill_id"));
            if (s != null)
                seckillGood(c, list, s);
        }
    }

    // ---- gift packages ----

    /** LibaoListRequest: a page of gift packages (GiftParser: text is the package's picture, all GiftAdapter shows). */
    static void libaoList(Backend.Call c) {
        List<Element> all = c.store.all("libaos", "libao");
        c.resp.setAttribute("sum", String.valueOf(all.size()));
        Element list = c.add("libao_list");
        for (Element l : page(all, from1(c), c.intAttr("sum", 10))) {
            Element e = c.add(list, "libao");
            e.setAttribute("id", l.getAttribute("id"));
            e.setAttribute("name", l.getAttribute("name"));
            e.setTextContent(Store.text(l, "img"));
        }
    }

    /** LibaoRequest: the goods of a package with their quantities, its price and what they cost alone (GoodListParser). */
    static void libao(Backend.Call c) throws Backend.Fail {
        Element l = c.store.find("libaos", "libao", "id", c.attr("libao_id"));
        if (l == null)
            throw new Backend.Fail("礼包不存在");
        Element list = c.add("good_list");
        List<Element> items = Store.children(l, "item");
        list.setAttribute("sum", String.valueOf(items.size()));
        list.setAttribute("t_price", l.getAttribute("price"));
        list.setAttribute("y_price", l.getAttribute("y_price"));
        for (Element it : items) {
            Element g = goods(c.store, it.getAttribute("goods_id"));
            Element e = good(c, list, g);
            e.setAttribute("sum", it.getAttribute("sum"));
            e.setAttribute("all_price", money(num(g.getAttribute("now_price")) * num(it.getAttribute("sum"))));
        }
        c.add("info").setTextContent(Store.text(l, "info"));
        c.resp.setAttribute("name", l.getAttribute("name"));
    }

    static List<String> csv(String s) {
        List<String> l = new ArrayList<>();
        for (String p : Arrays.asList(s.split(",")))
            if (!p.trim().isEmpty())
                l.add(p.trim());
        return l;
    }
}
