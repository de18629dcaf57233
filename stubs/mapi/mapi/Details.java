// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：商品、优惠券、活动、商家的详情，收藏、领券、报名、点评
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static mapi.MapiServer.Refused;
import static mapi.MapiServer.Req;
import static mapi.MapiServer.copy;
import static mapi.MapiServer.fail;
import static mapi.MapiServer.ok;
import static mapi.MapiServer.s;
import static mapi.MapiServer.toInt;

final class Details {

    private Details() {
    }

    static void register(MapiServer s) {
        s.handlers.put("deal", Details::deal);
        s.handlers.put("youhui", Details::youhui);
        s.handlers.put("event", Details::event);
        s.handlers.put("store", Details::store);
        s.handlers.put("dp", Details::dp);
    }

    /** 商品详情；登录时记入足迹 */
    static JsonObject deal(Req r) {
        if ("add_collect".equals(r.act)) {
            return collect(r, "deal", "deals");
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        JsonObject d = r.s.need("deals", r.str("id"), "商品不存在");
        String id = s(d, "id");
        JsonObject o = ok("");
        o.add("page_title", d.get("name"));
        MapiServer.put(o, d, "id", "name", "sub_name", "brief", "icon", "share_url", "current_price", "origin_price",
                "buy_count", "last_time_format", "description", "notes");
        if (toInt(s(d, "max_bought")) > 0) {
            o.addProperty("max_bought", s(d, "max_bought"));
        }
        if (d.has("return_score_show")) {
            o.addProperty("return_score_show", s(d, "return_score_show"));
        }
        o.add("images", MapiServer.strings(d, "images"));
        o.add("deal_tags", d.getAsJsonArray("deal_tags").deepCopy());
        o.add("deal_attr", d.getAsJsonArray("deal_attr").deepCopy());
        o.add("supplier_location_list", Catalog.locations(r.s, d));
        rating(r, o, "deal", id);
        JsonObject u = r.userOrNull();
        o.addProperty("is_collect", collected(r, u, "deal", id) == null ? 0 : 1);
        if (u != null) {
            for (JsonObject f : r.s.mine("footprints", u)) {
                if (s(f, "deal_id").equals(id)) {
                    r.s.delete("footprints", f);
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("user_id", s(u, "id"));
            f.addProperty("deal_id", id);
            f.addProperty("create_time", MapiServer.now());
            r.s.insert("footprints", f);
        }
        return o;
    }

    /** 优惠券详情，领取 */
    static JsonObject youhui(Req r) {
        if ("add_collect".equals(r.act)) {
            return collect(r, "youhui", "youhuis");
        }
        if ("download_youhui".equals(r.act)) {
            return download(r);
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        JsonObject y = r.s.need("youhuis", r.str("id"), "优惠券不存在");
        JsonObject info = copy(y, "id", "name", "icon", "share_url", "user_count", "total_num", "score_limit",
                "user_limit", "expire_day", "use_notice", "description", "begin_time", "end_time");
        info.addProperty("avg_point", String.valueOf(Math.round(Catalog.avgPoint(r.s, "youhui", s(y, "id")))));
        info.addProperty("last_time_format", s(y, "end_time"));
        JsonObject o = ok("");
        o.addProperty("page_title", s(y, "name"));
        o.add("youhui_info", info);
        o.add("other_supplier_location", Catalog.locations(r.s, y));
        o.addProperty("is_collect", collected(r, r.userOrNull(), "youhui", s(y, "id")) == null ? 0 : 1);
        return o;
    }

    private static JsonObject download(Req r) {
        JsonObject u = r.user();
        JsonObject y = r.s.need("youhuis", r.str("id"), "优惠券不存在");
        if (Catalog.ended(s(y, "end_time"))) {
            return fail("优惠券已过期");
        }
        if (toInt(s(y, "user_count")) >= toInt(s(y, "total_num"))) {
            return fail("优惠券已经领完了");
        }
        if (toInt(s(u, "user_score")) < toInt(s(y, "score_limit"))) {
            return fail("积分不足，需要" + s(y, "score_limit") + "积分才能领取");
        }
        int mine = 0;
        for (JsonObject log : r.s.mine("youhui_logs", u)) {
            mine += s(log, "youhui_id").equals(s(y, "id")) ? 1 : 0;
        }
        if (toInt(s(y, "user_limit")) > 0 && mine >= toInt(s(y, "user_limit"))) {
            return fail("每人限领" + s(y, "user_limit") + "张");
        }
        JsonObject log = new JsonObject();
        log.addProperty("user_id", s(u, "id"));
        log.addProperty("youhui_id", s(y, "id"));
        log.addProperty("youhui_sn", "YH" + (10000000 + r.s.random.nextInt(90000000)));
        log.addProperty("create_time", MapiServer.now());
        log.addProperty("expire_time", s(y, "end_time"));
        log.addProperty("is_used", "0");
        r.s.insert("youhui_logs", log);
        y.addProperty("user_count", String.valueOf(toInt(s(y, "user_count")) + 1));
        return ok("领取成功，券号" + s(log, "youhui_sn"));
    }

    /** 活动详情，报名 */
    static JsonObject event(Req r) {
        if ("add_collect".equals(r.act)) {
            return collect(r, "event", "events");
        }
        if ("do_submit".equals(r.act)) {
            return submit(r);
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        JsonObject e = r.s.need("events", r.str("id"), "活动不存在");
        JsonObject info = copy(e, "id", "name", "icon", "share_url", "total_count", "submit_count", "score_limit",
                "point_limit", "content");
        info.add("event_fields", e.getAsJsonArray("event_fields").deepCopy());
        info.addProperty("avg_point", String.format("%.1f", Catalog.avgPoint(r.s, "event", s(e, "id"))));
        info.addProperty("event_begin_time_format", s(e, "event_begin_time"));
        info.addProperty("event_end_time_format", s(e, "event_end_time"));
        info.addProperty("submit_end_time_format", s(e, "submit_end_time"));
        List<JsonObject> stores = Catalog.stores(r.s, e);
        info.addProperty("address", stores.isEmpty() ? "" : s(stores.get(0), "address"));
        JsonObject u = r.userOrNull();
        JsonObject signup = signup(r, u, s(e, "id"));
        info.addProperty("submitted_data", signup == null ? "" : signup.get("result").toString());
        JsonObject o = ok("");
        o.addProperty("page_title", s(e, "name"));
        o.add("event_info", info);
        o.add("dp_list", first(Catalog.dpList(r.s, "event", s(e, "id"))));
        o.addProperty("is_collect", collected(r, u, "event", s(e, "id")) == null ? 0 : 1);
        return o;
    }

    private static JsonObject signup(Req r, JsonObject u, String eventId) {
        if (u != null) {
            for (JsonObject sg : r.s.mine("signups", u)) {
                if (s(sg, "event_id").equals(eventId)) {
                    return sg;
                }
            }
        }
        return null;
    }

    /** 报名或修改报名：每个报名项都要填，有选项的要在选项里 */
    private static JsonObject submit(Req r) {
        JsonObject u = r.user();
        JsonObject e = r.s.need("events", r.str("event_id"), "活动不存在");
        if (Catalog.ended(s(e, "submit_end_time"))) {
            return fail("报名已结束");
        }
        JsonElement given = r.body.get("result");
        JsonObject answers = given != null && given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        JsonObject result = new JsonObject();
        for (JsonElement fe : e.getAsJsonArray("event_fields")) {
            JsonObject f = fe.getAsJsonObject();
            String v = s(answers, s(f, "id")).trim();
            JsonArray scope = f.getAsJsonArray("value_scope");
            if (v.isEmpty()) {
                return fail("请填写" + s(f, "field_show_name"));
            }
            if (scope.size() > 1 && !scope.contains(new com.google.gson.JsonPrimitive(v))) {
                return fail(s(f, "field_show_name") + "的选项不正确");
            }
            result.addProperty(s(f, "id"), v);
        }
        JsonObject sg = signup(r, u, s(e, "id"));
        if (sg != null) {
            sg.add("result", result);
            return ok("修改报名成功");
        }
        if (toInt(s(e, "submit_count")) >= toInt(s(e, "total_count"))) {
            return fail("报名人数已满");
        }
        if (toInt(s(u, "user_score")) < toInt(s(e, "score_limit"))) {
            return fail("积分不足，需要" + s(e, "score_limit") + "积分才能报名");
        }
        sg = new JsonObject();
        sg.addProperty("user_id", s(u, "id"));
        sg.addProperty("event_id", s(e, "id"));
        sg.addProperty("sn", "EV" + (20000000 + r.s.random.nextInt(80000000)));
        sg.addProperty("create_time", MapiServer.now());
        sg.addProperty("is_used", "0");
        sg.add("result", result);
        r.s.insert("signups", sg);
        e.addProperty("submit_count", String.valueOf(toInt(s(e, "submit_count")) + 1));
        return ok("报名成功");
    }

    /** 商家详情；请求里的 act 为 goods、score、events、youhuis、tuan 时给该商家那一类的分页列表 */
    static JsonObject store(Req r) {
        MapiServer s = r.s;
        JsonObject st = s.need("stores", r.str("id"), "商家不存在");
        String id = s(st, "id");
        JsonArray goods = new JsonArray();
        JsonArray scores = new JsonArray();
        JsonArray tuan = new JsonArray();
        for (JsonObject d : s.table("deals")) {
            if (d.getAsJsonArray("store_ids").contains(st.get("id"))) {
                String kind = s(d, "kind");
                ("goods".equals(kind) ? goods : "score".equals(kind) ? scores : tuan)
                        .add("score".equals(kind) ? Catalog.scoreItem(d) : Catalog.dealItem(d));
            }
        }
        JsonArray events = new JsonArray();
        for (JsonObject e : s.table("events")) {
            if (e.getAsJsonArray("store_ids").contains(st.get("id"))) {
                events.add(Catalog.eventItem(r, e));
            }
        }
        JsonArray youhuis = new JsonArray();
        for (JsonObject y : s.table("youhuis")) {
            if (y.getAsJsonArray("store_ids").contains(st.get("id"))) {
                youhuis.add(Catalog.youhuiItem(r, y));
            }
        }
        String[][] more = {{"goods", "deal_list", "商品"}, {"score", "scroe_deal_list", "积分商品"},
                {"events", "event_list", "活动"}, {"youhuis", "youhui_list", "优惠券"}, {"tuan", "tuan_list", "促销"}};
        JsonArray[] lists = {goods, scores, events, youhuis, tuan};
        JsonObject o = ok("");
        o.addProperty("id", id);
        for (int i = 0; i < more.length; i++) {
            if (more[i][0].equals(r.act)) {
                o.addProperty("page_title", s(st, "name") + "的" + more[i][2]);
                JsonArray page = new JsonArray();
                for (JsonElement e : MapiServer.page(o, list(lists[i]), r.page())) {
                    page.add(e);
                }
                o.add(more[i][1], page);
                return o;
            }
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        JsonObject info = copy(st, "id", "name", "share_url", "preview", "xpoint", "ypoint", "address", "tel", "brief");
        info.addProperty("avg_point", String.format("%.1f", Catalog.avgPoint(s, "store", id)));
        o.addProperty("page_title", s(st, "name"));
        o.add("store_info", info);
        JsonArray others = new JsonArray();
        for (JsonObject other : s.table("stores")) {
            if (other != st && s(other, "supplier_id").equals(s(st, "supplier_id"))) {
                others.add(Catalog.storeItem(r, other));
            }
        }
        o.add("other_supplier_location", others);
        for (int i = 0; i < more.length; i++) {
            o.add(more[i][1], first(lists[i]));
        }
        o.add("dp_list", first(Catalog.dpList(s, "store", id)));
        return o;
    }

    /** 点评列表与发表点评 */
    static JsonObject dp(Req r) {
        String type = r.str("type");
        String id = r.str("data_id");
        JsonObject target = target(r, type, id);
        JsonObject u = r.userOrNull();
        JsonObject mine = null;
        for (JsonObject c : Catalog.dps(r.s, type, id)) {
            if (u != null && s(c, "user_id").equals(s(u, "id"))) {
                mine = c;
            }
        }
        if ("add_dp".equals(r.act)) {
            u = r.user();
            int point = r.num("point");
            if (mine != null) {
                return fail("您已经点评过了");
            }
            if (r.str("content").isEmpty()) {
                return fail("请填写点评内容");
            }
            if (point < 1 || point > 5) {
                return fail("评分应为1到5分");
            }
            JsonObject c = new JsonObject();
            c.addProperty("type", type);
            c.addProperty("data_id", id);
            c.addProperty("user_id", s(u, "id"));
            c.addProperty("user_name", s(u, "user_name"));
            c.addProperty("point", String.valueOf(point));
            c.addProperty("content", r.str("content"));
            c.addProperty("create_time", MapiServer.now());
            c.add("images", new JsonArray());
            c.add("oimages", new JsonArray());
            r.s.insert("comments", c);
            if ("deal".equals(type)) {
                for (JsonObject order : r.s.mine("orders", u)) {
                    for (JsonElement it : order.getAsJsonArray("items")) {
                        if (s(it.getAsJsonObject(), "deal_id").equals(id)) {
                            it.getAsJsonObject().addProperty("dp_id", s(c, "id"));
                        }
                    }
                }
            }
            return ok("点评成功");
        }
        if (!r.act.isEmpty()) {
            return fail("未知的请求");
        }
        List<JsonObject> all = Catalog.dps(r.s, type, id);
        int[] stars = new int[6];
        for (JsonObject c : all) {
            stars[Math.max(1, Math.min(5, toInt(s(c, "point"))))]++;
        }
        JsonObject o = ok("");
        String name = s(target, "name");
        o.addProperty("name", name);
        o.addProperty("page_title", name + "的点评");
        o.addProperty("allow_dp", u != null && mine == null ? 1 : 0);
        o.addProperty("buy_dp_avg", Math.round(Catalog.avgPoint(r.s, type, id) * 10) / 10.0);
        o.addProperty("buy_dp_sum", String.valueOf(all.size()));
        for (int i = 1; i <= 5; i++) {
            o.addProperty("star_" + i, String.valueOf(stars[i]));
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : MapiServer.page(o, all, r.page())) {
            items.add(Catalog.dpItem(c));
        }
        o.add("item", items);
        return o;
    }

    private static JsonObject target(Req r, String type, String id) {
        String table = "deal".equals(type) ? "deals" : "youhui".equals(type) ? "youhuis"
                : "event".equals(type) ? "events" : "store".equals(type) ? "stores" : null;
        if (table == null) {
            throw new Refused("点评类型不正确");
        }
        return r.s.need(table, id, "点评的对象不存在");
    }

    /** 收藏：deal、youhui、event */
    private static JsonObject collect(Req r, String type, String table) {
        JsonObject u = r.user();
        JsonObject target = r.s.need(table, r.str("id"), "收藏的对象不存在");
        if (collected(r, u, type, s(target, "id")) != null) {
            return fail("您已经收藏过了");
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", s(u, "id"));
        c.addProperty("type", type);
        c.addProperty("data_id", s(target, "id"));
        c.addProperty("create_time", MapiServer.now());
        r.s.insert("collects", c);
        return ok("收藏成功");
    }

    static JsonObject collected(Req r, JsonObject u, String type, String id) {
        if (u != null) {
            for (JsonObject c : r.s.mine("collects", u)) {
                if (s(c, "type").equals(type) && s(c, "data_id").equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static void rating(Req r, JsonObject o, String type, String id) {
        o.addProperty("avg_point", String.format("%.1f", Catalog.avgPoint(r.s, type, id)));
        o.addProperty("dp_count", String.valueOf(Catalog.dps(r.s, type, id).size()));
        o.add("dp_list", first(Catalog.dpList(r.s, type, id)));
    }

    /** 详情里只放前 3 条 */
    private static JsonArray first(JsonArray a) {
        JsonArray b = new JsonArray();
        for (int i = 0; i < a.size() && i < 3; i++) {
            b.add(a.get(i));
        }
        return b;
    }

    private static java.util.List<JsonElement> list(JsonArray a) {
        java.util.List<JsonElement> l = new java.util.ArrayList<JsonElement>();
        for (JsonElement e : a) {
            l.add(e);
        }
        return l;
    }
}
