/*
 * Lists the products the logged-in user has viewed, fetched from the uc_footprint endpoint each
 * time the screen resumes. loadData builds the request from the App-wide city, coordinates and
 * session plus the user's credentials. Its callback refills the shared datas list of raw Gson
 * JsonObjects, which FootprintAdapter renders. getString is the null-tolerant accessor used both
 * for the click extras and for each row's fields. Tapping a row opens GrouponDetailActivity with
 * that row's id.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.ArrayList;

/**
 * 我的足迹：用户看过的商品
 */
public class MyFootprintActivity extends FragmentActivity {

    /**
     * Used both inside the encoded body and as the ctl query parameter.
     */
    private String ctl = "uc_footprint";
    private ListView lv;
    private TextView empty;
    /**
     * Rows are kept as raw JSON objects, so every field is read by key through getString.
     */
    private ArrayList<JsonObject> datas = new ArrayList<JsonObject>();
    private FootprintAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_my_footprint);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.footprint_lv);
        empty = (TextView) findViewById(R.id.footprint_empty);
        adapter = new FootprintAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入商品详情
                Intent intent = new Intent(MyFootprintActivity.this, GrouponDetailActivity.class);
                // position is used directly as the index because this plain ListView adds no
                // header rows.
                intent.putExtra("id", getString(datas.get(position), "id"));
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a detail page, at the
        // cost of one request per resume.
        loadData();
    }

    private void loadData() {
        User user = ((App) getApplication()).getLoginUser();
        // With no logged-in user nothing is requested, and the list and empty view stay as they
        // were.
        if (user == null) {
            return;
        }
        RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(),
                App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
        String json = RequestData.getJson(requestData);
        // The JSON is Base64-encoded and then URL-encoded so that Base64 characters and line
        // breaks survive in the query string.
        String base64Json = App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
        RequestDataAfter after = new RequestDataAfter(0, 1, ctl, null, "app", "android");
        String path = App.baseUrl + base64Json + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type()
                + "&ctl=" + after.getCtl() + "&act=" + after.getAct()
                + "&from=" + after.getFrom() + "&dev_type=" + after.getDev_type();

        NetXUtils.getJson(this, path, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                // The list is cleared before parsing, so a malformed response leaves it empty and
                // shows the empty view instead of stale rows.
                datas.clear();
                try {
                    JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
                    // A status other than 1 shows the server's info message, but any item array in
                    // the response is still listed.
                    if (obj.has("status") && obj.get("status").getAsInt() != 1) {
                        App.toastMessage(MyFootprintActivity.this, getString(obj, "info"));
                    }
                    if (obj.has("item") && obj.get("item").isJsonArray()) {
                        JsonArray item = obj.getAsJsonArray("item");
                        for (JsonElement e : item) {
                            datas.add(e.getAsJsonObject());
                        }
                    }
                } catch (RuntimeException e) {
                    // JsonParseException from the parser, and the exceptions that getAs* methods
                    // throw on mismatched types, all extend RuntimeException and end up here.
                    e.printStackTrace();
                }
                empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                // On failure the previous rows stay, and the empty view's visibility is unchanged.
                App.toastMessage(MyFootprintActivity.this, "网络错误");
            }
        });
    }

    private static String getString(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // A missing key and a JSON null both give an empty string. A number primitive is returned
        // as its text.
        return (e == null || e.isJsonNull()) ? "" : e.getAsString();
    }

    private class FootprintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; each bind looks up its views again with
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyFootprintActivity.this).inflate(R.layout.footprint_item, parent, false);
            }
            JsonObject item = datas.get(position);
            XUtilsImageLoader.loadImage((ImageView) convertView.findViewById(R.id.footprint_item_icon),
                    getString(item, "icon"), MyFootprintActivity.this);
            ((TextView) convertView.findViewById(R.id.footprint_item_name)).setText(getString(item, "name"));
            ((TextView) convertView.findViewById(R.id.footprint_item_current_price)).setText("¥" + getString(item, "current_price"));
            return convertView;
        }
    }
}
