// 商城 mapi 服务器的替身（stand-in for the shop's mapi server）：启动数据、版本、短信、登录、换绑手机、首页
package mapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static mapi.MapiServer.Refused;
import static mapi.MapiServer.Req;
import static mapi.MapiServer.copy;
import static mapi.MapiServer.fail;
import static mapi.MapiServer.ok;
import static mapi.MapiServer.s;

final class Core {

    private Core() {
    }

    static void register(final MapiServer s) {
        s.handlers.put("init", Core::init);
        s.handlers.put("version", Core::version);
        s.handlers.put("sms", Core::sms);
        s.handlers.put("user", Core::user);
        s.handlers.put("user2", Core::user2);
        s.handlers.put("index", Core::index);
    }

    /** 启动数据：当前城市、城市列表、热门城市、启动页、会话 */
    static JsonObject init(Req r) {
        JsonObject city = Catalog.city(r.s, r.str("city_id"));
        JsonObject o = ok("");
        for (String k : r.s.data.getAsJsonObject("site").keySet()) {
            o.add(k, r.s.data.getAsJsonObject("site").get(k).deepCopy());
        }
        o.addProperty("city_id", s(city, "id"));
        o.addProperty("city_name", s(city, "name"));
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonObject c : r.s.table("cities")) {
            all.add(copy(c, "id", "name", "py"));
            if ("1".equals(s(c, "is_hot"))) {
                hot.add(copy(c, "id", "name", "py"));
            }
        }
        o.add("citylist", all);
        o.add("hot_city", hot);
        o.add("start_page", r.s.data.getAsJsonArray("start_page").deepCopy());
        o.addProperty("sess_id", r.str("sess_id").isEmpty() ? r.s.newToken() : r.str("sess_id"));
        return o;
    }

    /** 版本检查：服务器版本比客户端新且有安装包时 hasfile 为 1；以 / 开头的安装包在本服务器上 */
    static JsonObject version(Req r) {
        JsonObject v = r.s.data.getAsJsonObject("version");
        double client = MapiServer.d(r.body, "version");
        double server = MapiServer.d(v, "serverVersion");
        boolean newer = server > client && !s(v, "filename").isEmpty();
        JsonObject o = ok(newer ? "有新版本" : "已是最新版本");
        o.addProperty("serverVersion", s(v, "serverVersion"));
        o.addProperty("filename", (s(v, "filename").startsWith("/") ? r.s.base : "") + s(v, "filename"));
        o.addProperty("android_upgrade", s(v, "android_upgrade"));
        o.addProperty("forced_upgrade", s(v, "forced_upgrade"));
        o.addProperty("hasfile", newer ? "1" : "0");
        return o;
    }

    /** 发短信验证码：打印在控制台 */
    static JsonObject sms(Req r) {
        if (!"send_sms_code".equals(r.act)) {
            return fail("未知的请求");
        }
        String mobile = r.str("mobile");
        if (!mobile.matches("^1\\d{10}$")) {
            return fail("手机号码格式错误");
        }
        String code = String.valueOf(100000 + r.s.random.nextInt(900000));
        r.s.smsCodes.put(mobile, code);
        r.s.smsSent.put(mobile, code);
        System.out.println("[mapi] 短信验证码 " + mobile + " : " + code);
        JsonObject o = ok("验证码已发送，请注意查收");
        o.addProperty("lesstime", 60);
        return o;
    }

    /** 手机号加验证码登录，第一次登录时建账号 */
    static JsonObject user(Req r) {
        if (!"dophlogin".equals(r.act)) {
            return fail("未知的请求");
        }
        String mobile = r.str("mobile");
        r.s.checkSms(mobile, r.body.get("sms_verify"));
        JsonObject u = r.s.userByMobile(mobile);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("user_name", mobile);
            u.addProperty("user_pwd", r.s.newToken());
            u.addProperty("email", "");
            u.addProperty("mobile", mobile);
            u.addProperty("user_money", "0");
            u.addProperty("user_score", "0");
            r.s.insert("users", u);
        }
        return userReply(r, u, "登录成功");
    }

    /** 换绑手机：核对发到新号码的验证码 */
    static JsonObject user2(Req r) {
        if (!"updatamobile".equals(r.act)) {
            return fail("未知的请求");
        }
        String mobile = r.str("mobile");
        JsonObject u = r.s.userByMobile(r.str("usedmobile"));
        if (u == null) {
            throw new Refused("原手机号没有绑定账号");
        }
        JsonObject other = r.s.userByMobile(mobile);
        if (other != null && other != u) {
            throw new Refused("该手机号已被其他账号绑定");
        }
        r.s.checkSms(mobile, r.body.get("sms_verify"));
        u.addProperty("mobile", mobile);
        return userReply(r, u, "换绑成功");
    }

    private static JsonObject userReply(Req r, JsonObject u, String info) {
        JsonObject o = ok(info);
        for (String k : new String[]{"id", "user_name", "user_pwd", "email", "mobile"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("sess_id", r.str("sess_id").isEmpty() ? r.s.newToken() : r.str("sess_id"));
        return o;
    }

    /** 首页：广告、图标、推荐的门店、活动、团购、商品、优惠券 */
    static JsonObject index(Req r) {
        MapiServer s = r.s;
        JsonObject city = Catalog.city(s, r.str("city_id"));
        String cityId = s(city, "id");
        JsonObject o = ok("");
        o.addProperty("city_name", s(city, "name"));
        o.addProperty("page_title", s(s.data.getAsJsonObject("site"), "program_title"));
        o.add("advs", s.data.getAsJsonArray("advs").deepCopy());
        o.add("indexs", s.data.getAsJsonArray("indexs").deepCopy());
        JsonArray stores = new JsonArray();
        for (JsonObject st : s.table("stores")) {
            if (recommended(st, cityId)) {
                stores.add(Catalog.storeItem(r, st));
            }
        }
        o.add("supplier_list", stores);
        JsonArray events = new JsonArray();
        for (JsonObject e : s.table("events")) {
            if (recommended(e, cityId) && !Catalog.ended(s(e, "submit_end_time"))) {
                events.add(Catalog.eventItem(r, e));
            }
        }
        o.add("event_list", events);
        JsonArray tuan = new JsonArray();
        JsonArray goods = new JsonArray();
        for (JsonObject d : s.table("deals")) {
            if ("tuan".equals(s(d, "kind")) && recommended(d, cityId)) {
                tuan.add(Catalog.dealItem(d));
            } else if ("goods".equals(s(d, "kind")) && "1".equals(s(d, "is_recommend"))) {
                goods.add(Catalog.dealItem(d));
            }
        }
        o.add("deal_list", tuan);
        o.add("supplier_deal_list", goods);
        JsonArray youhuis = new JsonArray();
        for (JsonObject y : s.table("youhuis")) {
            if (recommended(y, cityId)) {
                youhuis.add(Catalog.youhuiItem(r, y));
            }
        }
        o.add("youhui_list", youhuis);
        return o;
    }

    private static boolean recommended(JsonObject o, String cityId) {
        return "1".equals(s(o, "is_recommend")) && s(o, "city_id").equals(cityId);
    }
}
