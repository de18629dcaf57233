/*
 * Lets the user pick a city from a hot-city grid or a full-city list, and returns the name and id
 * to the caller with result code 8. City data arrives as JSON strings in the launching intent; if
 * both are empty, it is fetched from the server's init request instead. showCity parses whatever
 * JSON it gets into the two lists, which the click handlers index by position, so each list and
 * its adapter's names must stay in the same order.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.CityAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.CityListBean;
import com.caldafen.diyiwenwan.bean.HotCityBean;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：热门城市和全部城市，选中后把城市名和城市id返回首页
 */
public class SelectCityActivity extends BaseActivity {

    private ImageView back;
    private GridView gv_hot;
    private ListView lv_city;
    /**
     * Both start as empty lists, so the loops in showCity work and the views get empty adapters
     * even when nothing parses.
     */
    private List<HotCityBean> hotList = new ArrayList<HotCityBean>();
    private List<CityListBean> cityList = new ArrayList<CityListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        back = (ImageView) findViewById(R.id.img_back);
        gv_hot = (GridView) findViewById(R.id.gv_select_city_hot);
        lv_city = (ListView) findViewById(R.id.lv_select_city);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hotList directly, because the grid's names were built from
                // hotList in the same order.
                selectCity(hotList.get(position).getName(), hotList.get(position).getId());
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(cityList.get(position).getName(), cityList.get(position).getId());
            }
        });

        String cityJson = getIntent().getStringExtra("cityList");
        String hotJson = getIntent().getStringExtra("hot_city");
        // A request is made only when both strings are empty; if just one is present, the other
        // list simply shows empty.
        if (TextUtils.isEmpty(cityJson) && TextUtils.isEmpty(hotJson)) {
            // 启动时没有取到城市数据，重新获取
            initData();
        } else {
            showCity(cityJson, hotJson);
        }
    }

    // 从初始化接口获取城市列表和热门城市
    private void initData() {
        MyRequestDataAfter after = new MyRequestDataAfter(0, 1, "init", "null", "app", "android");
        // City id, coordinates and session id are taken from the static fields on App.
        MyRequestData myRequestData = new MyRequestData(null, App.city_id, "init", null,
                null, App.m_latitude, App.m_longitude, null, null, null, App.sess_id, null, null, null, null,
                null, null, null, null, null);
        String json = MyRequestData.getHomePageJson(myRequestData);
        // The request JSON is Base64-encoded, then URL-encoded onto the base URL, followed by the
        // fixed query parameters from after.
        String requestUrl = App.baseUrl + App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT))
                + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type() + "&ctl=" + after.getCtl()
                + "&act=" + after.getAct() + "&from=" + after.getFrom() + "&dev_type=" + after.getDev_type();
        NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // optString returns an empty string for a missing key, which showCity treats
                    // as nothing to parse; a malformed response is only logged, and the lists stay
                    // as they were.
                    showCity(jo.optString("citylist"), jo.optString("hot_city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String s) {
                // On failure only a message is shown; the grid and list keep whatever they already
                // display.
                App.toastMessage(SelectCityActivity.this, "获取城市列表失败");
            }
        });
    }

    // 显示热门城市和全部城市
    private void showCity(String cityJson, String hotJson) {
        Gson gson = new Gson();
        try {
            if (!TextUtils.isEmpty(hotJson)) {
                // The TypeToken keeps the generic element type, which Gson needs to build a List
                // of HotCityBean rather than raw maps.
                List<HotCityBean> hots = gson.fromJson(hotJson, new TypeToken<List<HotCityBean>>() {
                }.getType());
                // A null result keeps the previous list instead of replacing it with null, which
                // would break the loops below.
                if (hots != null) {
                    hotList = hots;
                }
            }
            if (!TextUtils.isEmpty(cityJson)) {
                List<CityListBean> citys = gson.fromJson(cityJson, new TypeToken<List<CityListBean>>() {
                }.getType());
                if (citys != null) {
                    cityList = citys;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> hotNames = new ArrayList<String>();
        for (HotCityBean hot : hotList) {
            hotNames.add(hot.getName());
        }
        ArrayList<String> cityNames = new ArrayList<String>();
        for (CityListBean city : cityList) {
            cityNames.add(city.getName());
        }
        // New adapters are built on every call, so the views always reflect the lists as they are
        // at this point.
        gv_hot.setAdapter(new CityAdapter(this, hotNames));
        lv_city.setAdapter(new CityAdapter(this, cityNames));
    }

    // 返回选中的城市
    private void selectCity(String name, String id) {
        Intent data = new Intent();
        data.putExtra("cityName", name);
        data.putExtra("cityId", id);
        // The caller must match result code 8; back navigation finishes without setting a result.
        setResult(8, data);
        finish();
    }
}
