/*
 * Part of the stand-in for the app's backend: the plain pages under html/page/ that the app's web views open
 * (goods description, order and refund detail, comments, identity, offline payment, service, agreement, help), and
 * the images: the pictures the app uploaded (kept in memory), and a small solid PNG for every other (seeded) picture.
 */
package backend;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Pages {

    /** Where the seeded pictures and the uploaded ones are said to be: the app's default base URL. */
    static final String BASE = "http://127.0.0.1:18765/";

    private static final Map<String, byte[]> UPLOADED = new HashMap<>();

    private static final String[] STATUS = {"", "", "待发货", "待收货", "待付款", "已完成", "已取消"};

    /** The identity record's status 1-4, as Identity shows it. */
    private static final String[] SHIMIN_STATUS = {"", "已认证", "未认证", "审核中", "驳回"};

    static String page(Store store, String name, String query) {
        Map<String, String> q = query(query);
        String body;
        synchronized (store) {
            body = body(store, name.replace(".html", ""), q);
        }
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + body + "</body></html>";
    }

    private static String body(Store store, String name, Map<String, String> q) {
        Element user = store.userBySid(q.getOrDefault("sid", ""));
        switch (name) {
            case "yh_user_goods_infoweb_1_0":
            case "yh_user_goods_share_1_0": {
                Element g = store.find("goods", "good", "id", q.getOrDefault("goods_id", ""));
                if (g == null)
                    return "<p>商品不存在或已下架</p>";
                StringBuilder b = new StringBuilder("<h3>" + esc(g.getAttribute("name")) + "</h3><p>" + esc(Store.text(g, "xsm")) + "</p>"
                        + "<p>品牌：" + esc(g.getAttribute("brand")) + "</p><p>规格：" + esc(g.getAttribute("guige_cs")) + "</p>"
                        + "<p>产地：" + esc(Store.text(g, "jkd")) + "</p><p>价格：￥" + esc(g.getAttribute("now_price")) + "/" + GoodsApi.unit(g) + "</p>"
                        + "<p>" + esc(Store.text(g, "bk")) + "</p>");
                for (Element img : Store.children(GoodsApi.firstOr(g, "imglist"), "x_img"))
                    b.append("<img width=\"100%\" src=\"").append(esc(img.getTextContent())).append("\"/>");
                return b.toString();
            }
            case "yh_user_goods_commentlist_1_0": {
                StringBuilder b = new StringBuilder("<h3>商品评价</h3>");
                for (Element m : store.all("comments", "comment"))
                    if (m.getAttribute("goods_id").equals(q.getOrDefault("goods_id", "")))
                        b.append("<p>").append("★★★★★".substring(0, Math.max(1, Math.min(5, (int) GoodsApi.num(m.getAttribute("score"))))))
                                .append(" ").append(esc(m.getTextContent())).append("<br/><small>").append(esc(m.getAttribute("date"))).append("</small></p>");
                return b.toString().equals("<h3>商品评价</h3>") ? b + "<p>暂无评价</p>" : b.toString();
            }
            case "yh_user_shop_orderinfo_1_0":
            case "yh_sp_zh_fwf_zz_1_0": {
                Element o = store.find("orders", "order", "id", q.getOrDefault("order_id", q.getOrDefault("id", "")));
                if (o == null || user == null || !o.getAttribute("user_id").equals(user.getAttribute("id")))
                    return "<p>订单不存在</p>";
                if (name.equals("yh_sp_zh_fwf_zz_1_0"))
                    return "<h3>线下付款</h3><p>订单号：" + esc(o.getAttribute("order_id")) + "</p><p>应付金额：￥" + esc(o.getAttribute("pay_price"))
                            + "</p><p>收款单位：酒批发平台</p><p>开户银行：中国工商银行</p><p>账号：6222 0000 0000 0000</p>"
                            + "<p>转账时请备注订单号，到账后订单自动确认。</p>";
                int s = (int) GoodsApi.num(o.getAttribute("status"));
                StringBuilder b = new StringBuilder("<h3>订单详情</h3><p>订单号：" + esc(o.getAttribute("order_id")) + "</p><p>状态："
                        + (s > 0 && s < STATUS.length ? STATUS[s] : "") + "</p><p>下单时间：" + esc(o.getAttribute("date")) + "</p>");
                for (Element g : Store.children(o, "good"))
                    b.append("<p>").append(esc(g.getAttribute("name"))).append(" ￥").append(esc(g.getAttribute("buy_price")))
                            .append(" × ").append(esc(g.getAttribute("buy_sum"))).append("</p>");
                b.append("<p>商品金额：￥").append(esc(o.getAttribute("total_price"))).append("</p><p>实付金额：￥").append(esc(o.getAttribute("pay_price")))
                        .append("</p><p>收货人：").append(esc(o.getAttribute("lxr_name"))).append(" ").append(esc(o.getAttribute("lxr_tel")))
                        .append("</p><p>收货地址：").append(esc(Store.text(o, "addr"))).append("</p><p>备注：").append(esc(Store.text(o, "bk"))).append("</p>");
                return b.toString();
            }
            case "yh_user_shop_order_thinfo_1_0": {
                Element o = store.find("orders", "order", "id", q.getOrDefault("torder_id", ""));
                if (o == null || user == null || !o.getAttribute("user_id").equals(user.getAttribute("id")))
                    return "<p>订单不存在</p>";
                StringBuilder b = new StringBuilder("<h3>售后详情</h3><p>订单号：" + esc(o.getAttribute("order_id")) + "</p>");
                for (Element r : store.all("refunds", "refund"))
                    if (r.getAttribute("order_id").equals(o.getAttribute("id")))
                        b.append("<p>").append(r.getAttribute("th_type").equals("1") ? "退款" : "退货").append("：")
                                .append(r.getAttribute("status").equals("1") ? "处理中" : "已撤销").append("</p><p>原因：")
                                .append(esc(Store.text(r, "reason"))).append("</p>");
                return b.toString();
            }
            case "yh_user_vouchers_get_1_0": {
                Element v = store.find("vouchers", "vouchers", "id", q.getOrDefault("vouchers_id", ""));
                return v == null ? "<p>优惠券不存在</p>" : "<h3>" + esc(v.getAttribute("name")) + "</h3><p>" + esc(v.getAttribute("way"))
                        + "</p><p>适用范围：" + esc(v.getAttribute("target_name")) + "</p><p>剩余：" + esc(v.getAttribute("remain_sum")) + "张</p>";
            }
            case "yh_adv_info_1_0": {
                Element a = store.find("advlist", "adv", "id", q.getOrDefault("adv_id", ""));
                return a == null ? "<p>活动已结束</p>" : "<h3>" + esc(a.getAttribute("tilte")) + "</h3><img width=\"100%\" src=\""
                        + esc(Store.text(a, "img")) + "\"/>";
            }
            case "yh_msg_open_content_1_0": {
                Element m = store.find("messages", "msg", "id", q.getOrDefault("msg_id", ""));
                return m == null ? "<p>消息不存在</p>" : "<h3>" + esc(Store.text(m, "title")) + "</h3><p><small>" + esc(m.getAttribute("date"))
                        + "</small></p><p>" + esc(Store.text(m, "content")) + "</p>";
            }
            case "yh_points_dhsm_1_0": {
                Element g = store.find("points_goods", "good", "id", q.getOrDefault("id", ""));
                return g == null ? "<p>该商品已下架</p>" : "<h3>" + esc(g.getAttribute("name")) + "</h3><img width=\"100%\" src=\""
                        + esc(Store.text(g, "img")) + "\"/><p>所需积分：" + esc(g.getAttribute("have_point")) + "</p><p>" + esc(Store.text(g, "bk"))
                        + "</p><p>兑换后积分立即扣除，商品将寄送到您填写的收货地址。</p>";
            }
            case "yh_points_dhjl_1_0":
            case "yh_points_hqjl_1_0": {
                if (user == null)
                    return "<p>请先登录</p>";
                boolean exchanges = name.equals("yh_points_dhjl_1_0");
                StringBuilder b = new StringBuilder(exchanges ? "<h3>兑换记录</h3>" : "<h3>获取记录</h3>");
                int n = 0;
                for (Element e : store.all("point_logs", exchanges ? "exchange" : "log"))
                    if (e.getAttribute("user_id").equals(user.getAttribute("id")) && (exchanges || !e.getAttribute("points").startsWith("-"))) {
                        Element g = exchanges ? store.find("points_goods", "good", "id", e.getAttribute("goods_id")) : null;
                        b.append("<p>").append(exchanges ? (g == null ? "" : esc(g.getAttribute("name"))) + " 寄至 " + esc(e.getTextContent())
                                : esc(e.getAttribute("name")) + " +" + esc(e.getAttribute("points")) + "积分")
                                .append("<br/><small>").append(esc(e.getAttribute("date"))).append("</small></p>");
                        n++;
                    }
                return n == 0 ? b + "<p>暂无记录</p>" : b.toString();
            }
            case "yh_points_xydzp_1_0":
                return "<h3>幸运大转盘</h3><p>活动暂未开始，敬请期待。</p>";
            case "yh_points_syjl": {
                if (user == null)
                    return "<p>请先登录</p>";
                int count = 0;
                double sum = 0;
                for (Element o : store.all("orders", "order"))
                    if (o.getAttribute("user_id").equals(user.getAttribute("id")) && !o.getAttribute("status").equals("6")) {
                        count++;
                        sum += GoodsApi.num(o.getAttribute("pay_price"));
                    }
                return "<h3>订单统计</h3><p>订单数：" + count + "</p><p>采购金额：￥" + GoodsApi.money(sum) + "</p>";
            }
            case "yh_user_complain_info_1_0": {
                Element m = store.find("complaints", "complain", "id", q.getOrDefault("complain_id", ""));
                if (m == null || user == null || !m.getAttribute("user_id").equals(user.getAttribute("id")))
                    return "<p>投诉不存在</p>";
                return "<h3>" + esc(m.getAttribute("title")) + "</h3><p><small>" + esc(m.getAttribute("time")) + "</small></p><p>"
                        + esc(m.getTextContent()) + "</p><p>处理状态：" + (m.getAttribute("status").equals("0") ? "待处理" : "已处理") + "</p>";
            }
            case "identity_details": {
                if (user == null)
                    return "<p>请先登录</p>";
                Element s = store.find("shimin", "shimin", "user_id", user.getAttribute("id"));
                String status = s == null ? "2" : s.getAttribute("status");
                if (s == null || status.equals("2"))
                    return "<h3>认证信息</h3><p>认证状态：未认证</p>";
                StringBuilder b = new StringBuilder("<h3>认证信息</h3><p>认证状态：" + SHIMIN_STATUS[(int) GoodsApi.num(status)]
                        + (status.equals("4") ? "（" + esc(s.getAttribute("reason")) + "）" : "") + "</p><p>店铺名称："
                        + esc(s.getAttribute("real_name")) + "</p><p>公司名称：" + esc(s.getAttribute("company_name")) + "</p><p>联系人："
                        + esc(s.getAttribute("lianxi_name")) + " " + esc(s.getAttribute("lianxi_tel")) + "</p><p>所在地区："
                        + esc(s.getAttribute("pro_name") + s.getAttribute("city_name") + s.getAttribute("county_name")) + "</p><p>详细地址："
                        + esc(s.getAttribute("address")) + "</p><p>法人：" + esc(s.getAttribute("zhengjian_name")) + "</p><p>营业执照号："
                        + esc(s.getAttribute("zhengjian_id")) + "</p>");
                for (String img : AccountApi.SHIMIN_IMAGES)
                    for (Element e : Store.children(s, img))
                        b.append("<img width=\"100%\" src=\"").append(esc(e.getTextContent())).append("\"/>");
                return b.toString();
            }
            case "yh_user_service_1_0":
            case "gg_contact_1_0":
                return "<h3>联系客服</h3><p>客服电话：400-000-0000</p><p>服务时间：每天 8:00-20:00</p>";
            case "gg_user_protocol_1_0":
                return "<h3>用户注册协议</h3><p>一、本平台为经营门店提供商品批发采购服务，注册用户须为合法经营的门店。</p>"
                        + "<p>二、用户应妥善保管账号、登录密码和支付密码，因保管不善造成的损失由用户承担。</p>"
                        + "<p>三、订单提交后，平台按约定时间配送；商品售后按平台售后规则办理。</p>"
                        + "<p>四、用户个人信息仅用于订单配送与服务，平台不向第三方提供。</p>";
            case "gg_addin_1_0":
                return "<h3>如何加入</h3><p>一、下载并注册：用门店负责人的手机号注册账号。</p>"
                        + "<p>二、门店认证：填写门店名称、营业执照和所在位置，提交后等待审核。</p>"
                        + "<p>三、开始采购：审核通过后即可下单，平台按约定时间配送到店。</p>";
            case "gg_system_help_1_0":
            case "gg_system_help":
                return "<h3>帮助中心</h3><p>如何下单：选择商品，加入购物车或立即购买，确认订单后提交。</p>"
                        + "<p>如何付款：支持余额、支付宝、微信支付和线下付款。</p>"
                        + "<p>如何售后：在“我的订单”中对已完成的订单申请售后。</p>";
            default:
                return "<h3>" + esc(name) + "</h3>";
        }
    }

    private static Map<String, String> query(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null)
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Keeps an uploaded picture; answers the name it is served under (images/<name>). */
    static synchronized String keep(byte[] image) {
        // Names count up from the map's size: the first upload is up_1.jpg, the next up_2.jpg. The
        // .jpg ending is fixed whatever format the bytes are in, and nothing is ever removed from
        // the map.
        String name = "up_" + (UPLOADED.size() + 1) + ".jpg";
        UPLOADED.put(name, image);
        return name;
    }

    /** An uploaded picture, or a small PNG of one colour picked from the name. */
    static synchronized byte[] image(String name) throws Exception {
        byte[] up = UPLOADED.get(name);
        if (up != null)
            return up;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Any name that was not uploaded gets a generated 64×64 picture, not stored content. The
        // hue is the low 8 bits of the name's hash divided by 255, so a hash ending in 0xff gives
        // hue 1.0. Saturation and brightness are fixed, so the same name always gets the same
        // colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
