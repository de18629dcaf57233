/*
 * Application object holding process-wide request settings and the login user, plus small helpers.
 * Screens read the static fields (base URL, session id, city id, coordinates) directly when
 * building request URLs. At process start the login user is restored from the user.xml preferences
 * when isLogin is set. getLoginUser returns null when nobody is logged in, and callers check for
 * that before making user-specific requests.
 */
package com.caldafen.diyiwenwan.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.caldafen.diyiwenwan.bean2.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 全局应用：请求地址、会话、城市、坐标和登录用户
 */
public class App extends Application {
    // 服务器地址，请求数据拼在后面
    public static String baseUrl = "http://127.0.0.1:8090/mapi/index.php?requestData=";
    /**
     * Null and 0 until assigned.
     */
    public static String sess_id;
    public static int city_id;
    /**
     * Default coordinates sent with requests until they are reassigned.
     */
    public static double m_latitude = 39.987734;
    public static double m_longitude = 116.320621;

    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        // 读回登录时保存的用户
        SharedPreferences sp = getSharedPreferences("user.xml", MODE_PRIVATE);
        if (sp.getBoolean("isLogin", false)) {
            // A restored user is marked with status 1. The password is restored too, because user
            // requests send it along with the user name.
            User u = new User();
            u.setId(sp.getString("id", null));
            u.setUser_name(sp.getString("user_name", null));
            u.setUser_pwd(sp.getString("user_pwd", null));
            u.setEmail(sp.getString("email", null));
            u.setMobile(sp.getString("mobile", null));
            u.setSess_id(sp.getString("sess_id", null));
            u.setStatus(1);
            user = u;
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getLoginUser() {
        return user;
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void toastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the string is returned unencoded.
            return str;
        }
    }
}
