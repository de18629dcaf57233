// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：商品、门店、优惠、活动的公用部分
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static mapi.MapiServer.copy;
import static mapi.MapiServer.d;
import static mapi.MapiServer.millis;
import static mapi.MapiServer.s;

final class Catalog {

    private Catalog() {
    }

    /** 请求的城市，不认识时为默认城市 */
    static JsonObject city(MapiServer s, String id) {
        JsonObject def = null;
        for (JsonObject c : s.table("cities")) {
            if (s(c, "id").equals(id)) {
                return c;
            }
            if ("1".equals(s(c, "is_default")) && def == null) {
                def = c;
            }
        }
        return def;
    }

    /** 一个商品、优惠、活动所属的门店 */
    static List<JsonObject> stores(MapiServer s, JsonObject item) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray ids = item.getAsJsonArray("store_ids");
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject st = s.find("stores", id.getAsString());
                if (st != null) {
                    list.add(st);
                }
            }
        }
        return list;
    }

    /** 门店离请求坐标的公里数 */
    static String distance(MapiServer.Req r, JsonObject store) {
        if (store == null || store.get("ypoint") == null) {
            return "";
        }
        double lat1 = r.str("m_latitude").isEmpty() ? 39.987734 : d(r.body, "m_latitude");
        double lng1 = r.str("m_longitude").isEmpty() ? 116.320621 : d(r.body, "m_longitude");
        double lat2 = d(store, "ypoint");
        double lng2 = d(store, "xpoint");
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return String.format("%.1f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static String distance(MapiServer.Req r, MapiServer s, JsonObject item) {
        List<JsonObject> st = stores(s, item);
        return st.isEmpty() ? "" : distance(r, st.get(0));
    }

    /** 某对象的点评，新的在前 */
    static List<JsonObject> dps(MapiServer s, String type, String id) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : s.table("comments")) {
            if (s(c, "type").equals(type) && s(c, "data_id").equals(id)) {
                list.add(c);
            }
        }
        return newest(list);
    }

    /** 按 create_time 新的在前 */
    static List<JsonObject> newest(List<JsonObject> list) {
        java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "create_time").compareTo(s(a, "create_time"));
            }
        });
        return list;
    }

    static double avgPoint(MapiServer s, String type, String id) {
        List<JsonObject> list = dps(s, type, id);
        double sum = 0;
        for (JsonObject c : list) {
            sum += d(c, "point");
        }
        return list.isEmpty() ? 0 : sum / list.size();
    }

    /** 点评在列表中的样子（MyReviewItem） */
    static JsonObject dpItem(JsonObject c) {
        JsonObject o = copy(c, "id", "user_name", "content", "create_time", "point");
        o.add("images", MapiServer.strings(c, "images"));
        o.add("oimages", MapiServer.strings(c, "oimages"));
        return o;
    }

    static com.google.gson.JsonArray dpList(MapiServer s, String type, String id) {
        JsonArray a = new JsonArray();
        for (JsonObject c : dps(s, type, id)) {
            a.add(dpItem(c));
        }
        return a;
    }

    /** 团购与商品在列表中的样子（HomePageDealList / HomePageSupperDealList） */
    static JsonObject dealItem(JsonObject deal) {
        return copy(deal, "id", "icon", "name", "sub_name", "brief", "origin_price", "current_price", "buy_count",
                "auto_order");
    }

    /** 积分商品在列表中的样子（HomepageIntegral） */
    static JsonObject scoreItem(JsonObject deal) {
        return copy(deal, "id", "icon", "name", "sub_name", "brief", "deal_score");
    }

    /** 优惠券在列表中的样子（HomePageYouHuiList） */
    static JsonObject youhuiItem(MapiServer.Req r, JsonObject y) {
        JsonObject o = copy(y, "id", "icon", "name", "list_brief", "end_time");
        o.addProperty("down_count", s(y, "user_count"));
        o.addProperty("distance", distance(r, r.s, y));
        return o;
    }

    /** 活动在列表中的样子（HomePageEventList） */
    static JsonObject eventItem(MapiServer.Req r, JsonObject e) {
        JsonObject o = copy(e, "id", "icon", "name", "submit_count");
        o.addProperty("sheng_time_format", leftTime(s(e, "submit_end_time")));
        o.addProperty("distance", distance(r, r.s, e));
        return o;
    }

    /** 门店在列表中的样子（HomePageSupperList） */
    static JsonObject storeItem(MapiServer.Req r, JsonObject st) {
        JsonObject o = copy(st, "id", "name", "preview", "address", "tel");
        o.addProperty("avg_point", String.format("%.1f", avgPoint(r.s, "store", s(st, "id"))));
        o.addProperty("distance", distance(r, st));
        return o;
    }

    /** 支持门店（SupperLocation） */
    static JsonArray locations(MapiServer s, JsonObject item) {
        JsonArray a = new JsonArray();
        for (JsonObject st : stores(s, item)) {
            a.add(copy(st, "id", "name", "address", "tel", "preview", "xpoint", "ypoint"));
        }
        return a;
    }

    /** 距离截止时间还剩多久 */
    static String leftTime(String end) {
        long left = millis(end) - System.currentTimeMillis();
        if (left <= 0) {
            return "已结束";
        }
        long hours = left / 3600000L;
        return hours >= 24 ? (hours / 24) + "天" + (hours % 24) + "小时" : hours + "小时" + (left / 60000L % 60) + "分钟";
    }

    static boolean ended(String end) {
        return !end.isEmpty() && millis(end) < System.currentTimeMillis();
    }
}
