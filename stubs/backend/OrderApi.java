/*
 * Part of the stand-in for the app's backend: the cart, vouchers for an order, orders (generate, list, detail,
 * stock check, cancel, confirm receipt, delete), the payment notice (balance payments), refunds, comments, and
 * picture uploads.
 */
package backend;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class OrderApi {

    static void register() {
        Backend.register("yh_user_shop_cart_submit_1_0.do", OrderApi::cartAdd);
        Backend.register("yh_user_cartNum_2_0.do", OrderApi::cartNum);
        Backend.register("yh_user_shop_cart_list_1_0.do", OrderApi::cartList);
        Backend.register("yh_user_shop_cart_update_1_0.do", OrderApi::cartUpdate);
        Backend.register("yh_user_shop_cart_del_1_0.do", OrderApi::cartDelete);
        Backend.register("yh_user_vouchers_usable_1_0.do", OrderApi::usableVouchers);
        Backend.register("yh_user_vouchers_use_1_0.do", OrderApi::useVouchers);
        Backend.register("yh_user_shop_order_gen_1_0_1.do", OrderApi::generate);
        Backend.register("yh_user_shop_order_gen_zt_1_0_1.do", OrderApi::generate);
        Backend.register("yh_user_shop_order_list_1_0.do", OrderApi::list);
        Backend.register("yh_user_shop_order_info_1_0.do", c -> GoodsApi.put(c, c.resp, order(c, c.attr("order_id"))));
        Backend.register("yh_user_shop_order_goods_1_0.do", OrderApi::goods);
        Backend.register("yh_user_shop_order_gkc_1_0.do", OrderApi::stockCheck);
        Backend.register("yh_user_shop_order_op_1_0.do", OrderApi::operate);
        Backend.register("yh_user_shop_order_reason_1_0.do", OrderApi::reasons);
        Backend.register("yh_user_shop_order_th_1_0.do", OrderApi::refund);
        Backend.register("yh_user_shop_order_thop_1_0.do", OrderApi::refundCancel);
        Backend.register("yh_user_goods_comment_add_1_0.do", OrderApi::comment);
        Backend.register("yh_user_shop_order_buynotice_1_0.do", OrderApi::payNotice);
        Backend.register("yh_user_upload_img_1_0.do", OrderApi::uploadImage);
        Backend.register("yh_pay_weixin_prepay_1_0.do", c -> { // PayConfig's WeChat unifiedorder: no payment service here
            throw new Backend.Fail("微信支付暂不可用");
        });
    }

    /** One goods line of a request: the goods, the quantity and the unit price charged. */
    static class Line {
        final Element goods;
        final int sum;
        double price;

        Line(Element goods, int sum, double price) {
            this.goods = goods;
            this.sum = sum;
            this.price = price;
        }
    }

    /** The goodslist/goods (id, sum) lines under parent, at today's prices. */
    static List<Line> lines(Backend.Call c, Element parent) throws Backend.Fail {
        List<Line> lines = new ArrayList<>();
        for (Element list : Store.children(parent, "goodslist"))
            for (Element e : Store.children(list, "goods")) {
                Element g = GoodsApi.goodsOrFail(c.store, e.getAttribute("id"));
                lines.add(new Line(g, (int) GoodsApi.num(e.getAttribute("sum")), GoodsApi.num(g.getAttribute("now_price"))));
            }
        return lines;
    }

    static double amount(List<Line> lines) {
        double t = 0;
        for (Line l : lines)
            t += l.price * l.sum;
        return t;
    }

    // ---- cart ----

    /** ShopCartSubmitRequest: adds a quantity of a goods to the cart. */
    static void cartAdd(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        for (Element e : Store.children(c.req, "goods")) {
            Element g = GoodsApi.goodsOrFail(c.store, e.getAttribute("id"));
            Element line = GoodsApi.mine(c, "carts", "cart", u, g.getAttribute("id"));
            int sum = (line == null ? 0 : (int) GoodsApi.num(line.getAttribute("sum"))) + Math.max(1, (int) GoodsApi.num(e.getAttribute("sum")));
            if (sum > GoodsApi.num(g.getAttribute("inventory_sum")))
                throw new Backend.Fail("库存不足，" + g.getAttribute("name") + "仅剩" + g.getAttribute("inventory_sum") + GoodsApi.unit(g));
            if (line == null)
                line = GoodsApi.record(c, "carts", "cart", u, g.getAttribute("id"));
            line.setAttribute("sum", String.valueOf(sum));
        }
    }

    /** CartNumRequest: how many goods are in the cart (NumberParser); a guest (no sid) has none. */
    static void cartNum(Backend.Call c) throws Backend.Fail {
        c.resp.setAttribute("number", c.attr("sid").isEmpty() ? "0"
                : String.valueOf(GoodsApi.mineAll(c, "carts", "cart", c.user()).size()));
    }

    /** CartQueryRequest: the cart's goods with quantities and totals (order/GoodListParser). */
    static void cartList(Backend.Call c) throws Backend.Fail {
        List<Element> cart = GoodsApi.mineAll(c, "carts", "cart", c.user());
        Element list = c.add("good_list");
        double total = 0;
        for (Element line : cart) {
            Element g = GoodsApi.goods(c.store, line.getAttribute("goods_id"));
            if (g == null)
                continue;
            Element e = GoodsApi.good(c, list, g);
            int sum = (int) GoodsApi.num(line.getAttribute("sum"));
            e.setAttribute("buy_sum", String.valueOf(sum));
            e.setAttribute("total_price", GoodsApi.money(GoodsApi.num(g.getAttribute("now_price")) * sum));
            total += GoodsApi.num(g.getAttribute("now_price")) * sum;
        }
        c.resp.setAttribute("all_goods", String.valueOf(cart.size()));
        list.setAttribute("total_price", GoodsApi.money(total));
    }

    /** CartUpdateRequest: sets the quantity of a goods in the cart (0 removes it). */
    static void cartUpdate(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        Element g = GoodsApi.goodsOrFail(c.store, c.attr("goods_id"));
        Element line = GoodsApi.mine(c, "carts", "cart", u, g.getAttribute("id"));
        int sum = c.intAttr("sum", 0);
        if (sum > GoodsApi.num(g.getAttribute("inventory_sum")))
            throw new Backend.Fail("库存不足，" + g.getAttribute("name") + "仅剩" + g.getAttribute("inventory_sum") + GoodsApi.unit(g));
        if (sum <= 0) {
            if (line != null)
                line.getParentNode().removeChild(line);
            return;
        }
        if (line == null)
            line = GoodsApi.record(c, "carts", "cart", u, g.getAttribute("id"));
        line.setAttribute("sum", String.valueOf(sum));
    }

    /** CartDeleteRequest: removes the goods_id goods from the cart. */
    static void cartDelete(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        for (Element id : Store.children(c.req, "goods_id"))
            removeFromCart(c, u, id.getTextContent().trim());
    }

    static void removeFromCart(Backend.Call c, Element u, String goodsId) {
        Element line = GoodsApi.mine(c, "carts", "cart", u, goodsId);
        if (line != null)
            line.getParentNode().removeChild(line);
    }

    // ---- vouchers (server-me's sections: templates in vouchers, the received ones in user_vouchers) ----

    /** Whether a voucher covers a goods: target_type 1 one goods, 2 one category, otherwise every goods. */
    static boolean fits(Element v, Element g) {
        switch (v.getAttribute("target_type")) {
            case "1":
                return v.getAttribute("target_id").equals(g.getAttribute("id"));
            case "2":
                return v.getAttribute("target_id").equals(g.getAttribute("class1_id"))
                        || v.getAttribute("target_id").equals(g.getAttribute("class2_id"));
            default:
                return true;
        }
    }

    static boolean voucherFits(Backend.Call c, Element v, List<Element> goods) {
        for (Element g : goods)
            if (fits(v, g))
                return true;
        return false;
    }

    /** The amount a voucher needs: its min attribute, else the number in its condition ("满300元可用"). */
    static double threshold(Element v) {
        if (!v.getAttribute("min").isEmpty())
            return GoodsApi.num(v.getAttribute("min"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("满(\\d+(\\.\\d+)?)").matcher(v.getAttribute("way"));
        return m.find() ? GoodsApi.num(m.group(1)) : 0;
    }

    /** What a voucher takes off these lines (type 1 money off, type 2 pay money percent): -1 below its threshold. */
    static double discount(Element v, List<Line> lines) {
        double covered = 0;
        for (Line l : lines)
            if (fits(v, l.goods))
                covered += l.price * l.sum;
        if (covered <= 0 || covered < threshold(v))
            return -1;
        if (v.getAttribute("type").equals("2"))
            return covered * (100 - GoodsApi.num(v.getAttribute("money"))) / 100;
        return Math.min(covered, GoodsApi.num(v.getAttribute("money")));
    }

    /** The user's received vouchers that are not used yet. */
    static List<Element> unused(Backend.Call c, Element u) {
        List<Element> list = new ArrayList<>();
        for (Element v : GoodsApi.mineAll(c, "user_vouchers", "vouchers", u))
            if (!v.getAttribute("status").equals("1"))
                list.add(v);
        return list;
    }

    /** VoucherListRequest: the user's unused vouchers, usable when these goods reach their threshold. */
    static void usableVouchers(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        List<Line> lines = lines(c, c.req);
        Element list = c.add("vouchers_list");
        for (Element v : unused(c, u))
            GoodsApi.put(c, list, v).setAttribute("usable", discount(v, lines) >= 0 ? "1" : "0");
    }

    /** UseVouchersRequest: the amount to pay and the saving with the chosen vouchers (comma-separated ids). */
    static void useVouchers(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        List<Line> lines = lines(c, c.req);
        double total = amount(lines);
        double off = applyVouchers(c, u, c.attr("vouchers_id"), lines, null);
        c.resp.setAttribute("pay_price", GoodsApi.money(Math.max(0, total - off)));
        c.resp.setAttribute("discount_price", GoodsApi.money(off));
    }

    /** The saving of vouchers the user holds (by their own id or their template's); marks them used by the order given. */
    static double applyVouchers(Backend.Call c, Element u, String ids, List<Line> lines, Element order) throws Backend.Fail {
        double off = 0;
        List<Element> free = unused(c, u);
        for (String id : GoodsApi.csv(ids)) {
            Element held = null;
            for (Element v : free)
                if (held == null && (v.getAttribute("id").equals(id) || v.getAttribute("vouchers_id").equals(id)))
                    held = v;
            double d = held == null ? -1 : discount(held, lines);
            if (d < 0)
                throw new Backend.Fail("优惠券不可用");
            free.remove(held);
            off += d;
            if (order != null) {
                held.setAttribute("status", "1");
                held.setAttribute("order_id", order.getAttribute("id"));
            }
        }
        return Math.min(off, amount(lines));
    }

    // ---- orders ----

    /** The user's order of that id (the store element), or "订单不存在". */
    static Element order(Backend.Call c, String id) throws Backend.Fail {
        Element u = c.user();
        Element o = c.store.find("orders", "order", "id", id);
        if (o == null || !o.getAttribute("user_id").equals(u.getAttribute("id")))
            throw new Backend.Fail("订单不存在");
        return o;
    }

    static void setStatus(Element o, int status) {
        o.setAttribute("status", String.valueOf(status));
        o.setAttribute("order_status", String.valueOf(status));
    }

    /**
     * ShopOrderGenRequest / ShopOrderGenZtRequest: an order from the goods (or a gift package, type 1) at the
     * server's prices (the flash-sale price for secondkill_id), less the vouchers; takes the stock, empties
     * those goods from the cart and waits for payment (status 4; 2 when paid on delivery).
     */
    static void generate(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        Element req = Store.children(c.req, "order").isEmpty() ? c.req : Store.children(c.req, "order").get(0);
        List<Line> lines;
        double total;
        Element libao = null;
        Element kill = GoodsApi.seckill(c, req.getAttribute("secondkill_id"));
        if (req.getAttribute("type").equals("1")) {
            libao = c.store.find("libaos", "libao", "id", req.getAttribute("libao_id"));
            if (libao == null)
                throw new Backend.Fail("礼包不存在");
            int n = Math.max(1, (int) GoodsApi.num(req.getAttribute("libao_sum")));
            lines = new ArrayList<>();
            for (Element it : Store.children(libao, "item")) {
                Element g = GoodsApi.goodsOrFail(c.store, it.getAttribute("goods_id"));
                lines.add(new Line(g, n * (int) GoodsApi.num(it.getAttribute("sum")), GoodsApi.num(g.getAttribute("now_price"))));
            }
            total = n * GoodsApi.num(libao.getAttribute("price"));
        } else {
            lines = lines(c, req);
            for (Line l : lines)
                if (kill != null && kill.getAttribute("goods_id").equals(l.goods.getAttribute("id"))) {
                    if (l.sum > GoodsApi.num(kill.getAttribute("total_num")) - GoodsApi.num(kill.getAttribute("sold_num")))
                        throw new Backend.Fail("秒杀商品已抢光");
                    l.price = GoodsApi.num(kill.getAttribute("price"));
                }
            total = amount(lines);
        }
        if (lines.isEmpty())
            throw new Backend.Fail("请选择商品");
        for (Line l : lines) {
            if (!l.goods.getAttribute("status").equals("1"))
                throw new Backend.Fail(l.goods.getAttribute("name") + "已下架");
            if (l.sum <= 0 || l.sum > GoodsApi.num(l.goods.getAttribute("inventory_sum")))
                throw new Backend.Fail("库存不足，" + l.goods.getAttribute("name") + "仅剩" + l.goods.getAttribute("inventory_sum") + GoodsApi.unit(l.goods));
        }
        double off = libao == null ? applyVouchers(c, u, req.getAttribute("vouchers_id"), lines, null) : 0;
        Element o = c.store.create("orders", "order");
        if (libao == null)
            applyVouchers(c, u, req.getAttribute("vouchers_id"), lines, o);
        String no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.getAttribute("id");
        int count = 0;
        for (Line l : lines) {
            Element g = l.goods;
            g.setAttribute("inventory_sum", String.valueOf((int) GoodsApi.num(g.getAttribute("inventory_sum")) - l.sum));
            g.setAttribute("sales_sum", String.valueOf((int) GoodsApi.num(g.getAttribute("sales_sum")) + l.sum));
            removeFromCart(c, u, g.getAttribute("id"));
            Element e = c.store.db.createElement("good");
            for (String a : new String[]{"id", "name", "code", "brand", "status", "ori_price", "now_price", "unit_status", "class1_id"})
                e.setAttribute(a, g.getAttribute(a));
            e.setAttribute("buy_price", GoodsApi.money(l.price));
            e.setAttribute("buy_sum", String.valueOf(l.sum));
            e.setAttribute("is_com", "0");
            Element img = c.store.db.createElement("img");
            img.setTextContent(Store.text(g, "img"));
            e.appendChild(img);
            o.appendChild(e);
            count += l.sum;
        }
        if (kill != null)
            for (Line l : lines)
                if (kill.getAttribute("goods_id").equals(l.goods.getAttribute("id")))
                    kill.setAttribute("sold_num", String.valueOf((int) GoodsApi.num(kill.getAttribute("sold_num")) + l.sum));
        double pay = Math.max(0, total - off);
        o.setAttribute("order_id", no);
        o.setAttribute("user_id", u.getAttribute("id"));
        setStatus(o, req.getAttribute("is_hdfk").equals("1") ? 2 : 4);
        o.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.setAttribute("all_goods", String.valueOf(count));
        o.setAttribute("total_price", GoodsApi.money(total));
        o.setAttribute("pay_price", GoodsApi.money(pay));
        o.setAttribute("ps_tel", u.getAttribute("ps_tel"));
        o.setAttribute("fk_status", "0");
        o.setAttribute("zhifu_id", no);
        for (String a : new String[]{"is_bohui", "atstatus", "th_status", "revc_status", "com_status", "overdue"})
            o.setAttribute(a, "0");
        o.setAttribute("libao_id", libao == null ? "" : libao.getAttribute("id"));
        o.setAttribute("libao_name", libao == null ? "" : libao.getAttribute("name"));
        o.setAttribute("deliver_time", req.getAttribute("deliver_time"));
        o.setAttribute("vouchers_id", req.getAttribute("vouchers_id"));
        o.setAttribute("secondkill_id", kill == null ? "" : kill.getAttribute("secondkill_id"));
        o.setAttribute("lxr_name", req.getAttribute("lxr_name"));
        o.setAttribute("lxr_tel", req.getAttribute("lxr_tel"));
        for (String tag : new String[]{"addr", "bk"}) {
            List<Element> given = Store.children(req, tag);
            if (!given.isEmpty())
                o.appendChild(c.store.db.importNode(given.get(0), true));
        }
        GoodsApi.put(c, c.resp, o);
    }

    /** ShopOrderListRequest: the user's orders of a status (0 all), newest first, from start_id 1 (OrderListParser). */
    static void list(Backend.Call c) throws Backend.Fail {
        Element u = c.user();
        int status = c.intAttr("status", 0);
        String key = c.attr("search_key").trim();
        List<Element> mine = new ArrayList<>();
        for (Element o : GoodsApi.mineAll(c, "orders", "order", u))
            if ((status == 0 || o.getAttribute("status").equals(String.valueOf(status)))
                    && (key.isEmpty() || o.getAttribute("order_id").contains(key) || names(o).contains(key)))
                mine.add(o);
        Collections.reverse(mine);
        Element list = c.add("order_list");
        list.setAttribute("sum", String.valueOf(mine.size()));
        for (Element o : GoodsApi.page(mine, GoodsApi.from1(c), c.intAttr("sum", 10)))
            GoodsApi.put(c, list, o);
    }

    static String names(Element o) {
        StringBuilder b = new StringBuilder();
        for (Element g : Store.children(o, "good"))
            b.append(g.getAttribute("name")).append('\n');
        return b.toString();
    }

    /** OrderGoodsRequest: the goods bought in an order (PurchasedGoodsParser). */
    static void goods(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        Element list = c.add("good_list");
        for (Element g : Store.children(o, "good"))
            GoodsApi.put(c, list, g);
    }

    /** ShopOrderGkcRequest: the order's goods with today's status and stock, checked before paying (OrderGoodsParser). */
    static void stockCheck(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        Element e = c.add("order");
        e.setAttribute("id", o.getAttribute("id"));
        for (Element bought : Store.children(o, "good")) {
            Element g = GoodsApi.goods(c.store, bought.getAttribute("id"));
            Element ge = c.add(e, "good");
            ge.setAttribute("id", bought.getAttribute("id"));
            ge.setAttribute("name", bought.getAttribute("name"));
            ge.setAttribute("buy_sum", bought.getAttribute("buy_sum"));
            ge.setAttribute("status", g == null ? "2" : g.getAttribute("status"));
            // the order already holds its goods, so they count as in stock for it
            ge.setAttribute("inventory_sum", String.valueOf((g == null ? 0 : (int) GoodsApi.num(g.getAttribute("inventory_sum")))
                    + (int) GoodsApi.num(bought.getAttribute("buy_sum"))));
            ge.setAttribute("s_lsum", g == null ? "" : g.getAttribute("s_lsum"));
        }
    }

    /**
     * CancelOrderRequest: op 1 cancels (money paid by balance goes back to it, and so does any money paid when tk_type is 1,
     * 退回钱包; else it goes back the way it was paid), 2 deletes, 3 confirms receipt.
     */
    static void operate(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        String status = o.getAttribute("status");
        switch (c.intAttr("op", 0)) {
            case 1:
                if (!status.equals("4") && !status.equals("2"))
                    throw new Backend.Fail("该订单不能取消");
                if (status.equals("2") && (o.getAttribute("fk_status").equals("3") || c.attr("tk_type").equals("1"))) {
                    Element u = c.user();
                    u.setAttribute("balance", GoodsApi.money(GoodsApi.num(u.getAttribute("balance")) + GoodsApi.num(o.getAttribute("pay_price"))));
                }
                for (Element b : Store.children(o, "good")) {
                    Element g = GoodsApi.goods(c.store, b.getAttribute("id"));
                    if (g != null)
                        g.setAttribute("inventory_sum", String.valueOf((int) (GoodsApi.num(g.getAttribute("inventory_sum")) + GoodsApi.num(b.getAttribute("buy_sum")))));
                }
                for (Element v : GoodsApi.mineAll(c, "user_vouchers", "vouchers", c.user()))
                    if (v.getAttribute("order_id").equals(o.getAttribute("id"))) {
                        v.setAttribute("status", "0");
                        v.removeAttribute("order_id");
                    }
                setStatus(o, 6);
                o.setAttribute("reason", c.attr("reason"));
                break;
            case 2:
                if (!status.equals("5") && !status.equals("6"))
                    throw new Backend.Fail("该订单不能删除");
                o.getParentNode().removeChild(o);
                break;
            case 3:
                if (!status.equals("3"))
                    throw new Backend.Fail("该订单还未发货");
                setStatus(o, 5);
                o.setAttribute("revc_status", "1");
                break;
            default:
                throw new Backend.Fail("未知的操作");
        }
    }

    /** ReasonListRequest: the cancel reasons (order/ItemListParser: item_list/item content). */
    static void reasons(Backend.Call c) {
        Element list = c.add("item_list");
        for (Element r : c.store.all("reasons", "item"))
            GoodsApi.put(c, list, r);
    }

    /** RefundRequest: an after-sale application (th_type 1 refund, 2 return) for goods of a paid order. */
    static void refund(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        if (o.getAttribute("status").equals("4") || o.getAttribute("status").equals("6"))
            throw new Backend.Fail("该订单不能申请售后");
        if (o.getAttribute("th_status").equals("1"))
            throw new Backend.Fail("该订单已申请售后，请等待处理");
        Element r = c.store.create("refunds", "refund");
        r.setAttribute("user_id", o.getAttribute("user_id"));
        r.setAttribute("order_id", o.getAttribute("id"));
        r.setAttribute("type", c.attr("type"));
        r.setAttribute("th_type", c.attr("th_type"));
        r.setAttribute("status", "1");
        for (String tag : new String[]{"goodslist", "imgs", "reason"})
            for (Element e : Store.children(c.req, tag))
                r.appendChild(c.store.db.importNode(e, true));
        o.setAttribute("th_status", "1");
        o.setAttribute("atstatus", "1");
    }

    /** RefundCancelRequest: withdraws the after-sale application of an order. */
    static void refundCancel(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("torder_id"));
        if (!o.getAttribute("th_status").equals("1"))
            throw new Backend.Fail("该订单没有售后申请");
        for (Element r : c.store.all("refunds", "refund"))
            if (r.getAttribute("order_id").equals(o.getAttribute("id")) && r.getAttribute("status").equals("1"))
                r.setAttribute("status", "0");
        o.setAttribute("th_status", "0");
        o.setAttribute("atstatus", "0");
    }

    /** GoodsEvaluateRequest: a comment (score 1-5, content) on a goods of a finished order. */
    static void comment(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        if (!o.getAttribute("status").equals("5"))
            throw new Backend.Fail("订单完成后才能评价");
        Element bought = null;
        for (Element g : Store.children(o, "good"))
            if (g.getAttribute("id").equals(c.attr("goods_id")))
                bought = g;
        if (bought == null)
            throw new Backend.Fail("订单中没有该商品");
        if (bought.getAttribute("is_com").equals("1"))
            throw new Backend.Fail("该商品已评价");
        int score = c.intAttr("score", 5);
        if (score < 1 || score > 5)
            throw new Backend.Fail("请选择评分");
        Element m = c.store.create("comments", "comment");
        m.setAttribute("user_id", o.getAttribute("user_id"));
        m.setAttribute("order_id", o.getAttribute("id"));
        m.setAttribute("goods_id", bought.getAttribute("id"));
        m.setAttribute("score", String.valueOf(score));
        m.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.setTextContent(Store.text(c.req, "content"));
        bought.setAttribute("is_com", "1");
        boolean all = true;
        for (Element g : Store.children(o, "good"))
            all &= g.getAttribute("is_com").equals("1");
        if (all)
            o.setAttribute("com_status", "1");
    }

    // ---- payment ----

    /**
     * ShopOrderBuyNoticeRequest: op 1 reports the order paid with pay_type (1 支付宝, 2 微信, 3 余额; pay_type and
     * totalprice come encrypted with the app's key). A balance payment is taken from the wallet here, once zfmm (the
     * digest of the pay password the user typed) matches the user's.
     */
    static void payNotice(Backend.Call c) throws Backend.Fail {
        Element o = order(c, c.attr("order_id"));
        if (c.intAttr("op", 0) == 1) {
            if (!o.getAttribute("status").equals("4"))
                throw new Backend.Fail("订单已支付或已取消");
            String type = decrypt(c.attr("pay_type"));
            if (type.equals("3")) {
                Element u = c.user();
                if (c.attr("zfmm").isEmpty() || !c.attr("zfmm").equals(u.getAttribute("pay_pwd")))
                    throw new Backend.Fail("支付密码错误，请重新输入");
                double balance = GoodsApi.num(u.getAttribute("balance"));
                double pay = GoodsApi.num(o.getAttribute("pay_price"));
                if (balance < pay)
                    throw new Backend.Fail("余额不足，请选择其它支付方式支付");
                u.setAttribute("balance", GoodsApi.money(balance - pay));
            }
            setStatus(o, 2);
            o.setAttribute("fk_status", type);
        }
        GoodsApi.put(c, c.resp, o);
    }

    /** The app's StringCipher: AES/ECB/PKCS5Padding, key = SHA-256 of "YOUR_KEY", Base64 text; plain text passes. */
    static String decrypt(String text) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest("YOUR_KEY".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * UploadImageRequest: keeps the posted picture; img_path is its id for the refund, img_url (and img, for the
     * identity photos, which AccountApi files by index) where it is shown.
     */
    static void uploadImage(Backend.Call c) throws Backend.Fail {
        c.user();
        if (c.image == null || c.image.length == 0)
            throw new Backend.Fail("图片上传失败");
        // The picture is kept only in this process's memory by Pages.keep, so it is lost when the
        // process stops. Only its generated name and the URL built from BASE go back to the app.
        String name = Pages.keep(c.image);
        String url = Pages.BASE + "images/" + name;
        c.add("img_path").setTextContent(name);
        c.add("img_url").setTextContent(url);
        c.resp.setAttribute("img", url);
        AccountApi.identityPhoto(c, url);
    }
}
