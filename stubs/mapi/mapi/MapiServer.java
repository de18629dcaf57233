// 商城 mapi 服务器的替身（stand-in for the shop's own mapi server）：核心部分，解码、分发、回复、数据、用户
package mapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapiServer {

    /** 一个 ctl 的处理：按 r.act 分动作 */
    interface Handler {
        JsonObject handle(Req r);
    }

    /** 拒绝请求：回复 status 0 和提示 */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String info) {
            super(info);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 5;

    final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /** 还没用掉的验证码 */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** 每个手机最近一次收到的验证码 */
    final Map<String, String> smsSent = new HashMap<String, String>();
    final Random random = new Random();
    /** 是否有请求把请求数据（含用户名和密码）放在了 URL 里（测试用） */
    public volatile boolean dataInUrl;
    final JsonObject data;
    /** 本服务器的地址，如 http://127.0.0.1:8090 */
    final String base;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "mapi");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws IOException {
        MapiServer s = start(8090);
        System.out.println("[mapi] 已启动: http://127.0.0.1:" + s.port() + "/mapi/index.php");
    }

    /** 启动一个服务器，port 为 0 时取空闲端口 */
    public static MapiServer start(int port) throws IOException {
        return new MapiServer(port);
    }

    private MapiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        data = load(base + "/img");
        Core.register(this);
        Lists.register(this);
        Details.register(this);
        Orders.register(this);
        Mine.register(this);
        http.createContext("/mapi/index.php", this::serveMapi);
        http.createContext("/img/", this::serveImage);
        http.createContext("/payment/notify", this::serveNotify);
        http.createContext("/express/", this::serveExpress);
        http.createContext("/apk/", this::serveApk);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 服务器上的最新版本号（data.json 的 version.serverVersion），比客户端新时版本检查提示更新 */
    public synchronized void setServerVersion(String version) {
        data.getAsJsonObject("version").addProperty("serverVersion", version);
    }

    /** 最近一次发给该手机的验证码（测试用） */
    public synchronized String smsCode(String mobile) {
        return smsSent.get(mobile);
    }

    // ---------------------------------------------------------------- 数据

    /** 读 data.json：${img} 换成本服务器的图片地址，${now+Nd} 换成今天前后 N 天的日期 */
    private static JsonObject load(String imgBase) throws IOException {
        InputStream in = MapiServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("data.json not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("${img}", imgBase);
        Matcher m = Pattern.compile("\\$\\{now([+-]\\d+)d\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = System.currentTimeMillis() + Long.parseLong(m.group(1).replace("+", "")) * 86400000L;
            m.appendReplacement(sb, time(t));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    /** data.json 里的一张表 */
    List<JsonObject> table(String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray a = data.getAsJsonArray(name);
        if (a != null) {
            for (JsonElement e : a) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject find(String table, String id) {
        for (JsonObject o : table(table)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** 按 id 找，找不到就拒绝 */
    JsonObject need(String table, String id, String info) {
        JsonObject o = find(table, id);
        if (o == null) {
            throw new Refused(info);
        }
        return o;
    }

    /** 加一行，给它新的 id */
    JsonObject insert(String table, JsonObject row) {
        JsonArray a = data.getAsJsonArray(table);
        if (a == null) {
            a = new JsonArray();
            data.add(table, a);
        }
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, toInt(s(e.getAsJsonObject(), "id")));
        }
        row.addProperty("id", String.valueOf(max + 1));
        a.add(row);
        return row;
    }

    void delete(String table, JsonObject row) {
        data.getAsJsonArray(table).remove(row);
    }

    /** 某用户在一张表里的行 */
    List<JsonObject> mine(String table, JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : table(table)) {
            if (s(o, "user_id").equals(s(user, "id"))) {
                list.add(o);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- 用户

    /** 以 email（用户名或邮箱）和 pwd 认出用户 */
    JsonObject auth(JsonObject body) {
        String email = s(body, "email");
        String pwd = s(body, "pwd");
        if (email.isEmpty() || pwd.isEmpty() || "null".equals(email)) {
            return null;
        }
        for (JsonObject u : table("users")) {
            if ((email.equals(s(u, "user_name")) || email.equals(s(u, "email"))) && pwd.equals(s(u, "user_pwd"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : table("users")) {
            if (s(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** 核对并用掉发给 mobile 的验证码 */
    void checkSms(String mobile, JsonElement code) {
        String sent = smsCodes.get(mobile);
        String got = code == null || code.isJsonNull() ? "" : code.getAsString().trim();
        if (sent == null || got.isEmpty() || toLong(got) != Long.parseLong(sent)) {
            throw new Refused("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void serveMapi(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null && raw.contains("requestData=")) {
            dataInUrl = true;
        }
        Map<String, String> query = params(ex);
        JsonObject reply;
        JsonObject body = null;
        try {
            String b64 = query.containsKey("requestData") ? query.get("requestData").replaceAll("\\s", "") : "";
            body = JsonParser.parseString(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            reply = fail("请求数据错误");
        } else {
            String ctl = pick(s(body, "ctl"), query.get("ctl"));
            String act = pick(s(body, "act"), query.get("act"));
            Req r = new Req(this, body, ctl, act);
            synchronized (this) {
                Handler h = handlers.get(ctl);
                try {
                    reply = h == null ? fail("未知的请求") : h.handle(r);
                } catch (Refused e) {
                    reply = fail(e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("服务器出错");
                }
                reply.addProperty("return", 1);
                reply.addProperty("ctl", ctl);
                reply.addProperty("act", act);
                reply.addProperty("user_login_status", auth(body) == null ? 0 : 1);
                if (!reply.has("sess_id")) {
                    reply.addProperty("sess_id", s(body, "sess_id"));
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** 请求的参数：URL 里的和 POST 表单里的 */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String part : ((raw == null ? "" : raw) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(part.substring(0, eq), decode(part.substring(eq + 1)));
            }
        }
        return p;
    }

    /** 先用请求数据里的，没有或为 "null" 时用 URL 里的 */
    private static String pick(String fromBody, String fromUrl) {
        String v = fromBody;
        if (v.isEmpty() || "null".equals(v)) {
            v = fromUrl == null ? "" : fromUrl;
        }
        return "null".equals(v) ? "" : v;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** 支付宝的异步通知（支付宝服务器调用，参数在 URL 或表单里） */
    private void serveNotify(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String answer;
        synchronized (this) {
            answer = Orders.notify(this, p.get("out_trade_no"), p.get("trade_status"), p.get("total_fee"));
        }
        send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** 物流查询页 */
    private void serveExpress(HttpExchange ex) throws IOException {
        String sn = ex.getRequestURI().getPath().substring("/express/".length());
        String html = "<html><body><h3>快递单号：" + sn + "</h3><p>包裹运输中，请耐心等待。</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 安装包：一个没有签名、不含清单的 zip，与已安装的应用对不上 */
    private void serveApk(HttpExchange ex) throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(apk);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[32 * 1024]);
        zip.close();
        send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
    }

    private void serveImage(HttpExchange ex) throws IOException {
        send(ex, 200, "image/png", png(ex.getRequestURI().getPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** 一张 64x64 的纯色 PNG，颜色随名字不同 */
    static byte[] png(String name) throws IOException {
        int w = 64;
        int h = 64;
        int c = name.hashCode();
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int p = y * (1 + w * 3);
            rows[p++] = 0;
            for (int x = 0; x < w; x++) {
                rows[p++] = (byte) (96 + (c & 0x7f));
                rows[p++] = (byte) (96 + ((c >> 8) & 0x7f));
                rows[p++] = (byte) (96 + ((c >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(body.length));
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ---------------------------------------------------------------- 回复与小工具

    static JsonObject ok(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", info);
        return o;
    }

    static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("info", info);
        return o;
    }

    /** 字段的文字，缺省为 "" */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static int toInt(String v) {
        return (int) toLong(v);
    }

    static long toLong(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 只取这些字段（缺的给 ""） */
    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        put(o, src, keys);
        return o;
    }

    /** 把 src 的这些字段放进 to（缺的给 ""） */
    static void put(JsonObject to, JsonObject src, String... keys) {
        for (String k : keys) {
            JsonElement e = src.get(k);
            to.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
    }

    static JsonArray strings(JsonObject o, String key) {
        JsonArray a = o.getAsJsonArray(key);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** 分页：把该页的行放进 reply 的 key，并给出 page 对象 */
    static <T> List<T> page(JsonObject reply, List<T> all, int page) {
        int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("page_total", total);
        p.addProperty("page_size", PAGE_SIZE);
        p.addProperty("data_total", all.size());
        reply.add("page", p);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** 一次请求 */
    static class Req {
        final MapiServer s;
        final JsonObject body;
        final String ctl;
        final String act;

        Req(MapiServer s, JsonObject body, String ctl, String act) {
            this.s = s;
            this.body = body;
            this.ctl = ctl;
            this.act = act;
        }

        /** 请求里的字段，缺省或 "null" 为 "" */
        String str(String key) {
            String v = s(body, key);
            return "null".equals(v) ? "" : v.trim();
        }

        int num(String key) {
            return toInt(str(key));
        }

        /** 过滤用的 id：空或 0 表示不过滤 */
        String filter(String key) {
            String v = str(key);
            return v.isEmpty() || "0".equals(v) ? null : v;
        }

        int page() {
            return Math.max(1, num("page"));
        }

        JsonObject userOrNull() {
            return s.auth(body);
        }

        /** 要登录的调用：没有对上的用户就拒绝 */
        JsonObject user() {
            JsonObject u = s.auth(body);
            if (u == null) {
                throw new Refused("请先登录");
            }
            return u;
        }
    }
}
