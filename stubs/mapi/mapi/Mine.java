// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：我的账户、券、收藏、活动、红包、点评、配送地址、足迹、公告
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static mapi.MapiServer.Refused;
import static mapi.MapiServer.Req;
import static mapi.MapiServer.copy;
import static mapi.MapiServer.fail;
import static mapi.MapiServer.millis;
import static mapi.MapiServer.ok;
import static mapi.MapiServer.s;
import static mapi.MapiServer.toInt;

final class Mine {

    private Mine() {
    }

    /** 一张券（团购券、优惠券、报名、红包）的状态：它的有效期和是否用过 */
    private interface Ticket {
        String end(JsonObject row);

        boolean used(JsonObject row);

        JsonObject item(Req r, JsonObject row);
    }

    static void register(MapiServer s) {
        s.handlers.put("user_center", Mine::center);
        s.handlers.put("uc_coupon", r -> tickets(r, "coupons", new Ticket() {
            public String end(JsonObject c) {
                return s(c, "end_time");
            }

            public boolean used(JsonObject c) {
                return "1".equals(s(c, "is_used")) || "1".equals(s(c, "is_refund"));
            }

            public JsonObject item(Req r, JsonObject c) {
                JsonObject deal = r.s.find("deals", s(c, "deal_id"));
                List<JsonObject> stores = Catalog.stores(r.s, deal);
                JsonObject st = stores.isEmpty() ? new JsonObject() : stores.get(0);
                JsonObject o = copy(c, "id", "deal_id", "password", "end_time");
                o.addProperty("dealIcon", s(deal, "icon"));
                o.addProperty("sub_name", s(deal, "sub_name"));
                o.addProperty("name", s(deal, "name"));
                o.addProperty("qrcode", r.s.base + "/img/qrcode_" + s(c, "password") + ".png");
                o.addProperty("spName", s(st, "name"));
                o.addProperty("spTel", s(st, "tel"));
                o.addProperty("spAddress", s(st, "address"));
                return o;
            }
        }));
        s.handlers.put("uc_youhui", r -> tickets(r, "youhui_logs", new Ticket() {
            public String end(JsonObject log) {
                return s(log, "expire_time");
            }

            public boolean used(JsonObject log) {
                return "1".equals(s(log, "is_used"));
            }

            public JsonObject item(Req r, JsonObject log) {
                JsonObject y = r.s.find("youhuis", s(log, "youhui_id"));
                JsonObject o = copy(y, "id", "name", "icon");
                o.addProperty("youhui_sn", s(log, "youhui_sn"));
                o.addProperty("end_time", s(log, "expire_time"));
                return o;
            }
        }));
        s.handlers.put("uc_event", r -> tickets(r, "signups", new Ticket() {
            public String end(JsonObject sg) {
                return s(r.s.find("events", s(sg, "event_id")), "event_end_time");
            }

            public boolean used(JsonObject sg) {
                return "1".equals(s(sg, "is_used"));
            }

            public JsonObject item(Req r, JsonObject sg) {
                JsonObject e = r.s.find("events", s(sg, "event_id"));
                JsonObject o = copy(e, "id", "name", "icon");
                o.addProperty("sn", s(sg, "sn"));
                o.addProperty("end_time", s(e, "event_end_time"));
                return o;
            }
        }));
        s.handlers.put("uc_hongbao", r -> tickets(r, "hongbao", new Ticket() {
            public String end(JsonObject h) {
                return s(h, "end_time");
            }

            public boolean used(JsonObject h) {
                return toInt(s(h, "use_count")) > 0;
            }

            public JsonObject item(Req r, JsonObject h) {
                return copy(h, "id", "name", "icon", "hongbao_sn", "end_time", "use_count", "qrcode");
            }
        }));
        s.handlers.put("uc_collect", Mine::collects);
        s.handlers.put("uc_review", Mine::reviews);
        s.handlers.put("uc_address", Mine::address);
        s.handlers.put("delivery_region", Mine::regions);
        s.handlers.put("uc_footprint", Mine::footprint);
        s.handlers.put("notice", Mine::notice);
    }

