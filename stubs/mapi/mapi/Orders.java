// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：购物车、确认订单、下单、付款、我的订单、退款、收货
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import static mapi.MapiServer.Refused;
import static mapi.MapiServer.Req;
import static mapi.MapiServer.copy;
import static mapi.MapiServer.d;
import static mapi.MapiServer.fail;
import static mapi.MapiServer.money;
import static mapi.MapiServer.ok;
import static mapi.MapiServer.s;
import static mapi.MapiServer.toInt;

final class Orders {

    private Orders() {
    }

    static void register(MapiServer s) {
        s.handlers.put("cart", Orders::cart);
        s.handlers.put("payment", Orders::payment);
        s.handlers.put("uc_order", Orders::ucOrder);
    }

    // ---------------------------------------------------------------- 购物车与下单

    static JsonObject cart(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = r.s.mine("cart", u);
        switch (r.act) {
            case "":
                JsonObject o = ok("");
                o.addProperty("page_title", "购物车");
                o.add("cart_list", cartList(r.s, rows));
                o.addProperty("is_score", isScore(r.s, rows) ? 1 : 0);
                return o;
            case "addcart":
                return addCart(r, u, rows);
            case "del":
                for (JsonObject row : rows) {
                    if (s(row, "id").equals(r.str("id"))) {
                        r.s.delete("cart", row);
                        return ok("删除成功");
                    }
                }
                return fail("购物车里没有这件商品");
            case "check_cart":
                setNumbers(r, rows);
                return ok("");
            case "check":
                setNumbers(r, rows);
                return confirm(r, u, rows, null);
            case "count_buy_total":
                return cost(r, u, rows, null);
            case "done":
                return done(r, u, rows, null);
            case "order":
                JsonObject order = unpaid(r, u, r.str("id"));
                return confirm(r, u, items(order), order);
            case "count_order_total":
                order = unpaid(r, u, r.str("id"));
                return cost(r, u, items(order), order);
            case "order_done":
                order = unpaid(r, u, r.str("order_id"));
                return done(r, u, items(order), order);
            default:
                return fail("未知的请求");
        }
    }

