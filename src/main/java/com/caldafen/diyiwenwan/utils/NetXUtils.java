/*
 * Runs one HTTP request per call on a new background thread and hands the outcome to a NetState on
 * the main thread. If the path carries a requestData parameter, that parameter is cut out of the
 * URL and sent as the body of a form POST. A path without one is fetched with the connection's
 * default method. The whole reply body is read into memory and decoded as UTF-8 for ok. A status
 * of 400 or more, or any exception, goes to error instead; once the connection is released, one of
 * the two is posted.
 */
package com.caldafen.diyiwenwan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求：后台线程发送（请求数据在 POST 表单里），主线程回调
 */
public class NetXUtils {

    /**
     * Both methods run on the main thread, through the Handler below.
     */
    public interface NetState {
        void ok(String s);

        void error(String s);
    }

    /** URL 里的请求数据参数 */
    private static final Pattern REQUEST_DATA = Pattern.compile("requestData=([^&]*)&?");

    /**
     * Shared by every call; posting to it moves the callback off the worker thread so a NetState
     * may touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void getJson(Context context, final String path, final NetState state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    // 请求数据（含用户名和密码）放进 POST 的表单，不留在 URL 里
                    Matcher m = REQUEST_DATA.matcher(path);
                    // The value is sent exactly as it appeared in the URL, with no re-encoding,
                    // and it may be empty.
                    String form = m.find() ? "requestData=" + m.group(1) : null;
                    String url = form == null ? path : path.substring(0, m.start()) + path.substring(m.end());
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds for connecting, and separately ten seconds for each wait on a
                    // read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream os = conn.getOutputStream();
                        os.write(form.getBytes("utf-8"));
                        os.close();
                    }
                    in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    // For an error status the body read above is dropped: error gets only "HTTP "
                    // and the code, for example "HTTP 404".
                    if (conn.getResponseCode() < 400) {
                        result = out.toString("utf-8");
                    } else {
                        error = "HTTP " + conn.getResponseCode();
                    }
                } catch (Exception e) {
                    // The exception's toString, its class name plus any message; result stays
                    // null.
                    error = String.valueOf(e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        // 已读完或已出错，关不上也无妨
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into finals so the posted Runnable can capture them.
                final String ok = result;
                final String err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            state.ok(ok);
                        } else {
                            state.error(err);
                        }
                    }
                });
            }
        }, "NetXUtils").start();
    }
}