    /** 我的：余额、积分、可用的团购券和优惠券数、待付款订单数 */
    static JsonObject center(Req r) {
        JsonObject u = r.user();
        JsonObject o = ok("");
        o.addProperty("user_name", s(u, "user_name"));
        o.addProperty("user_money_format", "¥" + MapiServer.money(MapiServer.d(u, "user_money")));
        o.addProperty("user_score", s(u, "user_score"));
        int coupons = 0;
        for (JsonObject c : r.s.mine("coupons", u)) {
            coupons += !"1".equals(s(c, "is_used")) && !"1".equals(s(c, "is_refund")) && !Catalog.ended(s(c, "end_time")) ? 1 : 0;
        }
        int youhuis = 0;
        for (JsonObject log : r.s.mine("youhui_logs", u)) {
            youhuis += !"1".equals(s(log, "is_used")) && !Catalog.ended(s(log, "expire_time")) ? 1 : 0;
        }
        int unpaid = 0;
        for (JsonObject order : r.s.mine("orders", u)) {
            unpaid += "0".equals(s(order, "pay_status")) ? 1 : 0;
        }
        o.addProperty("coupon_count", String.valueOf(coupons));
        o.addProperty("youhui_count", String.valueOf(youhuis));
        o.addProperty("not_pay_order_count", String.valueOf(unpaid));
        return o;
    }

