/*
 * Shows a paged list of merchants from the server: pull down reloads page one, and pull up appends
 * the next page. currPage is state shared by three places. The refresh listener sets it before
 * calling initData, getRequestUrl writes it into the request body, and the response callback rolls
 * it back when a later page fails or comes back empty. Results build up in totalList, which the
 * adapter holds directly, so every change is followed by notifyDataSetChanged. Tapping a row opens
 * MerchantDetailActivity with that merchant's id.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MerchantItemListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表：下拉刷新，上拉加载下一页，点击进入商家详情
 */
public class MerchantListActivity extends BaseActivity {

    private ImageView back;
    private PullToRefreshListView pullto_listView;
    private ListView lv_show;
    private TextView tv_empty;
    private MerchantItemListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so the list must be cleared and appended
     * in place and never reassigned.
     */
    private ArrayList<HomePageSupperList> totalList = new ArrayList<HomePageSupperList>();
    /**
     * 1-based number of the page most recently requested.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.img_back);
        pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_list);
        tv_empty = (TextView) findViewById(R.id.tv_merchant_list_empty);
        // BOTH enables both pull directions, so both callbacks of OnRefreshListener2 below can
        // fire.
        pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_show = pullto_listView.getRefreshableView();
        adapter = new MerchantItemListAdapter(totalList, this);
        lv_show.setAdapter(adapter);
        pullto_listView.setEmptyView(tv_empty);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request. If page 3 returns nothing or fails,
                // the callback sets it back to 2, so the next pull-up asks for page 3 again.
                currPage++;
                initData();
            }
        });
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefresh 有一个头部，位置要减一
                int index = position - lv_show.getHeaderViewsCount();
                // The range check ignores taps that map outside the loaded data, such as a header
                // at -1 or a footer at totalList.size().
                if (index >= 0 && index < totalList.size()) {
                    Intent intent = new Intent(MerchantListActivity.this, MerchantDetailActivity.class);
                    intent.putExtra("id", totalList.get(index).getId());
                    startActivity(intent);
                }
            }
        });
    }

    private String getRequestUrl() {
        // Only the city, coordinates, page and session id are filled in, and the page is sent as a
        // string.
        MyRequestData myrd = new MyRequestData(null, App.city_id, "stores", null, null,
                App.m_latitude, App.m_longitude, null, "" + currPage, null, App.sess_id,
                null, null, null, null, null, null, null, null, null);
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "stores", "null", "app", "android");
        String drString = MyRequestData.getMerchantListJson(myrd);
        // The JSON body is Base64-encoded and then URL-encoded, because Base64.DEFAULT output can
        // hold '+', '/', '=' and line breaks that would break the query string.
        drString = App.urlEncode(Base64.encodeToString(drString.getBytes(), Base64.DEFAULT));
        return App.baseUrl + drString + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type()
                + "&ctl=" + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom()
                + "&dev_type=" + mrda.getDev_type();
    }

    private void initData() {
        // Captures the page this request is for, so the callback uses that value even if currPage
        // changes before the response arrives.
        final int page = currPage;
        NetXUtils.getJson(this, getRequestUrl(), new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                // The refresh indicator is stopped first, so it ends whether parsing succeeds or
                // throws.
                pullto_listView.onRefreshComplete();
                try {
                    JSONObject jo = new JSONObject(data);
                    List<HomePageSupperList> list = new Gson().fromJson(jo.getJSONArray("item").toString(),
                            new TypeToken<List<HomePageSupperList>>() {
                            }.getType());
                    // The list is cleared only after the response has parsed, so a failed reload
                    // of page one keeps the old rows visible.
                    if (page == 1) {
                        totalList.clear();
                    }
                    if (list == null || list.size() == 0) {
                        // An empty first page shows no toast; the empty view set in initView
                        // covers that case.
                        if (page > 1) {
                            currPage = page - 1;
                            App.toastMessage(MerchantListActivity.this, "没有更多数据了");
                        }
                    } else {
                        totalList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same rollback as for an empty page, so a failed pull-up can be retried for
                    // the same page.
                    if (page > 1) {
                        currPage = page - 1;
                    }
                    App.toastMessage(MerchantListActivity.this, "网络错误，请稍后重试");
                }
            }

            @Override
            public void error(String s) {
                pullto_listView.onRefreshComplete();
                if (page > 1) {
                    currPage = page - 1;
                }
                App.toastMessage(MerchantListActivity.this, "网络错误，请稍后重试");
            }
        });
    }
}
