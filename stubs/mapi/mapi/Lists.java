// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：团购、商品、积分商品、优惠券、活动、商家、资讯的列表
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static mapi.MapiServer.Req;
import static mapi.MapiServer.copy;
import static mapi.MapiServer.d;
import static mapi.MapiServer.millis;
import static mapi.MapiServer.ok;
import static mapi.MapiServer.s;

final class Lists {

    private Lists() {
    }

    static void register(MapiServer s) {
        s.handlers.put("tuan", r -> deals(r, "tuan"));
        s.handlers.put("goods", r -> deals(r, "goods"));
        s.handlers.put("scores", r -> deals(r, "score"));
        s.handlers.put("youhuis", Lists::youhuis);
        s.handlers.put("events", Lists::events);
        s.handlers.put("stores", Lists::stores);
        s.handlers.put("news", Lists::news);
    }

    /** 团购（tuan）、商品（goods）、积分商品（score） */
    static JsonObject deals(Req r, String kind) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : r.s.table("deals")) {
            if (kind.equals(s(d, "kind")) && matches(r, d, "tuan".equals(kind))) {
                found.add(d);
            }
        }
        JsonObject o = reply(r, kind, "tuan".equals(kind) ? "促销" : "goods".equals(kind) ? "商城" : "积分商城");
        JsonArray items = new JsonArray();
        for (JsonObject d : MapiServer.page(o, sort(r, found, "deal", kind), r.page())) {
            items.add("score".equals(kind) ? Catalog.scoreItem(d) : Catalog.dealItem(d));
        }
        o.add("item", items);
        return o;
    }

    static JsonObject youhuis(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject y : r.s.table("youhuis")) {
            if (matches(r, y, true)) {
                found.add(y);
            }
        }
        JsonObject o = reply(r, "youhuis", "优惠券");
        JsonArray items = new JsonArray();
        for (JsonObject y : MapiServer.page(o, sort(r, found, "youhui", "youhuis"), r.page())) {
            items.add(Catalog.youhuiItem(r, y));
        }
        o.add("item", items);
        return o;
    }

    static JsonObject events(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : r.s.table("events")) {
            if (matches(r, e, true)) {
                found.add(e);
            }
        }
        JsonObject o = reply(r, "events", "活动");
        JsonArray items = new JsonArray();
        for (JsonObject e : MapiServer.page(o, sort(r, found, "event", "events"), r.page())) {
            items.add(Catalog.eventItem(r, e));
        }
        o.add("item", items);
        return o;
    }

    static JsonObject stores(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject st : r.s.table("stores")) {
            if (matches(r, st, true)) {
                found.add(st);
            }
        }
        JsonObject o = reply(r, "stores", "商家");
        JsonArray items = new JsonArray();
        for (JsonObject st : MapiServer.page(o, sort(r, found, "store", "stores"), r.page())) {
            items.add(Catalog.storeItem(r, st));
        }
        o.add("item", items);
        return o;
    }

    /** 资讯：文章与视频，新的在前 */
    static JsonObject news(Req r) {
        List<JsonObject> all = Catalog.newest(r.s.table("news"));
        JsonObject o = ok("");
        o.addProperty("page_title", "资讯");
        JsonArray items = new JsonArray();
        for (JsonObject n : MapiServer.page(o, all, r.page())) {
            items.add(copy(n, "id", "title", "icon", "brief", "create_time", "url", "video_url", "type"));
        }
        o.add("item", items);
        return o;
    }

    /** 城市、分类、地区、品牌、商圈和关键字 */
    static boolean matches(Req r, JsonObject o, boolean byCity) {
        if (byCity && !s(o, "city_id").equals(s(Catalog.city(r.s, r.str("city_id")), "id"))) {
            return false;
        }
        if (!same(r.filter("cate_id"), o, "cate_id") || !same(r.filter("tid"), o, "tid")
                || !same(r.filter("bid"), o, "brand_id")) {
            return false;
        }
        String qid = r.filter("qid");
        String quan = r.filter("quan_id");
        if (qid != null || quan != null) {
            List<JsonObject> places = o.has("area_id") ? Collections.singletonList(o) : Catalog.stores(r.s, o);
            boolean in = false;
            for (JsonObject p : places) {
                in |= (qid == null || qid.equals(s(p, "area_id")) || qid.equals(s(p, "quan_id")))
                        && (quan == null || quan.equals(s(p, "quan_id")));
            }
            if (!in) {
                return false;
            }
        }
        String keyword = r.str("keyword");
        if (!keyword.isEmpty()) {
            String text = s(o, "name") + " " + s(o, "sub_name") + " " + s(o, "brief") + " " + s(o, "list_brief");
            return text.toLowerCase().contains(keyword.toLowerCase());
        }
        return true;
    }

    private static boolean same(String want, JsonObject o, String key) {
        return want == null || want.equals(s(o, key));
    }

    /** 按 order_type 排序：default 不动，newest 新的在前，*_asc 升序，其余降序 */
    static List<JsonObject> sort(final Req r, List<JsonObject> list, final String type, final String kind) {
        String code = r.str("order_type");
        if (code.isEmpty() || "default".equals(code)) {
            return list;
        }
        final boolean asc = code.endsWith("_asc") || "distance".equals(code);
        final String field = code.replaceAll("_(asc|desc)$", "");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(value(a), value(b));
                return asc ? c : -c;
            }

            private double value(JsonObject o) {
                switch (field) {
                    case "newest":
                        return millis(s(o, "create_time"));
                    case "avg_point":
                        return Catalog.avgPoint(r.s, type, s(o, "id"));
                    case "distance":
                        String km = "store".equals(type) ? Catalog.distance(r, o) : Catalog.distance(r, r.s, o);
                        return km.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(km);
                    case "price":
                        return d(o, "score".equals(s(o, "kind")) ? "deal_score" : "current_price");
                    default:
                        return d(o, field);
                }
            }
        });
        return list;
    }

    /** 列表回复的筛选项：分类、地区、品牌、排序 */
    private static JsonObject reply(Req r, String kind, String title) {
        JsonObject o = ok("");
        JsonObject city = Catalog.city(r.s, r.str("city_id"));
        o.addProperty("page_title", title);
        o.addProperty("city_name", s(city, "name"));
        JsonArray cates = new JsonArray();
        cates.add(level("0", "全部分类", sub("0", "0", "全部分类")));
        for (JsonObject c : r.s.table("categories")) {
            JsonArray subs = sub("0", s(c, "id"), "全部");
            for (JsonElement t : c.getAsJsonArray("sub")) {
                subs.addAll(sub(s(t.getAsJsonObject(), "id"), s(c, "id"), s(t.getAsJsonObject(), "name")));
            }
            cates.add(level(s(c, "id"), s(c, "name"), subs));
        }
        o.add("bcate_list", cates);
        JsonArray areas = new JsonArray();
        JsonObject all = named("0", "全部");
        all.add("quan_sub", new JsonArray());
        all.getAsJsonArray("quan_sub").add(named("0", "全部"));
        areas.add(all);
        for (JsonObject a : r.s.table("areas")) {
            if (s(a, "city_id").equals(s(city, "id"))) {
                JsonArray subs = new JsonArray();
                subs.add(named(s(a, "id"), "全部"));
                for (JsonElement q : a.getAsJsonArray("sub")) {
                    subs.add(q.deepCopy());
                }
                JsonObject area = copy(a, "id", "name");
                area.add("quan_sub", subs);
                areas.add(area);
            }
        }
        o.add("quan_list", areas);
        JsonArray brands = new JsonArray();
        brands.add(named("0", "全部品牌"));
        for (JsonObject b : r.s.table("brands")) {
            brands.add(copy(b, "id", "name"));
        }
        o.add("brand_list", brands);
        o.add("navs", r.s.data.getAsJsonObject("navs").getAsJsonArray(kind).deepCopy());
        return o;
    }

    private static JsonObject level(String id, String name, JsonArray subs) {
        JsonObject o = named(id, name);
        o.add("bcate_type", subs);
        return o;
    }

    private static JsonArray sub(String id, String cateId, String name) {
        JsonObject o = named(id, name);
        o.addProperty("cate_id", cateId);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject named(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }
}
