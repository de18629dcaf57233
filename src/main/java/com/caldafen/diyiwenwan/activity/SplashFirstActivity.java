/*
 * Launch screen that sends two server requests and uses the results to decide where to go next. An
 * init request stores the city lists and start-page data in fields. A version request decides
 * whether to offer an APK update. If the server version is newer, an update dialog opens;
 * accepting it downloads the package on a worker thread, checks its package name and signatures
 * against the installed app, and hands it to the system installer. Declining the update, having no
 * newer version, or a failed version request all lead to sleepThread, which opens SplashActivity
 * or MainActivity three seconds later and passes the city fields along.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.SplashBean;
import com.caldafen.diyiwenwan.bean.SplashVersionBean;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashFirstActivity extends BaseActivity{

    private String TAG = "123456";
    protected String cityList;
    protected String hot_city;
    protected String city_name;
    protected String city_id;
    protected String startPage;
    /**
     * Version response mapped by Gson, with its "return" value copied in through setReturnFlag.
     */
    protected SplashVersionBean splashVersionBean;
    /**
     * Taken from the version response's filename; downFile uses it as the URL of the APK to
     * download.
     */
    protected String downloadUrl;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Parsed start_page array; sleepThread checks its length to choose SplashActivity or
     * MainActivity.
     */
    protected JSONArray startArray;
    protected SplashBean splashBean;

    private Handler handler = new Handler();
    /**
     * Server version string; it is compared segment by segment with the local version name and
     * shown in the update dialog.
     */
    protected String nowVersion;

    /**
     * Created in initView, shown by downFile, advanced from the download thread, and cancelled by
     * down().
     */
    private ProgressDialog m_progressDlg;
    /**
     * File name under the external cache directory; downloadApk writes to this path and update()
     * reads from the same path.
     */
    private String m_appNameStr;
    /**
     * Last percentage reported by downloadApk, so the bar is only set when the value rises.
     */
    private int currnProgress;
    /**
     * Rebuilt by iniRequestData and initVersionData; each getJson call uses the string that is
     * current when it is called.
     */
    private String requestUrl;
    /**
     * Created on the main thread in initView, so down() can run dialog and install work there from
     * the download thread.
     */
    Handler m_mainHandler;
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splash);

        // Must run first, because it creates the handler and progress dialog that the download
        // path uses later.
        initView();
        // Both requests are asynchronous. initData's results are read only when sleepThread's
        // delayed task runs; if the init response has not arrived by then, startPage is still null
        // and MainActivity is opened.
        initData();
        initVersionData();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //从安装未知应用的设置页返回后重新提示更新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the only one this activity starts. resultCode is ignored, and the
        // install permission is checked again when the user taps update.
        switch (requestCode){
            case 0:
                doNewVersionUpdate();
                break;
        }
    }

    //初始化View控件
    private void initView(){
        m_mainHandler = new Handler();

        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        m_progressDlg.setCanceledOnTouchOutside(false);
        // Name of the APK file written into the external cache directory.
        m_appNameStr = "com.caldafen.diyiwenwan.apk";
    }

    //与服务器交互检测版本更新
    private void initVersionData() {

         MyRequestDataAfter mrda = new MyRequestDataAfter(0,1,"user","dophlogin","app","android");

        JsonObject objJson = new JsonObject();
        objJson.addProperty("city_id", App.city_id);

        try {
            objJson.addProperty("ctl", "version");
            objJson.addProperty("dev_type","android");

            // A version name such as "2.5" is sent as 2.5. A name like "1.2.3" makes parseFloat
            // throw; the exception is caught below, so the request goes out with ctl and dev_type
            // but without version.
            Float versions = Float.parseFloat(getVersionName());
            objJson.addProperty("version", versions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 纬度&经度
        objJson.addProperty("m_latitude", 39.987734);
        objJson.addProperty("m_longitude", 116.320621);
        objJson.addProperty("sess_id", App.sess_id);


        String objStr = objJson.toString();
        //按字节转为base64字符串
        String contentBase64 = Base64.encodeToString(objStr.getBytes(), Base64.DEFAULT);
        Log.i(TAG, "initVersionData:000000   "+objJson);
        Log.i(TAG, "initVersionData:1111111   "+contentBase64);
        //把特殊字符替换
        String contentBase64a = App.urlEncode(contentBase64);

        // The encoded JSON is appended directly to App.baseUrl with no separator, and the routing
        // values follow as plain query parameters.
        requestUrl = App.baseUrl + contentBase64a + "&i_type=" + mrda.getI_type()
                + "&r_type=" + mrda.getR_type() + "&ctl=" + mrda.getCtl()
                + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();
        Log.i(TAG, "iniRequestData:22222222   "+requestUrl);
        NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                Log.i("123456","version  data=="+data);
                Gson gson = new Gson();
                // "return" cannot be a Java field name, so it is read from the parsed tree and
                // stored through setReturnFlag.
                splashVersionBean = gson.fromJson(data, SplashVersionBean.class);
                JsonElement element = new JsonParser().parse(data).getAsJsonObject().get("return");
                String returnStr = element.getAsString();
                splashVersionBean.setReturnFlag(returnStr);
                downloadUrl = splashVersionBean.getFilename();
                // The update check starts only when both status and hasfile are "1" after trimming
                // spaces; any other value moves on after the three-second delay.
                if ("1".equals(splashVersionBean.getStatus().trim()) && "1".equals(splashVersionBean.getHasfile().trim())) {

                    nowVersion = splashVersionBean.getServerVersion();
                    Log.i("  "," nowVersion "+nowVersion);
                    //检测后可以判断方法是有有更新，有的话弹出讯息框提示更新
                    initCheckVersion();

                } else {

                    sleepThread();
                    Log.i(TAG, "ok: 0000000000000 没有更新版本");

                }

            }

            @Override
            public void error(String data) {
                // A failed version request is handled the same way as having no update.
                sleepThread();
                Log.i(TAG, "发生错误"+" error: "+data);
            }

        });

    }

    //检测方法
     protected void initCheckVersion() {
        // The comparison runs on the AsyncTask background thread; onPostExecute returns to the UI
        // thread to show the dialog or move on.
        checkNewestVersionAsyncTask mThread = new checkNewestVersionAsyncTask();
        mThread.execute();

    }

    //获取本地版本
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表不附加额外信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
    //获取本地版本
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();

        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
        int version = packageInfo.versionCode;
        return version;
    }
    //获取启动页与城市数据
    private void initData() {
        // Sets requestUrl for the init call just before getJson reads it. initVersionData
        // overwrites the field later, but this request has already received its string.
        iniRequestData();

        NetXUtils.getJson(SplashFirstActivity.this, requestUrl, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {

                Log.i("","启动页data==" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Each field is set only when its key is present, so a missing key leaves that
                    // field null.
                    if(object.has("city_id")){
                        city_id = object.getString("city_id");
                    }

                    if(object.has("city_name")){
                        city_name = object.getString("city_name");
                    }
                    if(object.has("citylist")){
                        cityList = object.getString("citylist");
                    }
                    if(object.has("hot_city")){
                        hot_city = object.getString("hot_city");
                    }
                    // start_page is kept twice: as raw JSON text for SplashActivity's extra, and
                    // as a parsed array whose length decides the route.
                    if(object.has("start_page")){
                        startPage = object.getString("start_page");
                        startArray = object.getJSONArray("start_page");
                    }

                    Log.i("","启动页==3" + startPage + ",中间是否有空格startPage.length="
                            + (startArray != null ? startArray.length() : 0));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This Gson pass sits outside the try, so it still runs if the org.json pass
                // threw.
                Gson gson = new Gson();
                splashBean = gson.fromJson(data, SplashBean.class);
                JsonElement element = new JsonParser().parse(data).getAsJsonObject().get("return");
                String returnStr = element.getAsString();
                splashBean.setReturnTag(returnStr);
            }

            // Failures are ignored, so the city fields stay null and MainActivity receives null
            // extras.
            @Override
            public void error(String data) {
            }

        });
    }

    /**
     * Fills a MyRequestData with App.city_id, "init", the same coordinates as the version request
     * and App.sess_id. It then turns that into JSON, Base64 and urlEncode text and builds the URL
     * the same way as the version request.
     */
    private void iniRequestData() {
        MyRequestDataAfter mrda = new MyRequestDataAfter(0,1,"init","null","app","android");

        //首页
        MyRequestData myRequestData = new MyRequestData(null,App.city_id,"init",null,
                null,39.987734,116.320621,null,
                null,null,App.sess_id,
                null,null,null,null,
                null,null,null,null,null);
        //得到json数据
        String homePageJson = MyRequestData.getHomePageJson(myRequestData);
        //转为base64后把特殊字符替换
        String contentBase64a = App.urlEncode(Base64.encodeToString(homePageJson.getBytes(), Base64.DEFAULT));

        requestUrl = App.baseUrl + contentBase64a + "&i_type=" + mrda.getI_type()
                + "&r_type=" + mrda.getR_type() + "&ctl=" + mrda.getCtl()
                + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();

    }

    /**
     * Schedules navigation on the main thread 3000 ms later. The Thread object is never started:
     * postDelayed only calls its run(), which calls the inner Runnable.
     */
    private void sleepThread() {

        handler.postDelayed(new Thread(new Runnable() {
            @Override
            public void run() {
                //给立即加载过启动页的用户标注一个值，再次进入不跳转到SplashActivity
                SharedPreferences sp = getSharedPreferences("First",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // "first" defaults to true, so a fresh install counts as a first launch.
                boolean isFirst = sp.getBoolean("first",true);

                // startPage is tested first, so startArray is not touched when start_page was
                // absent. For example, start_page "[]" gives length 0 and leads to MainActivity.
                // Once the flag is false, MainActivity is opened even when start-page data exists.
                if (startPage == null || startArray.length() <= 0 || !isFirst) {

                    //直接跳转到mainActivity
                    Intent intentMainFirst = new Intent(SplashFirstActivity.this, MainActivity.class);
                    intentMainFirst.putExtra("cityList", cityList);
                    intentMainFirst.putExtra("hot_city", hot_city);
                    intentMainFirst.putExtra("city_name", city_name);
                    intentMainFirst.putExtra("city_id", city_id);

                    startActivity(intentMainFirst);
                } else {
                    //跳转到SplashActivity,再由SplashActivity跳转到mainActivity
                    Intent intent = new Intent(SplashFirstActivity.this, SplashActivity.class);
                    // The flag is cleared only on this path, so a launch without start-page data
                    // leaves it true for a later launch. commit writes it synchronously before the
                    // next screen starts.
                    editor.putBoolean("first",false);
                    intent.putExtra("startPage", startPage);
                    intent.putExtra("cityList", cityList);
                    intent.putExtra("hot_city", hot_city);
                    intent.putExtra("city_name", city_name);
                    intent.putExtra("city_id", city_id);
                    editor.commit();
                    startActivity(intent);
                }
            }
        }), 3000);
    }

    // 检测更新
    class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // 服务器版本比本地新时为正：按点分开逐段比较数字，如 1.10 比 1.9 新
            int newer = 0;
            try {
                if (getVersionName() != null && nowVersion != null) {
                    String[] local = getVersionName().trim().split("\\.");
                    String[] server = nowVersion.trim().split("\\.");
                    // The loop stops at the first segment that differs, and a missing segment
                    // counts as 0. Example: local "2.0" against server "2" compares 2 with 2, then
                    // 0 with 0, so newer stays 0 and no update is offered.
                    for (int k = 0; newer == 0 && k < Math.max(local.length, server.length); k++) {
                        newer = Integer.compare(k < server.length ? Integer.parseInt(server[k]) : 0,
                                k < local.length ? Integer.parseInt(local[k]) : 0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newer>0) {
                return true;
            }
            return false;
        }

        /**
         * Runs on the UI thread with the result from doInBackground.
         */
        protected void onPostExecute(Boolean result) {
            if (result) {
                doNewVersionUpdate();
            } else {
                sleepThread();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * 更新版本要用到的一些信息
     */
    private void doNewVersionUpdate() {
        // If the package lookup fails, the message shows the defaults: null and 0.
        int versionCode = 0;
        String versionName = null;
        try {
            versionCode = getVersionCode();
            versionName = getVersionName();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本：");
        sb.append(versionName);
        sb.append(" Code:");
        sb.append(versionCode);
        sb.append(" ,发现新版本：");
        sb.append(nowVersion);
        sb.append(" ,是否更新？");
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {// 设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From Android 8.0, installing APKs needs a per-app unknown-sources
                        // permission. Without it, the user is sent to settings, and request code 0
                        // brings onActivityResult back to this dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean bInstall = getPackageManager().canRequestPackageInstalls();
                            if (bInstall){
                                downFile(downloadUrl);
                            }else {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                //注意这个是8.0新API
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, 0);
                            }
                        }else{
                            downFile(downloadUrl);
                        }

                    }
                }).setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sleepThread();
                            }
                        }).create();// 创建
        // Touching outside cannot dismiss the dialog, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        // 显示对话框
        dialog.show();
    }

    /*检测到无新版时 提示目前*/
    private void notNewVersionDlgShow() {
        // Shows the current version as the latest one. OK schedules the delayed navigation and
        // finishes this activity.
        int versionCode = 0;
        String versionName = null;
        try {
            versionCode = getVersionCode();
            versionName = getVersionName();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本:");
        sb.append(versionName);
        sb.append(" Code:");
        sb.append(versionCode);
        sb.append(",");
        sb.append("\n已是最新版,无需更新!");
        Dialog dialog = new AlertDialog.Builder(SplashFirstActivity.this).setTitle("软件更新")
                .setMessage(sb.toString())// 设置内容
                .setPositiveButton("确定",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                sleepThread();
                                finish();
                            }

                        }).create();// 创建
        // 显示对话框
        dialog.show();

    }

    // 下载安装包
    @SuppressWarnings("deprecation")
    private void downFile(final String url) {
        // The dialog is shown on the UI thread before the worker starts; a max of 100 matches the
        // percentage computed in downloadApk.
        m_progressDlg.setTitle("正在下载");
        m_progressDlg.setMessage("请稍候...");
        m_progressDlg.setMax(100);
        m_progressDlg.show();
        // The download runs on its own thread because Android does not allow network I/O on the
        // main thread.
        new Thread() {
            public void run() {

                downloadApk(url);
            }
        }.start();
    }

    // 下载安装包
    private void downloadApk(String url) {
        String filePath = null;
        filePath=getExternalCacheDir().getAbsolutePath();
        //获取cache文件夹，防止创建文件出错，找不到指定目录
        File dirPath = new File(filePath);
        if (!dirPath.exists()){
            dirPath.mkdirs();
        }
        // FileOutputStream truncates an existing file, so each download replaces the previous APK
        // at the same path.
        File file = new File(filePath + "/" + m_appNameStr);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL myurl = new URL(url);
            conn = (HttpURLConnection) myurl.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(3000);
            is = conn.getInputStream();
            int lengthofile = conn.getContentLength(); // 获取文件大小

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] buffer = new byte[8192];
                int len = -1; // 返回的实际长度
                int processd = 0; // 已经下载的大小

                while ((len = is.read(buffer)) != -1) {
                    processd += len;
                    // Example: 2,048,000 of 8,192,000 bytes gives 25. Float arithmetic keeps
                    // processd * 100 from overflowing an int once more than about 21 MB has been
                    // read.
                    int progress = (int) (processd * 100.0f / lengthofile);
                    if (currnProgress < progress)
                        m_progressDlg.setProgress(progress);
                    currnProgress = progress;
                    fos.write(buffer, 0, len);
                }
                // Called only after the read loop ends; down() posts the install step to the main
                // thread.
                down();
            } else {

                Log.i(TAG, "网络连接失败");
            }

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {

            try {
                if(fos!=null) {
                    fos.close();
                }
                if(is!=null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void down() {
        m_mainHandler.post(new Runnable() {
            public void run() {
                // The progress dialog is closed on the main thread before the installer is
                // launched.
                m_progressDlg.cancel();
                update();/* 更新应用 */
            }
        });
    }

    void update() {
        String filePath = null;
        filePath=getExternalCacheDir().getAbsolutePath();

        filePath=filePath + "/" + m_appNameStr;
        Log.i(TAG, "update: 文件路径"+filePath);
        /* 创建Intent意图 */
        File file = new File(filePath);
        // If no file exists at the download path, nothing is installed.
        if(!file.exists()){
            return ;
        }
        // A package with a different name or signatures is deleted and never reaches the
        // installer.
        if (!isSignedLikeInstalledApp(file)) {
            Log.i(TAG, "update: 安装包签名与当前应用不一致");
            file.delete();
            return ;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    this, "com.caldafen.diyiwenwan.fileprovider", file);
            /* 调用getUriForFile()方法，获取到封装过的Uri */
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        }else{
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        /* 设置intent的data和Type属性。 */
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        }
            /* 判断是否有对应的系统api */
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        }
    }

    //比较安装包与当前应用的包名和签名
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeInstalledApp(File file) {
        // Returns false if the archive cannot be read, has no signatures, or names a different
        // package. Arrays.equals compares the signature arrays element by element, so count and
        // order must both match the installed app.
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the check fails.
            return false;
        }
    }


}