    /**
     * 券的列表，按 tag 分：2 未使用，1 七天内到期，3 已使用或已过期，0 全部
     */
    private static JsonObject tickets(Req r, String table, Ticket t) {
        JsonObject u = r.user();
        int tag = r.num("tag");
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : r.s.mine(table, u)) {
            long end = millis(t.end(row));
            boolean valid = !t.used(row) && end > now;
            if (tag == 0 || (tag == 2 && valid) || (tag == 1 && valid && end - now < 7 * 86400000L)
                    || (tag == 3 && !valid)) {
                found.add(0, row);
            }
        }
        JsonObject o = ok("");
        o.addProperty("tag", tag);
        JsonArray items = new JsonArray();
        for (JsonObject row : MapiServer.page(o, found, r.page())) {
            items.add(t.item(r, row));
        }
        o.add("item", items);
        return o;
    }

    /** 收藏的商品 */
    static JsonObject collects(Req r) {
        JsonObject u = r.user();
        List<JsonObject> deals = new ArrayList<JsonObject>();
        for (JsonObject c : r.s.mine("collects", u)) {
            JsonObject deal = r.s.find("deals", s(c, "data_id"));
            if ("deal".equals(s(c, "type")) && deal != null) {
                deals.add(0, deal);
            }
        }
        JsonObject o = ok("");
        o.addProperty("page_title", "我的收藏");
        JsonArray items = new JsonArray();
        for (JsonObject deal : MapiServer.page(o, deals, r.page())) {
            items.add(Catalog.dealItem(deal));
        }
        o.add("goods_list", items);
        return o;
    }

    /** 我的点评 */
    static JsonObject reviews(Req r) {
        JsonObject u = r.user();
        List<JsonObject> mine = Catalog.newest(r.s.mine("comments", u));
        JsonObject o = ok("");
        JsonArray items = new JsonArray();
        for (JsonObject c : MapiServer.page(o, mine, r.page())) {
            items.add(Catalog.dpItem(c));
        }
        o.add("item", items);
        return o;
    }

    /** 我看过的商品，最近的在前 */
    static JsonObject footprint(Req r) {
        JsonObject u = r.user();
        List<JsonObject> seen = new ArrayList<JsonObject>();
        for (JsonObject f : r.s.mine("footprints", u)) {
            JsonObject deal = r.s.find("deals", s(f, "deal_id"));
            if (deal != null) {
                JsonObject item = Catalog.dealItem(deal);
                item.addProperty("create_time", s(f, "create_time"));
                seen.add(0, item);
            }
        }
        JsonObject o = ok("");
        JsonArray items = new JsonArray();
        for (JsonObject item : MapiServer.page(o, seen, r.page())) {
            items.add(item);
        }
        o.add("item", items);
        return o;
    }

    // ---------------------------------------------------------------- 配送地址

    static JsonObject address(Req r) {
        JsonObject u = r.user();
        switch (r.act) {
            case "": {
                JsonObject o = ok("");
                o.addProperty("page_title", "配送地址");
                JsonArray list = new JsonArray();
                for (JsonObject a : r.s.mine("addresses", u)) {
                    list.add(consignee(r.s, a));
                }
                o.add("consignee_list", list);
                return o;
            }
            case "save":
                return save(r, u);
            case "del": {
                JsonObject a = own(r, u);
                r.s.delete("addresses", a);
                List<JsonObject> left = r.s.mine("addresses", u);
                if ("1".equals(s(a, "is_default")) && !left.isEmpty()) {
                    left.get(0).addProperty("is_default", "1");
                }
                return ok("删除成功");
            }
            case "set_default": {
                JsonObject a = own(r, u);
                for (JsonObject other : r.s.mine("addresses", u)) {
                    other.addProperty("is_default", other == a ? "1" : "0");
                }
                return ok("设置成功");
            }
            default:
                return fail("未知的请求");
        }
    }

    /** 新增（id 为 0）或修改地址：四级地区要一级套一级 */
    private static JsonObject save(Req r, JsonObject u) {
        String[] keys = {"consignee", "mobile", "address"};
        String[] names = {"收货人", "手机号码", "详细地址"};
        for (int i = 0; i < keys.length; i++) {
            if (r.str(keys[i]).isEmpty()) {
                return fail("请填写" + names[i]);
            }
        }
        if (!r.str("mobile").matches("^1\\d{10}$")) {
            return fail("手机号码格式错误");
        }
        String parent = "0";
        for (int lv = 1; lv <= 4; lv++) {
            JsonObject region = r.s.find("regions", r.str("region_lv" + lv));
            if (region == null || !s(region, "pid").equals(parent) || !s(region, "region_level").equals("" + lv)) {
                return fail("请选择所在地区");
            }
            parent = s(region, "id");
        }
        JsonObject a = r.num("id") == 0 ? new JsonObject() : own(r, u);
        for (String k : new String[]{"consignee", "mobile", "address", "zip", "region_lv1", "region_lv2", "region_lv3",
                "region_lv4"}) {
            a.addProperty(k, r.str(k));
        }
        if (r.num("id") == 0) {
            a.addProperty("user_id", s(u, "id"));
            a.addProperty("is_default", r.s.mine("addresses", u).isEmpty() ? "1" : "0");
            r.s.insert("addresses", a);
        }
        return ok("保存成功");
    }

    private static JsonObject own(Req r, JsonObject u) {
        for (JsonObject a : r.s.mine("addresses", u)) {
            if (s(a, "id").equals(r.str("id"))) {
                return a;
            }
        }
        throw new Refused("地址不存在");
    }

    static JsonObject defaultAddress(MapiServer s, JsonObject u) {
        for (JsonObject a : s.mine("addresses", u)) {
            if ("1".equals(s(a, "is_default"))) {
                return a;
            }
        }
        return null;
    }

    /** 地址带上各级地区的名字（Consignee） */
    static JsonObject consignee(MapiServer s, JsonObject a) {
        JsonObject o = copy(a, "id", "consignee", "mobile", "region_lv1", "region_lv2", "region_lv3", "region_lv4",
                "address", "zip", "is_default");
        for (int lv = 1; lv <= 4; lv++) {
            o.addProperty("region_lv" + lv + "_name", s(s.find("regions", s(a, "region_lv" + lv)), "name"));
        }
        return o;
    }

    static JsonObject regions(Req r) {
        JsonObject o = ok("");
        o.add("region_list", r.s.data.getAsJsonArray("regions").deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- 公告

    static JsonObject notice(Req r) {
        if ("detail".equals(r.act)) {
            JsonObject n = r.s.need("notices", r.str("id"), "公告不存在");
            JsonObject o = ok("");
            o.add("result", copy(n, "id", "name", "create_time", "content"));
            return o;
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        List<JsonObject> all = r.s.table("notices");
        JsonObject o = ok("");
        o.addProperty("page_title", "公告");
        JsonArray list = new JsonArray();
        for (JsonObject n : MapiServer.page(o, all, r.page())) {
            list.add(copy(n, "id", "name", "create_time"));
        }
        o.add("list", list);
        return o;
    }
}
