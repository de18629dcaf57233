package com.caldafen.diyiwenwan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：后台线程 GET，主线程回调
 */
public class NetXUtils {

    public interface NetState {
        void ok(String s);

        void error(String s);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void getJson(Context context, final String path, final NetState state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    if (conn.getResponseCode() < 400) {
                        result = out.toString("utf-8");
                    } else {
                        error = "HTTP " + conn.getResponseCode();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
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

    public static void getJson2(Context context, String path, NetState state) {
        getJson(context, path, state);
    }
}