    /** 加入购物车：有规格的商品要选齐规格；积分商品不和普通商品混在一起 */
    private static JsonObject addCart(Req r, JsonObject u, List<JsonObject> rows) {
        JsonObject deal = r.s.need("deals", r.str("id"), "商品不存在");
        JsonElement given = r.body.get("deal_attr");
        JsonObject chosen = given != null && given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        double price = d(deal, "current_price");
        JsonObject attr = new JsonObject();
        StringBuilder names = new StringBuilder();
        for (JsonElement ge : deal.getAsJsonArray("deal_attr")) {
            JsonObject group = ge.getAsJsonObject();
            String pick = s(chosen, s(group, "id"));
            JsonObject item = null;
            for (JsonElement ie : group.getAsJsonArray("attr_list")) {
                if (s(ie.getAsJsonObject(), "id").equals(pick)) {
                    item = ie.getAsJsonObject();
                }
            }
            if (item == null) {
                return fail("请选择" + s(group, "name"));
            }
            price += d(item, "price");
            attr.addProperty(s(group, "id"), pick);
            names.append(names.length() == 0 ? "" : " ").append(s(item, "name"));
        }
        boolean score = "score".equals(s(deal, "kind"));
        if (!rows.isEmpty() && isScore(r.s, rows) != score) {
            return fail("积分商品不能和其他商品一起结算，请先结算购物车");
        }
        for (JsonObject row : rows) {
            if (s(row, "deal_id").equals(s(deal, "id")) && row.get("attr").equals(attr)) {
                checkMax(deal, toInt(s(row, "number")) + 1);
                row.addProperty("number", String.valueOf(toInt(s(row, "number")) + 1));
                return ok("已加入购物车");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", s(u, "id"));
        row.addProperty("deal_id", s(deal, "id"));
        row.add("attr", attr);
        row.addProperty("attr_str", names.toString());
        row.addProperty("number", "1");
        row.addProperty("unit_price", money(price));
        row.addProperty("return_score", score ? s(deal, "deal_score") : "0");
        r.s.insert("cart", row);
        return ok("已加入购物车");
    }

    private static void checkMax(JsonObject deal, int number) {
        int max = toInt(s(deal, "max_bought"));
        if (max > 0 && number > max) {
            throw new Refused(s(deal, "sub_name") + "每人限购" + max + "份");
        }
    }

    /** 按请求里的 num（购物车行 id 到数量）改数量 */
    private static void setNumbers(Req r, List<JsonObject> rows) {
        if (rows.isEmpty()) {
            throw new Refused("购物车为空");
        }
        JsonElement given = r.body.get("num");
        if (given == null || !given.isJsonObject()) {
            return;
        }
        for (String id : given.getAsJsonObject().keySet()) {
            JsonObject row = null;
            for (JsonObject c : rows) {
                row = s(c, "id").equals(id) ? c : row;
            }
            if (row == null) {
                throw new Refused("购物车里没有这件商品");
            }
            int n = toInt(s(given.getAsJsonObject(), id));
            if (n < 1) {
                throw new Refused("购买数量至少为1");
            }
            checkMax(r.s.find("deals", s(row, "deal_id")), n);
        }
        for (String id : given.getAsJsonObject().keySet()) {
            for (JsonObject c : rows) {
                if (s(c, "id").equals(id)) {
                    c.addProperty("number", String.valueOf(toInt(s(given.getAsJsonObject(), id))));
                }
            }
        }
    }

    /** 购物车行或订单项在确认页的样子（MyShoppingCartItem），以 id 为键 */
    private static JsonObject cartList(MapiServer s, List<JsonObject> rows) {
        JsonObject list = new JsonObject();
        for (JsonObject row : rows) {
            JsonObject deal = s.find("deals", s(row, "deal_id"));
            int n = toInt(s(row, "number"));
            JsonObject o = copy(row, "id", "deal_id", "number", "attr_str");
            MapiServer.put(o, deal, "icon", "name");
            o.addProperty("sub_name", (s(deal, "sub_name") + " " + s(row, "attr_str")).trim());
            o.addProperty("unit_price", d(row, "unit_price"));
            o.addProperty("total_price", Math.round(d(row, "unit_price") * n * 100) / 100.0);
            o.addProperty("return_score", toInt(s(row, "return_score")));
            o.addProperty("return_total_score", toInt(s(row, "return_score")) * n);
            list.add(s(row, "id"), o);
        }
        return list;
    }

    private static boolean isScore(MapiServer s, List<JsonObject> rows) {
        return !rows.isEmpty() && "score".equals(s(s.find("deals", s(rows.get(0), "deal_id")), "kind"));
    }

    private static boolean needDelivery(MapiServer s, List<JsonObject> rows) {
        for (JsonObject row : rows) {
            if ("1".equals(s(s.find("deals", s(row, "deal_id")), "is_delivery"))) {
                return true;
            }
        }
        return false;
    }

    private static double sum(List<JsonObject> rows, String key) {
        double sum = 0;
        for (JsonObject row : rows) {
            sum += d(row, key) * toInt(s(row, "number"));
        }
        return sum;
    }

    /** 确认订单页：商品、配送地址、配送方式、支付方式、代金券 */
    private static JsonObject confirm(Req r, JsonObject u, List<JsonObject> rows, JsonObject order) {
        MapiServer s = r.s;
        boolean score = isScore(s, rows);
        JsonObject o = ok("");
        o.addProperty("page_title", "确认订单");
        o.add("cart_list", cartList(s, rows));
        o.addProperty("is_score", score ? 1 : 0);
        boolean delivery = needDelivery(s, rows);
        o.addProperty("is_delivery", delivery ? 1 : 0);
        boolean coupon = false;
        for (JsonObject row : rows) {
            coupon |= "tuan".equals(s(s.find("deals", s(row, "deal_id")), "kind"));
        }
        o.addProperty("is_coupon", coupon ? 1 : 0);
        JsonArray deliveries = new JsonArray();
        if (delivery) {
            List<JsonObject> addresses = s.mine("addresses", u);
            o.addProperty("consignee_count", String.valueOf(addresses.size()));
            JsonObject def = Mine.defaultAddress(s, u);
            if (def == null && order != null && order.has("consignee")) {
                def = order.getAsJsonObject("consignee");
            }
            if (def != null) {
                o.add("consignee_info", Mine.consignee(s, def));
            }
            for (JsonObject dl : s.table("deliveries")) {
                JsonObject item = copy(dl, "id");
                item.addProperty("name", s(dl, "name") + "（运费¥" + s(dl, "fee") + "）");
                deliveries.add(item);
            }
        }
        o.add("delivery_list", deliveries);
        JsonArray payments = new JsonArray();
        JsonArray vouchers = new JsonArray();
        if (!score) {
            for (JsonObject p : s.table("payments")) {
                payments.add(copy(p, "id", "name"));
            }
            for (JsonObject v : s.mine("vouchers", u)) {
                if (!"1".equals(s(v, "used"))) {
                    JsonObject item = copy(v, "sn");
                    item.addProperty("name", s(v, "money") + "元代金券");
                    vouchers.add(item);
                }
            }
        }
        o.add("payment_list", payments);
        o.addProperty("show_payment", score ? 0 : 1);
        o.add("voucher_list", vouchers);
        o.addProperty("has_ecv", vouchers.size() > 0 ? "1" : "0");
        o.addProperty("account_money", d(u, "user_money"));
        JsonObject total = new JsonObject();
        total.addProperty("total_price", money(sum(rows, "unit_price")));
        total.addProperty("return_total_score", String.valueOf((int) sum(rows, "return_score")));
        o.add("total_data", total);
        o.addProperty("delivery_id", order == null ? "" : s(order, "delivery_id"));
        o.addProperty("payment_id", order == null ? "" : s(order, "payment_id"));
        o.addProperty("content", order == null ? "" : s(order, "memo"));
        o.addProperty("order_memo", order == null ? "" : s(order, "memo"));
        return o;
    }

    /** 费用：商品总价、运费、代金券、应付；积分商品为所需积分 */
    private static JsonObject cost(Req r, JsonObject u, List<JsonObject> rows, JsonObject order) {
        JsonObject o = ok("");
        JsonArray fee = new JsonArray();
        if (isScore(r.s, rows)) {
            fee.add(fee("所需积分", (int) sum(rows, "return_score") + "积分"));
            o.add("feeinfo", fee);
            o.addProperty("pay_price", 0);
            return o;
        }
        double total = sum(rows, "unit_price");
        fee.add(fee("商品总价", "¥" + money(total)));
        double freight = 0;
        if (needDelivery(r.s, rows)) {
            JsonObject dl = r.s.find("deliveries", r.str("delivery_id"));
            freight = dl == null ? 0 : d(dl, "fee");
            fee.add(fee("运费", dl == null ? "请选择配送方式" : "¥" + money(freight)));
        }
        double discount = 0;
        if (order != null) {
            discount = d(order, "ecv_money");
        } else if (!r.str("ecvsn").isEmpty()) {
            JsonObject v = voucher(r, u, r.str("ecvsn"));
            if (v == null || !s(v, "password").equals(r.str("ecvpassword"))) {
                o = fail("代金券不存在或密码错误");
            } else {
                discount = d(v, "money");
                u.addProperty("checked_ecv", s(v, "sn"));
            }
        }
        discount = Math.min(discount, total + freight);
        if (discount > 0) {
            fee.add(fee("代金券", "-¥" + money(discount)));
        }
        fee.add(fee("应付总额", "¥" + money(total + freight - discount)));
        o.add("feeinfo", fee);
        o.addProperty("pay_price", Math.round((total + freight - discount) * 100) / 100.0);
        return o;
    }

    private static JsonObject fee(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject voucher(Req r, JsonObject u, String sn) {
        for (JsonObject v : r.s.mine("vouchers", u)) {
            if (s(v, "sn").equals(sn) && !"1".equals(s(v, "used"))) {
                return v;
            }
        }
        return null;
    }

    /** 下单（购物车）或改好待付款订单再去付款；积分商品下单即扣积分 */
    private static JsonObject done(Req r, JsonObject u, List<JsonObject> rows, JsonObject order) {
        MapiServer s = r.s;
        if (rows.isEmpty()) {
            return fail("购物车为空");
        }
        boolean score = isScore(s, rows);
        JsonObject address = Mine.defaultAddress(s, u);
        JsonObject dl = s.find("deliveries", r.str("delivery_id"));
        if (needDelivery(s, rows)) {
            if (address == null && (order == null || !order.has("consignee"))) {
                return fail("请设置配送地址");
            }
            if (dl == null) {
                return fail("请选择配送方式");
            }
        }
        JsonObject payment = s.find("payments", r.str("payment"));
        if (!score && payment == null) {
            return fail("请选择支付方式");
        }
        JsonObject v = null;
        if (order == null && !r.str("ecvsn").isEmpty()) {
            v = voucher(r, u, r.str("ecvsn"));
            if (v == null || !s(v, "sn").equals(s(u, "checked_ecv"))) {
                return fail("代金券无效");
            }
        }
        if (score && sum(rows, "return_score") > toInt(s(u, "user_score"))) {
            return fail("积分不足");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("user_id", s(u, "id"));
            order.addProperty("order_sn", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                    + (10 + s.random.nextInt(90)));
            order.addProperty("create_time", MapiServer.now());
            order.addProperty("pay_status", "0");
            order.addProperty("order_status", "0");
            JsonArray items = new JsonArray();
            int next = 0;
            for (JsonObject o : s.table("orders")) {
                for (JsonElement it : o.getAsJsonArray("items")) {
                    next = Math.max(next, toInt(s(it.getAsJsonObject(), "id")));
                }
            }
            for (JsonObject row : rows) {
                JsonObject it = copy(row, "deal_id", "number", "unit_price", "return_score", "attr_str");
                it.addProperty("id", String.valueOf(++next));
                for (String k : new String[]{"delivery_status", "is_arrival", "refund_status", "dp_id"}) {
                    it.addProperty(k, "0");
                }
                items.add(it);
                s.delete("cart", row);
            }
            order.add("items", items);
            if (v != null) {
                order.addProperty("ecv_sn", s(v, "sn"));
                order.addProperty("ecv_money", s(v, "money"));
                v.addProperty("used", "1");
            }
            s.insert("orders", order);
        }
        order.addProperty("delivery_id", dl == null ? "0" : s(dl, "id"));
        order.addProperty("payment_id", payment == null ? "0" : s(payment, "id"));
        order.addProperty("memo", r.str("content"));
        if (address != null && needDelivery(s, rows)) {
            order.add("consignee", address.deepCopy());
        }
        if (score) {
            u.addProperty("user_score", String.valueOf(toInt(s(u, "user_score")) - (int) sum(rows, "return_score")));
            pay(s, order);
        }
        JsonObject o = ok(score ? "兑换成功" : "订单已提交，请付款");
        o.addProperty("order_id", s(order, "id"));
        return o;
    }

    private static JsonObject unpaid(Req r, JsonObject u, String id) {
        JsonObject order = own(r, u, id);
        if (!"0".equals(s(order, "pay_status"))) {
            throw new Refused("订单已付款");
        }
        return order;
    }

    private static JsonObject own(Req r, JsonObject u, String id) {
        JsonObject order = r.s.find("orders", id);
        if (order == null || !s(order, "user_id").equals(s(u, "id"))) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    private static List<JsonObject> items(JsonObject order) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** 订单应付金额 */
    static double total(MapiServer s, JsonObject order) {
        List<JsonObject> rows = items(order);
        JsonObject dl = s.find("deliveries", s(order, "delivery_id"));
        double freight = dl != null && needDelivery(s, rows) && !isScore(s, rows) ? d(dl, "fee") : 0;
        return Math.max(0, sum(rows, "unit_price") + freight - d(order, "ecv_money"));
    }

    /** 付清：记销量；团购项发团购券，实物项待发货 */
    static void pay(MapiServer s, JsonObject order) {
        order.addProperty("pay_status", "2");
        order.addProperty("pay_time", MapiServer.now());
        for (JsonObject it : items(order)) {
            JsonObject deal = s.find("deals", s(it, "deal_id"));
            int n = toInt(s(it, "number"));
            deal.addProperty("buy_count", String.valueOf(toInt(s(deal, "buy_count")) + n));
            boolean tuan = "tuan".equals(s(deal, "kind"));
            it.addProperty("delivery_status", tuan ? "5" : "0");
            for (int i = 0; tuan && i < n; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("user_id", s(order, "user_id"));
                c.addProperty("order_id", s(order, "id"));
                c.addProperty("order_item_id", s(it, "id"));
                c.addProperty("deal_id", s(deal, "id"));
                c.addProperty("password", String.valueOf(10000000 + s.random.nextInt(90000000)));
                c.addProperty("begin_time", MapiServer.now());
                c.addProperty("end_time", MapiServer.time(System.currentTimeMillis() + 90 * 86400000L));
                c.addProperty("is_used", "0");
                c.addProperty("is_refund", "0");
                s.insert("coupons", c);
            }
        }
    }

    // ---------------------------------------------------------------- 付款

    /** 付款信息；余额支付的订单此时从余额扣款 */
    static JsonObject payment(Req r) {
        if (!"done".equals(r.act)) {
            return fail("未知的请求");
        }
        JsonObject u = r.user();
        JsonObject order = own(r, u, r.str("id"));
        JsonObject p = r.s.find("payments", s(order, "payment_id"));
        double total = total(r.s, order);
        JsonObject o = ok("");
        String info = "订单" + s(order, "order_sn") + "，需支付¥" + money(total);
        if ("0".equals(s(order, "pay_status")) && p != null && "Account".equals(s(p, "code"))) {
            if (d(u, "user_money") >= total) {
                u.addProperty("user_money", money(d(u, "user_money") - total));
                pay(r.s, order);
            } else {
                info = "余额不足，请选择其他支付方式";
            }
        }
        boolean paid = "2".equals(s(order, "pay_status"));
        if (paid) {
            info = "订单" + s(order, "order_sn") + "已支付成功";
        }
        JsonObject code = new JsonObject();
        code.addProperty("payment_name", p == null ? "积分兑换" : s(p, "name"));
        code.addProperty("pay_info", info);
        JsonObject config = p != null && p.has("config") ? p.getAsJsonObject("config").deepCopy() : new JsonObject();
        String spec = "partner=\"" + s(config, "partner") + "\"&seller_id=\"" + s(config, "seller_id")
                + "\"&out_trade_no=\"" + s(order, "order_sn") + "\"&subject=\"第一玩玩订单\"&body=\"订单"
                + s(order, "order_sn") + "\"&total_fee=\"" + money(total) + "\"&notify_url=\"" + r.s.base
                + "/payment/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        boolean alipay = !paid && p != null && "Malipay".equals(s(p, "code"));
        config.addProperty("total_fee", money(total));
        config.addProperty("order_spec", alipay ? spec : "");
        config.addProperty("sign", alipay ? md5(spec) : "");
        code.add("config", config);
        o.add("payment_code", code);
        o.addProperty("pay_status", paid ? 1 : 0);
        o.addProperty("pay_info", info);
        return o;
    }

    /** 支付宝的异步通知：out_trade_no 为订单号，trade_status 为 TRADE_SUCCESS 时记为已付 */
    static String notify(MapiServer s, String sn, String status, String fee) {
        for (JsonObject order : s.table("orders")) {
            if (s(order, "order_sn").equals(sn) && "0".equals(s(order, "pay_status"))
                    && ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))
                    && Math.abs(total(s, order) - MapiServer.toDouble(fee)) < 0.005) {
                pay(s, order);
                return "success";
            }
        }
        return "fail";
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 我的订单

    static JsonObject ucOrder(Req r) {
        JsonObject u = r.user();
        switch (r.act) {
            case "":
                return orderList(r, u);
            case "cancel":
                r.s.delete("orders", unpaid(r, u, r.str("id")));
                return ok("订单已取消");
            case "check_delivery": {
                JsonObject it = item(r, u)[1];
                if ("0".equals(s(it, "delivery_status")) || "5".equals(s(it, "delivery_status"))) {
                    return fail("商品还没有发货");
                }
                JsonObject o = ok("");
                o.addProperty("url", r.s.base + "/express/" + s(it, "delivery_sn"));
                return o;
            }
            case "verify_delivery": {
                JsonObject it = shipped(r, u);
                it.addProperty("is_arrival", "1");
                return ok("确认收货成功");
            }
            case "refund":
            case "refuse_delivery":
            case "refund_coupon":
                return itemReply(r, u);
            case "do_refund": {
                JsonObject it = item(r, u)[1];
                refundable(r, it);
                if ("5".equals(s(it, "delivery_status"))) {
                    List<JsonObject> left = coupons(r, it);
                    if (left.isEmpty()) {
                        return fail("团购券已使用，不能退款");
                    }
                    for (JsonObject c : left) {
                        c.addProperty("is_refund", "1");
                    }
                } else if (!"0".equals(s(it, "delivery_status"))) {
                    return fail("商品已发货，不能退款");
                }
                it.addProperty("refund_status", "1");
                it.addProperty("refund_memo", r.str("content"));
                return ok("退款申请已提交，请等待审核");
            }
            case "do_refund_coupon":
                return refundCoupons(r, u);
            case "do_refuse_delivery": {
                JsonObject it = shipped(r, u);
                it.addProperty("is_arrival", "2");
                it.addProperty("refuse_memo", r.str("content"));
                return ok("已提交维权申请");
            }
            default:
                return fail("未知的请求");
        }
    }

    /** 订单列表：pay_status 0 为待付款，1 为已付款；新的在前 */
    private static JsonObject orderList(Req r, JsonObject u) {
        boolean paid = r.num("pay_status") == 1;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : r.s.mine("orders", u)) {
            if ("2".equals(s(order, "pay_status")) == paid) {
                list.add(0, order);
            }
        }
        JsonObject o = ok("");
        o.addProperty("page_title", "我的订单");
        JsonArray a = new JsonArray();
        for (JsonObject order : MapiServer.page(o, list, r.page())) {
            JsonObject item = copy(order, "id", "order_sn", "create_time", "pay_status", "order_status");
            item.addProperty("total_price", money(total(r.s, order)));
            int count = 0;
            JsonArray deals = new JsonArray();
            for (JsonObject it : items(order)) {
                count += toInt(s(it, "number"));
                deals.add(orderItem(r, it));
            }
            item.addProperty("c", String.valueOf(count));
            item.addProperty("status", !paid ? "待付款" : "1".equals(s(order, "order_status")) ? "已完成" : "已付款");
            item.add("deal_order_item", deals);
            a.add(item);
        }
        o.add("item", a);
        return o;
    }

    /** 订单项（OrderPayDealItem） */
    private static JsonObject orderItem(Req r, JsonObject it) {
        JsonObject deal = r.s.find("deals", s(it, "deal_id"));
        int n = toInt(s(it, "number"));
        JsonObject o = copy(it, "id", "deal_id", "number", "delivery_status", "is_arrival", "refund_status");
        o.addProperty("deal_icon", s(deal, "icon"));
        o.addProperty("name", s(deal, "name"));
        o.addProperty("sub_name", (s(deal, "sub_name") + " " + s(it, "attr_str")).trim());
        o.addProperty("unit_price", money(d(it, "unit_price")));
        o.addProperty("total_price", money(d(it, "unit_price") * n));
        o.addProperty("is_refund", s(deal, "is_refund"));
        o.addProperty("consume_count", used(r, it));
        o.addProperty("dp_id", toInt(s(it, "dp_id")));
        return o;
    }

    /** 订单项未用、未申请退款的团购券 */
    private static List<JsonObject> coupons(Req r, JsonObject it) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : r.s.table("coupons")) {
            if (s(c, "order_item_id").equals(s(it, "id")) && !"1".equals(s(c, "is_used"))
                    && !"1".equals(s(c, "is_refund"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** 订单项已消费的团购券数 */
    private static int used(Req r, JsonObject it) {
        int n = 0;
        for (JsonObject c : r.s.table("coupons")) {
            n += s(c, "order_item_id").equals(s(it, "id")) && "1".equals(s(c, "is_used")) ? 1 : 0;
        }
        return n;
    }

    /** 请求里 item_id 指的订单项：[订单, 订单项] */
    private static JsonObject[] item(Req r, JsonObject u) {
        String id = r.str("item_id");
        for (JsonObject order : r.s.mine("orders", u)) {
            for (JsonObject it : items(order)) {
                if (s(it, "id").equals(id)) {
                    if (!"2".equals(s(order, "pay_status"))) {
                        throw new Refused("订单还没有付款");
                    }
                    return new JsonObject[]{order, it};
                }
            }
        }
        throw new Refused("订单项不存在");
    }

    private static JsonObject shipped(Req r, JsonObject u) {
        JsonObject it = item(r, u)[1];
        if (!"1".equals(s(it, "delivery_status"))) {
            throw new Refused("商品还没有发货");
        }
        if (!"0".equals(s(it, "is_arrival"))) {
            throw new Refused("已经处理过了");
        }
        return it;
    }

    private static void refundable(Req r, JsonObject it) {
        if (!"1".equals(s(r.s.find("deals", s(it, "deal_id")), "is_refund"))) {
            throw new Refused("该商品不支持退款");
        }
        if (!"0".equals(s(it, "refund_status"))) {
            throw new Refused("已经申请过退款了");
        }
    }

    /** 退款、没收到货前给出订单项；团购券退款还给出可退的券 */
    private static JsonObject itemReply(Req r, JsonObject u) {
        JsonObject it = item(r, u)[1];
        JsonObject o = ok("");
        o.addProperty("page_title", "refuse_delivery".equals(r.act) ? "没收货详情" : "退款详情");
        o.addProperty("item_id", s(it, "id"));
        o.add("item", orderItem(r, it));
        if ("refund_coupon".equals(r.act)) {
            JsonArray list = new JsonArray();
            for (JsonObject c : coupons(r, it)) {
                list.add(copy(c, "id", "password", "end_time"));
            }
            o.add("coupon_list", list);
        }
        return o;
    }

    /** 团购券退款：item_id 为要退的券 id 列表 */
    private static JsonObject refundCoupons(Req r, JsonObject u) {
        JsonElement ids = r.body.get("item_id");
        List<JsonObject> picked = new ArrayList<JsonObject>();
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject c = r.s.find("coupons", id.getAsString());
            if (c == null || !s(c, "user_id").equals(s(u, "id"))) {
                return fail("团购券不存在");
            }
            if ("1".equals(s(c, "is_used")) || "1".equals(s(c, "is_refund"))) {
                return fail("团购券" + s(c, "password") + "不能退款");
            }
            picked.add(c);
        }
        if (picked.isEmpty()) {
            return fail("请选择要退款的团购券");
        }
        for (JsonObject c : picked) {
            for (JsonObject order : r.s.mine("orders", u)) {
                for (JsonObject it : items(order)) {
                    if (s(it, "id").equals(s(c, "order_item_id"))) {
                        refundable(r, it);
                    }
                }
            }
        }
        for (JsonObject c : picked) {
            c.addProperty("is_refund", "1");
            for (JsonObject order : r.s.mine("orders", u)) {
                for (JsonObject it : items(order)) {
                    if (s(it, "id").equals(s(c, "order_item_id"))) {
                        it.addProperty("refund_status", "1");
                        it.addProperty("refund_memo", r.str("content"));
                    }
                }
            }
        }
        return ok("退款申请已提交，请等待审核");
    }
}
