package com.caldafen.diyiwenwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean2.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mapi.MapiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tests' one helper: the stand-in server in-process, and waiting for its replies on the main looper. */
public final class Mapi {
    public static MapiServer server;

    /** A fresh server on a free port, with App.baseUrl pointed at it. */
    public static MapiServer start() throws Exception {
        // The previous test's server is stopped before a new one starts, so only one is ever
        // running.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port.
        server = MapiServer.start(0);
        at(server.port());
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the replies posted to the main looper, so the condition sees their
            // effect. The 20 ms sleep gives the request threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the screen");
    }

    /** Whether no request of the app's is on its way (NetXUtils sends each from its own thread) nor its reply unread. */
    public static boolean quiet() {
        // No quiet state is reported while any NetXUtils thread is alive, even one that has
        // already received its reply.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("NetXUtils".equals(t.getName())) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets time pass on the main looper until the activity starts another (after a delay too); returns its intent.
     *  Time passes only while no reply is on its way: the app's timers must not outrun the replies they wait for. */
    public static Intent started(Activity from) throws Exception {
        await(() -> {
            if (quiet()) {
                // Time moves on in 500 ms steps, and only between replies.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            // The intent is only peeked here, so it is still there for the getNextStartedActivity
            // below.
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Whether a visible TextView under the view holds the text. */
    public static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    public static Activity next(Activity from) {
        // This consumes the intent. If nothing was started, it is null and this throws
        // NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(
                    Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the list down (refresh) or up (next page), as the user's drag ends in the list's own listener. */
    public static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // This reaches the library's private listener field by name. Renaming that field in the
        // library breaks this.
        Field f = PullToRefreshBase.class
                .getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        OnRefreshListener2<?> l = (OnRefreshListener2<?>) f.get(list);
        if (up) {
            l.onPullUpToRefresh((PullToRefreshBase) list);
        } else {
            l.onPullDownToRefresh((PullToRefreshBase) list);
        }
    }

    /** The rows of a list, headers and footers not counted (-1 before it has an adapter). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Checks the box that opens a pop-up, then clicks each (list id, position) pair in the pop-up in turn. */
    public static void choose(CompoundButton box, int... listAndPosition) {
        box.setChecked(true);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Arguments come in (list id, position) pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last one.
        for (int i = 0; i < listAndPosition.length; i += 2) {
            ListView l = content.findViewById(listAndPosition[i]);
            int p = listAndPosition[i + 1];
            l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
        }
    }

    /** Logs the mobile in at the server as LoginActivity does, and keeps the user in the app. */
    public static User login(App app, String mobile) throws Exception {
        // The code must be sent first, or server.smsCode has nothing to return. It goes into the
        // JSON unquoted, as a number.
        call("{\"ctl\":\"sms\",\"act\":\"send_sms_code\",\"mobile\":\"" + mobile + "\"}", "sms", "send_sms_code");
        User user = new Gson().fromJson(call("{\"ctl\":\"user\",\"act\":\"dophlogin\",\"mobile\":\"" + mobile
                + "\",\"sms_verify\":" + server.smsCode(mobile) + "}", "user", "dophlogin"), User.class);
        app.setUser(user);
        return user;
    }

    /** The server's data as it now stands (data.json's tables), for a case that needs a field changed or gone. */
    public static JsonObject data() throws Exception {
        // This returns the server's own object, not a copy. Changes made to it show in every later
        // reply.
        Field f = MapiServer.class.getDeclaredField("data");
        f.setAccessible(true);
        return (JsonObject) f.get(server);
    }

    /** Points the app at a port where nothing listens, so that each request fails as with no network. */
    public static void down() throws Exception {
        // The socket closes when this block ends, so the port is free and nothing listens on it.
        try (ServerSocket s = new ServerSocket(0)) {
            at(s.getLocalPort());
        }
    }

    /** Points the app at a server that gives every request this reply, as a server does that answers in error. */
    public static void answer(String reply) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = reply.getBytes("utf-8");
            // For an empty reply, a length of 0 means a chunked body. Closing the exchange with
            // nothing written still gives an empty body.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        at(http.getAddress().getPort());
    }

    /** Points the app at the given port of this machine. */
    private static void at(int port) {
        // The URL must end in "requestData=", because call() replaces exactly that text.
        App.baseUrl = "http://127.0.0.1:" + port + "/mapi/index.php?requestData=";
    }

    /** Sends the server a request as the app sends them: the request data in a POST form, the rest in the URL. */
    static String call(String json, String ctl, String act) throws Exception {
        // This gives, for example,
        // ".../index.php?i_type=0&r_type=1&ctl=user&act=dophlogin&from=app&dev_type=android".
        HttpURLConnection c = (HttpURLConnection) new URL(App.baseUrl.replace("requestData=", "i_type=0&r_type=1&ctl="
                + ctl + "&act=" + act + "&from=app&dev_type=android")).openConnection();
        c.setDoOutput(true);
        // Base64.DEFAULT breaks lines and ends with a newline, and it uses '+', '/' and '='. The
        // form value is URL-encoded so that all of these survive.
        c.getOutputStream().write(("requestData=" + App.urlEncode(Base64.encodeToString(json.getBytes("utf-8"),
                Base64.DEFAULT))).getBytes("utf-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "utf-8")) {
            // The "\\A" delimiter reads the whole body as one token. An empty body throws
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Whether a request so far carried its data, the user's name and password with it, in its URL. */
    public static boolean dataInUrl() {
        return server.dataInUrl;
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "utf-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
